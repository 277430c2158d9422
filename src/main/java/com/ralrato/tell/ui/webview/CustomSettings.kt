/*
 * Extends the AgentWeb base settings for this app: the base defaults are applied first, then
 * images are allowed, file access is turned off, and geolocation is turned on.
 */
package com.ralrato.tell.ui.webview

import android.os.Build
import android.webkit.WebView

import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings

class CustomSettings : AbsAgentWebSettings() {
    override fun toSetting(webView: WebView): IAgentWebSettings<*> {
        super.toSetting(webView)
        webSettings.blockNetworkImage = false
        webSettings.allowFileAccess = false
        // The two file-URL switches exist only from Jelly Bean (API 16) on, so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
        }
        webSettings.setNeedInitialFocus(true)//设置WebView是否需要获得焦点
        webSettings.defaultFontSize = 14//设置默认字体大小
        webSettings.minimumFontSize = 8//设置WebView支持的最小字体大小
        webSettings.setGeolocationEnabled(true)
        return this
    }

    /**
     * Left empty, so binding to an AgentWeb instance adds nothing to these settings.
     */
    override fun bindAgentWebSupport(agentWeb: AgentWeb) {

    }
}
