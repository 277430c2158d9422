/*
 * Deletes the file at a path; false when nothing was deleted.
 */
package com.ralrato.tell.utils

import java.io.File

object FileUtil {

    fun deleteFile(path: String): Boolean {
        return File(path).delete()
    }
}
