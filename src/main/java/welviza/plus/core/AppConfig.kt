/*
 * Holds brand settings as three fixed AppConfig instances and exposes one as environment, the
 * shared object the app reads. Its layout flags and column counts keep their defaults until
 * updateFromContext runs, so call it before reading them. Getters derive domains, login mode and a
 * trial end date. The extensions fill {{name}} placeholders in strings, text views and view trees
 * from environment.
 */
package welviza.plus.core

import android.view.ViewGroup
import android.widget.TextView
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The private constructor limits instances to those built in the companion; the var fields at the
 * end are layout state that updateFromContext overwrites.
 */
class AppConfig private constructor (
    val appName: String,
    val domain: String,                /* Base domain. */
    val email: String,                 /* Customer support e-mail. */
    val webLoginURL: String?,          /* null, if the login is not linked to web. */
    val availableInExYU: Boolean,
    val maxDevices: Int,               /* Number of devices. */
    val maximumNumberOfNewspapers: Int,
    val maximumNumberOfBooks: Int,
    val showUpcomingBooks: Boolean = true,
    val freeTrialLengthInDays: Int,
    val freeTrialLengthAsString: String,
    val paymentProcessor: String,
    val monthlyFeeAsString: String,
    val defaultMode: Int,
    var isLandscape: Boolean = false,  /* These are updated by updateFromContext. */
    var isTablet: Boolean = false,
    var isLargeTablet: Boolean = false,
    var listColumnCount: Int = 1,
    var gridColumnCount: Int = 2
) {
    companion object { // Singleton
        /**
         * appName and paymentProcessor include literal quote marks, so text filled in by
         * replaceFromConfig shows them quoted.
         */
        private val WelvizaPlus = AppConfig(
            appName                   = "\"Welviza Plus\"",
            domain                    = "portal-a.example",
            email                     = "support@portal-a.example",
            webLoginURL               = null,
            availableInExYU           = true,
            maxDevices                = 2,
            maximumNumberOfBooks      = 20,
            maximumNumberOfNewspapers = 20,
            showUpcomingBooks         = false,
            freeTrialLengthInDays     = 30,
            freeTrialLengthAsString   = "30 dana",
            paymentProcessor          = "\"Stripe\"",
            monthlyFeeAsString        = "5,90 eura",
            defaultMode               = 2
        )
        private val NovinePlus = AppConfig(
            appName                   = "\"Novine Plus\"",
            domain                    = "portal-b.example",
            email                     = "support@portal-b.example",
            webLoginURL               = "https://web-login.example/?os=android&theme=",
            availableInExYU           = true,
            maxDevices                = 2,
            maximumNumberOfBooks      = 20,
            maximumNumberOfNewspapers = 20,
            showUpcomingBooks         = false,
            freeTrialLengthInDays     = 30,
            freeTrialLengthAsString   = "30 dana",
            paymentProcessor          = "\"Stripe\"",
            monthlyFeeAsString        = "5,90 eura",
            defaultMode               = 1
        )
        private val SvePlus = AppConfig(
            appName                   = "\"Sve Plus\"",
            domain                    = "portal-c.example",
            email                     = "support@portal-c.example",
            webLoginURL               = null,
            availableInExYU           = false,
            maxDevices                = 2,
            maximumNumberOfBooks      = 20,
            maximumNumberOfNewspapers = 20,
            showUpcomingBooks         = false,
            freeTrialLengthInDays     = 30,
            freeTrialLengthAsString   = "30 dana",
            paymentProcessor          = "\"Stripe\"",
            monthlyFeeAsString        = "5,90 eura",
            defaultMode               = 1
        )

        /**
         * Every read of the current configuration goes through this reference; the object it
         * points to is mutable, so updateFromContext changes it for all callers.
         */
        val environment: AppConfig = NovinePlus
        /**
         * A tablet or large tablet gives 2 list and 3 grid columns; otherwise the counts are 1 and
         * 2. isLandscape is stored but does not affect the counts.
         */
        fun updateFromContext(isLandscape: Boolean, isTablet: Boolean, isLargeTablet: Boolean) {
            environment.isLandscape     = isLandscape
            environment.isTablet        = isTablet
            environment.isLargeTablet   = isLargeTablet
            environment.listColumnCount = if (isLargeTablet || isTablet) 2 else 1
            environment.gridColumnCount = if (isLargeTablet || isTablet) 3 else 2
        }
    }

    class UI {
        companion object {
            const val newspaperAspectRatio = 0.756
            const val bookAspectRatio      = 0.756
            const val splashScreenDuration = 1000L
        }
    }

    /**
     * COUNT is the page size of 18; ALL is 1000 × 18 = 18000.
     */
    class Pagination { companion object { const val COUNT = 18; const val ALL = 1000*COUNT } }

    class Hardcoded {
        enum class Category(val id: Int) {
            FREE_NEWSPAPERS(1),
            FREE_BOOKS(17)
        }
    }
    
    val apiDomain get() = "api."+domain
    val webDomain get() = "www."+domain

    /**
     * Returns the per-type item limit; every config here sets both limits to 20.
     */
    fun maximumNumberOf(type: Type): Int = when (type) {
        Type.NEWSPAPER -> maximumNumberOfNewspapers
        Type.BOOK      -> maximumNumberOfBooks
    }

    /**
     * True when there is no web login URL; here that holds for WelvizaPlus and SvePlus but not
     * NovinePlus.
     */
    val inAppLogin get() = (webLoginURL == null)

    /**
     * Recomputed on each read from the current date plus environment's trial length, not this
     * instance's; Calendar.add carries over month and year ends.
     */
    val freeTrialEndDateAsString: String get() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DATE, environment.freeTrialLengthInDays)

        // MONTH is zero-based, hence +1; day 5 of month 3 gives "05. 03. " then the year and a
        // dot, and Locale.US keeps ASCII digits.
        return String.format(
            Locale.US, "%02d. %02d. %d.",
            calendar.get(Calendar.DATE),
            calendar.get(Calendar.MONTH)+1,
            calendar.get(Calendar.YEAR)
        )
    }
}

