package com.tormedex.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tormedex.lib.utils.UrlUtils;
import com.tormedex.sonic.SonicWebHelper;
import com.ttmfxs.R;

import java.util.Map;

/**
 * 网页详情：标题notiTitle下加载url（调用方去掉的"http://"补回），priMap作为参数附加；页面里的应用内链接在应用里打开
 */
public class CenterDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        ((TextView) findViewById(R.id.textview_title)).setText(getPageTitle());
        String url = getPageUrl();
        // With an empty or null URL the title is still shown, but the WebView is never set up or
        // loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Map<String, String> priMap = (Map<String, String>) getIntent().getSerializableExtra("priMap");
        if (priMap != null) {
            for (Map.Entry<String, String> entry : priMap.entrySet()) {
                // Parameters are appended in the map's iteration order.
                url = UrlUtils.appendParam(url, entry.getKey(), Uri.encode(entry.getValue()));
            }
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return SonicWebHelper.handleUrlLoading(CenterDetailActivity.this, false, view, url, CenterDetailActivity.class.getSimpleName(), "");
            }
        });
        webView.loadUrl(url);
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra("notiTitle");
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }
}
