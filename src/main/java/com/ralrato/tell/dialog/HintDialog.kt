/*
 * Builds a centered hint dialog with an optional icon, a title, content text and either one button
 * or a cancel/confirm pair, plus optional hint labels beside the buttons. The view fields are
 * looked up in initView, and the chained setters change those views, so setters that go through
 * the fields do nothing while the fields are still null. Button clicks run the stored callbacks
 * and then dismiss, depending on isAutoDismiss.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseCenterDialog
import net.soulwolf.widget.ratiolayout.widget.RatioImageView

/**
 * @Description 自定义弹窗-hint样式
 */

class HintDialog(context: Context) : BaseCenterDialog(context) {

    //初始化成双按钮才会用到的
    private var dialogDoubleBtnParent: View? = null
    private var dialogDoubleBtnCancel: TextView? = null  //按钮-取消
    private var dialogDoubleBtnWarn: TextView? = null  //按钮-警告
    private var dialogDoubleBtnEnter: TextView? = null  //按钮-确定
    //初始化默认用到的
    private var dialogOnlyBtn: TextView? = null  //按钮
    private var dialogTvTitle: TextView? = null  //标题
    private var tvContent: TextView? = null  //内容
    var onEnter : (() -> Unit)? = null//确定  双
    /**
     * The JvmName renames this function on the JVM so it does not clash with the setter generated
     * for the onEnter property, and Kotlin callers can still pass a trailing lambda.
     */
    @JvmName("onEnter") fun setOnEnter(onEnter: () -> Unit) { this.onEnter = onEnter }
    var onCacel : (() -> Unit)? = null//取消   双
    @JvmName("onCacel") fun setOnCacel(onCacel: () -> Unit) { this.onCacel = onCacel }
    var onBtnHint : (() -> Unit)? = null//取消  提示
    @JvmName("onBtnHint") fun setOnBtnHint(onBtnHint: () -> Unit) { this.onBtnHint = onBtnHint }
    private var isDouble = false//默认单按钮：false  双按钮：true
    private var isAutoDismiss = true//调用回调后，是否关闭

    override fun layoutId(): Int = R.layout.dialog_hint
    override fun animationViewId(): Int = R.id.ll_dialog_content
    // 初始化事件
    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialogDoubleBtnParent = view.findViewById(R.id.dialog_double_btn_parent)
        dialogDoubleBtnCancel = view.findViewById(R.id.dialog_double_btn_cancel)
        dialogDoubleBtnWarn = view.findViewById(R.id.dialog_double_btn_warn)
        dialogDoubleBtnEnter = view.findViewById(R.id.dialog_double_btn_enter)

