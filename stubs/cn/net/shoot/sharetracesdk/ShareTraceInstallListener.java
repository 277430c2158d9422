// Stand-in for ShareTrace's ShareTraceInstallListener (cn.net.shoot.sharetracesdk), which no registry serves: told of the link data an install came with, or why there is none.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int code, String message);
}
