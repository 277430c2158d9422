// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which no registry serves: the share platforms, each with the package of its client app.
package com.umeng.socialize.bean;

import java.util.Locale;

/**
 * Umeng's enum lists many more platforms than this stub.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
