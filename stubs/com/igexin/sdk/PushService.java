// Stand-in for the Getui push SDK's PushService (com.igexin.sdk), which no registry serves: the service the SDK would keep its connection in; nothing runs in it here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
