/*
 * Data class whose five mutable values are compared by value; its flags are held as strings, not
 * booleans.
 */
package com.ralrato.tell.model

data class JionTalkerQueueBean(
    var bonfireId: String,
    var changeOfVoice: String,
    var estimatePourOutTime: Int,
    var isIdentity: String,
    var isJoin: String
) {

}
