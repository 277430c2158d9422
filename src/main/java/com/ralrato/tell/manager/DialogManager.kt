/*
 * Keeps one app-wide holder for the room's dialogs so that, for most kinds, only one instance is
 * on screen at a time. Each show method dismisses the stored dialog of its kind, builds a new one
 * on the given context, stores it in that kind's field, shows it and returns it so the caller can
 * set it up further. dimiss closes every stored dialog and clears all the fields. The loading HUD
 * has its own pair, showLoading and hideLoading. Score and about dialogs are never stored, so
 * neither dimiss nor a later call closes them.
 */
package com.ralrato.tell.manager

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.AboutBonfireDialog
import com.ralrato.tell.dialog.ChangeVoiceDialog
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.dialog.InputCauseDialog
import com.ralrato.tell.dialog.InviteFriendDialog
import com.ralrato.tell.dialog.JionTalkerDialog
import com.ralrato.tell.dialog.LikeRoomListDialog
import com.ralrato.tell.dialog.MenuDialog
import com.ralrato.tell.dialog.PayDialog
import com.ralrato.tell.dialog.ScoreDialog
import com.ralrato.tell.dialog.ShareBonfireDialog
import com.ralrato.tell.dialog.ShareEnterDialog
import com.ralrato.tell.dialog.SupportWoodDialog
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.dialog.UserInfoDialog
import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.model.ShopListBean
import com.ralrato.tell.utils.PermissionUtil
import com.ralrato.tell.utils.RxBus
import com.kaopiz.kprogresshud.KProgressHUD

/**
 * 弹窗管理器
 */
object DialogManager {

    /**
     * One field per dialog kind, each holding the last instance its show method opened. Each is
     * null until first shown and again after dimiss. Because this is an object, these references
     * live on after the screen that built them until they are replaced or cleared.
     */
    private var supportWoodDialog: SupportWoodDialog? = null
    private var inviteFriendDialog: InviteFriendDialog? = null
    private var payDialog: PayDialog? = null
    private var talkerListDialog: TalkerListDialog? = null
    private var userInfoDialog: UserInfoDialog? = null
    private var hintDialog: HintDialog? = null
    private var inputCauseDialog: InputCauseDialog? = null
    private var shareWoodDialog: ShareBonfireDialog? = null
    private var shareEnterDialog: ShareEnterDialog? = null
    private var menuDialog: MenuDialog? = null
    private var consultationDialog: ConsultationDialog? = null
    private var jionTalkerDialog: JionTalkerDialog? = null
    private var changeVoiceDialog: ChangeVoiceDialog? = null
    private var userListDialog: UserListDialog? = null
    private var likeRoomListDialog: LikeRoomListDialog? = null


    /**
     * The !! cannot fail because the field was assigned two lines earlier on the same thread. A
     * second call closes the first dialog before opening the next.
     */
    fun showSupportWood(context: Context): SupportWoodDialog {
        supportWoodDialog?.dismiss()
        supportWoodDialog = SupportWoodDialog(context)
        supportWoodDialog?.show()
        return supportWoodDialog!!
    }

    /**
     * The shop item is handed unchanged to the PayDialog constructor, and the new dialog replaces
     * any open pay dialog.
     */
    fun showPay(context: Context, bean: ShopListBean): PayDialog {
        payDialog?.dismiss()
        payDialog = PayDialog(context, bean)
        payDialog?.show()
        return payDialog!!
    }

    /**
     * Closes both the support-wood dialog and the pay dialog but leaves both fields set, so the
     * next show call or dimiss calls dismiss on these same instances again.
     */
    fun dismissPay() {
        supportWoodDialog?.dismiss()
        payDialog?.dismiss()
    }

    /**
     * Opens the coin shop screen instead of a dialog; the bean parameter is not passed on.
     */
    fun showPayActivity(context: Context, bean: ShopListBean) {
        // The screen is found by its ARouter path string, starting from context. Nothing is
        // stored, so dimiss has no effect on it.
        ARouter.getInstance().build("/app/user_pay").navigation(context)
    }

    fun showTalkerList(
        context: Context,
        type: TalkerListDialog.TalkerQueueDialogType = TalkerListDialog.TalkerQueueDialogType.TALKER_QUEUE_ADD
    ): TalkerListDialog {
        // type defaults to TALKER_QUEUE_ADD, and the new list replaces any stored talker list.
        talkerListDialog?.dismiss()
        talkerListDialog = TalkerListDialog(context, type)
        talkerListDialog!!.show()
        return talkerListDialog!!
    }

