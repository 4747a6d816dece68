/*
 * Sets up a ViewPager whose GuideAdapter gets a GuidePresenter built with this activity; the
 * adapter decides which pages appear.
 */
package com.tormedex.activity.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ttmfxs.R;

import presenter.GuidePresenter;

/**
 * 启动页：首次启动显示引导图和选择阅读标签的最后一页，之后只显示最后一页
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        // A new presenter is made each time the activity is created.
        viewPager.setAdapter(new GuideAdapter(new GuidePresenter(this), this));
    }
}
