/*
 * Declares a settings screen as a BaseVMActivity over RoomViewModel and a plain ViewDataBinding,
 * with layoutId naming the layout resource it is built from.
 */
package com.ralrato.tell.ui.setting

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.viewmodel.RoomViewModel

class SettingAboutActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>() {
    override fun layoutId() = R.layout.activity_setting_my_bonfire

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }
}
