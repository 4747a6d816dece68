/*
 * Title row that inflates a fixed layout and shows a templet's title, passed through setData, in
 * its single text view.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.bean.Store.TempletInfo;
import com.ttmfxs.R;

public class Pw0View extends LinearLayout {

    private TextView titleView;

    public Pw0View(Context context) {
        this(context, null);
    }

    public Pw0View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        initPlaceholder();
        bindListeners();
    }

    private void bindListeners() {

    }

    private void initPlaceholder() {
    }

    private void initView() {
        // Full width, with the height wrapping the title.
        LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LayoutInflater.from(getContext()).inflate(R.layout.view_pw0, this);
        titleView = (TextView) findViewById(R.id.textview_pw0);
    }

    public void setData(TempletInfo templetInfo) {

        // Shows the title as given; a null title leaves the text view empty.
        titleView.setText(templetInfo.title);
    }
}
