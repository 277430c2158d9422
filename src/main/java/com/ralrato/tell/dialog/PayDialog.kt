/*
 * Bottom sheet listing shop goods in a two-column grid. Tapping an item selects it in PayAdapter
 * and updates the button's price text. The buy button hands the adapter's selected goods id and
 * gift flag to onPay. The sheet does not close itself when onPay is called.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.adapter.PayAdapter
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.model.ShopListBean

/**
 * Bottom sheet for buying coins from the shop list; the chosen goods id, and whether it carries the
 * first-pay gift, go to onPay. It stays open until the payment result closes it.
 */
class PayDialog(context: Context, private val bean: ShopListBean) : BaseBottomDialog(context) {
    private val payAdapter = PayAdapter()
    /**
     * Both values come from PayAdapter at tap time: the goods id it holds as selected, and whether
     * its gift hint is visible.
     */
    var onPay: ((goodsId: Long, isGive: Boolean) -> Unit)? = null
    @JvmName("onPay") fun setOnPay(onPay: (goodsId: Long, isGive: Boolean) -> Unit) { this.onPay = onPay }

    override fun layoutId(): Int = R.layout.dialog_pay

    override fun initView(savedInstanceState: Bundle?, view: View) {
        val enter = findViewById<TextView>(R.id.dialog_tv_pay_enter)
        findViewById<RecyclerView>(R.id.dialog_rv_pay_list).run {
            adapter = payAdapter
            layoutManager = GridLayoutManager(context, 2)
        }
        payAdapter.setNewData(bean.records)
        // With no records the button keeps its layout text. Otherwise it starts with the first
        // item's price, e.g. goodsNum 6 gives "￥6  立即购买".
        if (bean.records.isNotEmpty()) {
            enter.text = "￥${bean.records[0].goodsNum}  立即购买"
        }
        payAdapter.setOnItemClickListener { _, _, position ->
            payAdapter.setSelect(position)
            // Uses the same position as setSelect, so the price shown matches the highlighted
            // item.
            enter.text = "￥${bean.records[position].goodsNum}  立即购买"
        }
        enter.clickWithTrigger {
            onPay?.invoke(payAdapter.getGoodsID(), payAdapter.isGiveHintVisible())
        }
    }
}
