/*
 * Collects a complaint about a user and posts it through RoomViewModel.postFrom. The complaint
 * holds the content text, a WeChat ID field that is not checked for emptiness, and up to three
 * picked images. The adapter holds three slots, each a map whose "path" stays empty until it is
 * filled, and its select count marks the next free slot, so images fill the slots in order.
 * Picking goes out to the system gallery and comes back in onActivityResult, which writes the slot
 * and advances the count. On a zero result code the hint screen opens and this screen closes;
 * otherwise the server message is toasted.
 */
package com.ralrato.tell.ui.room

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.ChoseImageAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.model.PostFormBean
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.viewmodel.RoomViewModel
import kotlinx.android.synthetic.main.activity_room_complain.*

/**
 * 投诉：投诉内容、微信号和最多3张截图，提交后显示投诉已提交
 */
@Route(path = "/app/room/complain")
class RoomComplaintActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>() {
    private val mAdapter = ChoseImageAdapter()

    override fun layoutId() = R.layout.activity_room_complain

    override fun initView(savedInstanceState: Bundle?) {
        toolbar_title.text = getString(R.string.user_dialog_complaint)
        toolbar.setNavigationIcon(R.mipmap.icon_back)
        toolbar.setNavigationOnClickListener { finish() }
        tv_room_complain_user.text = intent.getStringExtra(AppConstant.DATA_USER_NAME)
        rv_room_complain_image.layoutManager = GridLayoutManager(this, 3)
        rv_room_complain_image.adapter = mAdapter
        // Three placeholder slots with empty paths; submit drops empty paths, so slots left
        // unfilled send nothing.
        mAdapter.setNewData(MutableList(3) { mutableMapOf<String, Any>("path" to "") })
        // 只有下一个空位可以添加图片
        mAdapter.setOnItemChildClickListener { _, _, position ->
            if (position == mAdapter.getSelectCount()) {
                // The picked image comes back through onActivityResult under REQUEST_IMAGE.
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE)
            }
        }
        // clickWithTrigger drops a second tap within 600 ms, so a double tap sends one complaint.
        btn_room_complain_enter.clickWithTrigger { submit() }
    }

    override fun initData() {}

    private fun submit() {
        val message = et_room_complain_content.text.toString().trim()
        if (message.isEmpty()) {
            ToastUtil.showShort(getString(R.string.complain_content_hint))
            return
        }
        val images = mAdapter.data.map { it["path"].toString() }.filter { it.isNotEmpty() }
        // The first kept image also goes into its own field, or empty when none was picked; the
        // user name and ID fall back to empty when the intent lacks them.
        val bean = PostFormBean(
            AppConstant.BORNFIRE_ID, AppConstant.USER_ID, message,
            intent.getStringExtra(AppConstant.DATA_USER_NAME) ?: "", images.firstOrNull() ?: "",
            intent.getStringExtra(AppConstant.DATA_USER_ID) ?: "",
            et_room_complain_wechat.text.toString().trim(), images
        )
        viewModel.postFrom(bean).observe(this, Observer {
            // Zero counts as success; any other code, or a missing one, shows the message instead.
            if (it["code"] == 0) {
                ARouter.getInstance().build("/app/room/hint")
                    .withInt(AppConstant.DATA_ROOM_HINT_TYPE, AppConstant.DATA_ROOM_HINT_COMPLAIN)
                    .navigation()
                finish()
            } else {
                ToastUtil.showShort(it["msg"]?.toString())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one with no URI, leaves the slots unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && uri != null) {
            // The count equals the tapped slot, since only that slot starts a pick. For example,
            // with one image already picked, slot 1 is filled and the count becomes 2.
            mAdapter.data[mAdapter.getSelectCount()]["path"] = uri.toString()
            mAdapter.addSelectCount().notifyDataSetChanged()
        }
    }

    companion object {
        private const val REQUEST_IMAGE = 1
    }
}
