// Stand-in for AgentWeb 4.x's WebCreator (com.just.agentweb), which no registry serves: gives the WebView an AgentWeb made.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
