/*
 * Data class carrying eleven mutable values, mostly integers, with equals, hashCode and copy
 * generated over all of them.
 */
package com.ralrato.tell.model

/**
 * Every parameter is required and non-null, so callers must supply all eleven values.
 */
data class JoinCoinBean(var aliasName: String,
                        var aliasPortrait: String,
                        var coinNum: Int,
                        var desc: String,
                        var isLike: String,
                        var lackCoin: Int,
                        var name: String,
                        var pourOutCoin: Int,
                        var price: Int,
                        var roomCoin: Int,
                        var roomCount: Int) {

}
