package com.ralrato.tell.ui.room

/**
 * Closes the activity held by the given JoinPourOutObserver.
 */
class FinishCallback(private val observer: JoinPourOutObserver) : Function0<Unit> {
    override fun invoke() {
        observer.activity.finish()
    }
}
