package com.ralrato.tell.utils

import java.net.URLConnection

object MediaFileUtil {

    /** The MIME type for the file's name, such as text/plain for a .txt file; null when unknown. */
    fun getFileMimeType(path: String): String? {
        // Only the name's extension is used; the file is never read.
        return URLConnection.getFileNameMap().getContentTypeFor(path)
    }
}
