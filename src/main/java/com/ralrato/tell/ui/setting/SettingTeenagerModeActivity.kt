/*
 * Shows whether teenager mode is on and sends the user on to set or check its password. initView
 * reads the mode once into modeState, then styles the status image, text, protocol row and action
 * button for the off or on case. When the mode is off, a checkbox must be ticked before the button
 * does anything, and a listener keeps the button's look in step with that checkbox. When it is on,
 * the button goes straight to the password check. Either route finishes this screen, so the mode
 * is read again the next time it opens.
 */
package com.ralrato.tell.ui.setting

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.ui.webview.WebActivity
import com.ralrato.tell.widget.CustomClickableSpan
import kotlinx.android.synthetic.main.activity_teenager_mode_intro.*

@Route(path = "/app/teenager_mode")
class SettingTeenagerModeActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>() {

    // Only the exact string "off" counts as off; any other stored value, such as "on" or "", takes
    // the on branch below.
    private var modeState: String = "off"
    override fun layoutId() = R.layout.activity_teenager_mode_intro
    override fun initView(savedInstanceState: Bundle?) {
        my_toolbar.initToolbar(this, title = "青少年模式")

        // Read from the store used by Flutter's shared_preferences plugin, hence the "flutter."
        // key prefix; it is read only here, so a later change is not seen until initView runs
        // again.
        modeState = SPUtils.getInstance("FlutterSharedPreferences").getString("flutter.teenagerMode", "off")

        if ("off" == modeState) {
            iv_mode_status.setImageResource(R.mipmap.ic_teenager_mode_intro)
            tv_mode_status.text = "青少年模式未开启"
            linear_protocol.visibility = View.VISIBLE

            tv_open_teenager_mode.text = "开启青少年模式"
            tv_open_teenager_mode.setBackgroundResource(R.drawable.shape_btn_unable_click)
            tv_open_teenager_mode.setTextColor(ContextCompat.getColor(this, R.color.white_de))

            val info =
                SpannableString("我已阅读并同意《儿童个人信息保护规则及监护人须知》")
            // the link covers the title part after the leading 7 characters
            info.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.mainColor)), 7, info.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A click on the same title range opens the protocol page in WebActivity.
            info.setSpan(object : CustomClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivity.open("https://cdn.kids-notice.example/html/childprotect.html")
                }
            }, 7, info.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            dialog_cb_audio_protocol?.highlightColor = resources.getColor(android.R.color.transparent)
            // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; the transparent
            // highlight set above hides the press colour.
            dialog_cb_audio_protocol?.movementMethod = LinkMovementMethod.getInstance()
            dialog_cb_audio_protocol.text = info

        } else {
            iv_mode_status.setImageResource(R.mipmap.ic_teenage_mode_on)
            tv_mode_status.text = "青少年模式已开启"
            tv_open_teenager_mode.text = "关闭青少年模式"
            linear_protocol.visibility = View.GONE
            tv_open_teenager_mode.setBackgroundResource(R.drawable.btn_main_circle)
            tv_open_teenager_mode.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        // Only the button's look follows the checkbox; the click listener checks isChecked again
        // to decide whether a tap goes anywhere.
        dialog_teenager_mode_protocol.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tv_open_teenager_mode.setBackgroundResource(R.drawable.btn_main_circle)
                tv_open_teenager_mode.setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                tv_open_teenager_mode.setBackgroundResource(R.drawable.shape_btn_unable_click)
                tv_open_teenager_mode.setTextColor(ContextCompat.getColor(this, R.color.white_de))
            }
        }

        tv_open_teenager_mode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // If the mode is off and the box is unchecked, the tap is ignored and the screen
                // stays open.
                if ("off" == modeState) {
                    if (dialog_teenager_mode_protocol.isChecked) {
                        ARouter.getInstance().build("/app/teenager_mode_set_pwd").navigation()
                        finish()
                    }
                } else {
                    ARouter.getInstance().build("/app/teenager_mode_check_pwd").navigation()
                    finish()
                }
            }
        })

    }

    override fun initData() {

    }
}
