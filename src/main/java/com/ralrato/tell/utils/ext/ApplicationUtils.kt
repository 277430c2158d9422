package com.ralrato.tell.utils.ext

import android.os.Environment
import com.blankj.utilcode.util.Utils
import com.idlefish.flutterboost.FlutterBoost
import java.io.File

object ApplicationUtils {

    /** "Y" for true, "N" for false, as the server's switches are written. */
    fun TransformY(value: Boolean): String {
        return if (value) "Y" else "N"
    }

    /** Tells the Flutter pages to reload their lists. */
    fun refreshFlutterList() {
        FlutterBoost.instance().channel().sendEvent("refresh_list", null)
    }

    /** The folder that saved pictures go to: the app's external Pictures folder. */
    val imageDirectory: File?
        @JvmName("imageDirectoryFile") get() = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)

    fun getImageDirectory(): File? = imageDirectory
}
