/*
 * A ViewPager adapter for the first-run guide: it picks asset image paths by screen size and reads
 * the stored "isAppInitialized" flag to choose the page count. On first run there are three pages,
 * two images and then the tip page; otherwise only the tip page is shown. instantiateItem builds
 * each page and returns the view itself as the page key, and destroyItem recycles image pages
 * before removing them.
 */
package com.tormedex.activity.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import presenter.GuidePresenter;

import com.tormedex.lib.utils.alog;
import com.tormedex.utils.PreferenceUtil;

/**
 * 引导页面适配器
 */
public class GuideAdapter extends PagerAdapter {

    /**
     * Static, so every adapter instance shares these two slots and each constructor overwrites
     * them.
     */
    private static final String[] guideImagePaths = new String[2];
    private GuidePresenter mPresenter;
    private Context mContext;

    /**
     * Always overwritten in the constructor, with 3 (2 paths + 1) or 1.
     */
    private int pageNum = 3;

    public GuideAdapter(GuidePresenter mPresenter, Context context) {
        this.mPresenter = mPresenter;
        createGuideRes(context);
        mContext = context;

        boolean isAppInitialized = PreferenceUtil.getInstance(mContext).getBoolean("isAppInitialized", false);
        if (!isAppInitialized) {
            // 未初始化时显示全部引导图和最后一页
            pageNum = guideImagePaths.length + 1;
        } else {
            // 已初始化时只显示最后一页
            pageNum = 1;
        }
    }

    private void createGuideRes(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both bounds must hold: a 720x1280 screen gets the smaller set, while 720x1440 or
        // 1080x1920 gets the 1920x1080 set.
        if (dm.widthPixels <= 720 && dm.heightPixels <= 1280) {
            guideImagePaths[0] = "loadding/1280x720/aa_guide_1.jpg";
            guideImagePaths[1] = "loadding/1280x720/aa_guide_2.jpg";
        } else {
            guideImagePaths[0] = "loadding/1920x1080/aa_guide_1.jpg";
            guideImagePaths[1] = "loadding/1920x1080/aa_guide_2.jpg";
        }
    }

    @Override
    public int getCount() {
        return pageNum;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view doubles as its key because instantiateItem returns the view it added.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout view;
        // The last position is always the tip page, and earlier positions index guideImagePaths.
        // With pageNum 1, position 0 is the tip page and guideImagePaths is not read.
        if (position == getCount() - 1) {
            view = new DianzhongDefaultLastTipView(container.getContext());
            ((DianzhongDefaultLastTipView) view).setPresenter(mPresenter);
            container.addView(view);
        } else {
            view = new DianzhongDefaultOpenTipsView(container.getContext(), mPresenter, guideImagePaths[position]);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        alog.e("*****************destroyItem:" + object + " position:" + position);
        if (object != null) {
            // Only image pages hold a decoded bitmap; the tip page is simply removed.
            if (object instanceof DianzhongDefaultOpenTipsView) {
                ((DianzhongDefaultOpenTipsView) object).recyclerBitmap();
            }
        }
        container.removeView((View) object);
    }
}
