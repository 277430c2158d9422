// Stand-in for AgentWeb 4.x's AbsAgentWebSettings (com.just.agentweb), which no registry serves: the base WebView setup (JavaScript, DOM storage, page fitted to the width) that subclasses adjust.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {
    private WebSettings mWebSettings;

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return mWebSettings;
    }

    /** Called once the AgentWeb these settings serve is built. */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
