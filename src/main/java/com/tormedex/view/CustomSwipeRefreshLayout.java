/*
 * Adds no behaviour to SwipeRefreshLayout. Only the two-argument constructor used for XML
 * inflation exists.
 */
package com.tormedex.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 书城频道的下拉刷新
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
