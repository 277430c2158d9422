// Stand-in for Tell's backend: the bonfire rooms (light-up calls, joining, seats, talker queue, messages, wood, scores, likes, consultations) with their rules and WebSocket pushes.
package tellserver

import java.time.Instant
import java.time.ZoneId

internal class RoomApi(private val server: TellServer) {
    private val store = server.store
    private val now get() = store.now()

    fun register(owner: User, roomName: String, roomDesc: String, wood: Int): Bonfire {
        check(store.bonfires.values.none { it.owner === owner && it.status != "CLOSED" }) { "${owner.userId} already has a bonfire" }
        val b = Bonfire(store.hex(12), owner, store.roomOf(owner), roomName, roomDesc, now)
        b.wood = wood
        // The agoraToken is random hex in this stub, not an Agora RTC token built with Agora's
        // token builder from an App Certificate.
        b.members[owner.userId] = Member(owner).apply { role = "BONFIRE"; agoraToken = store.hex(16) }
        store.bonfires[b.bonfireId] = b
        return b
    }

    fun register(r: MutableMap<String, Route>) {
        fun on(path: String, f: Route) { r["/v2/tell/$path"] = f }

        // ---- light-up call: a caller asks to light a registered bonfire, its host answers ----
        on("bonfire/lightUp") { c ->
            val b = bonfire(c)
            val me = c.me
            if (b.owner === me) fail(1002, "不能点亮自己的篝火")
            if (b.status == "CLOSED") fail(4003, "篝火已熄灭")
            if (b.open || b.call != null) fail(4012, "其他人已抢先开始倾诉")
            if (me.userId in b.banned) fail(4016, "由于主持人的设置，该篝火暂不对你开放")
            val estimate = c.int("estimatePourOutTime", me.estimatePourOutTime)
            val isJoin = yn((c.str("isJoin") ?: me.isJoin) != "N")
            val call = Call(me, price(estimate, isJoin), estimate, yn((c.str("isIdentity") ?: me.isIdentity) != "N"), isJoin,
                c.str("changeOfVoice")?.takeIf { it in VOICES } ?: me.changeOfVoice, now)
            pay(b, me, call.fee, "点亮篝火")
            b.call = call
            server.push(b.owner.userId, "LIGHT_UP_CALL", member(b, callMember(call)), me.userId)
            joinResp(b, me)
        }
        on("bonfire/lightUpMain") { c ->
            val b = bonfire(c)
            ownerOnly(b, c)
            val call = b.call?.takeIf { it.caller.userId == c.need("lightUpUserId") } ?: fail(4003, "倾诉者已取消")
            b.call = null
            if (c.str("lightUp") == "Y") {
                val m = b.members.getOrPut(call.caller.userId) { Member(call.caller) }
                m.role = "OUT"; m.fee = call.fee; m.estimate = call.estimate; m.isIdentity = call.isIdentity
                m.changeOfVoice = call.changeOfVoice; m.lit = true; m.talkStart = now; m.index = b.nextIndex++
                b.status = if (call.isJoin == "N") "HIDE" else "FIRE"
                b.litAt = now
                server.push(call.caller.userId, "LIGHT_UP_RESP", codeBean(b, call, "0", "篝火已点亮"), b.owner.userId)
            } else {
                refund(b, call.caller, call.fee, "主持人未接受，退还")
                if (c.str("isCanceled") == "Y") { b.status = "CLOSED"; b.closedAt = now }
                server.push(call.caller.userId, "LIGHT_UP_RESP", codeBean(b, call, "1", "主持人未响应"), b.owner.userId)
            }
            null
        }
        on("bonfire/lightUpRemove") { c ->
            val b = bonfire(c)
            val call = b.call?.takeIf { it.caller === c.me } ?: if (b.open) fail(4003, "篝火已点亮") else fail(1001, "没有等待中的点亮")
            b.call = null
            refund(b, c.me, call.fee, "取消点亮，退还")
            server.push(b.owner.userId, "LIGHT_UP_REMOVE", cancelBean(b, call), c.me.userId)
            null
        }
        on("bonfire/bofireUserSetUp") { c ->
            val me = c.me
            val here = current(me)
            mapOf(
                "agoraToken" to here?.members?.get(me.userId)?.agoraToken, "agorsUid" to me.agorsUid, "aliasName" to me.aliasName,
                "aliasPortrait" to me.aliasPortrait, "changeOfVoice" to me.changeOfVoice, "channeName" to here?.let { channel(it) },
                "estimatePourOutTime" to me.estimatePourOutTime, "isIdentity" to me.isIdentity, "isJoin" to me.isJoin,
                "userId" to me.userId, "woodCount" to me.coins
            )
        }
        on("bonfire/upsertBofireUserSetUp") { c ->
            val me = c.me
            c.str("changeOfVoice")?.let { if (it !in VOICES) fail(1001, "变声类型错误"); me.changeOfVoice = it }
            c.str("estimatePourOutTime")?.let { me.estimatePourOutTime = c.int("estimatePourOutTime").takeIf { it in 60..7200 } ?: fail(1001, "时长错误") }
            c.str("isIdentity")?.let { me.isIdentity = yn(it != "N") }
            c.str("isJoin")?.let { me.isJoin = yn(it != "N") }
            null
        }

        // ---- entering and leaving ----
        on("bonfire/join") { c ->
            val b = lit(c)
            val me = c.me
            if (me.userId in b.banned) fail(4016, "由于主持人的设置，该篝火暂不对你开放")
            if (b.status == "HIDE" && (b.members[me.userId]?.role ?: "AUDIT") == "AUDIT") fail(4016, "该篝火不对访客开放")
            val m = b.members.getOrPut(me.userId) { Member(me) }
            if (!m.present) { m.present = true; m.joinedAt = now; m.agoraToken = store.hex(16) }
            if (me !== b.owner) b.everJoined += me.userId
            refresh(b)
            joinResp(b, me)
        }
        on("bonfire/home") { c ->
            val b = lit(c)
            mapOf(
                "bonfireAllUserNum" to present(b).size, "bonfireId" to b.bonfireId, "bonfireSeekCount" to visibleSeeks(b, c.me).size,
                "bonfireStatus" to b.status, "joinResp" to joinResp(b, c.me), "likeUserNum" to likes(b.room),
                "outLineAllUserNum" to b.queue.size, "roomDesc" to b.roomDesc, "roomName" to b.roomName,
                "roomNum" to b.room.roomNum.toString(), "users" to seats(b), "isLike" to yn(b.room.likes[c.me.userId]?.isLike == "Y")
            )
        }
        on("bonfire/state") { c ->
            val here = current(c.me)
            val own = store.bonfires.values.lastOrNull { it.owner === c.me && it.status != "CLOSED" }
            mapOf(
                "nextStartTime" to ((here?.litAt ?: 0) / 1000).toInt(), "registerNextStartTime" to ((own?.createdAt ?: 0) / 1000).toInt(),
                "registerState" to (own?.status ?: "NONE"), "registerTitle" to (own?.roomName ?: ""),
                "state" to (here?.status ?: "NONE"), "title" to (here?.roomName ?: "")
            )
        }
        on("bonfire/bofireUser") { c -> lit(c).let { member(it, target(it, c)) } }
        on("bonfire/out") { c ->
            val b = lit(c)
            val act = c.need("bonfireAct")
            val m = actOn(b, c, act, "KICK_BONFIRE")
            if (m.role == "BONFIRE") fail(1002, "主持人请结束篝火")
            val old = m.role
            if (old == "OUT" || old == "OUT_LINE") endTalk(b, m, false) else if (old.startsWith("VOICE")) leaveSeat(b, m, false)
            m.present = false
            b.invites.remove(m.user.userId)
            if (act != "ACTIVE") {
                b.banned += m.user.userId
                server.push(m.user.userId, "USER_REF", userRef(b, m, act, old), b.owner.userId)
            }
            refresh(b)
            null
        }
        on("bonfire/close") { c ->
            val b = bonfire(c)
            ownerOnly(b, c)
            if (b.status == "CLOSED") fail(4003, "篝火已熄灭", summary(b))
            val left = present(b).filter { it.user !== b.owner }.associateWith { it.role }
            b.call?.let {
                refund(b, it.caller, it.fee, "篝火已结束，退还")
                server.push(it.caller.userId, "LIGHT_UP_RESP", codeBean(b, it, "1", "篝火已结束"), b.owner.userId)
                b.call = null
            }
            b.queue.mapNotNull { b.members[it] }.forEach { endTalk(b, it, true) }
            b.status = "CLOSED"
            b.closedAt = now
            left.forEach { (m, old) ->
                server.push(m.user.userId, "USER_REF", userRef(b, m, "CLOSS_BONFIRE", old), b.owner.userId)
                server.push(m.user.userId, "CLOSS_BONFIRE", mapOf("bonfireId" to b.bonfireId), b.owner.userId, "ROOM")
            }
            b.members.values.forEach { it.present = false }
            summary(b)
        }
        on("bonfire/live/recommend") { c ->
            store.bonfires.values.filter { it.status == "FIRE" && c.me.userId !in it.banned }.sortedByDescending { present(it).size }.map {
                mapOf(
                    "bonfireId" to it.bonfireId, "bonfireStatus" to it.status, "creator" to it.owner.userId,
                    "creatorAliasName" to it.owner.aliasName, "creatorAliasPortrait" to it.owner.aliasPortrait,
                    "roomDesc" to it.roomDesc, "roomName" to it.roomName
                )
            }
        }

        // ---- voice seats and microphones ----
        on("bonfire/getVoice") { c ->
            val b = lit(c)
            val m = here(b, c.me)
            val seat = c.need("role").takeIf { it in SEATS } ?: fail(1001, "席位错误")
            if (m.role == "BONFIRE") fail(1002, "主持人无需上麦")
            if (m.role == "OUT" || m.role == "OUT_LINE") fail(4026, "倾诉者不可上麦")
            if (m.isVoice == "N") fail(1004, "由于主持人的设置，你暂不能上麦")
            if (b.members.values.any { it.role == seat && it !== m }) fail(4025, "该坐席已有小火伴")
            if (!m.role.startsWith("VOICE")) {
                pay(b, m.user, VOICE_FEE, "成为小火伴")
                m.voiceFee = VOICE_FEE; m.voiceStart = now; m.isMicrophoneOn = "Y"
            }
            m.role = seat
            b.invites.remove(m.user.userId)
            refresh(b)
            null
        }
        on("bonfire/outVoice") { c ->
            val b = lit(c)
            val act = c.need("bonfireAct")
            val m = actOn(b, c, act, "KICK_VOICE")
            val old = m.role.takeIf { it.startsWith("VOICE") } ?: fail(1001, "该用户不在麦上")
            val paid = m.voiceFee
            val back = leaveSeat(b, m, c.str("isRtCoins") in YES)
            if (act != "ACTIVE") server.push(m.user.userId, "USER_REF", userRef(b, m, act, old, back, paid), b.owner.userId)
            refresh(b)
            null
        }
        on("bonfire/auditList") { c -> lit(c).also { ownerOnly(it, c) }.let { audience(it) } }
        on("bonfire/inviteVoice") { c ->
            val b = lit(c)
            ownerOnly(b, c)
            val seat = c.need("role").takeIf { it in SEATS } ?: fail(1001, "席位错误")
            val m = b.members[c.need("userId")]?.takeIf { it.present } ?: fail(4019, "该用户已离开本篝火")
            if (m.role != "AUDIT") fail(4026, "小火伴或倾诉队列不可被邀请")
            if (b.members.values.any { it.role == seat }) fail(4025, "该坐席已有小火伴")
            if (b.wood < 10) fail(4024, "柴堆剩余木柴不足 10")
            b.invites[m.user.userId] = seat
            server.push(m.user.userId, "INVITE_USER_VOICE",
                invite("INVITE_USER_VOICE", "小火伴邀请函", "${b.owner.aliasName} 邀请你成为小火伴", seat, b.owner), b.owner.userId)
            null
        }
        on("bonfire/acceptInviteVoice") { c ->
            val b = lit(c)
            val m = here(b, c.me)
            if (c.need("userId") != c.me.userId) fail(1002, "只能接受给自己的邀请")
            val seat = b.invites.remove(c.me.userId)?.takeIf { it == c.need("role") } ?: fail(1001, "邀请已失效")
            if (m.role != "AUDIT") fail(4026, "小火伴或倾诉队列不可被邀请")
            if (b.members.values.any { it.role == seat }) fail(4025, "该坐席已有小火伴")
            m.role = seat; m.voiceFee = 0; m.voiceStart = now; m.isMicrophoneOn = "Y"
            refresh(b)
            audience(b)
        }
        on("bonfire/refuseInviteVoice") { c ->
            val b = lit(c)
            if (c.need("userId") != c.me.userId) fail(1002, "只能拒绝给自己的邀请")
            val seat = b.invites.remove(c.me.userId) ?: fail(1001, "邀请已失效")
            server.push(b.owner.userId, "REFUSE_INVITE_VOICE",
                invite("REFUSE_INVITE_VOICE", "邀请受阻提示", "${c.me.aliasName} 未响应邀请", seat, c.me), c.me.userId)
            audience(b)
        }
        on("bonfire/setMicrophone") { c ->
            val b = lit(c)
            val m = here(b, c.me)
            c.str("role")?.takeIf { it.isNotEmpty() && it != "null" }?.let { if (it != m.role) fail(1001, "角色不符") }
            val on = c.need("isMicrophoneOn").takeIf { it == "Y" || it == "N" } ?: fail(1001, "参数错误：isMicrophoneOn")
            if (on == "Y" && m.allowMicrophoneOn == "N") fail(4017, "麦克风暂时被主持人关闭")
            m.isMicrophoneOn = on
            toRoom(b, "SYNC_MICROPHONE_STATUS", b.members.values.filter { it.role == "BONFIRE" || it.role == "OUT" || it.role.startsWith("VOICE") }.map {
                mapOf("bonfireId" to b.bonfireId, "isMicrophoneOn" to it.isMicrophoneOn, "allowMicrophoneOn" to it.allowMicrophoneOn, "role" to it.role, "userId" to it.user.userId)
            }, c.me.userId)
            refresh(b)
            null
        }
        on("bonfire/auth") { c ->
            val b = lit(c)
            ownerOnly(b, c)
            val m = target(b, c)
            if (m.role == "BONFIRE") fail(1002, "不能设置主持人")
            val old = m.role
            val paid = if (old.startsWith("VOICE")) m.voiceFee else m.fee
            c.str("isPourOut")?.let { m.isPourOut = yn(it == "Y") }
            c.str("isText")?.let { m.isText = yn(it == "Y") }
            c.str("isVoice")?.let { m.isVoice = yn(it == "Y") }
            c.str("allowMicrophoneOn")?.let { m.allowMicrophoneOn = yn(it == "Y"); if (it != "Y") m.isMicrophoneOn = "N" }
            // the talker and seat holders leave by the owner's own kick (outPourOut / outVoice), which carries the refund
            if (old == "OUT_LINE" && m.isPourOut == "N") endTalk(b, m, false)
            server.push(m.user.userId, "USER_REF", userRef(b, m, "AUTH", old, 0, paid), b.owner.userId)
            refresh(b)
            null
        }

        // ---- talker queue ----
        on("bonfire/joinCoin") { c ->
            val b = bonfire(c)
            val me = c.me
            val fee = price(c.int("estimatePourOutTime", me.estimatePourOutTime), yn(c.str("isJoin") != "N"))
            mapOf(
                "aliasName" to b.owner.aliasName, "aliasPortrait" to b.owner.aliasPortrait, "coinNum" to fee, "desc" to b.roomDesc,
                "isLike" to yn(b.room.likes[me.userId]?.isLike == "Y"), "lackCoin" to maxOf(0, fee - me.coins), "name" to b.roomName,
                "pourOutCoin" to fee, "price" to PRICE, "roomCoin" to 0, "roomCount" to b.queue.size
            )
        }
        on("bonfire/joinPourOut") { c ->
            val b = bonfire(c)
            val me = c.me
            if (!b.open && b.call == null) fail(4003, "篝火状态异常")
            if (me === b.owner) fail(1002, "主持人不能加入倾诉队列")
            if (me.userId in b.banned) fail(4016, "由于主持人的设置，该篝火暂不对你开放")
            val m = b.members[me.userId] ?: Member(me)
            if (m.role == "OUT" || m.role == "OUT_LINE") fail(1001, "你已在倾诉队列中")
            if (m.isPourOut == "N") fail(1004, "由于主持人的设置，你暂不能倾诉")
            if (b.isStop == "Y") fail(4014, "已停止排队")
            if (b.queue.size + (if (talker(b) != null || b.call != null) 1 else 0) >= QUEUE_MAX) fail(4013, "队列已满")
            val estimate = c.int("estimatePourOutTime", me.estimatePourOutTime)
            val fee = price(estimate, yn(c.str("isJoin") != "N"))
            pay(b, me, fee, "加入倾诉队列")
            b.members[me.userId] = m
            if (m.role.startsWith("VOICE")) leaveSeat(b, m, false)
            m.fee = fee; m.estimate = estimate; m.added = 0; m.addCount = 0; m.index = b.nextIndex++
            m.isIdentity = yn(c.str("isIdentity") != "N")
            m.changeOfVoice = c.str("changeOfVoice")?.takeIf { it in VOICES } ?: "NO"
            m.role = "OUT_LINE"
            b.queue += me.userId
            nextTalker(b)
            refresh(b)
            null
        }
        on("bonfire/bonfirePourOutUsers") { c ->
            val b = bonfire(c)
            mapOf("bonfirePourOutUsersList" to (listOfNotNull(talker(b)) + b.queue.mapNotNull { b.members[it] }).map { member(b, it) }, "isStop" to b.isStop)
        }
        on("bonfire/outPourOut") { c ->
            val b = bonfire(c)
            val act = c.need("bonfireAct")
            val m = actOn(b, c, act, "KICK_POUR_OUT")
            val old = m.role.takeIf { it == "OUT" || it == "OUT_LINE" } ?: fail(1001, "该用户不在倾诉队列")
            val paid = m.fee
            val back = endTalk(b, m, c.str("isRt") in YES && (act != "ACTIVE" || old == "OUT_LINE"))
            if (act != "ACTIVE") server.push(m.user.userId, "USER_REF", userRef(b, m, act, old, back, paid), b.owner.userId)
            refresh(b)
            null
        }
        on("bonfire/outPourOutAll") { c ->
            val b = bonfire(c)
            ownerOnly(b, c)
            b.queue.mapNotNull { b.members[it] }.forEach { m ->
                val paid = m.fee
                val back = endTalk(b, m, true)
                server.push(m.user.userId, "USER_REF", userRef(b, m, "KICK_POUR_OUT_ALL", "OUT_LINE", back, paid), b.owner.userId)
            }
            refresh(b)
            null
        }
        on("bonfire/stopOutPourOut") { c ->
            val b = lit(c)
            ownerOnly(b, c)
            b.isStop = "Y"
            null
        }
        on("bonfire/addPourOutTime") { c ->
            val b = lit(c)
            val m = b.members[c.need("userId")]?.takeIf { it.role == "OUT" } ?: fail(1001, "该用户不在倾诉中")
            if (c.me !== b.owner && c.me !== m.user) fail(1002, "无权操作")
            if (m.addCount > 0) fail(4015, "本次倾诉已续过时")
            m.added += c.int("time").takeIf { it in 1..3600 } ?: fail(1001, "时长错误")
            m.addCount++
            refresh(b)
            null
        }
        on("bonfire/cutIn") { c ->
            val b = lit(c)
            here(b, c.me).cutIn = c.need("status").takeIf { it == "0" || it == "1" } ?: fail(1001, "参数错误：status")
            null
        }
        on("bonfire/updateChangeOfVoice") { c ->
            val b = lit(c)
            val m = talker(b) ?: fail(1001, "当前没有倾诉者")
            if (c.me !== b.owner && c.me !== m.user) fail(1002, "无权操作")
            m.changeOfVoice = c.need("changeOfVoice").takeIf { it in VOICES } ?: fail(1001, "变声类型错误")
            server.push(m.user.userId, "USER_REF", userRef(b, m, "CHANGE_VOICE", m.role), c.me.userId)
            refresh(b)
            null
        }

        // ---- messages ----
        on("bonfire/sendRoomMsg") { c ->
            val b = lit(c)
            val m = here(b, c.me)
            if (m.isText == "N") fail(1004, "由于主持人的设置，你暂不能发言")
            val msg = member(b, m).filterKeys { it in MSG_KEYS } + mapOf("msgBody" to c.need("msg"), "msgType" to "TEXT", "createTime" to store.time(now))
            b.messages += msg
            toRoom(b, "USER_SEND_MSG", msg, c.me.userId)
            msg
        }
        on("bonfire/bonfireRecord") { c ->
            val b = bonfire(c)
            val limit = c.int("limit", 30)
            val skip = c.int("skip", 0)
            when (c.need("bonfireRecordType")) {
                "3" -> page(b.messages.asReversed(), limit, skip)
                "2" -> page(b.woods.asReversed(), limit, skip).map { woodRow(b, it.userId, it.num, it.num, it.at, "2") }
                "1" -> page(woodTotals(b, store.bonfires.values.filter { it.room === b.room }, "1"), limit, skip)
                else -> fail(1001, "记录类型错误")
            }
        }

        // ---- wood, lists, score, likes ----
        on("bonfire/bonfireAddWood") { c ->
            val b = lit(c)
            val m = here(b, c.me)
            val n = c.int("woodNum").takeIf { it > 0 } ?: fail(1001, "木柴数量错误")
            pay(b, c.me, n, "添柴 $n 根")
            b.wood += n
            b.woods += WoodRec(c.me.userId, n, now)
            toRoom(b, "ADD_WOOD", member(b, m) + mapOf("woodNum" to n, "msg" to "${c.me.aliasName} 添加了 $n 根木柴"), c.me.userId)
            refresh(b)
            null
        }
        on("bonfire/addWoodList") { c -> bonfire(c).let { page(woodTotals(it, listOf(it), "0"), c.int("limit", 100), c.int("skip", 0)) } }
        on("bonfire/onlineList") { c -> lit(c).let { b -> present(b).map { member(b, it) } } }
        on("bonfire/room/findRoomReward") { c ->
            val owner = store.users[c.need("userId")] ?: fail(1001, "用户不存在")
            val all = store.bonfires.values.filter { it.owner === owner }
            val last = all.lastOrNull() ?: return@on emptyList<Any>()
            val zone = ZoneId.systemDefault()
            val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli()
            all.flatMap { it.woods }.filter { it.at >= today }.groupBy { it.userId }.mapValues { (_, w) -> w.sumOf { it.num } }
                .entries.sortedByDescending { it.value }
                .map { (u, n) -> member(last, last.members[u] ?: Member(store.user(u))) + mapOf("woodNum" to n, "isThisMonth" to "Y") }
        }
        on("bonfire/score") { c ->
            val b = bonfire(c)
            val score = c.need("score").toFloatOrNull()?.takeIf { it in 0f..5f } ?: fail(1001, "评分错误")
            if (c.me === b.owner) fail(1002, "主持人不能评分")
            if (c.me.userId !in b.everJoined) fail(4019, "你未进入过本篝火")
            if (c.me.userId in b.scores) fail(1005, "已评分")
            b.scores[c.me.userId] = score
            null
        }
        on("bonfire/isScore") { c -> bonfire(c).let { c.me !== it.owner && c.me.userId in it.everJoined && c.me.userId !in it.scores } }
        on("bonfire/room/likeRoom") { c ->
            val room = store.rooms[c.need("roomId")] ?: fail(1001, "房间不存在")
            if (room.owner === c.me) fail(1002, "不能关注自己的房间")
            val like = room.likes.getOrPut(c.me.userId) { Like(c.me.userId, now) }
            c.str("isLike")?.takeIf { it.isNotEmpty() }?.let { like.isLike = yn(it == "Y") }
            c.str("isPush")?.takeIf { it.isNotEmpty() }?.let { like.isPush = yn(it == "Y") }
            like.lastTime = now
            store.bonfires.values.filter { it.room === room && it.open }.forEach { refresh(it) }
            null
        }
        on("bonfire/room/findRoomLikeUser") { c ->
            val room = store.rooms[c.need("roomId")] ?: fail(1001, "房间不存在")
            page(room.likes.values.filter { it.isLike == "Y" }, c.int("limit", 100), c.int("skip", 0)).map { likeRow(room, it) }
        }

        // ---- consultations, mailbox, complaint form ----
        on("bonfire/seek/add") { c ->
            val b = lit(c)
            here(b, c.me)
            val s = Seek(store.hex(12), b.bonfireId, c.me.userId, c.need("seekBody"), yn(c.str("userIsPub") == "Y"), now)
            b.seeks += s
            listOf(b.owner, c.me).distinct().forEach { server.push(it.userId, "SEER_REF", seekRow(b, s), c.me.userId) }
            null
        }
        on("bonfire/seek/update") { c ->
            val b = bonfire(c)
            val s = b.seeks.firstOrNull { it.id == c.need("bonfireSeekId") } ?: fail(1001, "咨询不存在")
            s.lastTime = now
            when {
                c.me === b.owner -> {
                    val pub = yn(c.str("bonfireMainIsPub") == "Y")
                    if (pub == "Y" && s.userIsPub != "Y") fail(1002, "倾诉者未允许公开")
                    s.bonfireMainIsPub = pub
                    toRoom(b, if (pub == "Y") "SEER_THIS" else "SEER_REV", seekRow(b, s), c.me.userId)
                }
                c.me.userId == s.userId -> {
                    s.userIsPub = yn(c.str("userIsPub") == "Y")
                    if (s.userIsPub == "N" && s.bonfireMainIsPub == "Y") {
                        s.bonfireMainIsPub = "N"
                        toRoom(b, "SEER_REV", seekRow(b, s), c.me.userId)
                    }
                    server.push(b.owner.userId, "SEER_REF", seekRow(b, s), c.me.userId)
                }
                else -> fail(1002, "无权操作")
            }
            null
        }
        on("bonfire/seek/list") { c -> bonfire(c).let { b -> visibleSeeks(b, c.me).map { seekRow(b, it) } } }
        on("user/mail/findByUserId") { c ->
            val type = c.need("type")
            store.bonfires.values.flatMap { b -> b.seeks.filter { it.userId == c.me.userId && type == "STORY" }.map { seekRow(b, it) } }.reversed()
        }
        on("user/form") { c ->
            c.need("message")
            store.forms += c.p.deepCopy().apply { addProperty("from", c.me.userId); addProperty("createTime", store.time(now)) }
            null
        }
    }

