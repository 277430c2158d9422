package com.ralrato.tell.model

/**
 * 空灵模式创建房间返回
 */
data class BornfireInfoBean(var agoraToken: String?,
                            var agorsUid: Int,
                            var bonfireStatus: String?,
                            var bonfireUsers: BonfireUsers?,
                            var channeName: String?,
                            var creator: String?,
                            var creatorAliasName: String?,
                            var creatorAliasPortrait: String?)
