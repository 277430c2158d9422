// Stand-in for ShareTrace (cn.net.shoot.sharetracesdk), which no registry serves: no attribution server here, so an install has no trace unless a caller (a test) sets installData; wake-up data is read from the opening Intent's data uri.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

public class ShareTrace {
    /** The link data the install came with, as the attribution service would answer it; null: none. */
    public static AppData installData;

    /** Set up once by the application; with no attribution server, the stand-in has nothing to set up. */
    public static void init(Application application) {
    }

    public static void getInstallTrace(ShareTraceInstallListener listener) {
        if (installData != null) listener.onInstall(installData);
        else listener.onError(-1, "no install trace");
    }

    /** Calls the listener only when the intent carries a data uri: its query, "channel" and path. */
    public static void getWakeUpTrace(Intent intent, ShareTraceWakeUpListener listener) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) return;
        listener.onWakeUp(new AppData(data.getQuery(), data.isHierarchical() ? data.getQueryParameter("channel") : null, data.getPath()));
    }
}