    /** Ends talks, seats and light-up calls whose time has run out (called every second and by TellServer.advance). */
    fun expire() {
        for (b in store.bonfires.values) {
            b.call?.takeIf { now - it.at >= CALL_TIMEOUT }?.let { call ->
                b.call = null
                refund(b, call.caller, call.fee, "主持人未响应，退还")
                server.push(call.caller.userId, "LIGHT_UP_RESP", codeBean(b, call, "1", "主持人未响应"))
                server.push(b.owner.userId, "LIGHT_UP_REMOVE", cancelBean(b, call))
            }
            if (!b.open) continue
            val ended = b.members.values.filter { it.role == "OUT" && talkLeft(it) <= 0 || it.role.startsWith("VOICE") && voiceLeft(it) <= 0 }
            ended.forEach { m ->
                val old = m.role
                if (old == "OUT") endTalk(b, m, false) else leaveSeat(b, m, false)
                server.push(m.user.userId, "USER_REF", userRef(b, m, if (old == "OUT") "TIME_OUT_POUR_OUT" else "TIME_OUT_VOICE", old))
            }
            if (ended.isNotEmpty()) refresh(b)
        }
    }

    fun likesOf(u: User) = store.rooms.values.mapNotNull { r -> r.likes[u.userId]?.let { likeRow(r, it) } }

