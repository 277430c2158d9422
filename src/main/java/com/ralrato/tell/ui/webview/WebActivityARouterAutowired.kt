/*
 * Copies intent extras into a WebActivity's autowired fields: url always takes the "url" extra,
 * which is null when the extra is absent, while title changes only when a "title" extra is
 * present.
 */
package com.ralrato.tell.ui.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws when the injector gets any object that is not a WebActivity.
        val substitute = `object` as WebActivity
        substitute.url = substitute.intent.getStringExtra("url")
        substitute.title = substitute.intent.getStringExtra("title") ?: substitute.title
    }
}
