/*
 * Fills UserPayActivity's woodNum from the launching intent's "WOOD_NUM" string extra, and uses an
 * empty string when the extra is absent.
 */
package com.ralrato.tell.ui.user

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserPayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if this injector is given anything other than a UserPayActivity.
        val substitute = `object` as UserPayActivity
        substitute.woodNum = substitute.intent.getStringExtra("WOOD_NUM") ?: ""
    }
}