    // ---- rules ----

    private fun bonfire(c: Ctx) = store.bonfires[c.need("bonfireId")] ?: fail(4003, "篝火不存在")
    private fun lit(c: Ctx) = bonfire(c).also { if (!it.open) fail(4003, "篝火状态异常") }
    private fun present(b: Bonfire) = b.members.values.filter { it.present }
    private fun here(b: Bonfire, u: User) = b.members[u.userId]?.takeIf { it.present } ?: fail(4019, "你已不在本篝火")
    private fun target(b: Bonfire, c: Ctx) = b.members[c.need("userId")]?.takeIf { it.present || it.role != "AUDIT" } ?: fail(4019, "该用户已离开本篝火")
    private fun ownerOnly(b: Bonfire, c: Ctx) { if (b.owner !== c.me) fail(1002, "仅主持人可操作") }
    private fun talker(b: Bonfire) = b.members.values.firstOrNull { it.role == "OUT" }
    private fun current(u: User) = store.bonfires.values.firstOrNull { it.open && it.members[u.userId]?.present == true }
    private fun audience(b: Bonfire) = present(b).filter { it.role == "AUDIT" }.map { member(b, it) }
    private fun likes(r: Room) = r.likes.values.count { it.isLike == "Y" }
    private fun channel(b: Bonfire) = "tell_${b.bonfireId}"
    private fun price(estimate: Int, isJoin: String) = PRICE * ((estimate + 899) / 900) * (if (isJoin == "N") 2 else 1)
    private fun talkSeconds(m: Member) = if (m.role == "OUT") ((now - m.talkStart) / 1000).toInt() else 0
    private fun talkLeft(m: Member) = if (m.role == "OUT" || m.role == "OUT_LINE") maxOf(0, m.estimate + m.added - talkSeconds(m)) else 0
    private fun voiceLeft(m: Member) = if (m.role.startsWith("VOICE")) maxOf(0, VOICE_TIME - ((now - m.voiceStart) / 1000).toInt()) else 0
    private fun <T> page(list: List<T>, limit: Int, skip: Int) = if (limit <= 0) list else list.drop(skip * limit).take(limit)
    private fun visibleSeeks(b: Bonfire, u: User) =
        b.seeks.filter { u === b.owner || it.userId == u.userId || it.userIsPub == "Y" && it.bonfireMainIsPub == "Y" }

