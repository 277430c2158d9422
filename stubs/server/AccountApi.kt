// Stand-in for Tell's backend: login and tokens, push ids, the coin shop and WeChat orders, TellApi's hosts (records, settings, OSS, invitations, service image, coin history) and the OSS bucket.
package tellserver

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.security.MessageDigest
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

internal class AccountApi(private val server: TellServer) {
    private val store = server.store
    private val merchantKey = store.hex(16)

    fun register(r: MutableMap<String, Route>) {
        // ---- users and tokens ----
        r["/v2/tell/logon/userId"] = { c ->
            val u = store.user(c.need("userId"))
            mapOf("token" to server.issueToken(u), "userId" to u.userId)
        }
        r["/v2/tell/logon/check"] = { c -> mapOf("userId" to c.me.userId) }
        r["/v2/tell/user/regIdOrCltId"] = { c ->
            c.me.cltId = c.need("cltId")
            server.rooms.likesOf(c.me)
        }

        // ---- coin shop and WeChat pay ----
        r["/v2/tell/user/goods/list"] = { c ->
            val all = store.goods.values.filter {
                it.status == (c.str("goodsStatus") ?: it.status) && it.type == (c.str("goodsType") ?: it.type)
            }
            val limit = c.int("limit", 10).coerceAtLeast(1)
            val page = c.int("page", 1).coerceAtLeast(1)
            mapOf(
                "current" to page, "orders" to emptyList<Any>(), "pages" to (all.size + limit - 1) / limit,
                "records" to all.drop((page - 1) * limit).take(limit).map { goods(it) },
                "searchCount" to true, "size" to limit, "total" to all.size
            )
        }
        r["/v2/tell/user/order/firstV2"] = { c ->
            val first = firstPay(c.me.userId)
            mapOf(
                "coins" to c.me.coins, "deductCoins" to 0, "giveType" to 1, "firstPay" to first,
                "payNotice" to "首次充值额外赠送同等硬币，最多 $FIRST_PAY_LIMIT 枚",
                "successNotice" to "首充赠送的硬币已到账", "giveLimit" to FIRST_PAY_LIMIT
            )
        }
        r["/v2/tell/user/order"] = { c ->
            val g = store.goods[c.int("goodsId").toLong()]?.takeIf { it.status == "up" } ?: fail(1001, "商品不存在")
            mapOf("orderId" to store.newOrder(c.me.userId, g).orderId)
        }
        // The prepayid is made up here and kept on the order, whereas WeChat Pay returns it from
        // its unified order call. The sign is a plain SHA-256 of the sorted pairs with &key=
        // appended, whereas the WeChat Pay v2 app sign is an MD5 or HMAC-SHA256 of that string.
        r["/v2/tell/user/wx/pay/app"] = { c ->
            val o = c.need("orderId").toLongOrNull()?.let { store.orders[it] }?.takeIf { it.userId == c.me.userId } ?: fail(1001, "订单不存在")
            if (o.status != "UNPAID") fail(1005, "订单已支付")
            val prepay = o.prepayId ?: "wx${store.hex(14)}".also { o.prepayId = it }
            val p = sortedMapOf(
                "appid" to server.wechatAppId, "noncestr" to store.hex(16), "package" to "Sign=WXPay",
                "partnerid" to server.mchId, "prepayid" to prepay, "timestamp" to (store.now() / 1000).toString()
            )
            val plain = p.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$merchantKey"
            p + mapOf("sign" to sha256(plain).uppercase(), "orderId" to o.orderId)
        }

        // ---- TellApi ----
        r["/tell-growth/record"] = { c ->
            store.records += c.p.deepCopy().also { it.addProperty("receivedAt", store.time(store.now())) }
            null
        }
        r["/teller-app/user/setting"] = { c ->
            if (c.method == "PUT") {
                c.me.settings[c.need("key")] = c.need("value").toBoolean()
                null
            } else c.me.settings.map { (k, v) -> mapOf("key" to k, "value" to v) }
        }
        r["/upload"] = { _ ->
            val token = store.hex(24)
            val expires = store.now() + 3600_000
            store.ossTokens[token] = expires
            Raw(mapOf(
                "AccessKeyId" to "STS.${store.hex(8)}", "AccessKeySecret" to store.hex(16),
                "Expiration" to store.time(expires), "SecurityToken" to token, "StatusCode" to 200
            ))
        }
        r["/teller-app/invitation"] = { c ->
            store.shares += mapOf(
                "message" to c.str("message"), "deviceId" to c.str("deviceId"),
                "fromPlatform" to c.str("fromPlatform"), "userId" to c.user?.userId
            )
            null
        }
        r["/teller-app/service/image"] = { c ->
            val title = c.str("title") ?: "联系篝火客服"
            "${server.baseUrl}service/qrcode.png?title=${URLEncoder.encode(title, "UTF-8")}&userId=${c.me.userId}"
        }
        r["/teller-app/record/wood"] = { c ->
            c.me.ledger.asReversed().map {
                mapOf(
                    "count" to it.count, "createdAt" to store.time(it.at), "message" to it.message,
                    "relationId" to it.relationId, "relationType" to it.relationType,
                    "time" to store.time(it.at, "yyyy-MM-dd HH:mm"), "type" to if (it.count < 0) "OUT" else "IN"
                )
            }
        }
    }

