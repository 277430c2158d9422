/*
 * Pairs a list of BorfireUserQueueBean entries with an isStop flag kept as a String rather than a
 * Boolean.
 */
package com.ralrato.tell.model

data class TalkerListBean(
    val bonfirePourOutUsersList: List<BorfireUserQueueBean>,
    val isStop: String
)
