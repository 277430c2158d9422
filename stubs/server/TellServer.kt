// Stand-in for Tell's backend: its HTTP API (AppApi under /v2/tell, TellApi), OSS uploads and the /websocket push channel, on one 127.0.0.1 port, state in memory.
package tellserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** What a handler sees of one request: the caller (from the token header) and every parameter (query, form and JSON body merged). */
internal class Ctx(val user: User?, val p: JsonObject, val method: String) {
    val me: User get() = user ?: fail(1022, "请先登录")
    fun str(k: String): String? = p.get(k)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun need(k: String): String = str(k)?.takeIf { it.isNotBlank() && it != "null" } ?: fail(1001, "参数错误：$k")
    fun int(k: String, def: Int? = null): Int = str(k)?.toDoubleOrNull()?.toInt() ?: def ?: fail(1001, "参数错误：$k")
}

/** A reply sent as it is, not wrapped (TellApi's /upload answers a bare OssConfigBean). */
internal class Raw(val body: Any?)

internal typealias Route = (Ctx) -> Any?

class TellServer(val heartbeatSeconds: Long = 30, val wechatAppId: String = "YOUR_WECHAT_APP_ID", val mchId: String = "1900000001") {
    val store = Store()
    internal val gson: Gson = GsonBuilder().serializeNulls().create()
    private val web = MockWebServer()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "tell-server-timer").apply { isDaemon = true } }
    private val conns = ConcurrentHashMap<String, CopyOnWriteArrayList<Conn>>()
    private val routes = HashMap<String, Route>()
    internal val rooms = RoomApi(this)
    private val accounts = AccountApi(this)
    private var ticks = 0L
    var baseUrl = ""
        private set

    private class Conn(val userId: String, val token: String, val ws: WebSocket) {
        @Volatile var heart: String? = null
        @Volatile var lastEcho = 0L
        val echoed = mutableSetOf<String>()
    }

    init {
        accounts.register(routes)
        rooms.register(routes)
    }

    /** Starts on 127.0.0.1 and returns the base URL to put in the `tell.server` system property. */
    fun start(port: Int = 0): String {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), port)
        baseUrl = "http://127.0.0.1:${web.port}/"
        timer.scheduleAtFixedRate({ runCatching { synchronized(store) { tick() } } }, 1, 1, TimeUnit.SECONDS)
        return baseUrl
    }

    fun shutdown() {
        timer.shutdownNow()
        conns.values.flatten().forEach { it.ws.close(1001, "server shutdown") }
        web.shutdown()
    }

    private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        val method = r.method ?: "GET"
        if (path == "/websocket") return upgrade(url.queryParameter("token"))
        if (path.startsWith("/oss/")) return synchronized(store) {
            accounts.oss(method, path.removePrefix("/oss/"), r.getHeader("x-oss-security-token"), r.body.readByteArray())
        }
        if (path == "/service/qrcode.png") return accounts.qrCode(url.queryParameter("title").orEmpty(), url.queryParameter("userId").orEmpty())
        if (path !in routes) return MockResponse().setResponseCode(404).setBody("no such endpoint: $path")
        val p = JsonObject()
        url.queryParameterNames.forEach { p.addProperty(it, url.queryParameter(it)) }
        val body = r.body.readUtf8()
        if (r.getHeader("Content-Type").orEmpty().contains("x-www-form-urlencoded")) {
            body.split('&').filter { it.isNotEmpty() }.forEach {
                val kv = it.split('=', limit = 2)
                p.addProperty(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))
            }
        } else if (body.trimStart().startsWith("{")) {
            runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()?.entrySet()?.forEach { (k, v) -> p.add(k, v) }
        }
        r.getHeader("x-csrf-token")?.let { p.addProperty("x-csrf-token", it) }
        val token = r.getHeader("token")
        val reply = synchronized(store) {
            answer(path, method, token?.let { store.tokens[it] }?.let { store.users[it] }, !token.isNullOrBlank(), p)
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(reply))
    }

    /** Runs one endpoint and wraps its result: AppApi's {code, msg, data} (0 = success), TellApi's {success, data}. */
    private fun answer(path: String, method: String, user: User?, tokenGiven: Boolean, p: JsonObject): Any? {
        val appApi = path.startsWith("/v2/tell/")
        return try {
            if (user == null && (appApi && path != "/v2/tell/logon/userId" || path in AccountApi.USER_PATHS)) {
                if (tokenGiven) fail(1023, "登录已失效，请重新登录") else fail(1022, "请先登录")
            }
            val csrf = p.get("x-csrf-token")?.takeIf { it.isJsonPrimitive }?.asString
            if (!appApi && user != null && !csrf.isNullOrEmpty() && csrf != user.userId) fail(1002, "身份不符")
            val data = routes.getValue(path)(Ctx(user, p, method))
            when {
                data is Raw -> data.body
                appApi -> linkedMapOf("code" to 0, "msg" to "success", "data" to (data ?: emptyMap<String, Any>()))
                else -> linkedMapOf("success" to true, "data" to data)
            }
        } catch (e: ApiError) {
            if (appApi) linkedMapOf("code" to e.code, "msg" to e.message, "data" to e.data)
            else linkedMapOf("success" to false, "data" to e.message)
        }
    }

    /** Issues a new token for the user; the user's earlier token dies (1023) and its sockets are closed. */
    internal fun issueToken(u: User): String {
        u.token?.let { old ->
            store.tokens.remove(old)
            conns[u.userId]?.filter { it.token == old }?.forEach { it.ws.close(4001, "TOKEN_BLACK") }
        }
        return store.hex(16).also { store.tokens[it] = u.userId; u.token = it }
    }

    private fun upgrade(token: String?): MockResponse {
        val userId = synchronized(store) { token?.let { store.tokens[it] } }
            ?: return MockResponse().setResponseCode(401).setBody("TOKEN_ERR")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var conn: Conn? = null
            override fun onOpen(webSocket: WebSocket, response: Response) {
                conn = Conn(userId, token!!, webSocket).also { conns.getOrPut(userId) { CopyOnWriteArrayList() }.add(it) }
            }
            override fun onMessage(webSocket: WebSocket, text: String) {
                val c = conn ?: return
                val msg = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                if (msg.get("event")?.asString != "HEART") return
                val body = msg.get("body")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
                // the app echoes the server's HEART; a HEART the client starts is echoed back once
                if (body.startsWith("srv-")) { if (body == c.heart) { c.heart = null; c.lastEcho = store.now() } }
                else if (synchronized(c.echoed) { c.echoed.add(body) }) webSocket.send(text)
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                conn?.let { conns[userId]?.remove(it) }
            }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                conn?.let { conns[userId]?.remove(it) }
            }
        })
    }

    /** Sends one event in WebSocketBaseModel's envelope to every open socket of the user; returns how many got it. */
    fun push(userId: String, event: String, body: Any?, from: String = "SYSTEM", pubType: String = "USER"): Int {
        val envelope = gson.toJson(linkedMapOf(
            "body" to (body as? String ?: gson.toJson(body)), "event" to event, "pubType" to pubType,
            "receiveAccount" to userId, "sendAccount" to from
        ))
        return conns[userId].orEmpty().count { it.ws.send(envelope) }
    }

    /** A system notice (SYS_MSG, shown as a dialog by the app). */
    fun pushSysMsg(userId: String, title: String, content: String, btnName: String = "好的") =
        push(userId, "SYS_MSG", mapOf("btnName" to btnName, "content" to content, "title" to title), pubType = "SYS")

    fun isConnected(userId: String) = conns[userId].orEmpty().isNotEmpty()

    /** Sends HEART to every open socket of the user now; the app echoes it back. */
    fun heartbeat(userId: String) {
        val beat = "srv-${store.now()}"
        conns[userId].orEmpty().forEach { it.heart = beat }
        push(userId, "HEART", beat, pubType = "SYS")
    }

    /** When the user's socket last echoed a HEART (server clock ms, 0 = never). */
    fun lastHeartEcho(userId: String) = conns[userId].orEmpty().maxOfOrNull { it.lastEcho } ?: 0L

    private fun tick() {
        if (heartbeatSeconds > 0 && ++ticks % heartbeatSeconds == 0L) conns.keys.forEach { heartbeat(it) }
        rooms.expire()
    }

    // ---- for tests: act as the other side ----

    /** Logs the user in as logon/userId does (creating the user if new) and returns the token; the user's earlier token dies. */
    fun login(userId: String, aliasName: String? = null, aliasPortrait: String? = null): String = synchronized(store) {
        val u = store.user(userId)
        aliasName?.let { u.aliasName = it }
        aliasPortrait?.let { u.aliasPortrait = it }
        issueToken(u)
    }

    fun addCoins(userId: String, n: Int) = synchronized(store) { store.credit(store.user(userId), n, "系统赠送", userId, "SYSTEM") }

    fun coins(userId: String) = synchronized(store) { store.users[userId]?.coins ?: 0 }

    /** The host's registration of a bonfire (done by the Flutter side of the app): returns its bonfireId. */
    fun registerBonfire(ownerId: String, roomName: String, roomDesc: String = "", wood: Int = 0): String =
        synchronized(store) { rooms.register(store.user(ownerId), roomName, roomDesc, wood).bonfireId }

    /** Runs an endpoint (e.g. "/v2/tell/bonfire/join") as the given user, with the same rules and pushes as over HTTP; returns the reply. */
    fun call(userId: String, path: String, params: Map<String, Any?> = emptyMap(), method: String = "POST"): JsonObject {
        val p = gson.toJsonTree(params.filterValues { it != null }).asJsonObject
        val reply = synchronized(store) { answer(path, method, store.user(userId), true, p) }
        return gson.toJsonTree(reply).asJsonObject
    }

    /** The only way an order gets paid (the WeChat app that would pay is not here): credits the coins, first-pay bonus included. */
    fun markPaid(orderId: Long): Boolean = synchronized(store) { accounts.markPaid(orderId) }

    fun lastOrder(userId: String): Order? = synchronized(store) { store.orders.values.lastOrNull { it.userId == userId } }

    /** Moves the server clock on (talk, seat and call time limits then run out as they would). */
    fun advance(seconds: Long) = synchronized(store) { store.clockOffset += seconds * 1000; rooms.expire() }

    /** Opens a WebSocket as the user (logging in if the user has no live token) and collects what it receives; HEART is echoed as the app does. */
    fun connect(userId: String): Inbox {
        val token = synchronized(store) { store.user(userId).token } ?: login(userId)
        return Inbox("${baseUrl.replace("http", "ws")}websocket?token=$token")
    }

    class Inbox internal constructor(url: String) : WebSocketListener() {
        val received = LinkedBlockingQueue<JsonObject>()
        private val opened = CountDownLatch(1)
        private val ws = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), this)

        init { opened.await(5, TimeUnit.SECONDS) }

        override fun onOpen(webSocket: WebSocket, response: Response) = opened.countDown()
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = opened.countDown()
        override fun onMessage(webSocket: WebSocket, text: String) {
            val m = JsonParser.parseString(text).asJsonObject
            if (m.get("event").asString == "HEART") webSocket.send(text) else received.add(m)
        }

        /** The next envelope (of that event, if given) within the timeout, or null. */
        fun next(event: String? = null, timeoutMs: Long = 5000): JsonObject? {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                val m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: return null
                if (event == null || m.get("event").asString == event) return m
            }
        }

        /** The envelope's body, parsed. */
        fun body(envelope: JsonObject): JsonElement = JsonParser.parseString(envelope.get("body").asString)

        fun close() = ws.close(1000, null)
    }

    companion object {
        /** Starts the server alone: `java -cp <classpath> tellserver.TellServer [port]`; prints the base URL for `-Dtell.server=`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = TellServer()
            println(server.start(args.firstOrNull()?.toInt() ?: 8080))
            Thread.currentThread().join()
        }
    }
}
