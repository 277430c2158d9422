// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves: keeps which platforms have an app key.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> appKeys = new EnumMap<>(SHARE_MEDIA.class);
    private static String wxFileProvider;
    private static String qqFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        appKeys.put(SHARE_MEDIA.WEIXIN, appId);
        appKeys.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        appKeys.put(SHARE_MEDIA.SINA, appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        appKeys.put(SHARE_MEDIA.QQ, appId);
        appKeys.put(SHARE_MEDIA.QZONE, appId);
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    /** The file provider authority that the platform's app reads shared files through. */
    static String fileProvider(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? qqFileProvider : wxFileProvider;
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        return appKeys.containsKey(platform);
    }
}
