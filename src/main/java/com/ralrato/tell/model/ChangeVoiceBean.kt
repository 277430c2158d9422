/*
 * Holds one mutable voice-change type string, which stays null until assigned.
 */
package com.ralrato.tell.model

class ChangeVoiceBean{

    /**
     * 变声类型
     */
    var changeOfVoice: String? = null
}
