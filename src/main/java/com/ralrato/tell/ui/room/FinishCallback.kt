package com.ralrato.tell.ui.room

/**
 * Closes the activity held by the given InitDataCallback.
 */
class FinishCallback(private val it: InitDataCallback) : Function0<Unit> {
    override fun invoke() {
        it.activity.finish()
    }
}
