/*
 * Reports the device's manufacturer and model as one name, and the current local time; both are
 * recomputed on each read.
 */
package welviza.plus.core

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

sealed class Info
{
	sealed class Device
	{
		companion object
		{
			val name: String get() = Build.MANUFACTURER + " " + Build.MODEL
			val time: String get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
		}
	}
}
