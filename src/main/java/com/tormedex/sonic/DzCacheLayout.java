/*
 * Pull-to-refresh container that creates one WebView, fills itself with it, and passes loading,
 * pause and destroy calls through to it. setWebManager gives the WebManager a listener that
 * forwards recommend show, hide and close to whatever RecommendListener is set at that moment.
 * setOnWebLoadListener replaces the WebView client so that url interception and page-finished
 * events go to the given listener.
 */
package com.tormedex.sonic;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormedex.net.WebManager;

/**
 * 下拉刷新布局里的WebView
 */
public class DzCacheLayout extends SwipeRefreshLayout {

    private WebView webView;
    private RecommendListener recommendListener;

    public DzCacheLayout(Context context) {
        this(context, null);
    }

    public DzCacheLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // A plain client keeps link navigation inside this WebView until setOnWebLoadListener
        // replaces it.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 页面通过WebManager的js桥显示、隐藏、关闭推荐，转给RecommendListener
     */
    public void setWebManager(WebManager webManager) {
        // Forwarding through the field, instead of handing over recommendListener itself, lets a
        // later setRecommendListener take effect. While the field is null, events are dropped.
        webManager.setRecommendListener(new RecommendListener() {
            @Override
            public void onRecommendShow() {
                if (recommendListener != null) {
                    recommendListener.onRecommendShow();
                }
            }

            @Override
            public void onRecommendHide() {
                if (recommendListener != null) {
                    recommendListener.onRecommendHide();
                }
            }

            @Override
            public void onRecommendClose() {
                if (recommendListener != null) {
                    recommendListener.onRecommendClose();
                }
            }
        });
    }

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void setOnWebLoadListener(final WebLoadListener listener) {
        // Replaces the default client entirely; the listener must not be null, since every url
        // load and page finish calls it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished(view, url);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void stopLoad() {
        webView.stopLoading();
    }

    /**
     * Ends the refresh spinner after the delay; the runnable is posted to this view's UI thread.
     */
    public void stopRefreshDelayed(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayMillis);
    }

    public void onPause() {
        webView.onPause();
    }

    /**
     * Detaches the WebView and then destroys it; treat the layout as finished afterwards, since
     * its other methods keep using that WebView.
     */
    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }

    public interface WebLoadListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }

    public interface RecommendListener {
        void onRecommendShow();

        void onRecommendHide();

        void onRecommendClose();
    }
}
