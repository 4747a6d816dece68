/*
 * Decides whether a link clicked inside a page opens in the app. Only urls starting with the
 * R.string.single_scheme value followed by :// are handled. Their url, title and p_type query
 * values are passed with from to IntentRouter, and a non-null intent is started. Such links return
 * true even when no intent is built, so the WebView never loads them.
 */
package com.tormedex.sonic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ttmfxs.R;

import router.IntentRouter;

public class SonicWebHelper {

    /**
     * 页面里的应用内链接（R.string.single_scheme，如 scheme://calander_web?p_type=1&url=书籍id&title=标题）在应用里打开，
     * http(s)等其他链接交给WebView
     *
     * @return true：链接已处理，WebView不再加载
     */
    public static boolean handleUrlLoading(Activity activity, boolean isMain, WebView webView, String url, String from, String extra) {
        if (activity == null || url == null || !url.startsWith(activity.getString(R.string.single_scheme) + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = IntentRouter.getInstance().buildIntent(activity, 2, uri.getQueryParameter("url"),
                uri.getQueryParameter("title"), from, uri.getQueryParameter("p_type"));
        if (intent != null) {
            activity.startActivity(intent);
        }
        return true;
    }
}
