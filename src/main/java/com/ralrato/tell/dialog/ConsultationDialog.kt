/*
 * Bottom-sheet dialog that shows consultation entries in one of three states: an empty
 * placeholder, a single-entry detail panel with an action button, or a scrollable list. initView
 * wires the list adapter and the permission switch once. The caller then picks a state with
 * setData, which goes by list size, or with openDetail, which takes one given bean; both return
 * the dialog so calls can be chained. What the action button does depends on ConsultationType:
 * SELF_SEND passes content to onSend, OWN changes publicity through onUpdate and then dismisses,
 * and NORMAL hides the button. mHasPermission is shared between the switch and the SELF_SEND
 * handler, and each callback must be assigned before the view that invokes it is tapped.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.ConsultationListAdapter
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.model.ConsultationListBean
import com.ralrato.tell.model.SeekUpdateBean
import com.ralrato.tell.utils.ListUtils
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ext.ApplicationUtils

class ConsultationDialog(context: Context) : BaseBottomDialog(context) {
    private var consultationListAdapter = ConsultationListAdapter()
    /**
     * Set to the tapped bean on each item click.
     */
    private var clickItem: ConsultationListBean? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Drives both the switch icon and the value handed to onSend. initView reads it once for the
     * starting icon, so a value set after initView has run does not show in the icon until the
     * switch is tapped.
     */
    var mHasPermission = true
    /**
     * Used as the title only for the NORMAL type in the single-entry and openDetail paths; every
     * other path sets a fixed title.
     */
    var mTitle="咨询内容"
    override fun layoutId(): Int = R.layout.dialog_consultation
    override fun initView(savedInstanceState: Bundle?, view: View) {
        linearLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.dialog_consultation_list).let {
            it.layoutManager = linearLayoutManager
            it.adapter = consultationListAdapter
        }

        // Every tap posts an EventUplog with code "31" and the current AppConstant.BORNFIRE_ID,
        // records the bean, then forwards the adapter position. For a list of three entries,
        // tapping the last one passes position 2. onItemClickListener is lateinit, so it must be
        // set before the first tap or Kotlin throws UninitializedPropertyAccessException.
        consultationListAdapter.setOnItemClickListener { adapter, view, position ->
            RxBus.getInstance().post(EventUplog("31", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            clickItem = adapter.getItem(position) as ConsultationListBean
            onItemClickListener.invoke(position)
        }
        // Turning off nested scrolling stops the RecyclerView from dispatching nested scroll
        // events to a scrolling parent.
        findViewById<RecyclerView>(R.id.dialog_consultation_list).run {
            isNestedScrollingEnabled = false
        }
        // ScrollingMovementMethod lets long detail text scroll inside the TextView's own bounds.
        findViewById<TextView>(R.id.dialog_consultation_detail_content).run {
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.dialog_consultation_detail_content).run {
            isNestedScrollingEnabled = true
        }
        if (!mHasPermission) {
            findViewById<ImageView>(R.id.dialog_consultation_detail_permission_iv).setImageResource(R.mipmap.icon_switch_close)
        } else {
            findViewById<ImageView>(R.id.dialog_consultation_detail_permission_iv).setImageResource(R.mipmap.icon_switch_open)
        }
        // Starting state before setData or openDetail runs: the list is shown and the detail and
        // empty views are hidden.
        findViewById<RecyclerView>(R.id.dialog_consultation_list).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.dialog_consultation_detail).visibility = View.GONE
        findViewById<ImageView>(R.id.dialog_consultation_empty).visibility = View.GONE
        findViewById<TextView>(R.id.dialog_consultation_empty_hint).visibility = View.GONE
        // The icon is chosen from the old value before the flag is negated. If the flag is true, a
        // tap shows the closed icon and leaves the flag false, so the next onSend call gets
        // TransformY of false.
        findViewById<FrameLayout>(R.id.dialog_consultation_detail_permission)?.clickWithTrigger {
            if (mHasPermission) {
                findViewById<ImageView>(R.id.dialog_consultation_detail_permission_iv).setImageResource(R.mipmap.icon_switch_close)
            } else {
                findViewById<ImageView>(R.id.dialog_consultation_detail_permission_iv).setImageResource(R.mipmap.icon_switch_open)
            }
            mHasPermission = !mHasPermission
            Logger.e("点击了====》" + "11111" + ApplicationUtils.TransformY(mHasPermission) + "----" + mHasPermission)
        }
    }


    /**
     * 点击某个
     */
    lateinit var onItemClickListener: (position: Int) -> Unit
    /**
     * JvmName is needed because this function has the same JVM signature as the setter Kotlin
     * generates for the onItemClickListener property; without it the two declarations clash.
     */
    @JvmName("onItemClickListener") fun setOnItemClickListener(onItemClickListener: (position: Int) -> Unit) { this.onItemClickListener = onItemClickListener }


    /**
     * Picks the layout from the list size: an empty list shows the placeholder, exactly one entry
     * opens the detail panel directly, and two or more entries fill the adapter. isHideRoom is
     * read only in the single-entry path.
     */
    fun setData(
        list: List<ConsultationListBean>,
        type: ConsultationType,
        isHideRoom: Boolean = false
    ): ConsultationDialog {
        if (ListUtils.isEmpty(list)) {
            findViewById<NestedScrollView>(R.id.dialog_consultation_detail_nsv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.dialog_consultation_detail)?.visibility = View.GONE
            findViewById<ImageView>(R.id.dialog_consultation_empty)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.dialog_consultation_empty_hint)?.visibility = View.VISIBLE
            // The permission switch row is never shown when there is nothing to send.
            findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.GONE
            if (type == ConsultationType.SELF_SEND) {
                findViewById<TextView>(R.id.dialog_consultation_title)?.text = "选择要显示的咨询"
            }  else {
                findViewById<TextView>(R.id.dialog_consultation_title)?.text = "咨询内容"
            }
        } else if (list.size == 1) {
            //只显示单个详情
            findViewById<NestedScrollView>(R.id.dialog_consultation_detail_nsv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.dialog_consultation_detail)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.dialog_consultation_empty)?.visibility = View.GONE
            findViewById<TextView>(R.id.dialog_consultation_empty_hint)?.visibility = View.GONE
            findViewById<TextView>(R.id.dialog_consultation_detail_content)?.text = list[0].content
            findViewById<TextView>(R.id.dialog_consultation_title)?.text = "咨询内容"
            findViewById<TextView>(R.id.dialog_consultation_title)?.visibility = View.VISIBLE
            // The switch row is hidden first, and only SELF_SEND may show it again, so NORMAL and
            // OWN always leave it hidden.
            findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.GONE

            if (type == ConsultationType.SELF_SEND) {
                findViewById<TextView>(R.id.dialog_consultation_detail_send).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dialog_consultation_title)?.text = "选择要显示的咨询"
                if(isHideRoom){
                    findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.GONE
                }else{
                    findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "显示到篝火"
                // The handler reads mHasPermission at tap time rather than when setData ran, so
                // toggling the switch after setData changes what onSend receives. Event "32" is
                // posted before onSend, and the dialog stays open.
                findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                    RxBus.getInstance().post(EventUplog("32", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                    onSend.invoke(list[0].content, ApplicationUtils.TransformY(mHasPermission),SendType.SEND)
                }
            }  else if(type == ConsultationType.NORMAL){
                findViewById<TextView>(R.id.dialog_consultation_title)?.text = mTitle
                findViewById<TextView>(R.id.dialog_consultation_detail_send)?.visibility = View.GONE
            }else {
                // OWN path: both flags are compared with the literal "Y", so any other value,
                // including null, counts as not public.
                if (list[0].userIsPub == "Y") {
                    if (list[0].bonfireMainIsPub == "Y") {
                        // With isHideRoom true, the button's visibility is left as the layout or
                        // an earlier call set it.
                        if(!isHideRoom){
                            findViewById<TextView>(R.id.dialog_consultation_detail_send).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "取消公开咨询"
                        findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.btn_main_circle)
                        findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                            // For example, an entry with userIsPub "Y" and bonfireMainIsPub "Y"
                            // produces SeekUpdateBean(bonfireId, "N", _id, "Y"), and then the
                            // dialog closes.
                            onUpdate.invoke(SeekUpdateBean(list[0].bonfireId, "N", list[0]._id, "Y"))
                            dismiss()
                        }
                    } else {
                        if(!isHideRoom){
                            findViewById<TextView>(R.id.dialog_consultation_detail_send).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "向访客公开咨询"
                        findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.btn_main_circle)
                        findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                            onUpdate.invoke(SeekUpdateBean(list[0].bonfireId, "Y", list[0]._id, "Y"))
                            dismiss()
                        }
                        // With isHideRoom true, the public-offer label set just above is
                        // overwritten with the grey private label, and an empty handler is
                        // registered after the onUpdate one.
                        if(isHideRoom){
                            findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "该咨询仅对你可见"
                            findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.shape_circle_gray_40)
                            findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                            }
                        }
                    }

                } else {
                    // No visibility or click handler is set here, so the button keeps whatever
                    // state the layout or an earlier setData or openDetail call left.
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "该咨询仅对你可见"
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.shape_circle_gray_40)
                }
            }
        } else {
            // Two or more entries: the scroll container is shown and the detail panel is hidden
            // until a caller opens one entry.
            findViewById<NestedScrollView>(R.id.dialog_consultation_detail_nsv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.dialog_consultation_detail)?.visibility = View.GONE
            findViewById<ImageView>(R.id.dialog_consultation_empty)?.visibility = View.GONE
            findViewById<TextView>(R.id.dialog_consultation_empty_hint)?.visibility = View.GONE
            // setNewData replaces the adapter contents, so calling setData again with a new list
            // does not append to the old one.
            consultationListAdapter.setNewData(list)
            if (type == ConsultationType.SELF_SEND) {
                findViewById<TextView>(R.id.dialog_consultation_title)?.text = "选择要显示的咨询"
            } else {
                findViewById<TextView>(R.id.dialog_consultation_title)?.text = "倾诉者的咨询"
            }
        }


        return this
    }

    /**
     * Shows one given bean in the detail panel, following the single-entry branch of setData. For
     * OWN it sets the button visible without checking isHideRoom, before any private-label
     * override.
     */
    fun openDetail(bean: ConsultationListBean, type: ConsultationType, isHideRoom: Boolean = false): ConsultationDialog {
        findViewById<NestedScrollView>(R.id.dialog_consultation_detail_nsv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.dialog_consultation_detail)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.dialog_consultation_empty)?.visibility = View.GONE
        findViewById<TextView>(R.id.dialog_consultation_empty_hint)?.visibility = View.GONE
        findViewById<TextView>(R.id.dialog_consultation_detail_content)?.text = bean.content
        findViewById<TextView>(R.id.dialog_consultation_title)?.text = "咨询内容"
        findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.GONE

        if (type == ConsultationType.SELF_SEND) {
            findViewById<TextView>(R.id.dialog_consultation_detail_send).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dialog_consultation_title)?.text = "选择要显示的咨询"
            if(isHideRoom){
                findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.GONE
            }else{
                findViewById<ConstraintLayout>(R.id.dialog_consultation_detail_permission_parent).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "显示到篝火"
            findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                RxBus.getInstance().post(EventUplog("32", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                // Like the single-entry path, content comes from the bean captured here, while the
                // permission value is read when the button is tapped.
                onSend.invoke(bean.content, ApplicationUtils.TransformY(mHasPermission),SendType.SEND)
            }
        }  else if(type == ConsultationType.NORMAL){
            findViewById<TextView>(R.id.dialog_consultation_title)?.text = mTitle
            findViewById<TextView>(R.id.dialog_consultation_detail_send)?.visibility = View.GONE
        }else {
            // Same "Y" literal comparison as setData; a null or other value takes the
            // private-label branch.
            if (bean.userIsPub == "Y") {
                if (bean.bonfireMainIsPub == "Y") {
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "取消公开咨询"
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.btn_main_circle)
                    findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                        // Turns public off, for example SeekUpdateBean(bonfireId, "N", _id, "Y"),
                        // and then dismisses the dialog.
                        onUpdate.invoke(SeekUpdateBean(bean.bonfireId, "N", bean._id, "Y"))
                        dismiss()
                    }
                } else {
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "向访客公开咨询"
                    findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.btn_main_circle)
                    findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                        onUpdate.invoke(SeekUpdateBean(bean.bonfireId, "Y", bean._id, "Y"))
                        dismiss()
                    }

                    // The button was made visible above, so with isHideRoom true it stays visible
                    // but shows the grey private label with an empty handler.
                    if(isHideRoom){
                        findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "该咨询仅对你可见"
                        findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.shape_circle_gray_40)
                        findViewById<TextView>(R.id.dialog_consultation_detail_send)?.clickWithTrigger {
                        }
                    }

                }
            } else {
                findViewById<TextView>(R.id.dialog_consultation_detail_send).text = "该咨询仅对你可见"
                findViewById<TextView>(R.id.dialog_consultation_detail_send).setBackgroundResource(R.drawable.shape_circle_gray_40)
            }
        }



        // Returns the same dialog so the caller can chain calls after openDetail.
        return this
    }

    /**
     * 发起了显示到篝火
     */
    lateinit var onSend: (content: String, userIsPub: String, type: SendType) -> Unit
    /**
     * JvmName avoids the JVM signature clash with the generated onSend property setter. onSend is
     * lateinit and must be set before a SELF_SEND button is tapped.
     */
    @JvmName("onSend") fun setOnSend(onSend: (content: String, userIsPub: String, type: SendType) -> Unit) { this.onSend = onSend }
    /**
     *更新的了
     */
    lateinit var onUpdate: (seekUpdateBean: SeekUpdateBean) -> Unit
    /**
     * Called by the OWN buttons; the dialog dismisses itself right after each call. It is lateinit
     * and must be set before those buttons are tapped.
     */
    @JvmName("onUpdate") fun setOnUpdate(onUpdate: (seekUpdateBean: SeekUpdateBean) -> Unit) { this.onUpdate = onUpdate }

    /**
     * Only SEND is passed by the code in this dialog.
     */
    enum class SendType {
        SEND,
        UPDATE
    }

    /**
     * SELF_SEND and NORMAL are tested by name; every other value, which here is only OWN, takes
     * the publicity-toggle branch in setData and openDetail.
     */
    enum class ConsultationType {
        SELF_SEND,  //自己求助 显示到篝火
        OWN,
        NORMAL ,//外面直接打开
    }
}
