/*
 * Vertical book card with a cover and a title, bound from a sub-templet. A click either opens the
 * book or, in channel mode, opens the templet's channel, and records it through the presenter.
 * bindData sets which mode applies and stores the data the click reads. The presenter and fragment
 * come from their setters and should be set before binding.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import presenter.TempletPresenter;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

public class SigleBooKViewV extends android.support.constraint.ConstraintLayout {
    private ImageView             imageView;
    private TextView              titleView;
    private Fragment              fragment;
    private TempletInfo           templet;
    private SubTempletInfo        subTemplet;
    private TempletPresenter      presenter;
    private int position;
    /**
     * Time of the last accepted click. Starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Set by bindData. When true, a click opens the parent templet's channel instead of the book.
     */
    private boolean isChannelMode;

    public SigleBooKViewV(Context context) {
        this(context, null);
    }

    public SigleBooKViewV(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        initPlaceholder();
        bindClick();
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTempletPresenter(TempletPresenter presenter) {
        this.presenter = presenter;
    }

    public TempletPresenter getTempletPresenter() {
        return presenter;
    }

    private void bindClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                // ignore clicks within 500 ms of the previous one
                if (nowTime - lastClickTime > 500L) {
                    // Nothing happens before bindData has supplied a sub-templet, and such a click
                    // does not start the 500 ms window.
                    if (subTemplet == null) {
                        return;
                    }
                    // Only accepted clicks reset the window. With clicks at 0, 400 and 600 ms, the
                    // one at 400 is ignored and the one at 600 goes through, 600 ms after the last
                    // accepted one.
                    lastClickTime = nowTime;
                    if (isChannelMode) {
                        // Channel mode uses the templet's title, the action's data id and its tab
                        // id, and tracks the templet as a whole rather than one book.
                        presenter.openChannel(templet.title, templet.action.data_id, templet.tab_id);
                        presenter.trackTempletClick(position, 1003, templet);
                    } else {
                        presenter.openBook(subTemplet.id);
                        presenter.trackItemClick(position, 1003, templet, subTemplet.id);
                    }
                }

            }
        });
    }

    private void initPlaceholder() {
    }

    private void initView() {
        LayoutParams layoutParams = new android.support.constraint.ConstraintLayout.LayoutParams(android.support.constraint.ConstraintLayout.LayoutParams.MATCH_PARENT,
                android.support.constraint.ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LayoutInflater.from(getContext()).inflate(R.layout.view_siglebookviewv, this);
        imageView = (ImageView) findViewById(R.id.imageview);
        titleView = (TextView) findViewById(R.id.textview);
    }

    /**
     * Stores position, templet, mode and sub-templet for the click handler and shows the title. It
     * loads the first image url only when that url is non-empty; otherwise the image view is not
     * touched.
     */
    public void bindData(SubTempletInfo subTemplet, TempletInfo templet, boolean isChannelMode, int position) {
        this.position = position;
        this.templet = templet;
        this.isChannelMode = isChannelMode;
        this.subTemplet = subTemplet;

        titleView.setText(subTemplet.title);

        String imgUrl = "";
        if (subTemplet.img_url != null && subTemplet.img_url.size() > 0) {
            imgUrl = subTemplet.img_url.get(0);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().loadImage(this.fragment, imageView, imgUrl, R.drawable.aa_default_icon);
        }
    }
}
