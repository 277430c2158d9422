// Stand-in for AgentWeb 4.x's WebLifeCycle (com.just.agentweb), which no registry serves: passes the screen's pause, resume and destroy on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
