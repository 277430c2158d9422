/*
 * Declares one empty class; instances hold no state and compare by identity.
 */
package com.ralrato.tell.event

class EventAfterPrivacy
