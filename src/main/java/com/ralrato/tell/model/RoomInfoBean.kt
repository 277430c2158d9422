/*
 * Holds the mutable state of one room: counts, names, a nested join response and a list of
 * per-user entries. Every property is a var with a default, so an instance can be built empty and
 * filled field by field. Strings start null and numbers start at 0, except isLike and
 * addPourOutNum.
 */
package com.ralrato.tell.model

class RoomInfoBean {
    var bonfireAllUserNum: Int = 0
    var bonfireId: String? = null
    var bonfireSeekCount: Int = 0
    var bonfireStatus: String? = null
    var joinResp: JoinRespBean? = null
    var likeUserNum: Int = 0
    var outLineAllUserNum: Int = 0
    var roomDesc: String? = null
    var roomName: String? = null
    var roomNum: String? = null
    /**
     * Null and empty are separate states here, so readers must handle a null list before
     * iterating.
     */
    var users: List<UsersBean>? = null
    var isLike: String = "N" // 默认为未喜欢

    class JoinRespBean {
        var agoraToken: String? = null
        var agorsUid: Int = 0
        var bonfireStatus: String? = null
        /**
         * This is a single nested object rather than a list, unlike users on the outer class.
         */
        var bonfireUsers: BonfireUsersBean? = null
        var channeName: String? = null
        var creator: String? = null
        var creatorAliasName: String? = null
        var creatorAliasPortrait: String? = null

        class BonfireUsersBean {
            var _id: String? = null
            var agorsUid: Int = 0
            var aliasName: String? = null
            var aliasPortrait: String? = null
            var bonfireId: String? = null
            var createTime: String? = null
            var isPourOut: String? = null
            var isText: String? = null
            var isVoice: String? = null
            var isVoiceRole: String? = null
            var lastTime: String? = null
            var role: String? = null
            var roomId: String? = null
            var score: Int = 0
            var userId: String? = null
            var woodNum: Int = 0
        }
    }

    /**
     * Each entry of users repeats room-wide counts such as bonfireAllUserNum and likeUserNum
     * alongside the user's own fields.
     */
    class UsersBean {
        var agorsUid: Int = 0
        var aliasName: String? = null
        var aliasPortrait: String? = null
        var allowMicrophoneOn: String? = null
        var bonfireAllUserNum: Int = 0
        var bonfireId: String? = null
        var bonfireOutUserNum: Int = 0
        var burningTime: Int = 0
        var changeOfVoice: String? = null
        var isIdentity: String? = null
        var isMicrophoneOn: String? = null
        var isPourOut: String? = null
        var isText: String? = null
        var isVoice: String? = null
        var likeUserNum: Int = 0
        var outPourOutIndex: Int = 0
        var role: String? = null
        var surplusEstimatePourOutTime: Int = 0
        var surplusVoiceTime: Int = 0
        var surplusWoodNum: Int = 0
        var userId: String? = null

        /**
         * Starts at -1 instead of 0, so a stored 0 can be told apart from a value never assigned.
         */
        var addPourOutNum: Int = -1
    }


}
