/*
 * Stores a new teenager mode password and reports the change over the FlutterBoost channel. The
 * done button ignores taps until the field holds at least 4 characters. It then saves the trimmed
 * text, sends teenager_mode_change and finishes. A text watcher restyles the button at the same
 * threshold.
 */
package com.ralrato.tell.ui.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.viewmodel.RoomViewModel
import kotlinx.android.synthetic.main.activity_teenager_mode_set_pwd.*

@Route(path = "/app/teenager_mode_set_pwd")
class SettingTeenagerModeSetPwdActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>() {

    override fun layoutId() = R.layout.activity_teenager_mode_set_pwd
    override fun initView(savedInstanceState: Bundle?) {
        my_toolbar.initToolbar(this, title = "设置密码")

        tv_done.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Counts untrimmed characters, so "12  " passes with a length of 4 while "12" is
                // what gets saved.
                if (et_pwd.text.length < 4) {
                    return
                }

                // This is the same file and key the check-password screen reads, with no
                // "flutter." prefix.
                SPUtils.getInstance("FlutterSharedPreferences").put("teenager_mode_pwd", et_pwd.text.trim().toString())

                FlutterBoost.instance().channel().sendEvent("teenager_mode_change", null)

                finish()
            }
        })

        // Purely visual: it only swaps the button style, and the length guard in the click
        // listener still decides whether saving happens.
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // A null editable leaves the current style in place.
                if (editable != null) {
                    if (editable.length >= 4) {
                        tv_done.setBackgroundResource(R.drawable.shape_main_circle)
                        tv_done.setTextColor(ContextCompat.getColor(this@SettingTeenagerModeSetPwdActivity, R.color.white))
                    } else {
                        tv_done.setBackgroundResource(R.drawable.shape_circle_unenable)
                        tv_done.setTextColor(ContextCompat.getColor(this@SettingTeenagerModeSetPwdActivity, R.color.white_de))
                    }
                }
            }

        })


    }

    override fun initData() {

    }
}
