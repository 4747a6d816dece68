/*
 * A title bar that inflates its layout into this RelativeLayout and takes the title text from a
 * styled XML attribute. It exposes only the right-hand image for click handling.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ttmfxs.R;

/**
 * 标题栏（style1）：居中标题，右侧搜索按钮
 */
public class DianZhongCommonTitle extends RelativeLayout {
    private ImageView rightImage;

    public DianZhongCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views directly under the bar, so the
        // lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.title_common, this);
        rightImage = view.findViewById(R.id.imageviewopr1);
        TextView titleView = view.findViewById(R.id.textview_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DianZhongCommonTitle, 0, 0);
        titleView.setText(a.getString(R.styleable.DianZhongCommonTitle_commonTitleText));
        // The TypedArray is pooled and must be recycled once the attribute has been read.
        a.recycle();
    }

    public void setRightClickListener(OnClickListener listener) {
        // Only the right image receives the listener, not the title or the bar.
        rightImage.setOnClickListener(listener);
    }
}
