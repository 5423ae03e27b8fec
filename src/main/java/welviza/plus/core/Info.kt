package welviza.plus.core

import java.util.Date

sealed class Info
{
	sealed class Device
	{
		companion object
		{
			val name: String get() = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
			// Current time in the default time zone; Locale.US keeps the digits ASCII.
			val time: String get() = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(Date())
		}
	}
}
