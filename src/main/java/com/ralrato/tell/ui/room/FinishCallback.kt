package com.ralrato.tell.ui.room

/**
 * Closes the activity held by the given JoinPourOutObserver.
 */
class FinishCallback(private val it: JoinPourOutObserver) : Function0<Unit> {
    override fun invoke() {
        it.activity.finish()
    }
}
