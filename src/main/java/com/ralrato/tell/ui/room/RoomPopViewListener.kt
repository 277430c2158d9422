package com.ralrato.tell.ui.room

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.widget.TriangleDrawable
import com.zyyoona7.popup.EasyPopup

/**
 * Fills a popup's layout when the popup builds its views. The arrow view gets a TriangleDrawable
 * background in a translucent dark colour, and the text view shows the given content. A null view
 * is skipped.
 */
internal class RoomPopViewListener(val content: String) : EasyPopup.OnViewListener {
    override fun initViews(view: View?, popup: EasyPopup?) {
        view?.apply {

            val vArrow = this@apply.findViewById<View>(R.id.v_arrow)
            val drawable = TriangleDrawable(13, Color.parseColor("#99252525"))
            vArrow.background = drawable

            val tvContent = this@apply.findViewById<TextView>(R.id.pop_tv_content)
            tvContent.text = content
        }
    }

}
