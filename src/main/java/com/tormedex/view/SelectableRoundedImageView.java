/*
 * A plain ImageView subclass with no added behaviour, created from XML through its two-argument
 * constructor.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像等图片
 */
public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
