// Stand-in for Tell's backend: the in-memory state (users, tokens, rooms, bonfires, orders, records) that TellServer serves.
package tellserver

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A thrown error becomes the reply {code, msg, data} (AppApi) or {success: false, data: msg} (TellApi). */
class ApiError(val code: Int, msg: String, val data: Any? = null) : RuntimeException(msg)

internal fun fail(code: Int, msg: String, data: Any? = null): Nothing = throw ApiError(code, msg, data)

internal fun ByteArray.hex() = joinToString("") { "%02x".format(it) }

internal fun yn(b: Boolean) = if (b) "Y" else "N"

class User(val userId: String, val agorsUid: Int) {
    var aliasName = "火伴$userId"
    var aliasPortrait = ""
    var coins = 0
    var token: String? = null
    var cltId: String? = null
    val settings = linkedMapOf("NOTIFICATION" to true, "NOTIFICATION_SECRET" to true)
    // the light-up settings kept by bonfire/upsertBofireUserSetUp
    var changeOfVoice = "NO"
    var estimatePourOutTime = 900
    var isIdentity = "Y"
    var isJoin = "Y"
    val ledger = mutableListOf<Ledger>()
}

class Ledger(val count: Int, val message: String, val relationId: String, val relationType: String, val at: Long)

/** One user's place in one bonfire. Roles: BONFIRE (owner), OUT (talking), OUT_LINE (queued), VOICE1..3 (seats), AUDIT (listening). */
class Member(val user: User) {
    var role = "AUDIT"
    var present = false
    var isPourOut = "Y"
    var isText = "Y"
    var isVoice = "Y"
    var allowMicrophoneOn = "Y"
    var isMicrophoneOn = "Y"
    var changeOfVoice = "NO"
    var isIdentity = "Y"
    var lit = false
    var fee = 0
    var estimate = 0
    var added = 0
    var addCount = 0
    var talkStart = 0L
    var index = 0
    var voiceFee = 0
    var voiceStart = 0L
    var cutIn = "0"
    var agoraToken = ""
    var joinedAt = 0L
}

/** A light-up request waiting for the host's answer. */
class Call(val caller: User, val fee: Int, val estimate: Int, val isIdentity: String, val isJoin: String, val changeOfVoice: String, val at: Long)

/** An owner's room: it keeps its number and likes across the bonfires lit in it. */
class Room(val roomId: String, val roomNum: Int, val owner: User) {
    val likes = linkedMapOf<String, Like>()
}

class Like(val userId: String, val createTime: Long) {
    var isLike = "Y"
    var isPush = "Y"
    var lastTime = createTime
}

/** One registered bonfire: SMOKE (registered), FIRE / HIDE (lit, open or closed mode), CLOSED. */
class Bonfire(val bonfireId: String, val owner: User, val room: Room, var roomName: String, var roomDesc: String, val createdAt: Long) {
    var status = "SMOKE"
    var litAt = 0L
    var closedAt = 0L
    var wood = 0
    var income = 0
    var isStop = "N"
    var call: Call? = null
    var nextIndex = 1
    val members = linkedMapOf<String, Member>()
    val queue = mutableListOf<String>()
    val banned = mutableSetOf<String>()
    val everJoined = linkedSetOf<String>()
    val scores = linkedMapOf<String, Float>()
    val invites = mutableMapOf<String, String>()
    val messages = mutableListOf<Map<String, Any?>>()
    val woods = mutableListOf<WoodRec>()
    val seeks = mutableListOf<Seek>()
    val open get() = status == "FIRE" || status == "HIDE"
}

class WoodRec(val userId: String, val num: Int, val at: Long)

class Seek(val id: String, val bonfireId: String, val userId: String, val body: String, var userIsPub: String, val createTime: Long) {
    var bonfireMainIsPub = "N"
    var lastTime = createTime
}

class Goods(val goodsId: Long, val price: Int, val coins: Int, val type: String, val createTime: Long) {
    var status = "up"
}

class Order(val orderId: Long, val userId: String, val goods: Goods, val at: Long) {
    var status = "UNPAID"
    var prepayId: String? = null
    var paidAt = 0L
}

class Store {
    private val random = SecureRandom()
    private var agorsSeq = 100001
    private var roomSeq = 10001
    private var orderSeq = 202400001L
    var clockOffset = 0L

    val users = linkedMapOf<String, User>()
    val tokens = mutableMapOf<String, String>()
    val rooms = linkedMapOf<String, Room>()
    val bonfires = linkedMapOf<String, Bonfire>()
    val goods = linkedMapOf<Long, Goods>()
    val orders = linkedMapOf<Long, Order>()
    val forms = mutableListOf<JsonObject>()
    val records = mutableListOf<JsonObject>()
    val shares = mutableListOf<Map<String, String?>>()
    val ossTokens = mutableMapOf<String, Long>()
    val objects = linkedMapOf<String, ByteArray>()

    init {
        // the coin packs on sale (price in yuan to coins)
        listOf(6 to 60, 30 to 300, 68 to 680, 128 to 1280, 328 to 3280).forEachIndexed { i, (price, coins) ->
            goods[1001L + i] = Goods(1001L + i, price, coins, "wood", now())
        }
    }

    fun now() = System.currentTimeMillis() + clockOffset

    fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.hex()

    fun user(userId: String) = users.getOrPut(userId) { User(userId, agorsSeq++) }

    fun roomOf(owner: User) = rooms.values.firstOrNull { it.owner === owner }
        ?: Room(hex(12), roomSeq++, owner).also { rooms[it.roomId] = it }

    fun newOrder(userId: String, goods: Goods) = Order(orderSeq++, userId, goods, now()).also { orders[it.orderId] = it }

    fun charge(u: User, n: Int, message: String, relationId: String, relationType: String = "BONFIRE") {
        if (n <= 0) return
        if (u.coins < n) fail(2003, "硬币不足")
        u.coins -= n
        u.ledger += Ledger(-n, message, relationId, relationType, now())
    }

    fun credit(u: User, n: Int, message: String, relationId: String, relationType: String = "BONFIRE") {
        if (n <= 0) return
        u.coins += n
        u.ledger += Ledger(n, message, relationId, relationType, now())
    }

    fun time(t: Long, pattern: String = "yyyy-MM-dd'T'HH:mm:ss"): String =
        if (t == 0L) "" else SimpleDateFormat(pattern, Locale.US).format(Date(t))
}
