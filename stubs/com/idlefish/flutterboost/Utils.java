// Stand-in for FlutterBoost 1.x's Utils (com.idlefish.flutterboost), which no registry serves: puts a page's parameters into its url's query.
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class Utils {
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (urlParams == null || urlParams.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> param : urlParams.entrySet()) {
            sb.append(separator).append(Uri.encode(param.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(param.getValue())));
            separator = '&';
        }
        return sb.toString();
    }
}
