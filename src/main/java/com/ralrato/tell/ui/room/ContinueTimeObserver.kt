/*
 * Observes a response map and shows a short success toast only when its "code" entry equals the
 * integer 0.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.utils.ToastUtil

internal object ContinueTimeObserver : Observer<Map<String, Any?>> {
    override fun onChanged(map: Map<String, Any?>) {
        if (map["code"] == 0) {
            ToastUtil.showShort("续时成功")
        }
    }
}