        dialogOnlyBtn = view.findViewById(R.id.dialog_only_btn)
        dialogTvTitle = view.findViewById(R.id.dialog_tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        // The hint label stays hidden until setBtnHint makes it visible.
        findViewById<TextView>(R.id.dialog_btn_hint).visibility = View.INVISIBLE
        //按钮-单按钮
        findViewById<TextView>(R.id.dialog_only_btn).clickWithTrigger {
            onEnter?.invoke()
            // The callback runs first, and the dialog closes only if setAutoDismiss has not turned
            // this off.
            if(isAutoDismiss) onDissmiss()
        }
        //按钮-双按钮
        //按钮-确定
        dialogDoubleBtnEnter?.clickWithTrigger {
            onEnter?.invoke()
            if(isAutoDismiss) onDissmiss()
        }
        //按钮-取消
        dialogDoubleBtnCancel?.clickWithTrigger {
            onCacel?.invoke()
            if(isAutoDismiss) onDissmiss()
        }
        //按钮-警告
        dialogDoubleBtnWarn?.clickWithTrigger {
            // The warn button is the other style of confirm shown by setDoubleBtnText, so it fires
            // onEnter just like the enter button.
            onEnter?.invoke()
            if(isAutoDismiss) onDissmiss()
        }
        // A tap on the outer background always dismisses, runs no callback and ignores
        // isAutoDismiss.
        findViewById<LinearLayout>(R.id.ll_dialog_bg_parent).clickWithTrigger {
            dismiss()
        }
    }
    override fun onFinish() = Unit
    //判断是否需要双按钮
    fun setIsDoubleButton(isDouble: Boolean):HintDialog{
        this.isDouble = isDouble
        // Exactly one button area is shown: false shows the single button and hides the pair, and
        // true does the reverse.
        if(!isDouble){
            dialogOnlyBtn?.visibility = View.VISIBLE
            dialogDoubleBtnParent?.visibility = View.GONE
        }else{
            dialogDoubleBtnParent?.visibility = View.VISIBLE
            dialogOnlyBtn?.visibility = View.GONE
        }
        return this
    }
    //标题文本
    fun setTitle(title: String):HintDialog{
        // Because title is a non-null String, this only checks for empty; an empty title hides the
        // view but is still assigned as text.
        if(title.isNullOrEmpty()) dialogTvTitle?.visibility = View.GONE
        else dialogTvTitle?.visibility = View.VISIBLE
        dialogTvTitle?.text = title
        return this
    }
    //内容提示文本
    fun setHint(content: String?):HintDialog{
        // Null hides the content and keeps the old text, empty hides it and clears the text, and
        // non-empty text is set without changing visibility.
        if(content == null){
            tvContent?.visibility = View.GONE
            return this
        }
        if(content.isNullOrEmpty()) tvContent?.visibility = View.GONE
        tvContent?.text = content
        return this
    }
    //单按钮文本
    fun setOnlyBtnText(text: String):HintDialog{
        dialogOnlyBtn?.text = text
        return this
    }
    //双按钮文本
    fun setDoubleBtnText(isWarn: Boolean = false, cancelText: String, enterText: String):HintDialog{
        dialogDoubleBtnCancel?.text = cancelText
        // isWarn picks which confirm view shows enterText: for example, true shows the warn view
        // and hides enter, while both still call onEnter.
        if(isWarn){
            dialogDoubleBtnWarn?.visibility = View.VISIBLE
            dialogDoubleBtnEnter?.visibility = View.GONE
            dialogDoubleBtnWarn?.text = enterText
        }else{
            dialogDoubleBtnEnter?.visibility = View.VISIBLE
            dialogDoubleBtnWarn?.visibility = View.GONE
            dialogDoubleBtnEnter?.text = enterText
        }
        return this
    }
    // 顶部图标  高宽比（元素宽度/元素高度）
    fun setShowIcon(res: Int,scale:Float=2f):HintDialog{
        // Scale is width divided by height, so the default 2f makes the icon twice as wide as it
        // is tall.
        findViewById<RatioImageView>(R.id.iv_icon).setAspectRatio(scale)
        findViewById<RatioImageView>(R.id.iv_icon).visibility = View.VISIBLE
        findViewById<RatioImageView>(R.id.iv_icon).setImageResource(res)
        return this
    }
    //触摸空白处 是否取消弹窗
    fun setEnableCancel(enableCancel:Boolean):HintDialog{
        setOnTouchCancel(enableCancel)
        return this
    }
    //调用回调后，是否关闭
    fun setAutoDismiss(autodismiss:Boolean):HintDialog{
        // This flag covers the single, enter, cancel and warn buttons only; the background tap and
        // the hint-cancel label dismiss regardless.
        isAutoDismiss = autodismiss
        return this
    }

    /**
     * @Description: 按钮旁的提示
     */
    fun setBtnHint(hint: String,color: Int = context.resources.getColor(R.color.gray_BBBCBD)):HintDialog{
        // The default color is read from resources each time the argument is left out.
        findViewById<TextView>(R.id.dialog_btn_hint).visibility = View.VISIBLE
        findViewById<TextView>(R.id.dialog_btn_hint).text = hint
        findViewById<TextView>(R.id.dialog_btn_hint).setTextColor(color)
        return this
    }

    /**
     * @Description: 按钮旁的取消提示，点击后关闭弹窗并回调
     */
    fun setBtnHintCancel(hint: String,color: Int = context.resources.getColor(R.color.mainColor)):HintDialog{
        findViewById<TextView>(R.id.dialog_btn_hint_cancel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.dialog_btn_hint_cancel).text = hint
        findViewById<TextView>(R.id.dialog_btn_hint_cancel).setTextColor(color)
        // Each call sets a new click listener, and the dialog is dismissed before onBtnHint runs,
        // whatever isAutoDismiss says.
        findViewById<TextView>(R.id.dialog_btn_hint_cancel).clickWithTrigger {
            dismiss()
            onBtnHint?.invoke()
        }
        return this
    }
}
