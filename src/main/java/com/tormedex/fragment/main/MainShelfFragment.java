/*
 * Shelf page that, on load, fetches notices from shelf/notices and passes the parsed list to
 * whichever marquee view the inflated layout contains. The request runs through HttpUtils, whose
 * callbacks arrive on the main thread, so the views are updated directly. Failures are only
 * logged. The style2 marquee is released when the fragment's view is destroyed.
 */
package com.tormedex.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.HttpUtils;
import com.tormedex.view.shelf.ShelfMarqueeViewStyle2;
import com.tormedex.view.shelf.ShelfMarqueeViewStyle3;
import com.ttmfxs.R;

import org.json.JSONObject;

import java.util.List;

/**
 * 主页->书架的fragment
 */
public class MainShelfFragment extends AbsFragment {
    private ShelfMarqueeViewStyle2 marqueeStyle2View;
    private ShelfMarqueeViewStyle3 marqueeStyle3View;

    public MainShelfFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String marqueeStyle = "style3";
        switch (marqueeStyle) {
            case "style2":
                return inflater.inflate(R.layout.fragment_main_shelf_style2, container, false);
            case "style3":
            default:
                return inflater.inflate(R.layout.fragment_main_shelf, container, false);
        }
    }

    @Override
    protected void initViews(View contentView) {
        // Either lookup may return null, depending on the layout that was inflated; the later null
        // checks rely on this.
        marqueeStyle2View = (ShelfMarqueeViewStyle2) contentView.findViewById(R.id.shelfmarqueestyle2);
        marqueeStyle3View = (ShelfMarqueeViewStyle3) contentView.findViewById(R.id.shelfmarqueestyle3);
    }

    @Override
    protected void loadData(View contentView) {
        // Passing null extra params sends only the common request parameters.
        HttpUtils.get("shelf/notices", null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The notices are read from the response's pri object. If parsing returns null,
                // the views still get called, but with a null list.
                ShelfNotificationBean bean = new ShelfNotificationBean().parseJSON(json.optJSONObject("pri"));
                List<ShelfNotificationBean.ShelfNotification> list = bean == null ? null : bean.noticeList;
                if (marqueeStyle2View != null) {
                    marqueeStyle2View.setNotifications(list);
                }
                if (marqueeStyle3View != null) {
                    marqueeStyle3View.setData(list);
                }
            }

            @Override
            public void onFail(String message) {
                // On failure the marquees keep whatever they already show.
                alog.e("shelf notices: " + message);
            }
        });
    }

    @Override
    protected void bindListeners(View contentView) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (marqueeStyle2View != null) {
            marqueeStyle2View.release();
        }
    }
}
