/*
 * When invoked, this callback makes the observer's activity join the talker queue.
 */
package com.ralrato.tell.ui.room

class JoinTalkerCallback(private val observer: JoinPourOutObserver) : Function0<Unit> {
    override fun invoke() {
        observer.activity.joinTalkerQueue()
    }
}
