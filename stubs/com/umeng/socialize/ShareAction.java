// Stand-in for Umeng share's ShareAction (com.umeng.socialize), which no registry serves: share() reports through the listener: onStart, then, when the platform has an app key and its client app is installed, hands the text and image to that app (ACTION_SEND, the image through the app's file provider) and calls onResult, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private UMImage media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // This stub shares nothing without a listener; Umeng's ShareAction shares anyway.
        if (listener == null) return;
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, new IllegalStateException("no platform chosen"));
        } else if (!PlatformConfig.isConfigured(platform)) {
            listener.onError(platform, new IllegalStateException(platform + " has no app key"));
        } else if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform.getClientPackage() + " is not installed"));
        } else {
            try {
                Intent send = new Intent(Intent.ACTION_SEND).setPackage(platform.getClientPackage()).setType("image/*")
                        .putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (media != null) send.putExtra(Intent.EXTRA_STREAM, media.toUri(activity, PlatformConfig.fileProvider(platform)));
                activity.startActivity(send);
                // Called on launch here; Umeng waits for the platform's reply.
                listener.onResult(platform);
            } catch (Exception e) {
                listener.onError(platform, e);
            }
        }
    }
}
