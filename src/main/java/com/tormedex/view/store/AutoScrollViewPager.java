/*
 * Turns pages by running a task that is posted to the view itself and reposts itself after each
 * run.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：每隔 3 秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000L;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps around with a modulo: on page 2 of 3 the next page is (2+1)%3 = 0. With
                // one page or none it does not move.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // It reposts even when nothing moved, so the loop continues until its callback is
            // removed.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing the task first stops repeated start calls from stacking several loops.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, INTERVAL);
    }
}
