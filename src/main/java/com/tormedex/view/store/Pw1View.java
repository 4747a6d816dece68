/*
 * Vertically stacked, centred title row for a templet, with a divider line that the caller shows
 * or removes on each bind. The layout is inflated once in the constructor, and bindData only swaps
 * the text and the line's visibility.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import presenter.TempletPresenter;

import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.utils.DensityUtils;
import com.ttmfxs.R;

/**
 * 中间文字类型
 */
public class Pw1View extends LinearLayout {

    private TextView  titleView;
    /**
     * Divider from the inflated layout; its visibility is set on each bindData.
     */
    private ImageView lineView;

    public Pw1View(Context context) {
        this(context, null);
    }

    public Pw1View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        initPlaceholder();
        bindListeners();
    }

    public Pw1View(Context context, Fragment fragment,
                   TempletPresenter presenter) {
        this(context, null);
    }

    private void bindListeners() {

    }

    private void initPlaceholder() {
    }

    /**
     * Takes one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLineViewVisible(int lineVisible) {
        lineView.setVisibility(lineVisible);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Sets 15 dp of padding on the left and right, none on top and 24 dp below, each converted
        // to pixels for the screen density.
        setPadding(DensityUtils.dip2px(getContext(), 15), 0, DensityUtils.dip2px(getContext(),
                15), DensityUtils.dip2px(getContext(), 24));
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.view_pw1, this);
        titleView = (TextView) findViewById(R.id.textview);
        lineView = (ImageView) findViewById(R.id.imageview_line);
    }

    /**
     * Sets the title and shows the divider only when showLine is true. GONE rather than INVISIBLE
     * means a hidden line takes no space.
     */
    public void bindData(TempletInfo templetInfo, boolean showLine) {
        titleView.setText(templetInfo.title);
        if (showLine) {
            setLineViewVisible(View.VISIBLE);
        } else {
            setLineViewVisible(View.GONE);
        }
    }
}
