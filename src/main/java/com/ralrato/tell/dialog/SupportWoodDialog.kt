/*
 * Bottom sheet for sending wood. The amounts 1, 5, 10 and 20 are shown in a single row. A tap
 * records the position and highlights it, and the send button passes the recorded amount to
 * onSurport. Buying coins, using a coupon and reading about wood go to their own callbacks, and
 * none of the buttons closes the sheet.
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
import com.ralrato.tell.adapter.SupportListAdapter
import com.ralrato.tell.base.BaseBottomDialog

/**
 * Bottom sheet for adding wood to the bonfire: pick an amount and send it, or buy coins, use a
 * coupon, or read about wood.
 */
class SupportWoodDialog(context: Context) : BaseBottomDialog(context) {
    /**
     * Amounts are strings and are passed to onSurport as they are, e.g. position 2 sends "10".
     */
    private val woods = arrayListOf("1", "5", "10", "20")
    private val mAdapter = SupportListAdapter()
    /**
     * Starts at 0, so sending without any tap sends "1".
     */
    private var mSelectPosition = 0
    var isHideRoom = false
    var onUserCoupon: (() -> Unit)? = null
    @JvmName("onUserCoupon") fun setOnUserCoupon(onUserCoupon: () -> Unit) { this.onUserCoupon = onUserCoupon }
    var onSurport: ((woodNum: String) -> Unit)? = null
    @JvmName("onSurport") fun setOnSurport(onSurport: (woodNum: String) -> Unit) { this.onSurport = onSurport }
    var onPay: (() -> Unit)? = null
    @JvmName("onPay") fun setOnPay(onPay: () -> Unit) { this.onPay = onPay }
    var onAbout: (() -> Unit)? = null
    @JvmName("onAbout") fun setOnAbout(onAbout: () -> Unit) { this.onAbout = onAbout }

    override fun layoutId(): Int = R.layout.dialog_support_wood

    override fun initView(savedInstanceState: Bundle?, view: View) {
        findViewById<RecyclerView>(R.id.dialog_rv_support_wood).run {
            // One column per amount, so all four amounts fit in a single row.
            layoutManager = GridLayoutManager(context, woods.size)
            adapter = mAdapter
        }
        mAdapter.setNewData(woods)
        mAdapter.setOnItemClickListener { _, _, position ->
            mSelectPosition = position
            mAdapter.setSelect(position)
        }
        findViewById<TextView>(R.id.dialog_tv_support_enter).clickWithTrigger {
            // Reads the position stored by the last item tap, not the adapter's state.
            onSurport?.invoke(woods[mSelectPosition])
        }
        findViewById<TextView>(R.id.dialog_tv_support_pay).clickWithTrigger {
            onPay?.invoke()
        }
        findViewById<TextView>(R.id.dialog_tv_support_coupon).clickWithTrigger {
            onUserCoupon?.invoke()
        }
        findViewById<TextView>(R.id.dialog_tv_support_about).clickWithTrigger {
            onAbout?.invoke()
        }
    }

    /**
     * Returns this so it can be chained after creating the dialog.
     */
    fun setIsHideRoom(isHideRoom: Boolean): SupportWoodDialog {
        this.isHideRoom = isHideRoom
        return this
    }
}
