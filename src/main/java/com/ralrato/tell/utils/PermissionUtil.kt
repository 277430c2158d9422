package com.ralrato.tell.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.blankj.utilcode.util.Utils

/**
 * Opens the system screens where the user grants permissions.
 */
object PermissionUtil {

    /** Opens this app's details page in the system settings. */
    fun gotoPermission(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // NEW_TASK lets a non-activity context start the screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /** Opens the system settings. */
    fun goToSet() {
        val intent = Intent(Settings.ACTION_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The application context has no task of its own, so the flag above is required.
        Utils.getApp().startActivity(intent)
    }
}
