/*
 * A vertical, centred LinearLayout that inflates the default-page layout, takes its message from
 * an XML attribute and lets callers handle the button's clicks.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ttmfxs.R;

/**
 * 空数据 / 无网络时的默认页：图片、提示文字和一个操作按钮
 */
public class DianzhongDefaultView extends LinearLayout {

    private Button operButton;

    public DianzhongDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_dianzhong_default, this);
        operButton = (Button) findViewById(R.id.button_default_oper);
        // If the attribute is missing, getString gives null, and the TextView then shows no text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DianzhongDefaultView);
        ((TextView) findViewById(R.id.textview_default)).setText(a.getString(R.styleable.DianzhongDefaultView_defaultViewText));
        a.recycle();
    }

    /**
     * 按钮的点击事件；未设置时点击按钮等同点击整个页面
     */
    public void setOperClickListener(OnClickListener listener) {
        // The listener is set on the button only, and each call replaces the previous one.
        operButton.setOnClickListener(listener);
    }
}
