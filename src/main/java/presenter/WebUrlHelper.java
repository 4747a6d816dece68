/*
 * Maps a page key to a web address by passing a fixed relative path to UrlUtils.formatUrl. The
 * constructor keeps nothing, so each result depends only on the key and the server address
 * UrlUtils holds.
 */
package presenter;

import android.app.Activity;

import com.tormedex.net.UrlUtils;

/**
 * 各网页入口的地址
 */
public class WebUrlHelper {

    /**
     * 地址只由服务器地址（UrlUtils.formatUrl）决定，不读activity
     */
    public WebUrlHelper(Activity activity) {
    }

    /**
     * @param key 页面：MainFreeFragment 免费，level 等级，comment 评论，record 阅读记录
     * @return 页面地址，未知的key返回null
     */
    public String getUrl(String key) {
        // A null key throws NullPointerException here, because a string switch calls hashCode on
        // it. Keys match only with exact case, and any other key falls to default.
        switch (key) {
            case "MainFreeFragment":
                return UrlUtils.formatUrl("web/free");
            case "level":
                return UrlUtils.formatUrl("web/level");
            case "comment":
                return UrlUtils.formatUrl("web/comment");
            case "record":
                return UrlUtils.formatUrl("web/record");
            default:
                return null;
        }
    }
}
