package com.ralrato.tell.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A number shown in the room; its text and size are set like a TextView's.
 */
class MultiScrollNumber(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
