/*
 * Exposes a JavaScript bridge named dzJsBridge to a WebView. initJsBridge enables JavaScript and
 * registers a JsBridge, whose show, hide and close calls are forwarded to the recommend listener
 * on the activity's UI thread. destory removes the bridge and drops the activity, WebView and
 * listener; after that, bridge calls do nothing. The listener can be set or replaced at any time
 * through setRecommendListener.
 */
package com.tormedex.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tormedex.sonic.DzCacheLayout;

/**
 * 页面的js桥：页面通过它显示、隐藏、关闭推荐
 */
public class WebManager {

    /**
     * 页面里js调用的对象名，如 dzJsBridge.showRecommend()
     */
    public static final String JS_BRIDGE_NAME = "dzJsBridge";

    private Activity activity;
    private WebView webView;
    private DzCacheLayout.RecommendListener recommendListener;

    public WebManager(Activity activity, WebView webView) {
        this(activity, webView, "");
    }

    /**
     * @param from 打开页面的来源，js桥不区分来源
     */
    public WebManager(Activity activity, WebView webView, String from) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setRecommendListener(DzCacheLayout.RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initJsBridge() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
    }

    public void destory() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
        }
        webView = null;
        activity = null;
        recommendListener = null;
    }

    /**
     * js在后台线程调用，回到主线程再通知
     */
    public class JsBridge {

        @JavascriptInterface
        public void showRecommend() {
            post(0);
        }

        @JavascriptInterface
        public void hideRecommend() {
            post(1);
        }

        @JavascriptInterface
        public void closeRecommend() {
            post(2);
        }

        /**
         * Bridge calls arrive off the UI thread, so activity is read once into a local; this way a
         * destory between the check and runOnUiThread cannot null it. A null activity means the
         * manager was destroyed, and the call is dropped.
         */
        private void post(final int what) {
            final Activity host = activity;
            if (host == null) {
                return;
            }
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the listener may have been cleared
                    // after the post was queued.
                    if (recommendListener == null) {
                        return;
                    }
                    // Code 0 shows, code 1 hides, and any other code closes.
                    if (what == 0) {
                        recommendListener.onRecommendShow();
                    } else if (what == 1) {
                        recommendListener.onRecommendHide();
                    } else {
                        recommendListener.onRecommendClose();
                    }
                }
            });
        }
    }
}
