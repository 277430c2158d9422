/*
 * Builds a bottom-sheet card for one user in a voice room, picking one of ten card variants from
 * the viewer's role code and the kind of user tapped. layoutId makes that choice first, stores it
 * in mBottomDialogType and returns one of three layouts. setData then fills that layout from a
 * RoomInfoBean.UsersBean and wires its buttons to the onEnter, onLevel, onChangeVoice and
 * onSetting callbacks that the caller registers. Several cards show a countdown that advances once
 * per second, driven by one shared ticker channel and the elapsedTicks counter; dismiss cancels
 * that channel. setOwn2Other keeps four permission flags, and each switch flips one of them and
 * reports all four back.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.dialog.UserInfoDialog.UserInfoDialogType.*
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.model.RoomUserSettingBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.widget.HeaderImageView
import com.ralrato.tell.widget.HeaderImageView.HeaderImageViewType.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker

/**
 *    desc   : 语音房用户功能操作弹框
 */
class UserInfoDialog(
    context: Context,
    var user_type: Int = 1,
    type: ClickType = ClickType.OWN
) : BaseBottomDialog(context), CoroutineScope by MainScope() {

    // ---------------------------------------------------------
    // ————————————user_type：————————————————
    // 1：房主
    // 2：听客
    // 3：访客
    // 4：倾诉者
    // ---------------------------------------------------------

    // ---------------------------------------------------------
    // ————————————卡片类型————————————————
    // OWN_SELF : 房主自己
    // OWN_TOLKER：房主将倾诉者
    // OWN_VOICE：房主将听客
    // OWN_VISITOR：房主将访客
    // VOICE_SELF:听客自己
    // VOICE_OTHER:听客将听客、倾诉者
    // TOLKER_SELF:倾诉者自己
    // TOLKER_OTHER : 倾诉者将听客、房主
    // VISITOR_OTHER：访客、房主
    // VISITOR_SELF :访客自己
    // ---------------------------------------------------------
    enum class UserInfoDialogType {
        /**
         * Each name is viewer then subject. The OWN_ cards come from user_type 1, VOICE_ from 2,
         * VISITOR_ from 3 and TOLKER_ from 4. The _SELF cards come from ClickType.SELF, and every
         * other ClickType maps to the _OTHER card. The exception is user_type 1, where TOLKER,
         * VOICE and VISITOR each have their own card.
         */
        OWN_SELF,
        OWN_TOLKER,
        OWN_VOICE,
        OWN_VISITOR,
        VOICE_SELF,
        VOICE_OTHER,
        TOLKER_SELF,
        TOLKER_OTHER,
        VISITOR_OTHER,
        VISITOR_SELF
    }

    /**
     * Only layoutId reads this. When it is null, user_types 2 to 4 fall to their _OTHER card, and
     * an owner keeps whatever mBottomDialogType already holds.
     */
    var type: ClickType? = type

    private var enableChangeVoice: Boolean = false

    var onEnter: ((UserInfoDialogType) -> Unit)? = null
    @JvmName("onEnter") fun setOnEnter(onEnter: (UserInfoDialogType) -> Unit) { this.onEnter = onEnter }
    /**
     * Fired by the leave button of the OWN_TOLKER, OWN_VISITOR and OWN_VOICE cards with the card
     * type, the subject's userId and mBurningTime; the card type is what tells the three actions
     * apart.
     */
    var onLevel: ((UserInfoDialogType, String, Int)-> Unit)? = null
    @JvmName("onLevel") fun setOnLevel(onLevel: (UserInfoDialogType, String, Int)-> Unit) { this.onLevel = onLevel }
    /**
     * Fired with the new mChangeOfVoice value, always "JUVENILE" or "NO", after the TOLKER_SELF
     * voice-change switch flips.
     */
    var onChangeVoice: ((String)-> Unit)? = null
    @JvmName("onChangeVoice") fun setOnChangeVoice(onChangeVoice: (String)-> Unit) { this.onChangeVoice = onChangeVoice }
    /**
     * Null or "NO" counts as off and any other value as on, so a value from the bean other than
     * these two becomes "NO" on the first tap.
     */
    private var mChangeOfVoice: String? = null
    /**
     * Fired whenever an owner flips one of the switches wired in setOwn2Other; the second argument
     * is a tag saying which switch changed.
     */
    var onSetting: ((RoomUserSettingBean, Int, Int) -> Unit)? = null
    @JvmName("onSetting") fun setOnSetting(onSetting: (RoomUserSettingBean, Int, Int) -> Unit) { this.onSetting = onSetting }

    /**
     * Ticks counted by the loops in setTime; one counter serves every countdown on this dialog and
     * is subtracted from each card's starting time.
     */
    var elapsedTicks = 0
    /**
     * 倾诉总时间
     */
    var mBurningTime = 0


    /**
     * The true defaults are replaced by the bean's values in setOwn2Other before any of its
     * switches can be tapped.
     */
    private var enableVoice: Boolean = true
    private var enableMsg: Boolean = true
    private var enableAudio: Boolean = true
    private var enableMute: Boolean = true

    /**
     * Returns the card chosen by layoutId, or OWN_SELF if layoutId has not run or matched nothing.
     */
    fun getUserInfoDialogType() = mBottomDialogType

    /**
     * 当前卡片类型，默认为房主自己卡片
     */
    var mBottomDialogType = UserInfoDialogType.OWN_SELF

    /**
     * The card must be known before the layout can be returned. Example: user_type 4 with
     * ClickType.VOICE gives TOLKER_OTHER and so dialog_visitor_info. A user_type outside 1 to 4
     * leaves mBottomDialogType unchanged, and so does user_type 1 with a ClickType other than
     * SELF, TOLKER, VOICE or VISITOR (such as the default OWN); on a fresh dialog that means
     * OWN_SELF.
     */
    override fun layoutId(): Int {
        when (user_type) {
            1 -> {
                when (type) {
                    ClickType.SELF -> mBottomDialogType = OWN_SELF
                    ClickType.TOLKER -> mBottomDialogType = OWN_TOLKER
                    ClickType.VOICE -> mBottomDialogType = OWN_VOICE
                    ClickType.VISITOR -> mBottomDialogType = OWN_VISITOR
                    else -> {}
                }
            }
            2 -> {
                when (type) {
                    ClickType.SELF -> mBottomDialogType = VOICE_SELF
                    else -> mBottomDialogType = VOICE_OTHER
                }
            }
            3 -> {
                when (type) {
                    ClickType.SELF -> mBottomDialogType = VISITOR_SELF
                    else -> mBottomDialogType = VISITOR_OTHER
                }
            }
            4 -> {
                when (type) {
                    ClickType.SELF -> mBottomDialogType = TOLKER_SELF
                    else -> mBottomDialogType = TOLKER_OTHER
                }
            }
        }
        Logger.e("layoutId-----mBottomDialogType=" + mBottomDialogType + "---user_type=" + user_type+ "----clickTYpe=" + type)


        // This when covers every enum value, so a new card type needs a layout here; setData's
        // findViewById calls rely on the ids of the layout picked.
        return when (mBottomDialogType) {
            OWN_SELF, TOLKER_SELF, VISITOR_SELF, VOICE_SELF -> R.layout.dialog_own_info
            VOICE_OTHER, VISITOR_OTHER, TOLKER_OTHER -> R.layout.dialog_visitor_info
            OWN_VISITOR, OWN_VOICE, OWN_TOLKER -> R.layout.dialog_voice_info
        }

    }

    /**
     * Left empty; all views are filled by setData, which needs the layout already in place.
     */
    override fun initView(savedInstanceState: Bundle?, view: View) {


    }

    /**
     * 房间内显示用户信息
     */
    fun setData(bean: RoomInfoBean.UsersBean): UserInfoDialog {

        // These are stored before the card branches, so that goComplaint and the setting beans can
        // read them later. Through the string template, a null userId or aliasName becomes the
        // text "null".
        mUserId = "${bean.userId}"
        mUserName = "${bean.aliasName}"
        // Kept as a field because the leave and setting callbacks pass it on when tapped, long
        // after this call.
        mBurningTime = bean.burningTime

        Logger.e( "-----mBottomDialogType=" + mBottomDialogType + "---user_type=" + user_type+ "----bean.userId=" + bean.userId + "----clickTYpe=" + type)


        // The first when fills the four _SELF cards, all on dialog_own_info. The second fills the
        // three _OTHER cards on dialog_visitor_info and the three owner-to-other cards on
        // dialog_voice_info. Each type is handled in exactly one of the two, and each branch looks
        // up only ids from its own layout, so mBottomDialogType must still hold the value layoutId
        // used.
        when (mBottomDialogType) {
            OWN_SELF    //房主自己
            -> {

                findViewById<HeaderImageView>(R.id.dialog_hiv_info_avoter)
                    .setHeader(
                        NORMAL,
                        bean.aliasPortrait
                    )

                //房主名字
                findViewById<TextView>(R.id.dialog_tv_info_name)
                    .text = bean.aliasName

                //进入坐席
                findViewById<TextView>(R.id.dialog_tv_own_enter)
                    .clickWithTrigger {
                        // Passes mBottomDialogType so one onEnter handler can tell this action
                        // from the TOLKER_SELF and VOICE_SELF buttons, which reuse the same view.
                        onEnter?.invoke(mBottomDialogType)
                    }
                //设置项
                findViewById<LinearLayout>(R.id.dialog_ll_own_voice_open).visibility = View.GONE

            }
            TOLKER_SELF   //倾诉者自己
            -> {
                // A speaker viewing their own card gets HIDEING_SELF rather than HIDEING when
                // isIdentity is not "Y", and still sees their aliasName; the !! makes a null
                // aliasPortrait throw here.
                if (bean.isIdentity == "Y") findViewById<HeaderImageView>(R.id.dialog_hiv_info_avoter)
                    .setHeader(
                        NORMAL,
                        bean.aliasPortrait!!
                    )
                else findViewById<HeaderImageView>(R.id.dialog_hiv_info_avoter)
                    .setHeader(
                        HIDEING_SELF,
                        bean.aliasPortrait!!
                    )

                //设置项
                findViewById<LinearLayout>(R.id.dialog_ll_own_voice_open).visibility = View.VISIBLE

                mChangeOfVoice = bean.changeOfVoice
                // The icon and the value passed to AgoraManager's setVoiceChange are set from the
                // bean when the card opens, so both match the stored value before any tap: 2 when
                // on, 0 when off.
                if (mChangeOfVoice == null || mChangeOfVoice == "NO"){
                    findViewById<ImageView>(R.id.dialog_iv_voice_change_open)
                        .setImageResource(R.mipmap.icon_switch_close)
                    AgoraManager.getInstance()?.setVoiceChange(0)
                }else{
                    findViewById<ImageView>(R.id.dialog_iv_voice_change_open).setImageResource(R.mipmap.icon_switch_open)
                    AgoraManager.getInstance()?.setVoiceChange(2)
                }


                //设置项点击事件
                findViewById<FrameLayout>(R.id.dialog_fl_voice_change_open)
                    .clickWithTrigger {
                        // Toggles from the field, not from the icon, so repeated taps alternate.
                        // Both branches assign a non-null value before onChangeVoice reads it, so
                        // the !! below cannot fail.
                        if(mChangeOfVoice == null || mChangeOfVoice == "NO"){
                            findViewById<ImageView>(R.id.dialog_iv_voice_change_open)
                                .setImageResource(R.mipmap.icon_switch_open)
                            mChangeOfVoice = "JUVENILE"
                            AgoraManager.getInstance()?.setVoiceChange(2)
                        }else{
                            findViewById<ImageView>(R.id.dialog_iv_voice_change_open)
                                .setImageResource(R.mipmap.icon_switch_close)
                            AgoraManager.getInstance()?.setVoiceChange(0)
                            mChangeOfVoice = "NO"
                        }

                        onChangeVoice?.invoke(mChangeOfVoice!!)
                    }

                //倾诉者名字
                findViewById<TextView>(R.id.dialog_tv_info_name)
                    .text = bean.aliasName

                //结束倾诉
                findViewById<TextView>(R.id.dialog_tv_own_enter)
                    .apply {
                        // Same view as the owner's enter button, relabelled here; onEnter receives
                        // TOLKER_SELF.
                        text = "结束倾诉"
                        clickWithTrigger { onEnter?.invoke(mBottomDialogType) }
                    }

                //设置倒计时
                setTime(bean, findViewById(R.id.dialog_iv_info_time))

            }
            VISITOR_SELF //访客自己
            -> {

                findViewById<HeaderImageView>(R.id.dialog_hiv_info_avoter)
                    .setHeader(
                        NORMAL,
                        bean.aliasPortrait
                    )

                // A visitor viewing themselves gets no action button, so it is hidden rather than
                // wired.
                findViewById<TextView>(R.id.dialog_tv_own_enter)
                    .apply {
                        visibility = View.GONE
                    }

                //访客名字
                findViewById<TextView>(R.id.dialog_tv_info_name)
                    .text = bean.aliasName
            }
            VOICE_SELF     //听客自己
            -> {

                findViewById<HeaderImageView>(R.id.dialog_hiv_info_avoter)
                    .setHeader(
                        NORMAL,
                        bean.aliasPortrait
                    )

                //听客名字
                findViewById<TextView>(R.id.dialog_tv_info_name)
                    .text = bean.aliasName

                //结束关注
                findViewById<TextView>(R.id.dialog_tv_own_enter)
                    .apply {
                        // Same button view again, relabelled from a string resource; onEnter
                        // receives VOICE_SELF.
                        text = context.resources.getString(R.string.user_dialog_finish_partner)
                        clickWithTrigger { onEnter?.invoke(mBottomDialogType) }
                    }

                // VOICE_SELF counts down from surplusVoiceTime, while TOLKER_SELF above uses
                // surplusEstimatePourOutTime; see setTime.
                setTime(bean, findViewById(R.id.dialog_iv_info_time))
            }

            else -> {}

        }

        // The four _SELF cards reach the empty else here, as the first when already filled them.
        when (mBottomDialogType) {

            // Of the three _OTHER cards only this one counts down from surplusVoiceTime;
            // VOICE_OTHER and VISITOR_OTHER use surplusEstimatePourOutTime.
            TOLKER_OTHER            //倾诉者(对自己拉黑、处罚、投诉)、隐身判断名字
            -> {
                setTime(bean, findViewById(R.id.dialog_tv_visitor_time))

                findViewById<ImageView>(R.id.dialog_iv_visotor_pull_black)
                    .clickWithTrigger {
                        // On every card the block button only shows a toast; no request is made.
                        ToastUtil.showShort("该功能暂未开放")
                    }

                //处罚 投诉
                findViewById<ImageView>(R.id.dialog_iv_visitor_complaint)
                    .clickWithTrigger {
                        goComplaint()
                    }

                // When isIdentity is not "Y", the portrait is drawn in HIDEING mode and the name
                // becomes a label built from outPourOutIndex, so index 3 shows "倾诉者 #3".
                // goComplaint still sends aliasName, because mUserName is always set from it.
                if (bean.isIdentity == "Y") {
                    findViewById<HeaderImageView>(R.id.dialog_visitor_hiv_info_avoter)
                        .setHeader(
                            NORMAL,
                            bean.aliasPortrait!!
                        )
                    findViewById<TextView>(R.id.dialog_tv_info_name)
                        .text = bean.aliasName
                } else {
                    findViewById<HeaderImageView>(R.id.dialog_visitor_hiv_info_avoter)
                        .setHeader(
                            HeaderImageView.HeaderImageViewType.HIDEING,
                            bean.aliasPortrait!!
                        )
                    //隐提示
                    findViewById<TextView>(R.id.dialog_tv_info_name)
                        .text = "倾诉者 #" + bean.outPourOutIndex
                }

                // Hidden on all three _OTHER cards.
                findViewById<TextView>(R.id.dialog_tv_info_self)
                    .visibility = View.GONE
            }

            // Same steps as TOLKER_OTHER in another order, on the same layout and ids.
            VOICE_OTHER              //听客
            -> {
                //设置倾诉者隐身身份下处罚、投诉
                findViewById<ImageView>(R.id.dialog_iv_visotor_pull_black)
                    .clickWithTrigger { ToastUtil.showShort("该功能暂未开放") }

                findViewById<ImageView>(R.id.dialog_iv_visitor_complaint)
                    .clickWithTrigger {
                        goComplaint()
                    }

                //隐身判断名字
                if (bean.isIdentity == "Y") {
                    findViewById<HeaderImageView>(R.id.dialog_visitor_hiv_info_avoter)
                        .setHeader(
                            NORMAL,
                            bean.aliasPortrait!!
                        )
                    findViewById<TextView>(R.id.dialog_tv_info_name)
                        .text = bean.aliasName
                } else {
                    findViewById<HeaderImageView>(R.id.dialog_visitor_hiv_info_avoter)
                        .setHeader(
                            HeaderImageView.HeaderImageViewType.HIDEING,
                            bean.aliasPortrait!!
                        )
                    //隐提示
                    findViewById<TextView>(R.id.dialog_tv_info_name)
                        .text = "倾诉者 #" + bean.outPourOutIndex
                }

                findViewById<TextView>(R.id.dialog_tv_info_self)
                    .visibility = View.GONE

                setTime(bean, findViewById(R.id.dialog_tv_visitor_time))
            }

            // Wired the same way as VOICE_OTHER, on the same layout.
            VISITOR_OTHER
            -> {
                setTime(bean, findViewById(R.id.dialog_tv_visitor_time))

                //设置访客(对自己拉黑、处罚、投诉)
                findViewById<ImageView>(R.id.dialog_iv_visotor_pull_black)
                    .clickWithTrigger {
                        ToastUtil.showShort("该功能暂未开放")
                    }

                //处罚 投诉
                findViewById<ImageView>(R.id.dialog_iv_visitor_complaint)
                    .clickWithTrigger {
                        goComplaint()
                    }

                //隐身判断名字
                if (bean.isIdentity == "Y") {
                    findViewById<HeaderImageView>(R.id.dialog_visitor_hiv_info_avoter)
                        .setHeader(
                            NORMAL,
                            bean.aliasPortrait!!
                        )
                    findViewById<TextView>(R.id.dialog_tv_info_name)
                        .text = bean.aliasName
                } else {
                    findViewById<HeaderImageView>(R.id.dialog_visitor_hiv_info_avoter)
                        .setHeader(
                            HeaderImageView.HeaderImageViewType.HIDEING,
                            bean.aliasPortrait!!
                        )
                    //隐提示
                    findViewById<TextView>(R.id.dialog_tv_info_name)
                        .text = "倾诉者 #" + bean.outPourOutIndex
                }

                findViewById<TextView>(R.id.dialog_tv_info_self)
                    .visibility = View.GONE

                setTime(bean, findViewById(R.id.dialog_tv_visitor_time))

            }
            // The three owner cards share dialog_voice_info. They differ in the hidden-portrait
            // mode, the leave icon and label, the countdown, and whether the mute row is shown.
            OWN_TOLKER   //房主将倾诉者
            -> {
                //黑名单-拉黑
                findViewById<ImageView>(R.id.dialog_iv_voice_pull_black)
                    .clickWithTrigger {
                        ToastUtil.showShort("该功能暂未开放")
                    }

                //处罚
                findViewById<ImageView>(R.id.dialog_iv_voice_complaint)
                    .clickWithTrigger { goComplaint() }

                // Reads the four permission flags and wires their switches. It runs on all three
                // owner cards, though only OWN_VOICE makes the mute row visible.
                setOwn2Other(bean)

                if (bean.isIdentity == "Y") {
                    findViewById<HeaderImageView>(R.id.dialog_hiv_voice_avator)
                        .setHeader(
                            NORMAL,
                            bean.aliasPortrait!!
                        )
                } else {
                    // For a speaker the owner always sees aliasName, with HIDEING_SELF rather than
                    // HIDEING when isIdentity is not "Y".
                    findViewById<HeaderImageView>(R.id.dialog_hiv_voice_avator)
                        .setHeader(
                            HIDEING_SELF,
                            bean.aliasPortrait!!
                        )
                }
                findViewById<TextView>(R.id.dialog_iv_voice_name)
                    .text = bean.aliasName

                findViewById<ImageView>(R.id.dialog_iv_room_please_leave)
                    .setImageResource(R.mipmap.icon_voice_out)

                //踢出房间
                findViewById<TextView>(R.id.dialog_tv_room_please_leave)
                    .text = "结束倾诉"

                findViewById<ImageView>(R.id.dialog_iv_room_please_leave)
                    .clickWithTrigger {
                        // The !! throws if userId is null at tap time; mBurningTime is the value
                        // stored by the latest setData.
                        onLevel?.invoke(
                            mBottomDialogType,
                            bean.userId!!,
                            mBurningTime
                        )
                                          }

                // OWN_TOLKER is the only owner card with a countdown, and it uses
                // surplusEstimatePourOutTime.
                setTime(bean, findViewById(R.id.dialog_tv_voice_time))
            }
            OWN_VISITOR   //房主将访客
            -> {
                //处罚
                findViewById<ImageView>(R.id.dialog_iv_voice_pull_black)
                    .clickWithTrigger {
                        ToastUtil.showShort("该功能暂未开放")
                    }

                //投诉
                findViewById<ImageView>(R.id.dialog_iv_voice_complaint)
                    .clickWithTrigger {
                        goComplaint()
                    }

                setOwn2Other(bean)

                //隐身判断名字
                if (bean.isIdentity == "Y") {
                    findViewById<HeaderImageView>(R.id.dialog_hiv_voice_avator)
                        .setHeader(
                            NORMAL,
                            bean.aliasPortrait!!
                        )

                    findViewById<TextView>(R.id.dialog_iv_voice_name)
                        .text = bean.aliasName
                } else {
                    findViewById<HeaderImageView>(R.id.dialog_hiv_voice_avator)
                        .setHeader(
                            HIDEING,
                            bean.aliasPortrait!!
                        )
                    //隐提示
                    findViewById<TextView>(R.id.dialog_iv_voice_name)
                        .text = "倾诉者 #" + bean.outPourOutIndex
                }

                // Same leave button id as OWN_TOLKER with another icon and label; onLevel receives
                // OWN_VISITOR so the caller can tell them apart.
                findViewById<ImageView>(R.id.dialog_iv_room_please_leave)
                    .setImageResource(R.mipmap.icon_room_please_out)
                //设置提示
                findViewById<TextView>(R.id.dialog_tv_room_please_leave)
                    .text = "请离篝火"

                findViewById<ImageView>(R.id.dialog_iv_room_please_leave)
                    .clickWithTrigger {
                        onLevel?.invoke(
                            mBottomDialogType,
                            bean.userId!!,
                            mBurningTime
                        )
                                          }
            }
            OWN_VOICE  //房主将听客
            -> {
                // The mute row is made visible only on this card.
                findViewById<LinearLayout>(R.id.ll_allow_mute).visibility = View.VISIBLE

                //黑名单-拉黑
                findViewById<ImageView>(R.id.dialog_iv_voice_pull_black)
                    .clickWithTrigger { ToastUtil.showShort("该功能暂未开放") }

                //处罚
                findViewById<ImageView>(R.id.dialog_iv_voice_complaint)
                    .clickWithTrigger { goComplaint() }

                setOwn2Other(bean)

                //隐身判断名字
                if (bean.isIdentity == "Y") {
                    findViewById<HeaderImageView>(R.id.dialog_hiv_voice_avator)
                        .setHeader(
                            NORMAL,
                            bean.aliasPortrait!!
                        )

                    findViewById<TextView>(R.id.dialog_iv_voice_name)
                        .text = bean.aliasName

                } else {
                    findViewById<HeaderImageView>(R.id.dialog_hiv_voice_avator)
                        .setHeader(
                            HIDEING,
                            bean.aliasPortrait!!
                        )

                    findViewById<TextView>(R.id.dialog_iv_voice_name)
                        .text = "倾诉者 #" + bean.outPourOutIndex
                }

                findViewById<ImageView>(R.id.dialog_iv_room_please_leave)
                    .setImageResource(R.mipmap.icon_room_please_leave)
                //设置提示
                findViewById<TextView>(R.id.dialog_tv_room_please_leave)
                    .text = context.resources.getString(R.string.user_dialog_finish_partner)

                findViewById<ImageView>(R.id.dialog_iv_room_please_leave)
                    .clickWithTrigger {
                        // onLevel receives OWN_VOICE here, which separates this action from the
                        // other two leave buttons.
                        onLevel?.invoke(
                            mBottomDialogType,
                            bean.userId!!,
                            mBurningTime
                        )
                                          }
            }

            else -> {}

        }

        // Returns the dialog so the caller can chain further calls on it.
        return this
    }

    /**
     * Empty until setData runs; goComplaint and every RoomUserSettingBean send these values.
     */
    var mUserId = ""
    var mUserName = ""

    /**
     * 进入投诉页面
     */
    private fun goComplaint(){
        Logger.e("DATA_USER_ID====>${mUserId}" + "---mUserName=" + mUserName)
        // Opens the complaint route through ARouter with the id and name stored by setData and
        // SHOW_ANIM true; this method does not dismiss the dialog.
        ARouter.getInstance().build("/app/room/complain")
            .withString("USER_ID", mUserId)
            .withString("USER_NAME", mUserName)
            .withBoolean("SHOW_ANIM", true)
            .navigation()
    }

    /**
     * Created along with the dialog and sends one Unit per second, starting at once. Every
     * countdown loop in setTime reads this one channel. As a val it is never recreated, so once
     * dismiss cancels it no countdown can tick again on this instance.
     */
    val tickerChannel: ReceiveChannel<Unit> = ticker(delayMillis = 1000, initialDelayMillis = 0)

    /**
     * 显示倒计时，并随每秒的计时刷新
     */
    private fun setTime(bean: RoomInfoBean.UsersBean, tv: TextView?) {


        // TOLKER_OTHER and VOICE_SELF count down from surplusVoiceTime; every other card counts
        // down from surplusEstimatePourOutTime. Either way burningTime is subtracted, so
        // surplusEstimatePourOutTime 300 and burningTime 120 give 180.
        val totalTime = if(mBottomDialogType == TOLKER_OTHER || mBottomDialogType == VOICE_SELF)
            bean.surplusVoiceTime - bean.burningTime
        else bean.surplusEstimatePourOutTime - bean.burningTime


        // Only an exact zero hides the view and skips the ticker loop. A negative total is still
        // shown with a minus sign and keeps ticking. A countdown that reaches zero through ticks
        // shows "0:00", because this check looks at totalTime, not realTime.
        if (totalTime == 0) {
            tv?.visibility = View.INVISIBLE
            return
        }

        // elapsedTicks counts the ticks seen so far. With totalTime 180 and elapsedTicks 5, realTime
        // is 175, which shows as "2:55".
        val realTime = totalTime - elapsedTicks

        // abs keeps the seconds part positive once realTime goes below zero; the sign stays on the
        // minutes, so -65 shows as "-1:05" and -5 as "-0:05".
        val sec = Math.abs(realTime % 60)
        // Kotlin integer division truncates toward zero, so -5 / 60 is 0 and the minus sign would
        // be lost; the -59..-1 range puts it back. From -60 down, division keeps the sign, so -65
        // / 60 is -1.
        val min = if (realTime in -59..-1) "-0" else "${realTime / 60}"

        // Pads seconds to two digits: realTime 605 gives min 10 and sec 5, shown as "10:05".
        val timeStr = if (sec < 10) { "$min:0$sec"} else {"$min:$sec"}

        tv?.visibility = View.VISIBLE
        tv?.text = timeStr

        // Starts a loop on the main dispatcher. For each tick it receives, the loop adds one to
        // elapsedTicks and redraws the same view through setTime. The loop ends once dismiss
        // cancels tickerChannel.
        launch{
            async(context = Dispatchers.Main) {
                for (tick in tickerChannel) {
                    elapsedTicks++
                    setTime(bean, tv)
                }
                this.cancel()
            }
        }


    }

    /**
     * 设置房主对其他用户的开关项
     */
    private fun setOwn2Other(bean: RoomInfoBean.UsersBean) {

        // Each flag is true only for the exact string "Y"; null or any other value gives false.
        enableVoice = bean.isPourOut == "Y"

        enableMsg = bean.isText == "Y"

        enableAudio = bean.isVoice == "Y"

        enableMute = bean.allowMicrophoneOn == "Y"

        val role = bean.role

        // An enabled flag shows icon_switch_close and a disabled one icon_switch_open; the click
        // handlers below keep the same mapping.
        if (enableVoice)
            findViewById<ImageView>(R.id.iv_allow_voice)
                .setImageResource(R.mipmap.icon_switch_close)
        else
            findViewById<ImageView>(R.id.iv_allow_voice)
                .setImageResource(R.mipmap.icon_switch_open)

        if (enableMsg)
            findViewById<ImageView>(R.id.iv_allow_msg)
                .setImageResource(R.mipmap.icon_switch_close)
        else
            findViewById<ImageView>(R.id.iv_allow_msg)
                .setImageResource(R.mipmap.icon_switch_open)

        if (enableAudio)
            findViewById<ImageView>(R.id.iv_allow_audio)
                .setImageResource(R.mipmap.icon_switch_close)
        else
            findViewById<ImageView>(R.id.iv_allow_audio)
                .setImageResource(R.mipmap.icon_switch_open)

        if (enableMute)
            findViewById<ImageView>(R.id.iv_allow_mute)
                .setImageResource(R.mipmap.icon_switch_close)
        else
            findViewById<ImageView>(R.id.iv_allow_mute)
                .setImageResource(R.mipmap.icon_switch_open)

        //设置项点击事件
        findViewById<FrameLayout>(R.id.fl_allow_voice)
            .clickWithTrigger { view ->
                if (enableVoice) {
                    // The icon is set for the state after the flip, and then the flag flips; the
                    // bean below is built from the flipped value, so a true flag is reported as
                    // false.
                    findViewById<ImageView>(R.id.iv_allow_voice)
                        .setImageResource(R.mipmap.icon_switch_open)
                } else {
                    findViewById<ImageView>(R.id.iv_allow_voice)
                        .setImageResource(R.mipmap.icon_switch_close)
                }
                enableVoice = !enableVoice
                // The bean sent to onSetting always carries all four current flags, not only the
                // one that changed.
                val bean = RoomUserSettingBean(
                    bonfireId = AppConstant.BORNFIRE_ID,
                    isPourOut = ApplicationUtils.TransformY(enableVoice),
                    isText = ApplicationUtils.TransformY(enableMsg),
                    isVoice = ApplicationUtils.TransformY(enableAudio),
                    userId = mUserId,
                    allowMicrophoneOn = ApplicationUtils.TransformY(enableMute)
                )

                // Tag 1 marks the isPourOut switch.
                onSetting?.invoke(bean, 1, mBurningTime)
            }

        findViewById<FrameLayout>(R.id.fl_allow_msg)
            .clickWithTrigger {
                // Same pattern as the switch above: icon first, then flip, then report.
                if (enableMsg) {
                    findViewById<ImageView>(R.id.iv_allow_msg)
                        .setImageResource(R.mipmap.icon_switch_open)
                } else {
                    findViewById<ImageView>(R.id.iv_allow_msg)
                        .setImageResource(R.mipmap.icon_switch_close)
                }
                enableMsg = !enableMsg
                val bean = RoomUserSettingBean(
                    bonfireId = AppConstant.BORNFIRE_ID,
                    isPourOut = ApplicationUtils.TransformY(enableVoice),
                    isText = ApplicationUtils.TransformY(enableMsg),
                    isVoice = ApplicationUtils.TransformY(enableAudio),
                    userId = mUserId,
                    allowMicrophoneOn = ApplicationUtils.TransformY(enableMute)
                )

                // Tag 2 marks the isText switch.
                onSetting?.invoke(bean, 2, mBurningTime)
            }

        findViewById<FrameLayout>(R.id.fl_allow_audio)
            .clickWithTrigger { view ->
                if (enableAudio) {
                    findViewById<ImageView>(R.id.iv_allow_audio)
                        .setImageResource(R.mipmap.icon_switch_open)
                } else {
                    findViewById<ImageView>(R.id.iv_allow_audio)
                        .setImageResource(R.mipmap.icon_switch_close)
                }

                enableAudio = !enableAudio
                val bean = RoomUserSettingBean(
                    bonfireId = AppConstant.BORNFIRE_ID,
                    isPourOut = ApplicationUtils.TransformY(enableVoice),
                    isText = ApplicationUtils.TransformY(enableMsg),
                    isVoice = ApplicationUtils.TransformY(enableAudio),
                    userId = mUserId,
                    allowMicrophoneOn = ApplicationUtils.TransformY(enableMute)
                )
                // Tag 3 marks the isVoice switch.
                onSetting?.invoke(bean, 3, mBurningTime)
            }

        findViewById<FrameLayout>(R.id.fl_allow_mute)
            .clickWithTrigger {
                // The mute switch follows the same icon, flip and report order, driving
                // allowMicrophoneOn.
                if (enableMute) {
                    findViewById<ImageView>(R.id.iv_allow_mute)
                        .setImageResource(R.mipmap.icon_switch_open)
                } else {
                    findViewById<ImageView>(R.id.iv_allow_mute)
                        .setImageResource(R.mipmap.icon_switch_close)
                }
                enableMute = !enableMute

                val bean = RoomUserSettingBean(
                    bonfireId = AppConstant.BORNFIRE_ID,
                    isPourOut = ApplicationUtils.TransformY(enableVoice),
                    isText = ApplicationUtils.TransformY(enableMsg),
                    isVoice = ApplicationUtils.TransformY(enableAudio),
                    userId = mUserId,
                    allowMicrophoneOn = ApplicationUtils.TransformY(enableMute)
                )

                // Tagged 4 for the mute switch.
                onSetting?.invoke(bean, 4, mBurningTime)
            }

    }

    /**
     * 如果dialog取消了，则一并取消协程
     */
    override fun dismiss() {
        // The dialog is dismissed first, and then the shared ticker is cancelled, which ends the
        // countdown loops that setTime started.
        super.dismiss()
        tickerChannel.cancel()
    }
}
