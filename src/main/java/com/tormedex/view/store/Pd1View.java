/*
 * Builds a channel tab pager from a TempletsInfo, where each titled sub-templet becomes a native
 * or web fragment page, and notifies a ChannelTabOnlyPresenter when a page is selected. It uses
 * the library's default tab views and hides the tab strip when there is only one page. Every page
 * is passed the caller's selected id, not the data's channel id. setData must run before page
 * changes can reach the fragments, since it creates the adapter and the sub-templet list.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import presenter.ChannelTabOnlyPresenter;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.templet.ChannelPageFragment;
import com.tormedex.templet.ChannelWebPageFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ttmfxs.R;

import java.util.ArrayList;
import java.util.List;

public class Pd1View extends LinearLayout {

    private SmartTabLayout   tabLayout;
    private ViewPager        viewPager;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Sub-templets in pager order; index i matches page i of pagerAdapter.
     */
    private List<SubTempletInfo> subTemplets;
    private String templetId = "";
    /**
     * Used only until setData replaces it with the caller's page type.
     */
    private String pageType = "nscxmzym";
    /**
     * -10 marks that no sub-templet matched the selected id, so setData posts no jump.
     */
    private int selectPosition = -10;
    private ChannelTabOnlyPresenter presenter;

    public void setPresenter(ChannelTabOnlyPresenter presenter) {
        this.presenter = presenter;
    }

    public Pd1View(Context context) {
        this(context, null);
    }

    public Pd1View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        initPlaceholder();
        bindPageListener();
    }

    private void bindPageListener() {
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {

            }
        });
        // Page changes reach this listener through the tab layout, which is bound to the pager.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (subTemplets != null && position < subTemplets.size()) {
                    SubTempletInfo subTemplet = subTemplets.get(position);
                    if (subTemplet != null) {
                        // Null while the adapter has not created the fragment at this position;
                        // then only the presenter is notified.
                        Fragment fragment = pagerAdapter.getPage(position);
                        if (fragment != null && fragment instanceof ChannelPageFragment) {
                            ChannelPageFragment channelPageFragment = (ChannelPageFragment) fragment;
                            channelPageFragment.switchChannel(templetId, subTemplet, pageType);//切换频道
                        } else if (fragment != null && fragment instanceof ChannelWebPageFragment) {
                            ((ChannelWebPageFragment) fragment).loadTemplet(subTemplet);
                        }

                        presenter.onChannelSelected(subTemplet);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initPlaceholder() {
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pd1, this);
        tabLayout = (SmartTabLayout) findViewById(R.id.tablayout_pd1);
        viewPager = (ViewPager) findViewById(R.id.viewpager_pd1);
        tabLayout.setViewPager(viewPager);
    }

    public void setData(TempletsInfo templetsInfo, String selectedId, String pageType, String templetId) {
        this.templetId = templetId;
        this.pageType = pageType;
        FragmentPagerItems pages = buildPagerItems(templetsInfo, selectedId);
        if (pages != null) {
            // A single page needs no tabs, so the strip is removed from the layout. Any other
            // count shows it.
            if (pages.size() == 1) {
                tabLayout.setVisibility(GONE);
            } else {
                tabLayout.setVisibility(VISIBLE);
            }
            // Needs a FragmentActivity context for its support fragment manager.
            pagerAdapter = new FragmentPagerItemAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            // Posted to run after the new adapter is in place. The jump is instant, without
            // scrolling.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (selectPosition != -10)
                        viewPager.setCurrentItem(selectPosition, false);
                }
            });
        }
    }

    /**
     * Returns null if the data holds no channels, in which case setData keeps the old pages.
     * Entries that are null or have no title are skipped, so page indices stay contiguous and
     * match subTemplets.
     */
    private FragmentPagerItems buildPagerItems(TempletsInfo channelObject, String selectedId) {
        FragmentPagerItems pages = null;
        if (channelObject.isContainChannel()) {
            pages = FragmentPagerItems.with(getContext()).create();
            subTemplets = new ArrayList<>();
            for (int i = 0; i < channelObject.channels.items.size(); i++) {
                SubTempletInfo subTemplet = channelObject.channels.items.get(i);
                if (subTemplet != null) {
                    if (!TextUtils.isEmpty(subTemplet.title)) {
                        subTemplets.add(subTemplet);
                        Bundle bundle = new Bundle();
                        if (subTemplet.id.equals(channelObject.channel_id)) {
                            bundle.putParcelable("key_channel_object", channelObject);
                        }
                        if (subTemplet.id.equals(selectedId)) {
                            // The size before adding equals the index of the page being added; for
                            // example, the third kept entry gets 2.
                            selectPosition = pages.size();
                        }
                        // Every page gets the caller's selected id here, rather than the data's
                        // channel id.
                        bundle.putString("key_channel_selected_id", selectedId);
                        bundle.putString("key_channel_url", subTemplet.action_url);
                        bundle.putString("key_channel_id", subTemplet.id);
                        bundle.putString("key_channel_templetid", templetId);
                        bundle.putString("key_channel_title", subTemplet.title);
                        bundle.putString("key_channel_pagetype", pageType);
                        // Pages with an action url open a web fragment; the rest open a native
                        // channel fragment.
                        if (!TextUtils.isEmpty(subTemplet.action_url)) {
                            FragmentPagerItem item = FragmentPagerItem.of(subTemplet.title, ChannelWebPageFragment.class, bundle);
                            pages.add(item);
                        } else {
                            FragmentPagerItem item = FragmentPagerItem.of(subTemplet.title, ChannelPageFragment.class, bundle);
                            pages.add(item);
                        }
                    }
                }
            }
        }
        return pages;
    }

}
