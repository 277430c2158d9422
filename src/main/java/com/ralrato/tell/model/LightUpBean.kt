/*
 * Plain class, not a data class, so two instances are equal only by reference.
 */
package com.ralrato.tell.model

/**
 * Every property defaults to null, so an instance can be built empty and filled in later.
 */
class LightUpBean {
    var woodNum: Int? = null
    var estimatePourOutTime: Int? = null
    var isIdentity: String? = null
    var bonfireId: String? = null
    var bonfireTicketCode: String? = null
    var isJoin: String? = null
    var changeOfVoice: String? = null

}
