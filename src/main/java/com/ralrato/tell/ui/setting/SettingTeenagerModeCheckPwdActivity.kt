/*
 * Lets the user turn teenager mode off by typing the stored password. A match sends a
 * teenager_mode_change event over the FlutterBoost channel and closes the screen; a mismatch turns
 * the description red with an error.
 */
package com.ralrato.tell.ui.setting

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.viewmodel.RoomViewModel
import kotlinx.android.synthetic.main.activity_teenager_mode_check_pwd.*

@Route(path = "/app/teenager_mode_check_pwd")
class SettingTeenagerModeCheckPwdActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>() {

    private var pwd = ""
    override fun layoutId() = R.layout.activity_teenager_mode_check_pwd
    override fun initView(savedInstanceState: Bundle?) {
        my_toolbar.initToolbar(this, title = "关闭青少年模式")

        // Read once in initView; with no stored value pwd stays "", so an empty or all-space entry
        // matches.
        pwd = SPUtils.getInstance("FlutterSharedPreferences").getString("teenager_mode_pwd", "")

        tv_done.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Surrounding spaces are trimmed before comparing, so " 1234 " matches a stored
                // "1234".
                val inputPwd = et_pwd.text.trim().toString()
                if (pwd == inputPwd) {
                    FlutterBoost.instance().channel().sendEvent("teenager_mode_change", null)
                    finish()
                } else {
                    tv_desc.text = "密码错误"
                    tv_desc.setTextColor(ContextCompat.getColor(this@SettingTeenagerModeCheckPwdActivity, R.color.red_F93F3F))
                }
            }
        })

    }

    override fun initData() {

    }
}
