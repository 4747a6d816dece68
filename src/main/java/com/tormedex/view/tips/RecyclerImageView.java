/*
 * An ImageView that can free the bitmap it is showing.
 */
package com.tormedex.view.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可归还位图的ImageView
 */
public class RecyclerImageView extends ImageView {

    public RecyclerImageView(Context context) {
        super(context);
    }

    /**
     * 去掉显示的位图并回收它
     */
    public void recycle() {
        Drawable drawable = getDrawable();
        // Detaching the drawable before recycling means the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Null bitmaps and bitmaps that are already recycled are skipped, since recycling
            // twice is pointless.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
