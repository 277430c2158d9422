/*
 * A bottom sheet that lists LikeRoomListBean entries in a RecyclerView under a title that counts
 * them. setData fills the adapter, updates the title and returns the dialog for chaining.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralrato.tell.R
import com.ralrato.tell.adapter.LikeListAdapter
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.model.LikeRoomListBean
import com.ralrato.tell.utils.ListUtils
import kotlinx.android.synthetic.main.dialog_like_list.*

class LikeRoomListDialog(context: Context) : BaseBottomDialog(context) {

    var mAdapter = LikeListAdapter()
    lateinit var onItemClickListener: ((String) -> Unit)
    var scrollPosition: Int = 0

    override fun layoutId() = R.layout.dialog_like_list

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_rv_like_list.layoutManager = LinearLayoutManager(dialog_rv_like_list.context)

        dialog_rv_like_list.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
    }

    fun setData(list: MutableList<LikeRoomListBean>): LikeRoomListDialog {
        // An empty list returns early, so the title and the adapter's earlier data stay unchanged.
        if (ListUtils.isEmpty(list)) return this
        // The count comes from list.size, so a list of 3 entries puts 3 into the title text.
        dialog_tv_like_list_title.text = "共有 ${list.size} 人喜欢这个篝火"
        mAdapter.setNewData(list)
        return this
    }
}