    /**
     * 仅获取
     */
    fun getTalkerList(
        context: Context,
        type: TalkerListDialog.TalkerQueueDialogType = TalkerListDialog.TalkerQueueDialogType.TALKER_QUEUE_ADD
    ): TalkerListDialog {
        // Builds a talker list without showing or storing it, so the caller decides when to show
        // it and dimiss never closes it.
        return TalkerListDialog(context, type)
    }

    fun showRoomUserInfo(
        context: Context,
        user_type: Int = 1,
        type: ClickType = ClickType.OWN
    ): UserInfoDialog {
        // user_type defaults to 1 and type to ClickType.OWN; both go straight to the
        // UserInfoDialog constructor.
        userInfoDialog?.dismiss()
        userInfoDialog = UserInfoDialog(context, user_type, type)
        userInfoDialog!!.show()
        return userInfoDialog!!
    }

    /**
     * 信息确认
     */
    fun showHintDialog(context: Context): HintDialog {
        // Each call creates a new dialog and keeps the newest in hintDialog, so dimiss closes it;
        // earlier ones are left open.
        val dialog = HintDialog(context)
        hintDialog = dialog
        dialog.show()
        return dialog
    }

    /**
     * 举报原由
     */
    fun showInputCause(context: Context): InputCauseDialog {
        inputCauseDialog?.dismiss()
        inputCauseDialog = InputCauseDialog(context)
        inputCauseDialog?.show()
        return inputCauseDialog!!
    }

    /**
     * 分享
     */
    fun showShareWood(context: Activity): ShareBonfireDialog {
        // This is the only show method that takes an Activity rather than a plain Context, and
        // ShareBonfireDialog is built with it.
        shareWoodDialog?.dismiss()
        shareWoodDialog = ShareBonfireDialog(context)
        shareWoodDialog?.show()
        return shareWoodDialog!!
    }

    /**
     * 分享进入厅子
     * @param icon 图标
     */
    fun showShareEnter(context: Context, icon: Int) {
        // Returns nothing, so callers cannot configure this dialog further; icon is passed to the
        // constructor unchanged.
        shareEnterDialog?.dismiss()
        shareEnterDialog = ShareEnterDialog(context, icon)
        shareEnterDialog?.show()
    }

    /**
     * 厅子菜单
     */
    fun showRoomMenu(context: Context): MenuDialog {
        menuDialog?.dismiss()
        menuDialog = MenuDialog(context)
        menuDialog?.show()
        return menuDialog!!
    }

    /**
     * 评分
     */
    fun showScoreDialog(context: Context): ScoreDialog {
        // Not stored in a field, so each call opens another score dialog. Only the caller, through
        // the returned instance, can close it.
        val dialog = ScoreDialog(context)
        dialog.show()
        return dialog
    }

    /**
     * 咨询
     */
    fun showConsultation(context: Context): ConsultationDialog {
        consultationDialog?.dismiss()
        consultationDialog = ConsultationDialog(context)
        consultationDialog?.show()
        return consultationDialog!!
    }

