package com.ralrato.tell.jobs

import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest {
    @Test
    fun flutterEventsGoToUmengAndNativeOnesToTheRecordServer() {
        TestServer.login("a1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        FlutterBoost.instance().open("tell://native_data_statistics", mapOf("event_id" to "home_tab", "extra" to mapOf("tab" to "mine")))

        RxBus.getInstance().post(EventUplog("72", mapOf("bonfireId" to "b9")))
        val records = TestServer.server.store.records
        // Waits for a record with eventId "72". The next line reads the first such record under
        // the same lock.
        assertTrue(waitFor { synchronized(TestServer.server.store) { records.any { it.get("eventId")?.asString == "72" } } })
        val r = synchronized(TestServer.server.store) { records.first { it.get("eventId").asString == "72" } }
        // userId is not in the posted event, so it must come from the login as "a1".
        assertEquals("a1", r.get("userId").asString)
        assertEquals("b9", r.getAsJsonObject("extra").get("bonfireId").asString)

        // Umeng's SDK keeps its events in its cache database (ua.db, table __et, event id __e) when the app goes to the background
        main.pause().stop()
        // Mode 0 opens the database privately to the app.
        val umeng = RuntimeEnvironment.getApplication().openOrCreateDatabase("ua.db", 0, null)
        assertTrue(waitFor { umeng.rawQuery("select __e from __et where __e = ?", arrayOf("home_tab")).use { it.count } == 1 })
        umeng.close()
    }
}
