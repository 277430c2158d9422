package com.ralrato.tell.event

/**
 * extra is a mutable map; type defaults to DEFAULT when omitted.
 */
data class EventUplog(val event_id: String, val extra: MutableMap<String, String>, val type: EventUplogType = EventUplogType.DEFAULT)
