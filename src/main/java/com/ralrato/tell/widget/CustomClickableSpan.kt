/*
 * Base clickable span whose drawing only switches the underline, as set by showUnderLine.
 */
package com.ralrato.tell.widget

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class CustomClickableSpan () : ClickableSpan() {

    /**
     * 记录是否需要下划线
     */
    var showUnderLine = false

    constructor(showUnderLine : Boolean) : this(){
        this.showUnderLine = showUnderLine
    }

    /**
     * Because super is not called, ClickableSpan's default link colouring is also skipped.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = showUnderLine
    }
}