    /** ACTIVE acts on the caller itself; the kick act only by the owner, on the user named. */
    private fun actOn(b: Bonfire, c: Ctx, act: String, kick: String): Member = when (act) {
        "ACTIVE" -> if (c.need("userId") != c.me.userId) fail(1002, "只能操作自己") else b.members[c.me.userId] ?: fail(4019, "你已不在本篝火")
        kick -> { ownerOnly(b, c); target(b, c) }
        else -> fail(1001, "参数错误：bonfireAct")
    }

    private fun pay(b: Bonfire, u: User, n: Int, what: String) { store.charge(u, n, what, b.bonfireId); b.income += n }

    private fun refund(b: Bonfire, u: User, n: Int, what: String) { store.credit(u, n, what, b.bonfireId); b.income -= n }

    /** Takes the user off the talk or the queue (refunding the fee if asked) and lets the next queued user talk; returns the refund. */
    private fun endTalk(b: Bonfire, m: Member, refundIt: Boolean): Int {
        val wasOut = m.role == "OUT"
        val back = if (refundIt) m.fee else 0
        refund(b, m.user, back, "退还倾诉费用")
        b.queue.remove(m.user.userId)
        m.role = "AUDIT"; m.fee = 0; m.estimate = 0; m.added = 0; m.addCount = 0; m.talkStart = 0
        if (wasOut) nextTalker(b)
        return back
    }

