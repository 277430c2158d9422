/*
 * A centered dialog that lets the user pick one of three causes: two preset labels or a free-text
 * entry. Tapping an option calls setChose, which records the choice in type, toggles the selected
 * state of the three labels and shows or hides the text field. The confirm button reads type to
 * decide which text to pass to onEnter. setIsVoice swaps the wording of the two preset labels and
 * returns the dialog for chaining, so the confirm path sends whatever those labels show at that
 * moment.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseCenterDialog
import kotlinx.android.synthetic.main.dialog_input_cause.*

class InputCauseDialog(context: Context) : BaseCenterDialog(context) {

    // Current choice: 0 and 1 are the two preset labels, and any other value means the free-text
    // field. It is set to 0 again by setChose(0) in initView.
    var type = 0
    var onEnter: ((String) -> Unit)? = null
    // Without @JvmName, this function would clash on the JVM with the property's generated
    // setOnEnter setter, which takes the same parameter type.
    @JvmName("onEnter") fun setOnEnter(onEnter: (String) -> Unit) { this.onEnter = onEnter }
    var onCancel: (() -> Unit)? = null
    @JvmName("onCancel") fun setOnCancel(onCancel: () -> Unit) { this.onCancel = onCancel }

    override fun layoutId() = R.layout.dialog_input_cause

    override fun initView(savedInstanceState: Bundle?, view: View) {

        // Preselects the first preset, so the dialog never opens with no option selected.
        setChose(0)

        dialog_tv_cause_voice.clickWithTrigger {
            setChose(0)
        }

        dialog_tv_cause_msg.clickWithTrigger {
            setChose(1)
        }

        dialog_tv_cause_other.clickWithTrigger {
            setChose(2)
        }

        // Dismisses first, so onCancel runs with the dialog already closed.
        dialog_btn_cause_cacel.clickWithTrigger {
            dismiss()
            onCancel?.invoke()
        }

        dialog_btn_cause_enter.clickWithTrigger {
            // The value sent is the label's current text, so it reflects whatever setIsVoice last
            // wrote there.
            if (type == 0) {
                dismiss()
                onEnter?.invoke(dialog_tv_cause_voice.text.toString()) ?: return@clickWithTrigger
            } else if (type == 1) {
                dismiss()
                onEnter?.invoke(dialog_tv_cause_msg.text.toString()) ?: return@clickWithTrigger
            } else {
                // An empty entry keeps the dialog open and shows a toast instead of calling
                // onEnter. A whitespace-only entry is not empty and is passed through.
                if (dialog_et_cause_other.text.toString().isEmpty()) {
                    ToastUtils.showShort("请填写原因")
                    return@clickWithTrigger
                }
                dismiss()
                onEnter?.invoke(dialog_et_cause_other.text.toString()) ?: return@clickWithTrigger
            }
        }
    }

    // Only rewrites the two label texts and leaves type and the selection state as they are. True
    // and false pick two different pairs of texts.
    fun setIsVoice(isVoice: Boolean): InputCauseDialog {
        if (isVoice) {
            dialog_tv_cause_voice.text = "该用户不适用语音"
            dialog_tv_cause_msg.text = "该用户有不当言论"
        } else {
            dialog_tv_cause_voice.text = "倾诉者不使用语音"
            dialog_tv_cause_msg.text = "倾诉者有不当言论"
        }
        return this
    }

    /**
     * Selects a cause option; any position other than 0 or 1 shows the free-text input.
     */
    private fun setChose(position: Int) {
        type = position
        if (position == 0) {
            // Hides the keyboard in case it was opened earlier for the free-text field.
            KeyboardUtils.hideSoftInput(dialog_et_cause_other)
            dialog_tv_cause_voice.isSelected = true
            dialog_tv_cause_msg.isSelected = false
            dialog_tv_cause_other.isSelected = false
            dialog_et_cause_other.visibility = View.GONE
        } else if (position == 1) {
            KeyboardUtils.hideSoftInput(dialog_et_cause_other)
            dialog_tv_cause_voice.isSelected = false
            dialog_tv_cause_msg.isSelected = true
            dialog_tv_cause_other.isSelected = false
            dialog_et_cause_other.visibility = View.GONE
        } else {
            // The posted call runs after the rest of this branch, so the field is already VISIBLE
            // when the keyboard is requested 200 ms later.
            Handler().postDelayed({ KeyboardUtils.showSoftInput(dialog_et_cause_other) }, 200)
            dialog_tv_cause_voice.isSelected = false
            dialog_tv_cause_msg.isSelected = false
            dialog_tv_cause_other.isSelected = true
            dialog_et_cause_other.visibility = View.VISIBLE
        }
    }

    override fun animationViewId(): Int {
        return R.id.dialog_ll_cause_main
    }

    override fun onFinish() {
    }
}
