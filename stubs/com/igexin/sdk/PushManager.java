// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: no push server here; initialize gives this install a client id, delivered to the registered GTIntentService, and deliverNotificationClick lets a caller (a test) play a notification click.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTNotificationMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private String clientId;
    private GTIntentService intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The client id is made once per install and kept in the app's preferences. */
    public void initialize(Context context, Class<? extends Service> pushServiceClass) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        try {
            intentService = intentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + intentServiceClass, e);
        }
        intentService.attach(context.getApplicationContext());
        deliverClientId();
    }

    private void deliverClientId() {
        if (context != null && intentService != null) {
            intentService.onReceiveClientId(context, clientId);
        }
    }

    /** Plays a click on a notification: the registered intent service is told of it. */
    public void deliverNotificationClick(GTNotificationMessage message) {
        if (intentService == null || context == null) throw new IllegalStateException("push is not initialised");
        intentService.onNotificationMessageClicked(context, message);
    }
}
