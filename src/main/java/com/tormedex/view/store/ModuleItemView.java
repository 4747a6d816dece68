/*
 * A 50dp-wide tile for one SubTempletInfo, showing an icon, a title and an optional mark. bind
 * stores the item and the presenter and fills the views. A click passes the item's action and
 * title to the presenter, then reports the item itself, ignoring taps that come within 500 ms of
 * the previous tap. Until bind is called, clicks do nothing.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import presenter.TempletPresenter;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.utils.DensityUtils;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

/**
 * 单位分类的 view
 *
 */
public class ModuleItemView extends RelativeLayout {

    private TextView titleView;//标题
    private ImageView iconView;//图标
    private TextView markView;//标示
    /**
     * Set by bind; while it or the presenter is null, clicks are ignored.
     */
    private SubTempletInfo item;


    /**
     * Instantiates a new Module item view.
     *
     * @param context context
     */
    public ModuleItemView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Module item view.
     *
     * @param context context
     * @param attrs   attrs
     */
    public ModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initData();
        initClickHandler();
    }

    private TempletPresenter templetPresenter;
    /**
     * Time of the last tap, whether that tap was handled or ignored.
     */
    private long lastClickTime = 0;

    private void initClickHandler() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                // Example: taps at 1000 ms and 1300 ms differ by 300, so the second tap is
                // ignored. lastClickTime still moves to 1300, so a steady run of taps less than
                // 500 ms apart is ignored after the first.
                if (nowTime - lastClickTime > 500) {
                    if (item != null && templetPresenter != null) {
                        templetPresenter.handleAction(item.action, item.title);
                        templetPresenter.handleItemClick(2, item);

                    }
                }

                lastClickTime = nowTime;
            }
        });
    }

    private void initData() {

    }

    private void initViews() {
        // LinearLayout params with a fixed width of 50dp converted to pixels, so the tile's parent
        // is expected to be a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 50), LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_module_item, this);
        iconView = (ImageView) view.findViewById(R.id.imageview_icon);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        markView = (TextView) view.findViewById(R.id.textview_mark);

    }

    /**
     * 绑定数据
     *
     * @param fragment        fragment
     * @param templetPresenter templetPresenter
     * @param info            info
     */
    public void bind(Fragment fragment, TempletPresenter templetPresenter, SubTempletInfo info) {
        // info must be non-null. The fragment is passed to the image loader for the icon load.
        this.templetPresenter = templetPresenter;
        this.item = info;
        titleView.setText(info.title);
        // The mark is shown only when subscript is non-empty, and is hidden with GONE otherwise.
        if (!TextUtils.isEmpty(info.subscript)) {
            markView.setText(info.subscript);
            markView.setVisibility(VISIBLE);
        } else {
            markView.setVisibility(GONE);
        }

        String coverurl = "";
        if (info.img_url != null && info.img_url.size() > 0) {
            coverurl = info.img_url.get(0);
        }

        // Without a URL no load is started, and the icon view keeps whatever it already showed.
        if (!TextUtils.isEmpty(coverurl)) {
            ImageLoader.getInstance().loadImage(fragment, iconView, coverurl, -10);
        }

    }

}
