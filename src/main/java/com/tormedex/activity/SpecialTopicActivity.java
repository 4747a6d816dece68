package com.tormedex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 专题页：显示传入的标题
 */
public class SpecialTopicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        setContentView(titleView);
    }
}
