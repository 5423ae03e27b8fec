/*
 * Runs the app's startup once the process starts. It first builds seven API objects, each given
 * the application and its manifest class. It then starts Firebase with analytics and crash
 * reporting turned on, sets Polyglot to a Serbian Latin-script locale, and applies the saved night
 * mode.
 */
package welviza.plus

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import welviza.plus.api.account.AccountAPI
import welviza.plus.api.account.AccountAPIManifest
import welviza.plus.api.app.AppAPI
import welviza.plus.api.app.AppAPIManifest
import welviza.plus.api.articles.ArticlesAPI
import welviza.plus.api.articles.ArticlesAPIManifest
import welviza.plus.api.books.BooksAPI
import welviza.plus.api.books.BooksAPIManifest
import welviza.plus.api.library.LibraryAPI
import welviza.plus.api.library.LibraryAPIManifest
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.api.newspapers.NewspapersAPIManifest
import welviza.plus.api.text.TextAPI
import welviza.plus.api.text.TextAPIManifest
import welviza.plus.presentation.zinc.ThemeManager
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.i18n.Polyglot

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppAPI(this, AppAPIManifest::class.java)
        ArticlesAPI(this, ArticlesAPIManifest::class.java)
        NewspapersAPI(this, NewspapersAPIManifest::class.java)
        BooksAPI(this, BooksAPIManifest::class.java)
        LibraryAPI(this, LibraryAPIManifest::class.java)
        AccountAPI(this, AccountAPIManifest::class.java)
        TextAPI(this, TextAPIManifest::class.java)
        // The default FirebaseApp must exist before the FirebaseAnalytics and FirebaseCrashlytics
        // getInstance calls below, so this line has to stay ahead of them.
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        Polyglot.init(this)
        // Polyglot.init must run first. The locale written here is language "sr" with script
        // "Latn", which is the tag sr-Latn.
        Polyglot.writeLocale(applicationContext,
            Locale.Builder()
                .setLanguage("sr")
                .setScript("Latn")
                .build())
        // The mode's value is passed to AppCompatDelegate, so it has to be one of its night-mode
        // constants.
        AppCompatDelegate.setDefaultNightMode(ThemeManager.getMode(applicationContext).value)
        LogCat.info("@THEME", "Loaded", ThemeManager.getMode(applicationContext).toString())
    }
}
