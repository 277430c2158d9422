/*
 * Holds a mutable selection flag that starts as false.
 */
package com.ralrato.tell.model

class InviteFriendBean {
    var select: Boolean = false
}
