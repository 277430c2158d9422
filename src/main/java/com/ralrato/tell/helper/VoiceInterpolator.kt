/*
 * Keeps animation output at zero until progress passes 0.7, then squares it.
 */
package com.ralrato.tell.helper

import android.view.animation.Interpolator

class VoiceInterpolator : Interpolator {

    override fun getInterpolation(input: Float): Float {
        // The output jumps at the threshold: 0.7 gives 0, while 0.8 gives 0.64 and 1.0 gives 1.0.
        return if (input > 0.7) {
            input * input
        } else {
            0f
        }
    }

}
