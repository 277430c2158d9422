package com.ralrato.tell.utils

import android.util.Log

/**
 * App log lines under one tag.
 */
object Logger {
    /**
     * One tag, so filtering on Tell shows every app line.
     */
    private const val TAG = "Tell"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(e: Throwable) {
        Log.e(TAG, e.message, e)
    }
}