    private fun nextTalker(b: Bonfire) {
        if (!b.open || talker(b) != null) return
        val next = b.queue.removeFirstOrNull()?.let { b.members[it] } ?: return
        next.role = "OUT"
        next.talkStart = now
    }

    private fun leaveSeat(b: Bonfire, m: Member, refundIt: Boolean): Int {
        val back = if (refundIt) m.voiceFee else 0
        refund(b, m.user, back, "退还小火伴费用")
        m.role = "AUDIT"; m.voiceFee = 0; m.voiceStart = 0
        return back
    }

    private fun toRoom(b: Bonfire, event: String, body: Any?, from: String = "SYSTEM") =
        present(b).forEach { server.push(it.user.userId, event, body, from, "ROOM") }

    /** BONFIR_REF: the seat list (talker, owner, voice seats, listeners) to everyone in the room. */
    private fun refresh(b: Bonfire) = toRoom(b, "BONFIR_REF", seats(b))

    private fun seats(b: Bonfire) = b.members.values
        .filter { it.role == "BONFIRE" || it.role == "OUT" || it.present && it.role != "OUT_LINE" }
        .sortedBy { when { it.role == "OUT" -> 0; it.role == "BONFIRE" -> 1; it.role.startsWith("VOICE") -> 2; else -> 3 } }
        .map { member(b, it) }