/**
 * Each placeholder is replaced literally wherever it occurs; unknown placeholders stay in the
 * text, and the trial end date is recomputed per call.
 */
fun String.replaceFromConfig(): String {
    return this
        .replace("{{appName}}", AppConfig.environment.appName)
        .replace("{{domain}}", AppConfig.environment.domain)
        .replace("{{email}}", AppConfig.environment.email)
        .replace("{{maxDevices}}", AppConfig.environment.maxDevices.toString())
        .replace("{{maximumNumberOfNewspapers}}", AppConfig.environment.maximumNumberOfNewspapers.toString())
        .replace("{{maximumNumberOfBooks}}", AppConfig.environment.maximumNumberOfBooks.toString())
        .replace("{{freeTrialLengthAsString}}", AppConfig.environment.freeTrialLengthAsString)
        .replace("{{freeTrialEndDateAsString}}", AppConfig.environment.freeTrialEndDateAsString)
        .replace("{{paymentProcessor}}", AppConfig.environment.paymentProcessor)
        .replace("{{monthlyFeeAsString}}", AppConfig.environment.monthlyFeeAsString)
}

/**
 * Goes through String, so any spans or styling on the existing text are dropped.
 */
fun TextView.replaceFromConfig() { this.text = this.text.toString().replaceFromConfig() }

/**
 * Recurses depth-first over the current children only; TextView subclasses such as Button are
 * rewritten, other views are skipped, and views added later are untouched.
 */
fun ViewGroup.replaceAllTextsFromConfig() {
    for (i in 0 until this.childCount) {
        val view = this.getChildAt(i)
        when (view) {
            is ViewGroup -> view.replaceAllTextsFromConfig()
            is TextView  -> view.replaceFromConfig()
        }
    }
}
