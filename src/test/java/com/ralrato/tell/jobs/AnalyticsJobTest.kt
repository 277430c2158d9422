package com.ralrato.tell.jobs

import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.waitFor
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest {
    @Test
    fun flutterEventsGoToUmengAndNativeOnesToTheRecordServer() {
        TestServer.login("a1")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        FlutterBoost.instance().open("tell://native_data_statistics", mapOf("event_id" to "home_tab", "extra" to mapOf("tab" to "mine")))
        assertTrue(waitFor { MobclickAgent.getEvents().any { it.eventId == "home_tab" && it.map["tab"] == "mine" } })

        RxBus.getInstance().post(EventUplog("72", mapOf("bonfireId" to "b9")))
        val records = TestServer.server.store.records
        assertTrue(waitFor { records.any { it.get("eventId")?.asString == "72" } })
        val r = records.first { it.get("eventId").asString == "72" }
        assertEquals("a1", r.get("userId").asString)
        assertEquals("b9", r.getAsJsonObject("extra").get("bonfireId").asString)
    }
}
