package com.ralrato.tell.ui.room

import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TalkEndedPushTest {
    /** A talker is told when the talk times out (USER_REF TIME_OUT_POUR_OUT), of the refund when the host then removes it from a new talk, and when the host ends its voice seat (AUTH, isVoice N). */
    @Test
    fun talkerIsToldOfTimeOutAndOfTheRefundedKick() {
        val id = TestServer.litBonfire("o72", "t72")
        TestServer.login("t72")
        TestServer.enterRoom("t72", id)
        // Matches any showing dialog, since earlier ones may still be stacked.
        fun shown(title: String, hint: String) = waitFor {
            ShadowDialog.getShownDialogs().any {
                it.isShowing && it.findViewById<TextView>(R.id.dialog_tv_title)?.text == title && it.findViewById<TextView>(R.id.tv_content).text == hint
            }
        }
        // Moves the server clock 901 s, so the first talk times out.
        server.advance(901)
        shown("倾诉结束提示", "由于倾诉时长已到，你的倾诉已结束。")
        server.call("t72", "/v2/tell/bonfire/joinPourOut", mapOf("bonfireId" to id, "estimatePourOutTime" to 900))
        // isRt "Y" asks for the refund the hint reports.
        server.call("o72", "/v2/tell/bonfire/outPourOut", mapOf("bonfireId" to id, "userId" to "t72", "bonfireAct" to "KICK_POUR_OUT", "isRt" to "Y"))
        shown("费用退还提示", "你被移出倾诉队列。使用的 10 硬币已退还至账户。")
        server.call("t72", "/v2/tell/bonfire/getVoice", mapOf("bonfireId" to id, "role" to "VOICE1"))
        // isVoice "N" ends t72's voice seat.
        server.call("o72", "/v2/tell/bonfire/auth", mapOf("bonfireId" to id, "userId" to "t72", "isVoice" to "N"))
        shown("语音陪伴结束", "由于主持人的设置，你的语音陪伴已结束。")
    }
}
