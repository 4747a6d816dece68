/*
 * Plain spacer view at least 10dp tall, converted to pixels for the device, with the color_f5f5f5
 * background.
 */
package com.tormedex.activity.discover;

import android.content.Context;
import android.view.View;

import com.tormedex.utils.DensityUtils;
import com.ttmfxs.R;

/**
 * 发现页 推荐大图与菜单之间的分隔行
 */
public class DisCoverEmptyView extends View {

    public DisCoverEmptyView(Context context) {
        super(context);
        setMinimumHeight(DensityUtils.dip2px(context, 10));
        setBackgroundResource(R.color.color_f5f5f5);
    }
}
