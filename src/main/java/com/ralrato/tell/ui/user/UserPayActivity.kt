/*
 * Runs the coin purchase screen. It shows the coin count passed in, asks the view model for
 * first-recharge status, and only after that response arrives does it load the product list into a
 * two-column grid where the user picks an item and orders it. Fields from the first-recharge
 * response are copied into AppConstant globals, which both the first-pay hint banner and the
 * payment-result dialog read. A WechatPayResultEvent from RxBus queries first-recharge status
 * again and, when its code is 0, hides the banner and shows a success dialog.
 */
package com.ralrato.tell.ui.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.PayAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.event.WechatPayResultEvent
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ShopListBean
import com.ralrato.tell.utils.ListUtils
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.viewmodel.UserViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_user_pay.*

@Route(path = "/app/user_pay")
class UserPayActivity : BaseVMActivity<UserViewModel, ViewDataBinding>() {

    /**
     * 硬币个数
     */
    @Autowired(name = "WOOD_NUM")
    @JvmField
    var woodNum = ""

    override fun layoutId(): Int = R.layout.activity_user_pay


    // Keeps the selected position, and its getGoodsID supplies the goods ID that the submit button
    // sends with the order.
    private var payDialogAdapter = PayAdapter()


    // Holds the latest product list, and item clicks index into its records by adapter position,
    // so it must match the data given to the adapter.
    var mBean: ShopListBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        // This passed-in value is only shown until the first-recharge response replaces it with
        // the coins field.
        tv_pay_count.text = woodNum

        my_toolbar.initToolbar(this, R.mipmap.icon_history, "硬币", true)

        // Uses the flag left from an earlier query, so the banner starts hidden before the new
        // response arrives.
        if (!AppConstant.IS_FIRST_PAY) {
            cl_pay_first_hint.visibility = View.GONE
        }

        my_toolbar.setOnMenuClickListener {
            ARouter.getInstance().build("/app/user_pay/history").navigation()
        }

        // Starts the chain: the mFirstPayBean observer below then requests the shop list.
        viewModel.firstRecharge()

        // Subscribes with this activity passed to RxBus, so events are tied to this screen.
        toWechatPayResult()

        //    商品集合
        viewModel.mShopListBean.observe(this) {
            mBean = it
            val records = mBean?.records
            if (records != null) {
                payDialogAdapter.setNewData(records)
                // The button label defaults to the first record's goodsNum; for a goodsNum of 6 it
                // reads "￥6  立即购买".
                if (!ListUtils.isEmpty(records) && records.isNotEmpty()) {
                    tv_pay_enter.text = "￥${records[0].goodsNum}  立即购买"
                }
            }
        }

        //   首充查询成功
        viewModel.mFirstPayBean.observe(this) {
            // The product list is requested only here, so it never loads unless the first-recharge
            // query succeeds.
            viewModel.getShopList()
            tv_pay_count.text = it.coins.toString()


            // Kept globally so the payment-result dialog can read successNotice later.
            AppConstant.mUserCountBean = it

//            是否首充
            AppConstant.IS_FIRST_PAY = it.firstPay

            if (AppConstant.IS_FIRST_PAY) {
//                首充类型
                AppConstant.FIRST_PAY_TYPE = it.giveType
//                首充提示文本
                AppConstant.FIRST_PAY_TIP = it.payNotice
//                首充提示限制数量
                AppConstant.FIRST_PAY_LIMIT_NUM = it.giveLimit


                // The banner shows only when firstPay is true and giveType is 1; every other
                // combination hides it.
                if (AppConstant.IS_FIRST_PAY && AppConstant.FIRST_PAY_TYPE == 1) { //    首充显示
                    cl_pay_first_hint.visibility = View.VISIBLE
                } else  //非首充隐藏
                    cl_pay_first_hint.visibility = View.GONE
            } else cl_pay_first_hint.visibility = View.GONE

        }

//        列表响应
        rv_pay_list.run {
            adapter = payDialogAdapter
            layoutManager = GridLayoutManager(context, 2)
        }
        payDialogAdapter.setOnItemClickListener { _, _, position ->
            val shopBean = mBean?.records?.get(position)
            // Marks the tapped item as selected in the adapter, and the label then shows that
            // item's goodsNum.
            payDialogAdapter.setSelect(position)
            tv_pay_enter.text = "￥${shopBean?.goodsNum}  立即购买"
        }

//        提交订单
        tv_pay_enter.clickWithTrigger {
            // The loading dialog opens before the order request; this file does not close it.
            DialogManager.showLoading(this)
            viewModel.addOrder(this, payDialogAdapter.getGoodsID())
        }
//        联系客服
        btn_support_pay_custom.clickWithTrigger {
            ARouter.getInstance().build("/app/setting_wechat_help").navigation()
        }
    }

    // Left empty because initView does all of the setup.
    override fun initData() {

    }

    @SuppressLint("CheckResult")
    private fun toWechatPayResult() {
        // Observed on the main thread because the handler changes views and opens dialogs.
        RxBus.getInstance().toObservable(this, WechatPayResultEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    //        首充
                    viewModel.firstRecharge()
//                wechat Pay callback
                    if (it.code == 0) {
                        cl_pay_first_hint?.visibility = View.GONE
                        if (AppConstant.FIRST_PAY_TYPE == 1) {
                            // When the first-pay type is 1, the hint shows successNotice only if
                            // the adapter reports its give hint visible; otherwise the hint is
                            // empty.
                            DialogManager.showHintDialog(this)
                                    .setTitle("硬币购买成功")
                                    .setHint(if (payDialogAdapter.isGiveHintVisible()) AppConstant.mUserCountBean?.successNotice else "")
                                    .setIsDoubleButton(false)
                                    .setOnlyBtnText("好的")
                        } else {
                            // For any other type, the dialog shows just the title and one button.
                            DialogManager.showHintDialog(this)
                                    .setTitle("硬币购买成功")
                                    .setIsDoubleButton(false)
                                    .setOnlyBtnText("好的")
                        }
                    }
                }
    }


}
