/*
 * Immutable room record in which every field, including the isLike and isPush flags and both
 * times, is a required String.
 */
package com.ralrato.tell.model

data class LikeRoomListBean(
    val aliasName: String,
    val aliasPortrait: String,
    val createTime: String,
    val isLike: String,
    val isPush: String,
    val lastTime: String,
    val roomId: String,
    val roomLikeUserId: String,
    val userId: String
)
