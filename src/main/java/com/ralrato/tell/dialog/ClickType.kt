package com.ralrato.tell.dialog

/**
 * The kind of item or user a click refers to.
 */
enum class ClickType {
    OWN,//拥有的
    TOLKER,
    VOICE,//语音
    VISITOR,//访客
    SELF,
}
