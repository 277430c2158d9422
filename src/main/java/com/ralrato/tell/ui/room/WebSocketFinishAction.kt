package com.ralrato.tell.ui.room

internal class WebSocketFinishAction(private val outer: WebUserRefConsumer) : () -> Unit {
    override fun invoke() {
        // Finishes the activity that owns the handler.
        outer.activity.finish()
    }
}
