/*
 * Last guide page. It inflates its layout into itself and shows read labels in a grid backed by
 * GuideReadLabeAdapter. setPresenter stores the GuidePresenter and asks it to load labels into the
 * adapter. The enter button hands the same adapter back to presenter.enter.
 */
package com.tormedex.activity.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ttmfxs.R;

import presenter.GuidePresenter;

/**
 * 引导最后一页：选择阅读标签，进入首页
 */
public class DianzhongDefaultLastTipView extends RelativeLayout {

    private GuidePresenter mPresenter;
    private GuideReadLabeAdapter mAdapter;

    public DianzhongDefaultLastTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_guide_last_tip, this);
        mAdapter = new GuideReadLabeAdapter(context);
        ((GridView) findViewById(R.id.gridview_read_labe)).setAdapter(mAdapter);
        findViewById(R.id.button_enter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setPresenter do nothing.
                if (mPresenter != null) {
                    mPresenter.enter(mAdapter);
                }
            }
        });
    }

    public void setPresenter(GuidePresenter presenter) {
        mPresenter = presenter;
        // The presenter must not be null here; loading starts as soon as it is set.
        mPresenter.loadReadLabes(mAdapter);
    }
}
