/*
 * Mutable holder in which moneyNum and timeText may be null, but userNum cannot.
 */
package com.ralrato.tell.model

data class RoomCloseBean(var moneyNum: String?,
                         var timeText: String?,
                         var userNum: Int
)
