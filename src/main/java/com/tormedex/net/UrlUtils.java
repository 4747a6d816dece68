/*
 * Resolves request urls against the server base url. That base is the stored dz.sp.base.url
 * setting, or the base_url string resource when no setting is stored.
 */
package com.tormedex.net;

import com.tormedex.DzApplication;
import com.tormedex.utils.PreferenceUtil;
import com.ttmfxs.R;

public class UrlUtils {

    /**
     * 服务器地址：存储的设置 dz.sp.base.url 优先，否则取资源 base_url
     */
    public static String getBaseUrl() {
        DzApplication app = DzApplication.getInstance();
        return PreferenceUtil.getInstance(app).getString("dz.sp.base.url", app.getString(R.string.base_url));
    }

    /**
     * 相对路径转为服务器上的绝对地址，http(s)地址不变
     */
    public static String formatUrl(String url) {
        // A relative path is joined with exactly one slash. For example, base x.com/api with
        // either /shelf or shelf gives x.com/api/shelf.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String baseUrl = getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }
}
