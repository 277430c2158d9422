// Stand-in for EasyFloat 1.x's OnFloatAnimator (com.lzf.easyfloat.interfaces), which no registry serves: the animation a float enters with.
package com.lzf.easyfloat.interfaces

import android.animation.Animator
import android.view.View

interface OnFloatAnimator {
    /**
     * EasyFloat's interface also has exitAnim; here a dismissed float leaves at once.
     */
    fun enterAnim(view: View): Animator?
}
