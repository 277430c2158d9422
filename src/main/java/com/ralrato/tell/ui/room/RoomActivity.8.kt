package com.ralrato.tell.ui.room

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.helper.VoiceInterpolator
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.model.WebSocketAddWoodsBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.HeaderImageView
import com.ralrato.tell.widget.TriangleDrawable
import com.zyyoona7.popup.EasyPopup
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_room.*
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions

// Excerpt of RoomActivity: this part holds the seat animation styles and the
// hint and add-wood popups. Members used here and declared in other parts:
//   var isHideRoom: Boolean
@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), EasyPermissions.PermissionCallbacks, CustomAdapt {

    companion object {
        // 持有 Activity 的弱引用，避免 Handler 泄漏 Activity
        class SafeHandler(activity: RoomActivity?) : Handler() {
            /**
             * The activity is held weakly, so a message that is still queued does not keep a
             * finished RoomActivity reachable.
             */
            private val ref = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                // ref itself is never null, so this logs false. Only ref.get() becomes null after
                // the activity is collected.
                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                // No message codes are handled, so every message is only logged. The handler is
                // used for its postDelayed dismiss runnables.
                when (msg?.what) {
                }
            }
        }
    }

    @Autowired(name = "ROOM_TYPE")
    @JvmField
    var userType = -1

    //房主和听众头像外面提示框的动画时长
    private var mTalkStyleDuration = 800L + 400L

    private var mHandle: SafeHandler? = null

    /**
     * Dismisses whichever popup mPopApply holds when the runnable runs, so if showPop ran again
     * within 5 s, the earlier delayed post closes the newer popup early.
     */
    private var popRunable: Runnable = Runnable { mPopApply?.dismiss() }
    private var addWoodPopRunable: Runnable = Runnable { mAddWoddPopApply?.dismiss() }
    var mPopApply: EasyPopup? = null
    var mAddWoddPopApply: EasyPopup? = null

    //未静音时，自己头像外面提示框的动画
    private fun setSelfStyle() {
        // Only animates when isSpeckMute is false, or when the AgoraManager instance is missing
        // (null != true).
        if (AgoraManager.getInstance()?.isSpeckMute != true) {
            // The self animation runs 300 ms longer than the 1200 ms seat animation: 1200 + 300 =
            // 1500 ms.
            val mDuration = mTalkStyleDuration.plus(300)
            // userType drives which seats are checked: 1 checks the owner seat, 2 the three
            // listener seats, 4 the voice seat. Other values, including the default -1, animate
            // nothing.
            when (userType) {
                1 -> {
                    // Each seat's TextView tag is compared with the current user id, so only the
                    // seat that user occupies animates.
                    if (AppConstant.USER_ID == tv_room_owner.tag) {
                        bg_room_owner.visibility = View.VISIBLE
                        iv_room_owner_voice_open.visibility = View.VISIBLE

                        // Alpha is reset to 1 before each run, so a repeated call restarts the
                        // fade from full opacity instead of from wherever the last fade stopped.
                        bg_room_owner.alpha = 1f
                        iv_room_owner_voice_open.alpha = 1f

                        bg_room_owner.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_owner_voice_open.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    }
                }

                2 -> {

                    if (AppConstant.USER_ID == tv_room_listeners1.tag) {
                        bg_room_listeners1.visibility = View.VISIBLE
                        iv_room_listeners1.visibility = View.VISIBLE

                        bg_room_listeners1.alpha = 1f
                        iv_room_listeners1.alpha = 1f

                        bg_room_listeners1.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_listeners1.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    } else if (AppConstant.USER_ID == tv_room_listeners2.tag) {
                        bg_room_listeners2.visibility = View.VISIBLE
                        iv_room_listeners2.visibility = View.VISIBLE

                        bg_room_listeners2.alpha = 1f
                        iv_room_listeners2.alpha = 1f

                        bg_room_listeners2.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_listeners2.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    } else if (AppConstant.USER_ID == tv_room_listeners3.tag) {
                        bg_room_listeners3.visibility = View.VISIBLE
                        iv_room_listeners3.visibility = View.VISIBLE

                        bg_room_listeners3.alpha = 1f
                        iv_room_listeners3.alpha = 1f

                        bg_room_listeners3.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_listeners3.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    }
                }

                4 -> {
                    if (AppConstant.USER_ID == tv_room_voice.tag) {
                        iv_room_voice_open.visibility = View.VISIBLE
                        bg_room_voice.visibility = View.VISIBLE

                        iv_room_voice_open.alpha = 1f
                        bg_room_voice.alpha = 1f

                        iv_room_voice_open.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                        bg_room_voice.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    }
                }

            }
        }
    }

    private fun showPop(parent: View, text: String) {
        // No hint popup is shown while the blur overlay is visible.
        if(fl_blur.visibility==View.VISIBLE){
            return
        }else{
            // A new popup is built on every call and the reference to the previous one is
            // overwritten without dismissing it.
            mPopApply = EasyPopup.create()
                    .setContext(this@RoomActivity)
                    .setContentView(R.layout.popup_hint_text)
                    .setOnViewListener(object : EasyPopup.OnViewListener {
                        override fun initViews(view: View?, popup: EasyPopup?) {
                            view?.findViewById<TextView>(R.id.tv_pop_hint)?.text = text
                        }
                    })
                    .setFocusAndOutsideEnable(true)
                    .apply()
            if (mPopApply != null) {
                mPopApply!!.showAtAnchorView(parent, 1, 0)
            }
            // Auto-dismiss after 5000 ms. Nothing is posted while mHandle is null, so the popup
            // then stays until touched outside or replaced. Earlier posts of popRunable are not
            // removed.
            mHandle?.postDelayed(popRunable, 5000)
        }
    }

    internal fun showAddWoodPop(parent: View, data: WebSocketAddWoodsBean) {
        // No popup is shown while the blur overlay is visible, and the previous one is left as it
        // is.
        if(fl_blur.visibility==View.VISIBLE){
            return
        }else{
            // Closes the previous add-wood popup before building a new one, so at most one is
            // shown at a time.
            if (mAddWoddPopApply != null && null != mAddWoddPopApply){
                mAddWoddPopApply!!.dismiss()
            }
            mAddWoddPopApply = EasyPopup.create()
                    .setContext(this@RoomActivity)
                    .setContentView(R.layout.popup_hint_add_wood)
                    .setOnViewListener(object : EasyPopup.OnViewListener{
                        override fun initViews(view: View?, popup: EasyPopup?) {
                            val ll_parent = view?.findViewById<LinearLayout>(R.id.pop_ll_parent)
                            val vArrow = view?.findViewById<View>(R.id.v_arrow)
                            val vArrow1 = view?.findViewById<View>(R.id.v_arrow_padding)
                            val tvName = view?.findViewById<TextView>(R.id.pop_tv_add_wood_name)
                            val tvCount = view?.findViewById<TextView>(R.id.pop_tv_add_wood_count)
                            val ivAvator = view?.findViewById<HeaderImageView>(R.id.pop_iv_add_wood_avator)

                            // In a hidden room the arrow is drawn on the padded view with size 12,
                            // and otherwise on v_arrow with size 13. Only one of the two is
                            // visible.
                            if (isHideRoom) {
                                vArrow1?.background = (TriangleDrawable( 12, Color.parseColor("#99252525")))
                                vArrow?.visibility = View.GONE
                                vArrow1?.visibility = View.VISIBLE
                            }else{
                                vArrow?.background = (TriangleDrawable( 13, Color.parseColor("#99252525")))
                                vArrow?.visibility = View.VISIBLE
                                vArrow1?.visibility = View.GONE
                            }

                            // An isIdentity of "N" shows an indexed anonymous name with the hiding
                            // avatar style. Any other value, including null, shows aliasName with
                            // the normal style.
                            if (data.isIdentity == "N"){
                                tvName?.text = "倾诉者 #${data.outPourOutIndex}  添柴"
                            }else {
                                tvName?.text = "${data.aliasName}  添柴"
                            }
                            tvCount?.text = "X ${data.woodNum}"
                            ivAvator?.setHeader(if(data.isIdentity == "N"){HeaderImageView.HeaderImageViewType.HIDEING}else{HeaderImageView.HeaderImageViewType.NORMAL},data.aliasPortrait)
                        }
                    })
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .apply()
            // The vertical anchor position passed to showAtAnchorView is 2 in a hidden room and 1
            // otherwise, matching the arrow variant chosen in initViews.
            if (isHideRoom) {
                if (mAddWoddPopApply != null) {
                    mAddWoddPopApply!!.showAtAnchorView(parent, 2, 0)
                }
            }else{
                if (mAddWoddPopApply != null) {
                    mAddWoddPopApply!!.showAtAnchorView(parent, 1, 0)
                }
            }
            // Earlier posts of addWoodPopRunable are not removed, so a delay left over from a
            // previous popup can dismiss this one before its full 5000 ms.
            mHandle?.postDelayed(addWoodPopRunable, 5000)
        }
    }

}