    // ---- reply and push shapes ----

    /** One member with every field the app's user, queue, audit, online and push models read. */
    private fun member(b: Bonfire, m: Member): Map<String, Any?> {
        val u = m.user
        val wood = b.woods.filter { it.userId == u.userId }.sumOf { it.num }
        val voice = m.role.startsWith("VOICE")
        return linkedMapOf(
            "_id" to "${b.bonfireId}_${u.userId}", "userId" to u.userId, "agorsUid" to u.agorsUid, "aliasName" to u.aliasName,
            "aliasPortrait" to u.aliasPortrait, "bonfireId" to b.bonfireId, "roomId" to b.room.roomId, "roomNum" to b.room.roomNum,
            "role" to m.role, "isBonfire" to yn(u === b.owner), "isVoiceRole" to yn(voice), "isLightUp" to yn(m.lit),
            "isPourOut" to m.isPourOut, "isText" to m.isText, "isVoice" to m.isVoice, "allowMicrophoneOn" to m.allowMicrophoneOn,
            "isMicrophoneOn" to m.isMicrophoneOn, "changeOfVoice" to m.changeOfVoice, "isIdentity" to m.isIdentity, "cutIn" to m.cutIn,
            "index" to m.index, "outPourOutIndex" to m.index, "estimatePourOutTime" to m.estimate + m.added, "addPourOutTime" to m.added,
            "addPourOutNum" to when (m.role) { "OUT" -> m.addCount; "BONFIRE" -> talker(b)?.addCount ?: -1; else -> -1 },
            "surplusEstimatePourOutTime" to talkLeft(m) + talkSeconds(m), "surplusVoiceTime" to voiceLeft(m), "surplusTime" to maxOf(talkLeft(m), voiceLeft(m)),
            "outUsersStatus" to when (m.role) { "OUT" -> "START"; "OUT_LINE" -> "WAIT"; else -> "NONE" },
            "outUsersStartTime" to store.time(m.talkStart), "burningStart" to store.time(m.talkStart), "burningTime" to talkSeconds(m),
            "voiceStart" to store.time(m.voiceStart), "voiceId" to if (voice) m.role else "",
            "bonfirePourOutUsersId" to "${b.bonfireId}_${u.userId}_${m.index}", "pourOutUsersId" to "${b.bonfireId}_${u.userId}_${m.index}",
            "woodNum" to wood, "burningWoodNum" to wood, "score" to (b.scores[u.userId]?.toInt() ?: 0),
            "sendRoomMsgTimes" to b.messages.count { it["userId"] == u.userId },
            "bonfireAllUserNum" to present(b).size, "bonfireOutUserNum" to b.queue.size, "surplusWoodNum" to b.wood,
            "likeUserNum" to likes(b.room), "createTime" to store.time(m.joinedAt), "lastTime" to store.time(now)
        )
    }

