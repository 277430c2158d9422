package com.ralrato.tell.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** Parses time written in pattern; throws when it does not match. */
    fun date2Date(time: String, pattern: String): Date {
        // A new formatter per call, so no SimpleDateFormat instance is shared across threads.
        return SimpleDateFormat(pattern, Locale.getDefault()).parse(time)!!
    }
}
