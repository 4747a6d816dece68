/*
 * Horizontal book card showing a sub-templet's cover, title, author and description. A click opens
 * that book through the presenter and records the click. bindData stores the templet, sub-templet
 * and list position that the click handler later reads. setFragment and setTempletPresenter should
 * be called before binding so the image load and the click can use them. The layout file depends
 * on the platform version.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.os.Build;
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
import com.tormedex.utils.DensityUtils;
import com.tormedex.utils.DeviceUtil;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

public class SigleBooKViewH extends android.support.constraint.ConstraintLayout {
    private ImageView      imageView;
    private TextView       titleView;
    private TextView       authorView;
    private TextView       introView;
    /**
     * Time of the last click seen, whether accepted or not. It starts at 0, so the first click
     * always passes.
     */
    private long           lastClickTime;
    private TempletInfo    templet;
    private TempletPresenter presenter;
    /**
     * -10 until bindData supplies the item's position.
     */
    private int position = -10;
    private Fragment fragment;
    private SubTempletInfo subTemplet;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTempletPresenter(TempletPresenter presenter) {
        this.presenter = presenter;
    }

    public SigleBooKViewH(Context context) {
        this(context, null);
    }

    public SigleBooKViewH(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView();
        initPlaceholder();
        bindClick();
    }


    private void bindClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                // ignore clicks within 500 ms of the previous one
                if (nowTime - lastClickTime > 500L) {
                    // A click before bindData, or before a presenter is set, does nothing.
                    if (templet != null && presenter != null) {
                        presenter.openBook(subTemplet.id);
                        presenter.trackItemClick(position, 1003, templet, subTemplet.id);
                    }
                }
                // Updated even for ignored clicks, so a steady stream keeps being ignored. With
                // clicks at 0, 300 and 600 ms, only the first opens the book, since each gap is
                // 300 ms.
                lastClickTime = nowTime;
            }
        });
    }

    private void initPlaceholder() {
    }

    private void initView() {
        LayoutParams layoutParams = new android.support.constraint.ConstraintLayout.LayoutParams(android.support.constraint.ConstraintLayout.LayoutParams.MATCH_PARENT,
                android.support.constraint.ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // KitKat and newer use the main layout. Older versions use a separate layout and add 10 dp
        // of left padding.
        if (DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_siglebookviewh, this);
        } else {
            setPadding(DensityUtils.dip2px(getContext(), 10), 0, 0, 0);
            LayoutInflater.from(getContext()).inflate(R.layout.view_siglebookviewh_lower, this);
        }
        imageView = (ImageView) findViewById(R.id.imageview);
        titleView = (TextView) findViewById(R.id.textview_title);
        authorView = (TextView) findViewById(R.id.textview_author);
        introView = (TextView) findViewById(R.id.textview_intro);
    }

    /**
     * Sets the texts straight from the sub-templet and loads the first image url only when it is
     * non-empty. With no usable url, the image view is not touched.
     */
    public void bindData(TempletInfo templet, SubTempletInfo subTemplet, int position) {
        this.position = position;
        this.subTemplet = subTemplet;
        this.templet = templet;

        titleView.setText(subTemplet.title);
        introView.setText(subTemplet.desc);
        authorView.setText(subTemplet.author);

        String imgUrl = "";
        if (subTemplet.img_url != null && subTemplet.img_url.size() > 0) {
            imgUrl = subTemplet.img_url.get(0);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // Passes the fragment from setFragment, which is null if that setter was never called.
            ImageLoader.getInstance().loadImage(this.fragment, imageView, imgUrl, R.drawable.aa_default_icon);
        }
    }
}
