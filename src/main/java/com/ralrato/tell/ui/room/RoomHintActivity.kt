/*
 * Shows a notice screen whose title, button text and background are chosen by hintType, and below
 * it up to two recommended bonfires from RoomViewModel. initView sets up the toolbar and picks the
 * notice variant, and initData observes getRecommendBonfire and fills one of two card layouts.
 * Tapping a card routes to "/app/room" as a visitor with that card's bonfireId and then closes
 * this screen. The back arrow and the main button only finish. hintType is read in initView, so it
 * must already hold the intent's value by then.
 */
package com.ralrato.tell.ui.room

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.utils.BarUtil
import com.ralrato.tell.utils.ListUtils
import com.ralrato.tell.viewmodel.RoomViewModel
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_room_hint.*
import net.soulwolf.widget.ratiolayout.widget.RatioImageView

@Route(path = "/app/room/hint")
class RoomHintActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>() {

    // 1: the bonfire has gone out; any other value: a complaint was submitted
    @JvmField
    @Autowired(name = "DATA_ROOM_HINT_TYPE")
    var hintType: Int = 1

    /**
     * Only the branch for value 1 keeps the button text from the layout. Every other value, for
     * example 0 or 2, takes the complaint branch, which replaces the button text and background.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setToolbar()

        if (hintType == 1) {
            findViewById<TextView>(R.id.toolbar_title).text = "篝火已熄灭"
            findViewById<TextView>(R.id.btn_room_hint_enter).clickWithTrigger {
                finish()
            }
            findViewById<RatioImageView>(R.id.iv_room_hint_bg).setBackgroundResource(R.mipmap.bg_room_close)
        } else {
            findViewById<TextView>(R.id.toolbar_title).text = "投诉已提交"
            findViewById<TextView>(R.id.btn_room_hint_enter).text = "完成"
            findViewById<TextView>(R.id.btn_room_hint_enter).clickWithTrigger {
                finish()
            }
            findViewById<RatioImageView>(R.id.iv_room_hint_bg).setBackgroundResource(R.mipmap.bg_room_complain)
        }
    }

    /**
     * The observer runs again on each new list while this activity is active. Every run sets all
     * visibilities again, so a later list fully replaces the cards an earlier one set up.
     */
    override fun initData() {
        viewModel.getRecommendBonfire().observe(this, Observer {
            // Inside the click lambdas below, it is the clicked view.
            val list = it
            // When the list is empty the whole block is hidden, and no card gets a click handler.
            if (ListUtils.isEmpty(it)) {
                cl_hint_recommend_parent.visibility = View.GONE
            } else {
                cl_hint_recommend_parent.visibility = View.VISIBLE
                // Exactly one item fills the separate single card, recommend3. Two or more items
                // fill cards 1 and 2 from indices 0 and 1, and the rest are dropped; a list of
                // five shows only its first two items.
                if (it.size == 1) {
                    ll_room_hint_recommend3.visibility = View.VISIBLE
                    ll_room_hint_recommend1.visibility = View.GONE
                    ll_room_hint_recommend2.visibility = View.GONE
                    tv_room_hint_recommend3_title.text = it[0].roomName
                    tv_room_hint_recommend3_name.text = it[0].creatorAliasName
                    iv_room_hint_recommend3_header.setHeader(it[0].creatorAliasPortrait)

                    ll_room_hint_recommend3.clickWithTrigger {
                        // The route passes click coordinates 0,0, the visitor room type and
                        // SHOW_ANIM true. finish runs after navigation so this notice closes once
                        // the room opens.
                        ARouter.getInstance().build("/app/room").withInt("CLICK_X", 0)
                            .withInt(
                                "CLICK_Y",
                                0
                            ).withInt("ROOM_TYPE", AppConstant.room_type_visitor)
                            .withString("ROOM_ID", list[0].bonfireId)
                            .withBoolean("SHOW_ANIM", true)
                            .navigation()
                        finish()
                    }
                } else {
                    ll_room_hint_recommend3.visibility = View.GONE
                    ll_room_hint_recommend1.visibility = View.VISIBLE
                    ll_room_hint_recommend2.visibility = View.VISIBLE
                    tv_room_hint_recommend1_title.text = it[0].roomName
                    tv_room_hint_recommend1_name.text = it[0].creatorAliasName
                    iv_room_hint_recommend1_header.setHeader(it[0].creatorAliasPortrait)
                    tv_room_hint_recommend2_title.text = it[1].roomName
                    tv_room_hint_recommend2_name.text = it[1].creatorAliasName
                    iv_room_hint_recommend2_header.setHeader(it[1].creatorAliasPortrait)

                    ll_room_hint_recommend1.clickWithTrigger {
                        ARouter.getInstance().build("/app/room").withInt("CLICK_X", 0)
                            .withInt(
                                "CLICK_Y",
                                0
                            ).withInt("ROOM_TYPE", AppConstant.room_type_visitor)
                            .withString("ROOM_ID", list[0].bonfireId)
                            .withBoolean("SHOW_ANIM", true)
                            .navigation()
                        finish()
                    }
                    ll_room_hint_recommend2.clickWithTrigger {
                        ARouter.getInstance().build("/app/room").withInt("CLICK_X", 0)
                            .withInt(
                                "CLICK_Y",
                                0
                            ).withInt("ROOM_TYPE", AppConstant.room_type_visitor)
                            .withString("ROOM_ID", list[1].bonfireId)
                            .withBoolean("SHOW_ANIM", true)
                            .navigation()
                        finish()
                    }
                }
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_room_hint
    }

    /**
     * The title is shown through toolbar_title, which is why the action bar's own title is turned
     * off.
     */
    private fun setToolbar() {
        // The params are read, changed and assigned back, because only setting layoutParams makes
        // the view lay out again at the status bar height.
        val linearParams = view_status.layoutParams
        linearParams.height = BarUtil.getStatusBarHeight()
        view_status.layoutParams = linearParams

        toolbar_menu.visibility = View.GONE

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.icon_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
