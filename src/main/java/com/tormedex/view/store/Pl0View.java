/*
 * Vertical container that inflates a fixed layout and holds no data or listeners of its own.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ttmfxs.R;

public class Pl0View extends LinearLayout {

    public Pl0View(Context context) {
        this(context, null);
    }

    public Pl0View(Context context, AttributeSet attributeSet) {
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
        setOrientation(LinearLayout.VERTICAL);
        // Full width with content height, set as RelativeLayout parameters.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_pl0, this);
    }
}
