/*
 * Action that finishes the activity held by the given WebUserRefConsumer.
 */
package com.ralrato.tell.ui.room

internal class WebSocketFinishAction(private val consumer: WebUserRefConsumer) : () -> Unit {
    override fun invoke() {
        consumer.activity.finish()
    }
}
