/*
 * Receives WeChat's pay callbacks: each incoming intent is handed to the WeChat API with this
 * activity as handler, and the activity finishes right away. Pay responses reach onResp and are
 * posted on RxBus with their error code.
 */
package com.ralrato.tell.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.WechatPayResultEvent
import com.ralrato.tell.utils.RxBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat hands pay results to this activity; each one is posted as a WechatPayResultEvent.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, AppConstant.WECHAT_APP_ID)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that getIntent returns the new intent rather than the one the activity started
        // with.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    /**
     * Requests from WeChat are ignored.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only pay responses are posted; other response types are dropped.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Sent with post, not postSticky, so only subscribers present at that moment receive
            // it.
            RxBus.getInstance().post(WechatPayResultEvent(resp.errCode))
        }
    }
}
