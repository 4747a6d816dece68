/*
 * Web page with the search_activity_title string as its title and the "web/search" path, passed
 * through UrlUtils.formatUrl, as its URL. launch starts it from an Activity and then calls
 * ActivityUtils.showActivity.
 */
package com.tormedex.activity.search;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.ActivityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.net.UrlUtils;
import com.ttmfxs.R;

/**
 * 搜索页：加载服务器的搜索页面
 */
public class SearchActivity extends CenterDetailActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
        ActivityUtils.showActivity(activity);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.search_activity_title);
    }

    @Override
    protected String getPageUrl() {
        return UrlUtils.formatUrl("web/search");
    }
}
