/*
 * Web page whose title comes from the "title" extra. Its URL is the topic path with the
 * URI-encoded "id" extra, passed through UrlUtils.formatUrl.
 */
package com.tormedex.activity;

import android.net.Uri;

import com.tormedex.net.UrlUtils;

/**
 * 专题页：标题title下加载专题id的页面
 */
public class SpecialTopicActivity extends CenterDetailActivity {

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String getPageUrl() {
        return UrlUtils.formatUrl("web/topic?id=" + Uri.encode(getIntent().getStringExtra("id")));
    }
}
