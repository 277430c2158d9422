/*
 * Holds two nullable lists that default to null, so either may be left out when constructing it.
 */
package com.ralrato.tell.model

data class UserListBean(
    var roomRewardList: List<BorfireUserQueueBean>?=null,
    var onlineList: List<BorfireUserQueueBean>?=null,
)