    private fun callMember(call: Call) = Member(call.caller).apply {
        role = "OUT"; fee = call.fee; estimate = call.estimate; isIdentity = call.isIdentity; changeOfVoice = call.changeOfVoice; lit = true
    }

    private fun joinResp(b: Bonfire, u: User): Map<String, Any?> {
        val m = b.members[u.userId]
        return mapOf(
            "agoraToken" to m?.agoraToken, "agorsUid" to u.agorsUid, "bonfireStatus" to b.status, "bonfireUsers" to m?.let { member(b, it) },
            "channeName" to channel(b), "creator" to b.owner.userId, "creatorAliasName" to b.owner.aliasName,
            "creatorAliasPortrait" to b.owner.aliasPortrait
        )
    }

    /** LIGHT_UP_RESP (WebSocketCodeBean): the host's answer to a caller, code "0" = lit. */
    private fun codeBean(b: Bonfire, call: Call, code: String, msg: String) =
        member(b, b.members.getValue(b.owner.userId)) + mapOf("callUserId" to call.caller.userId, "code" to code, "msg" to msg)

    /** LIGHT_UP_REMOVE (WebSocketCancelCallBean): the caller gave up. */
    private fun cancelBean(b: Bonfire, call: Call) = member(b, callMember(call)) + mapOf("bonfireIdMainUserId" to b.owner.userId)

