/*
 * Requests WRITE_EXTERNAL_STORAGE through PermissionHelper with fixed false and null options,
 * reporting the result to the given handler.
 */
package welviza.plus.presentation.download

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import rs.dalmeria.com.android.java.framework.permissions.PermissionHelper

class DownloadPermission(
		activity: AppCompatActivity,
		receiver: PermissionHelper.PermissionStatusHandler
) : PermissionHelper(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, false, null, receiver)
