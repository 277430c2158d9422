/*
 * Observer for response maps that ignores every update it receives.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

internal object EmptyMapObserver : Observer<Map<String, Any?>> {
    override fun onChanged(map: Map<String, Any?>) {
    }
}
