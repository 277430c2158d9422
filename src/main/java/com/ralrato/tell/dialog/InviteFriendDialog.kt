/*
 * A bottom sheet that lists AuditListBean entries in a RecyclerView, from which the user picks one
 * to invite. setData fills the adapter and switches between the list and an empty placeholder.
 * Item taps forward the position to the adapter's setSelect. The confirm button posts an
 * EventUplog on RxBus, then passes the adapter's userId and name to onEnter and dismisses. The
 * chosen person is therefore read from adapter state, not from fields of this class.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.InviteFriendAdapter
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.model.AuditListBean
import com.ralrato.tell.utils.ListUtils
import com.ralrato.tell.utils.RxBus
import kotlinx.android.synthetic.main.dialog_invete_friend_list.*

class InviteFriendDialog(context: Context) : BaseBottomDialog(context) {
    private var mSelectPosition = 0
    var onEnter: ((String, String) -> Unit)? = null
    // @JvmName avoids a JVM signature clash with the property's generated setter, which takes the
    // same function type.
    @JvmName("onEnter") fun setOnEnter(onEnter: (String, String) -> Unit) { this.onEnter = onEnter }
    var mAdapter = InviteFriendAdapter()

    override fun layoutId() = R.layout.dialog_invete_friend_list

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_rv_invite_friend_list.adapter = mAdapter
        dialog_rv_invite_friend_list.layoutManager = LinearLayoutManager(dialog_rv_invite_friend_list.context)

        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                val item = adapter!!
                        .data[position] as AuditListBean

                // Selection lives in the adapter, which is where the confirm button later reads
                // userId and name.
                mAdapter.setSelect(position)
            }
        }

        tv_invite_enter.clickWithTrigger {
            // Logs the confirmation with the current AppConstant.BORNFIRE_ID before the choice is
            // handed to the caller.
            RxBus.getInstance().post(
                    EventUplog(
                            "185",
                            mapOf("bonfireId" to AppConstant.BORNFIRE_ID)
                    )
            )
            onEnter?.invoke(mAdapter.userId,mAdapter.name)
            // Dismisses only after onEnter has returned, so the callback runs while the dialog is
            // still showing.
            dismiss()
        }
    }

    fun setData(list: MutableList<AuditListBean>): InviteFriendDialog {
        // An empty list hides the list, the confirm button and its hint, and shows the
        // placeholder. The adapter keeps whatever data it held before, because setNewData is
        // skipped.
        if (ListUtils.isEmpty(list)){
            ll_invite_empty.visibility = View.VISIBLE
            ll_invite_list.visibility = View.GONE
            tv_invite_enter.visibility = View.GONE
            tv_invite_enter_hint.visibility = View.GONE
        }else{
            ll_invite_empty.visibility = View.GONE
            ll_invite_list.visibility = View.VISIBLE
            tv_invite_enter.visibility = View.VISIBLE
            tv_invite_enter_hint.visibility = View.VISIBLE
            mAdapter.setNewData(list)
        }

        return this
    }

}
