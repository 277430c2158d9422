package com.ralrato.tell

import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The host's part under Robolectric: on a phone ARouter finds its generated route classes by
 * scanning the app's dex files; here they are the .class files of the package in the class path.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
class ShadowClassUtils {
    companion object {
        /**
         * Looks in every class-path entry for the package's directory. Jars and missing
         * directories are skipped, so only loose .class files count, nested classes included.
         */
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> =
            System.getProperty("java.class.path").split(File.pathSeparator)
                .map { File(it, packageName.replace('.', '/')) }
                .filter { it.isDirectory }
                .flatMap { dir -> dir.listFiles { f -> f.name.endsWith(".class") }!!.map { "$packageName.${it.name.removeSuffix(".class")}" } }
                .toSet()
    }
}
