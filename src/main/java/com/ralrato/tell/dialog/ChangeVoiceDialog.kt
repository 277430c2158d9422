/*
 * Bottom sheet that lets the user pick one of three voice types, numbered 1 to 3, and passes the
 * pick to the onChangeVoice callback. Every way of selecting goes through setVoiceType. It stores
 * the number in voiceType, posts an EventUplog on RxBus and restyles the three options. initView
 * wires taps on the options to it, setDefaultVoice maps a string label onto it, and the enter
 * button hands voiceType to the callback before dismissing.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus

class ChangeVoiceDialog(context: Context) : BaseBottomDialog(context) {
    /**
     * The selected type, which starts at 1; the enter button passes it to onChangeVoice.
     */
    private var voiceType = 1
    /**
     * The label of the current type, using the same strings setDefaultVoice accepts: NO for 1,
     * JUVENILE for 2, GIRL for 3.
     */
    private var mChangeOfVoice: String? = null
    private var isVoiceRecord = false

    /**
     * Must be assigned before the enter button is tapped, since reading an unset lateinit property
     * throws UninitializedPropertyAccessException. It receives the selected type number, for
     * example 3 after the third option was chosen.
     */
    public lateinit var  onChangeVoice : (Int) -> Unit

    override fun layoutId() = R.layout.dialog_change_voice

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Selects type 1 first, so a choice made through setDefaultVoice before initView runs is
        // replaced by type 1.
        setVoiceEffet()
        findViewById<TextView> (R.id.dialog_double_btn_cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView> (R.id.dialog_double_btn_enter).clickWithTrigger {
             // Runs before dismiss, with the voiceType stored by the most recent setVoiceType
             // call.
             onChangeVoice.invoke(voiceType)
            dismiss()
        }

    }

    /**
     * Taps on the three option frames call setVoiceType with 1, 2 or 3.
     */
    private fun setVoiceEffet() {
        setVoiceType(1)
        findViewById<FrameLayout>(R.id.dialog_fl_voice_type1).clickWithTrigger {setVoiceType(1)}
        findViewById<FrameLayout>(R.id.dialog_fl_voice_type2).clickWithTrigger {setVoiceType(2)}
        findViewById<FrameLayout>(R.id.dialog_fl_voice_type3).clickWithTrigger {setVoiceType(3)}
    }

    /**
     * The only place that changes the selection. The three branches differ only in the event code
     * posted, the label, and which index gets the mainColor tint and selected state while the
     * other two get gray and are cleared. A type outside 1 to 3 still overwrites voiceType but
     * posts nothing and leaves the views unchanged. Returns this for chaining.
     */
    private fun setVoiceType(type: Int): ChangeVoiceDialog {
        voiceType = type
        when (type) {
            1 -> {
                // An event is posted on every call, not only on user taps: the initial selection
                // in setVoiceEffet and calls from setDefaultVoice post one too.
                RxBus.getInstance().post (EventUplog ("36",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                mChangeOfVoice = "NO"
                findViewById<ImageView>(R.id.dialog_iv_voice_type1).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mainColor))
                findViewById<ImageView>(R.id.dialog_iv_voice_type2).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_737475))
                findViewById<ImageView>(R.id.dialog_iv_voice_type3).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_737475))
                // After each branch exactly one frame and one label of the three have isSelected
                // set to true, matching the tinted icon.
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type1).isSelected = true
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type2).isSelected = false
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type3).isSelected = false
                findViewById<TextView>(R.id.dialog_tv_voice_type1).isSelected = true
                findViewById<TextView>(R.id.dialog_tv_voice_type2).isSelected = false
                findViewById<TextView>(R.id.dialog_tv_voice_type3).isSelected = false
            }
            2 -> {
                RxBus.getInstance().post (EventUplog ("35",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                mChangeOfVoice = "JUVENILE"
                findViewById<ImageView>(R.id.dialog_iv_voice_type1).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_737475))
                findViewById<ImageView>(R.id.dialog_iv_voice_type2).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mainColor))
                findViewById<ImageView>(R.id.dialog_iv_voice_type3).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_737475))
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type1).isSelected = false
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type2).isSelected = true
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type3).isSelected = false
                findViewById<TextView>(R.id.dialog_tv_voice_type1).isSelected = false
                findViewById<TextView>(R.id.dialog_tv_voice_type2).isSelected = true
                findViewById<TextView>(R.id.dialog_tv_voice_type3).isSelected = false
            }
            3 -> {
                RxBus.getInstance().post (EventUplog ("34",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                mChangeOfVoice = "GIRL"
                findViewById<ImageView>(R.id.dialog_iv_voice_type1).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_737475))
                findViewById<ImageView>(R.id.dialog_iv_voice_type2).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_737475))
                findViewById<ImageView>(R.id.dialog_iv_voice_type3).imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mainColor))
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type1).isSelected = false
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type2).isSelected = false
                findViewById<FrameLayout>(R.id.dialog_fl_voice_type3).isSelected = true
                findViewById<TextView>(R.id.dialog_tv_voice_type1).isSelected = false
                findViewById<TextView>(R.id.dialog_tv_voice_type2).isSelected = false
                findViewById<TextView>(R.id.dialog_tv_voice_type3).isSelected = true
            }
        }

        return this
    }


    /**
     * Maps a label to a type; for example, JUVENILE calls setVoiceType(2) and leaves voiceType at
     * 2. Any unrecognised label falls back to type 1. Because it goes through setVoiceType, it
     * also posts an event and restyles the views.
     */
    fun setDefaultVoice(type: String): ChangeVoiceDialog {
        when (type) {
            "NO" -> {
                setVoiceType(1)
            }
            "JUVENILE" -> {
                setVoiceType(2)
            }
            "GIRL" -> {
                setVoiceType(3)
            }
            else-> {
                setVoiceType(1)
            }
        }
        return this
    }

}
