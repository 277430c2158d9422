package com.ralrato.tell.ui.room

/**
 * Puts the user into the talker queue via the activity.
 */
class JoinTalkerCallback(private val it: JoinPourOutObserver) : Function0<Unit> {
    override fun invoke() {
        it.activity.joinTalkerQueue()
    }
}