    private fun goods(g: Goods) = mapOf(
        "createTime" to store.time(g.createTime), "goodsId" to g.goodsId, "goodsNum" to g.price,
        "goodsOneGive" to g.coins, "goodsPrice" to "%d.00".format(g.price), "goodsStatus" to g.status,
        "goodsTitle" to "${g.coins} 硬币", "goodsType" to g.type, "isDel" to 0,
        "lastTime" to store.time(g.createTime), "lastUser" to "system"
    )

    /** Whether the user has no paid order yet (the first pay earns the bonus). */
    private fun firstPay(userId: String) = store.orders.values.none { it.userId == userId && it.status == "PAID" }

    fun markPaid(orderId: Long): Boolean {
        val o = store.orders[orderId]?.takeIf { it.status == "UNPAID" } ?: return false
        val u = store.user(o.userId)
        val first = firstPay(o.userId)
        o.status = "PAID"
        o.paidAt = store.now()
        store.credit(u, o.goods.coins, "充值 ${o.goods.coins} 硬币", o.orderId.toString(), "ORDER")
        if (first) store.credit(u, minOf(o.goods.coins, FIRST_PAY_LIMIT), "首充赠送", o.orderId.toString(), "ORDER")
        return true
    }

    /** PUT stores an object (with a security token from /upload), GET returns it. */
    fun oss(method: String, key: String, token: String?, bytes: ByteArray): MockResponse = when (method) {
        "PUT" -> {
            val expires = token?.let { store.ossTokens[it] }
            // Only the security token and its expiry are checked here; Alibaba Cloud OSS also
            // checks each request's signature, made with the AccessKeySecret, which this stub
            // ignores.
            if (expires == null || expires < store.now()) MockResponse().setResponseCode(403).setBody("InvalidSecurityToken")
            else {
                store.objects[key] = bytes
                MockResponse().setHeader("ETag", "\"${md5(bytes)}\"")
            }
        }
        "GET" -> store.objects[key]?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        else -> MockResponse().setResponseCode(405)
    }

    /** The customer-service QR code image that /teller-app/service/image points at. */
    fun qrCode(title: String, userId: String): MockResponse {
        val m = QRCodeWriter().encode("tell-service:$title:$userId", BarcodeFormat.QR_CODE, 240, 240)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0x000000 else 0xFFFFFF)
        val out = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(out.toByteArray()))
    }

    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).hex()
    private fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b).hex()

    companion object {
        const val FIRST_PAY_LIMIT = 30
        /** TellApi paths that act for the caller (token needed). */
        val USER_PATHS = setOf("/teller-app/user/setting", "/upload", "/teller-app/service/image", "/teller-app/record/wood")
    }
}