    private fun userRef(b: Bonfire, m: Member, act: String, old: String, back: Int = 0, paid: Int = 0): Map<String, Any?> {
        val voice = old.startsWith("VOICE")
        return member(b, m) + mapOf(
            "bonfireAct" to act, "oldRole" to old, "getVoiceCoin" to if (voice) paid else 0, "outVoiceCoin" to if (voice) back else 0,
            "joinPourOutCoin" to if (voice) 0 else paid, "outPourOutCoin" to if (voice) 0 else back,
            "joinPourOutPropNum" to 0, "outPourOutPropNum" to 0, "outPourOutStatus" to if (old == "OUT" || old == "OUT_LINE") "END" else null
        )
    }

    private fun invite(event: String, title: String, content: String, seat: String, who: User) = mapOf(
        "actionBtnList" to listOf(mapOf("eventId" to 1, "name" to "接受邀请", "type" to 1), mapOf("eventId" to 2, "name" to "拒绝", "type" to 2)),
        "bottomTips" to "花费 0 硬币，参与有声对话", "content" to content, "event" to event, "iconUrl" to who.aliasPortrait,
        "params" to mapOf("role" to seat, "nickName" to who.aliasName), "title" to title
    )

    private fun summary(b: Bonfire): Map<String, Any?> {
        val secs = if (b.litAt == 0L) 0 else ((if (b.closedAt > 0) b.closedAt else now) - b.litAt) / 1000
        return mapOf("moneyNum" to b.income.toString(), "timeText" to "%02d:%02d:%02d".format(secs / 3600, secs / 60 % 60, secs % 60), "userNum" to b.everJoined.size)
    }

    private fun woodRow(b: Bonfire, userId: String, added: Int, total: Int, at: Long, type: String): Map<String, Any?> {
        val u = store.user(userId)
        return mapOf(
            "aliasName" to u.aliasName, "aliasPortrait" to u.aliasPortrait, "bonfireRecordType" to type, "addWoodNum" to added,
            "woodNum" to total, "createTime" to store.time(at), "userId" to userId, "isIdentity" to (b.members[userId]?.isIdentity ?: "Y")
        )
    }

    /** Wood given per user over the given bonfires, most first (addWoodNum = the last gift). */
    private fun woodTotals(b: Bonfire, over: List<Bonfire>, type: String) = over.flatMap { it.woods }.groupBy { it.userId }
        .map { (u, w) -> woodRow(b, u, w.last().num, w.sumOf { it.num }, w.last().at, type) }
        .sortedByDescending { it["woodNum"] as Int }

    private fun seekRow(b: Bonfire, s: Seek): Map<String, Any?> {
        val author = b.members[s.userId] ?: Member(store.user(s.userId))
        return mapOf(
            "_id" to s.id, "bonfireSeekId" to s.id, "bonfireId" to s.bonfireId, "bonfireMainIsPub" to s.bonfireMainIsPub,
            "userIsPub" to s.userIsPub, "createTime" to store.time(s.createTime), "lastTime" to store.time(s.lastTime), "riskLevel" to "0",
            "userId" to s.userId, "aliasName" to author.user.aliasName, "aliasPortrait" to author.user.aliasPortrait,
            "agorsUid" to author.user.agorsUid, "isPourOut" to author.isPourOut, "isText" to author.isText, "isVoice" to author.isVoice,
            "role" to author.role, "content" to s.body, "seekBody" to s.body, "creator" to b.owner.userId, "title" to b.roomName, "type" to "STORY"
        )
    }

    private fun likeRow(r: Room, l: Like): Map<String, Any?> {
        val u = store.user(l.userId)
        return mapOf(
            "aliasName" to u.aliasName, "aliasPortrait" to u.aliasPortrait, "createTime" to store.time(l.createTime), "isLike" to l.isLike,
            "isPush" to l.isPush, "lastTime" to store.time(l.lastTime), "roomId" to r.roomId, "roomLikeUserId" to "${r.roomId}_${l.userId}",
            "userId" to l.userId
        )
    }

    companion object {
        const val PRICE = 10
        const val VOICE_FEE = 5
        const val VOICE_TIME = 900
        const val QUEUE_MAX = 10
        const val CALL_TIMEOUT = 40_000L
        val SEATS = listOf("VOICE1", "VOICE2", "VOICE3")
        val VOICES = setOf("NO", "JUVENILE", "GIRL")
        val YES = setOf("Y", "1")
        val MSG_KEYS = setOf("agorsUid", "aliasName", "aliasPortrait", "bonfireId", "isPourOut", "isText", "isVoice", "role", "isIdentity", "userId")
    }
}
