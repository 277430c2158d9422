// Stand-in for AgentWeb 4.x's IAgentWebSettings (com.just.agentweb), which no registry serves: sets up a WebView's settings.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
