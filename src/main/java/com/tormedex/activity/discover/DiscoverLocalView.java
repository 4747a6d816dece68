/*
 * Shows one discover menu entry as an icon and a title from the view_discover_local layout. The
 * adapter creates it in code and fills it through bindData.
 */
package com.tormedex.activity.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

/**
 * 发现页 本地数据显示菜单栏
 */

public class DiscoverLocalView extends RelativeLayout {
    private Context mContext;
    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;

    public DiscoverLocalView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_discover_local, this);
        mImageViewIcon = (ImageView) v.findViewById(R.id.imageView_icon);
        mTextViewTitle = (TextView) v.findViewById(R.id.textview_title);
    }

    public void bindData(DiscoverInfo.DiscoverVertical info) {
        // info must not be null, since its name is read directly; DiscoverLocalViewHolder skips
        // this call for null entries.
        mTextViewTitle.setText(info.name);
        ImageLoader.getInstance().loadImage(getContext(), mImageViewIcon, info.img);
    }

}
