/*
 * Checks the API level for the overlay grant and shows a hint when it is not granted.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.app.Activity
import android.os.Build
import android.provider.Settings
import android.widget.Toast

/**
 * The "Appear on top" permission needs the user's grant from Android 6 on.
 */
class OverlayPermissionHelper {

    /**
     * Depends on the API level alone: true from API 23 on, whatever the current grant.
     */
    fun isPermissionMissing(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    // Asks with a message only; the caller opens the settings screen itself.
    fun requestPermission(activity: Activity) {
        // canDrawOverlays exists from API 23, so this needs isPermissionMissing to be true first.
        if (!Settings.canDrawOverlays(activity)) {
            Toast.makeText(activity, "Allow Appear on top for this app", Toast.LENGTH_LONG).show()
        }
    }
}
