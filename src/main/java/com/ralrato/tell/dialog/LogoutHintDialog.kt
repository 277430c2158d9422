package com.ralrato.tell.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseActivity
import com.ralrato.tell.manager.WebSocketManager

/**
 * Screen in dialog form, opened when the token check answers 1023: tells the user the account was
 * logged out. Its button clears the stored session as a logout does and leaves.
 */
class LogoutHintDialog : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_logout_hint

    override fun initView(savedInstanceState: Bundle?) {
        // With no such view in the layout, no button is wired and the screen can only be left with
        // back.
        findViewById<TextView>(R.id.tv_logout_hint_enter)?.clickWithTrigger {
            // These are the keys MainActivity reads at start, so the next launch skips both the
            // token check and room re-entry.
            SPUtils.getInstance().remove("room_id")
            SPUtils.getInstance().remove("token")
            SPUtils.getInstance().remove("native_user_id")
            WebSocketManager.getInstance()?.close()
            finish()
        }
    }

    override fun initData() {
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, LogoutHintDialog::class.java)
    }
}
