/*
 * Two-value tag read by EventUplog, which uses DEFAULT when no type is given.
 */
package com.ralrato.tell.event

enum class EventUplogType {
    DEFAULT, UMENG
}
