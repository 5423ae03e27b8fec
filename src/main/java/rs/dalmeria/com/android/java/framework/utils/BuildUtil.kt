/*
 * Reads the app's own package version through PackageManager and gates code on the device SDK
 * level; failures return null after printing the stack trace.
 */
package rs.dalmeria.com.android.java.framework.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

class BuildUtil {

    companion object {
        fun getCodeVersion(context: Context?): Long? =
            try {
                val packageInfo = getInfo(context)
                // longVersionCode exists from API 28 (P); older devices use the int versionCode
                // widened to Long.
                when (atLeast(Build.VERSION_CODES.P)) {
                    true -> packageInfo?.longVersionCode
                    else -> packageInfo?.versionCode?.toLong()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }

        fun getCodeName(context: Context?): String? = getInfo(context)?.versionName

        fun getInfo(context: Context?): PackageInfo? =
            try {
                // A null context short-circuits to null; a missing package or any other exception
                // is caught and also yields null.
                context?.packageManager?.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }

        fun atLeast(version: Int) = Build.VERSION.SDK_INT >= version

        fun runIfAtLeast(version: Int, action: () -> Unit) {
            if (atLeast(version)) {
                action()
            }
        }
    }
}
