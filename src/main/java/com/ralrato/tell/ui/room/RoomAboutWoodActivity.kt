/*
 * Shows the wood-pulp wallpaper info as a full-screen, dimmed, dialog-style activity. initView
 * sizes and dims the window first, wires the close button to finish, then stretches the image to
 * screen width at a fixed ratio. initData does nothing. The companion builds the intent that
 * launches this screen.
 */
package com.ralrato.tell.ui.room

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.os.Bundle

import com.blankj.utilcode.util.ScreenUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseActivity

/**
 * 关于木浆墙纸
 */
class RoomAboutWoodActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.dialog_about_wood
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The window is sized and dimmed before any view is touched.
        init()
        findViewById<View>(R.id.iv_dialog_close).clickWithTrigger {
            finish()
        }

        val aboutWoodImage = findViewById<ImageView>(R.id.dialog_about_wood_img)
        val layoutParams = aboutWoodImage.layoutParams
        layoutParams.width = ScreenUtils.getScreenWidth()
        // Keeps a 720:1802 ratio. For example, a width of 1080 gives 1080*1802/720 = 2702 after
        // integer division. Multiplying first avoids 1802/720 truncating to 2.
        layoutParams.height = ScreenUtils.getScreenWidth()*1802/720
        aboutWoodImage.layoutParams = layoutParams
    }

    override fun initData() {

    }

    private fun init() {
        val window = window
        val param = window.attributes
        // Replaces the theme's window background with an empty bitmap drawable.
        window.setBackgroundDrawable(BitmapDrawable())
        // Darkens whatever lies behind this window to 60%.
        param.dimAmount = 0.6f
        window.setLayout(
            ScreenUtils.getScreenWidth(),
            ScreenUtils.getScreenHeight()
        )
        // Writes the edited attributes back so the dim amount is applied to the window.
        window.attributes = param
    }

    companion object {

        private val EXT_ACTIVE_BEAN = "bean"

        /**
         * The intent targets this activity; a null context throws.
         */
        fun getIntent(context: Context?): Intent {
            val intent = Intent()
            if (context != null) {
                intent.setClass(context, RoomAboutWoodActivity::class.java)
            } else {
                // A null context throws here instead of returning an intent with no target class.
                throw NullPointerException()
            }
            return intent
        }

    }
}
