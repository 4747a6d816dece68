package com.tormedex.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iss.app.ActivityUtils;
import com.ttmfxs.R;

/**
 * 搜索页：只显示标题
 */
public class SearchActivity extends Activity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
        ActivityUtils.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = new TextView(this);
        titleView.setText(R.string.search_activity_title);
        setContentView(titleView);
    }
}
