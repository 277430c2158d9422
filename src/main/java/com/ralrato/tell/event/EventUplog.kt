package com.ralrato.tell.event

/**
 * extra is a read-only map; type defaults to DEFAULT when omitted.
 */
data class EventUplog(val event_id: String, val extra: Map<String, Any?>, val type: EventUplogType = EventUplogType.DEFAULT)
