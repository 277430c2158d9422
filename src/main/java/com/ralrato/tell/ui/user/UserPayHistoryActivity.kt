/*
 * Shows the recharge history list. initView only sets up the toolbar, while initData requests the
 * history from UserViewModel, observes mPayHistoryBean to replace the adapter's data, and attaches
 * that adapter to a vertical list.
 */
package com.ralrato.tell.ui.user

import android.os.Bundle

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrato.tell.R
import com.ralrato.tell.adapter.PayHistoryAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_user_pay_history.*

@Route(path = "/app/user_pay/history")
class UserPayHistoryActivity : BaseVMActivity<UserViewModel, ViewDataBinding>() {


    override fun layoutId(): Int = R.layout.activity_user_pay_history


    private var mAdapter = PayHistoryAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        // 菜单图标使用默认值
        my_toolbar.initToolbar(this, title = resources.getString(R.string.user_pay_history_title), isShowBack = true)
    }

    override fun initData() {
        // Requested before the observer is registered; the observer added just after is what hands
        // the result to the list.
        viewModel.rechargeHistory()

//        历史记录
        viewModel.mPayHistoryBean.observe(this) {
            // Each emission replaces the whole list rather than appending to it.
            mAdapter.setNewData(it)
        }

        rv_pay_list.run {
            adapter = mAdapter
            // A single vertical column, unlike the two-column grid on the purchase screen.
            layoutManager = LinearLayoutManager(this@UserPayHistoryActivity)
        }


    }


}