    /**
     * 申请上麦
     */
    fun showJionTalker(context: Context): JionTalkerDialog? {
        // The previous dialog is closed before the event is posted. The event carrying
        // AppConstant.BORNFIRE_ID goes out on every call, including calls that only replace an
        // open dialog.
        jionTalkerDialog?.dismiss()
        RxBus.getInstance()
            .post(EventUplog("15", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        jionTalkerDialog = JionTalkerDialog(context)
        jionTalkerDialog?.show()
        // The return type is nullable even though the field was just set, so callers must still
        // handle null.
        return jionTalkerDialog
    }

    /**
     * 美声变声
     */
    fun showChangeVoice(context: Context): ChangeVoiceDialog {
        changeVoiceDialog?.dismiss()
        changeVoiceDialog = ChangeVoiceDialog(context)
        changeVoiceDialog?.show()
        return changeVoiceDialog!!
    }

    /**
     * 在线用户列表
     */
    fun showUserListDialog(context: Context): UserListDialog {
        // Same replace-and-show steps as the other stored dialogs, so only one online user list is
        // open at a time.
        userListDialog?.dismiss()
        userListDialog = UserListDialog(context)
        userListDialog?.show()
        return userListDialog!!
    }


    /**
     * 喜欢列表
     */
    fun showLikeList(context: Context): LikeRoomListDialog {
        // Same replace-and-show steps, so only one like list is open at a time.
        likeRoomListDialog?.dismiss()
        likeRoomListDialog = LikeRoomListDialog(context)
        likeRoomListDialog?.show()
        return likeRoomListDialog!!
    }

    /**
     * 显示语音权限提示
     */
    fun showVoicePermissions(context: Context) {
        // Opens a single-button hint whose button opens permission settings through PermissionUtil
        // with the same context. Because it goes through showHintDialog, it becomes hintDialog and
        // dimiss closes it.
        showHintDialog(context)
            .setTitle("语音服务提示")
            .setIsDoubleButton(false)
            .setHint("使用语音服务需获取麦克风与存储权限。")
            .setOnlyBtnText("去授权")
            .setOnEnter { PermissionUtil.gotoPermission(context) }
    }

    /**
     * 显示写权限提示
     */
    fun showWritePermissions(context: Context) {
        // Same single-button steps as the voice prompt, with a different title and hint text.
        showHintDialog(context)
            .setTitle("分享提示")
            .setIsDoubleButton(false)
            .setHint("保存图片需要获取存储权限。")
            .setOnlyBtnText("去授权")
            .setOnEnter { PermissionUtil.gotoPermission(context) }
    }

    /**
     * 显示相机权限提示
     */
    fun showCameraPermissions(context: Context) {
        // Uses the same title as the write prompt; only the hint text differs.
        showHintDialog(context)
            .setTitle("分享提示")
            .setIsDoubleButton(false)
            .setHint("选择图片需要获取相机权限与读写权限。")
            .setOnlyBtnText("去授权")
            .setOnEnter { PermissionUtil.gotoPermission(context) }
    }

    /**
     * 显示加载中
     * @param context
     * @param hint 加载中
     */
    private var loadingDialog: KProgressHUD? = null

    /**
     * loadingDialog, declared above, holds the current HUD. An empty hint, the default, gives a
     * spinner with no label; any other hint is shown as its label. Both forms are cancellable and
     * dim the background to 0.5f.
     */
    fun showLoading(context: Context, hint: String = "") {
        // Closing the current HUD first keeps this holder to one spinner on screen, even when
        // showLoading is called twice without hideLoading.
        loadingDialog?.dismiss()
        if (hint.isEmpty()) {
            loadingDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        } else {
            loadingDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                    .setLabel(hint)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        }
        loadingDialog?.show()
    }

    /**
     * 取消加载
     */
    fun hideLoading() {
        // Clearing the field makes a repeated hideLoading do nothing. dimiss never touches the
        // loading HUD, so this is the only way to close it here.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 邀请好友
     */
    fun showInviteFriends(context: Context): InviteFriendDialog {
        // Replaces any open invite dialog with a new one and returns it for further setup.
        inviteFriendDialog?.dismiss()
        inviteFriendDialog = InviteFriendDialog(context)
        inviteFriendDialog?.show()
        return inviteFriendDialog!!
    }

    /**
     * 关于厅子
     */
    fun showAboutBonfire(
        context: Context,
        bean: RoomInfoBean?,
        user_type: Int,
        isLike: Boolean
    ): AboutBonfireDialog {
        // Like the score dialog, this one is not stored. bean may be null and is passed to the
        // constructor together with user_type and isLike as given.
        val dialog = AboutBonfireDialog(context, bean, user_type, isLike)
        dialog.show()
        return dialog
    }

    fun dimiss() {


        // Every stored dialog is dismissed before any reference is dropped. Dialogs from
        // getTalkerList, showScoreDialog and showAboutBonfire, earlier hint dialogs and the
        // loading HUD are outside its reach.
        supportWoodDialog?.dismiss()
        inviteFriendDialog?.dismiss()
        payDialog?.dismiss()
        talkerListDialog?.dismiss()
        userInfoDialog?.dismiss()
        hintDialog?.dismiss()
        inputCauseDialog?.dismiss()
        shareWoodDialog?.dismiss()
        shareEnterDialog?.dismiss()
        menuDialog?.dismiss()
        consultationDialog?.dismiss()
        jionTalkerDialog?.dismiss()
        changeVoiceDialog?.dismiss()
        userListDialog?.dismiss()
        likeRoomListDialog?.dismiss()

        // After clearing, each show method starts from null and has nothing to dismiss. This
        // app-wide object then no longer holds the contexts those dialogs were built with.
        supportWoodDialog = null
        inviteFriendDialog = null
        payDialog = null
        talkerListDialog = null
        userInfoDialog = null
        hintDialog = null
        inputCauseDialog = null
        shareWoodDialog = null
        shareEnterDialog = null
        menuDialog = null
        consultationDialog = null
        jionTalkerDialog = null
        changeVoiceDialog = null
        userListDialog = null
        likeRoomListDialog = null
    }

}
