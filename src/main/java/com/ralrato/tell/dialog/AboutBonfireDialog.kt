package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.model.RoomInfoBean

/**
 * About the bonfire: its name, number and description. Anyone but the host (userType 1) can like
 * or unlike it; onLike gets the like state as it was before the tap.
 */
class AboutBonfireDialog(
    context: Context,
    private val bean: RoomInfoBean?,
    private val userType: Int,
    private val isLike: Boolean
) : BaseBottomDialog(context) {
    /**
     * Receives the state from before the tap, so true means the user is asking to unlike.
     */
    var onLike: ((Boolean) -> Unit)? = null
    @JvmName("onLike") fun setOnLike(onLike: (Boolean) -> Unit) { this.onLike = onLike }

    override fun layoutId(): Int = R.layout.dialog_about_bonfire

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // With a null bean, these text views are left empty.
        findViewById<TextView>(R.id.dialog_tv_about_name).text = bean?.roomName
        findViewById<TextView>(R.id.dialog_tv_about_num).text = bean?.roomNum
        findViewById<TextView>(R.id.dialog_tv_about_desc).text = bean?.roomDesc
        val like = findViewById<TextView>(R.id.dialog_tv_about_like)
        like.visibility = if (userType == AppConstant.room_type_own) View.GONE else View.VISIBLE
        like.isSelected = isLike
        like.text = if (isLike) "取消喜欢" else "喜欢这个篝火"
        like.clickWithTrigger {
            // The dialog closes on every tap, so the like state shown never changes while it is
            // open.
            onLike?.invoke(isLike)
            dismiss()
        }
    }
}
