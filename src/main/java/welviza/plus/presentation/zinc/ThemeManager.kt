/*
 * Keeps the day/night theme in two stored slots, one for the mode currently applied and one for
 * the app-wide choice, both saved as Mode ordinals in key-value storage. apply changes the look:
 * it records the current mode, sets the AppCompat default night mode, re-applies day/night to the
 * activity and recolors the status bar. setMode applies a mode and can also save it app-wide.
 * apply with no mode brings the current slot in line with the app-wide one. Unset slots read as
 * the mode configured in the environment.
 */
package welviza.plus.presentation.zinc

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import welviza.plus.core.AppConfig

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage
import rs.dalmeria.com.android.java.framework.debug.LogCat

class ThemeManager {

    enum class Index : EnumKey {
        CURRENT_MODE,       // Mode enum
        APP_MODE            // Mode enum
    }

    /**
     * value is the AppCompatDelegate night-mode constant passed on when the mode is applied;
     * lightStatusBar picks the status bar color and icon style in updateWindow.
     */
    enum class Mode(val value: Int, val lightStatusBar: Boolean) : EnumKey {
        AUTO(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, false),
        LIGHT(AppCompatDelegate.MODE_NIGHT_NO, true),
        DARK(AppCompatDelegate.MODE_NIGHT_YES, false);

        companion object {
            fun parse(ordinal: Int?): Mode {
                // Null or any ordinal outside 0 until values().size falls back to DARK.
                return if (ordinal != null && ordinal >= 0 && ordinal < values().size)
                    values()[ordinal]
                else
                    DARK
            }
        }
    }

    companion object {

        private val defaultMode: Mode
            get() {
                // An unset or out-of-range configured value resolves to DARK through parse.
                return Mode.parse(AppConfig.environment.defaultMode)
            }

        @JvmStatic
        fun setMode(activity: AppCompatActivity, mode: Mode, appWide: Boolean = false) {
            apply(activity, mode)
            if( appWide ) {
                KeyValueStorage.write(activity, Index.APP_MODE, mode.ordinal)
                LogCat.info("@THEME","In ${activity::class.simpleName}","Set app mode to", mode.toString())
            }
        }

        @JvmStatic
        fun getMode(context: Context, appWide: Boolean = false): Mode {
            val index = if (appWide) Index.APP_MODE else Index.CURRENT_MODE
            val title = if (appWide) "app" else "current"
            // The stored ordinal goes through parse, so an unset key gives the default mode and a
            // stored value such as 7 gives DARK.
            val mode = Mode.parse(KeyValueStorage.readInt(context, index, defaultMode.ordinal))
            LogCat.verbose("@THEME","In ${context::class.simpleName}","Read $title mode as", mode.toString())
            return mode
        }

        @JvmStatic
        fun toggle(activity: AppCompatActivity) {
            toggle(activity, false)
        }

        @JvmStatic
        fun toggle(activity: AppCompatActivity, appWide: Boolean) {
            // Toggling reads the current slot, not the app-wide one; AUTO and LIGHT both move to
            // DARK, and DARK moves to LIGHT.
            val mode =
                getMode(
                    activity
                )
            when (mode) {
                Mode.AUTO -> setMode(
                    activity,
                    Mode.DARK,
                    appWide
                )
                Mode.LIGHT -> setMode(
                    activity,
                    Mode.DARK,
                    appWide
                )
                Mode.DARK -> setMode(
                    activity,
                    Mode.LIGHT,
                    appWide
                )
            }
        }

        @JvmStatic
        fun apply(activity: AppCompatActivity, mode: Mode?= null) {
            val current = getMode(activity, false)
            // With no mode given, the app-wide choice is copied into the current slot through
            // setMode, which calls back here with a non-null mode.
            if( mode == null ) {
                val app = getMode(activity, true)
                if( app != current ) setMode(activity, app, false)
            }
            else {
                // When the mode equals the stored current one, nothing happens, and that includes
                // the window update.
                if( mode != current ) {
                    KeyValueStorage.write(activity, Index.CURRENT_MODE, mode.ordinal)
                    LogCat.info("@THEME", "In ${activity::class.simpleName}","Set current mode to", mode.toString())
                    AppCompatDelegate.setDefaultNightMode(mode.value)
                    activity.delegate.applyDayNight()
                    updateWindow(activity, mode)
                }
            }
        }

        fun updateWindow(activity: AppCompatActivity, mode: Mode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The status bar background is light in LIGHT, which asks for dark icons, and dark
                // otherwise.
                window.statusBarColor = ContextCompat.getColor(activity, if (mode.lightStatusBar) android.R.color.background_light else android.R.color.background_dark)
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    val decorView = window.decorView
                    // The visibility flags are assigned, not combined, so any other flags on the
                    // decor view are replaced.
                    decorView.systemUiVisibility = if (mode.lightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
                }
            }
        }
    }
}
