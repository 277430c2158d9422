package com.ralrato.tell.ui.room

/**
 * Closes the activity held by the given RoomActivityInitDataLambda4.
 */
class FinishCallback(private val it: RoomActivityInitDataLambda4<*>) : Function0<Unit> {
    override fun invoke() {
        it.activity.finish()
    }
}
