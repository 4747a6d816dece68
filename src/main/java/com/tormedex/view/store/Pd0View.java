/*
 * Shows a horizontal tab strip over a ViewPager whose pages are channel fragments, one for each
 * titled sub-templet of a TempletsInfo. setData builds the pages and records which tab to open.
 * The page-change listener then tells the newly selected fragment to load its channel and reports
 * the choice to the presenter. subTemplets holds the sub-templets in page order, so one pager
 * position indexes both the adapter and that list. refreshChannel later pushes fresh data into the
 * page whose id matches, and it needs setData to have built pages first.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import presenter.ChannelTabPresenter;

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

public class Pd0View extends LinearLayout {

    private SmartTabLayout   tabLayout;
    private View             lineView;
    private ViewPager        viewPager;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Sub-templets that got a page, in the same order as the pager items. Each setData that finds
     * channels rebuilds this list, so entry i here is page i in pagerAdapter.
     */
    private List<SubTempletInfo> subTemplets;
    /**
     * Passed on to fragments in the page bundles and in switchChannel calls. Each setData replaces
     * it.
     */
    private String templetId = "";
    private String pageType = "nsc";
    /**
     * Index of the page to open after setData. -10 means no sub-templet id matched the selected
     * id, so no jump is posted.
     */
    private int selectPosition = -10;
    private ChannelTabPresenter presenter;

    public void setPresenter(ChannelTabPresenter presenter) {
        this.presenter = presenter;
    }

    public Pd0View(Context context) {
        this(context, null);
    }

    public Pd0View(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        initPlaceholder();
        bindPageListener();
    }

    private void bindPageListener() {
        // Registered on the tab layout, which relays page changes from the pager attached to it.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips positions with no recorded sub-templet, for example before setData has
                // built any list.
                if (subTemplets != null && position < subTemplets.size()) {
                    SubTempletInfo subTemplet = subTemplets.get(position);
                    if (subTemplet != null) {
                        // getPage returns a fragment only once the adapter has created it. For a
                        // page not yet created, no load starts here, but the presenter below is
                        // still told.
                        Fragment fragment = pagerAdapter.getPage(position);
                        if (fragment != null && fragment instanceof ChannelPageFragment) {
                            ChannelPageFragment channelPageFragment = (ChannelPageFragment) fragment;
                            channelPageFragment.switchChannel(templetId, subTemplet, pageType);
                        } else if (fragment != null && fragment instanceof ChannelWebPageFragment) {
                            ((ChannelWebPageFragment) fragment).loadTemplet(subTemplet);
                        }
                        // Runs for any non-null sub-templet, whatever kind of fragment the page
                        // holds.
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
        setOrientation(LinearLayout.VERTICAL);
        // layout variant for the fixed skin style
        switch ("style3") {
            case "style1":
                LayoutInflater.from(getContext()).inflate(R.layout.view_pd0, this);
                break;
            case "style2":
                LayoutInflater.from(getContext()).inflate(R.layout.view_pd0_style2, this);
                break;
            case "style3":
                LayoutInflater.from(getContext()).inflate(R.layout.view_pd0_style3, this);
                break;
            default:
                LayoutInflater.from(getContext()).inflate(R.layout.view_pd0, this);
                break;
        }
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Each tab is built from its own layout. The page title goes in the text view, and the
        // sub-templet's subscript, when present, goes in the mark view.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View  mTabView;
                switch ("style3"){
                    case "style1":
                        mTabView = LayoutInflater.from(getContext()).inflate(R.layout.view_pd0_text, null);
                        break;
                    case "style2":
                        mTabView = LayoutInflater.from(getContext()).inflate(R.layout.view_pd0_text_style2, null);
                        break;
                    case "style3":
                        mTabView = LayoutInflater.from(getContext()).inflate(R.layout.view_pd0_text_style3, null);
                        break;
                    default:
                        mTabView = LayoutInflater.from(getContext()).inflate(R.layout.view_pd0_text, null);
                        break;
                }
                // Wrap width keeps each tab as wide as its label, and match height fills the
                // strip.
                mTabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                TextView mTabText = (TextView) mTabView.findViewById(R.id.textview_channel0);
                mTabText.setText(adapter.getPageTitle(position));
                TextView textview_mark = (TextView) mTabView.findViewById(R.id.textview_mark);
                // For a position past the list, the mark view is left as the layout defines it.
                if (position < subTemplets.size()) {
                    SubTempletInfo subTemplet = subTemplets.get(position);
                    if (subTemplet != null && !TextUtils.isEmpty(subTemplet.subscript)) {
                        textview_mark.setText(subTemplet.subscript);
                        textview_mark.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the mark's space, so tabs with and
                        // without a subscript lay out alike.
                        textview_mark.setVisibility(View.INVISIBLE);
                    }
                }
                return mTabView;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Attached here before any adapter exists. setData attaches again once the pages are set.
        tabLayout.setViewPager(viewPager);
        lineView = findViewById(R.id.imageview_line);
        // Again a constant switch: style3 shows the divider line.
        switch ("style3") {
            case "style1":
                lineView.setVisibility(VISIBLE);
                break;
            case "style2":
                lineView.setVisibility(GONE);
                break;
            case "style3":
                lineView.setVisibility(VISIBLE);
                break;
            default:
                lineView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * templetId and pageType are stored before buildPagerItems because the page bundles read these
     * fields. Reversing the order would hand the fragments the previous values. When the data has
     * no channels, buildPagerItems returns null and the current pages stay as they are.
     */
    public void setData(TempletsInfo channelObject, String selectedId, String pageType, String templetId) {
        this.templetId = templetId;
        this.pageType = pageType;

        FragmentPagerItems pages = buildPagerItems(channelObject, selectedId);
        if (pages != null) {
            // The view's context must be a FragmentActivity, because the pages are managed by its
            // support fragment manager.
            pagerAdapter = new FragmentPagerItemAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            // Re-attaching makes the tab strip rebuild its tabs from the new adapter.
            tabLayout.setViewPager(viewPager);
            // Posted so the jump happens after the pager has taken the new adapter. Passing false
            // switches without a scroll animation.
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
     * Returns null when the data reports no channels. Otherwise it makes one page for each
     * sub-templet that is non-null and has a non-empty title, so skipped entries leave no gap
     * between page indices.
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
                        // Only the page for the data's current channel receives the whole
                        // TempletsInfo. The other pages get ids, titles and urls only.
                        if (subTemplet.id.equals(channelObject.channel_id)) {
                            bundle.putParcelable("key_channel_object", channelObject);
                        }
                        if (subTemplet.id.equals(selectedId)) {
                            // pages.size() before the add is the index this page is about to take.
                            // With items A (titled), B (no title) and C (titled, id equals
                            // selectedId), A becomes page 0, B is skipped and C gets
                            // selectPosition 1.
                            selectPosition = pages.size();
                        }
                        bundle.putString("key_channel_url", subTemplet.action_url);
                        bundle.putString("key_channel_id", subTemplet.id);
                        bundle.putString("key_channel_selected_id", channelObject.channel_id);
                        bundle.putString("key_channel_title", subTemplet.title);
                        bundle.putString("key_channel_templetid", templetId);
                        bundle.putString("key_channel_pagetype", pageType);
                        // A non-empty action_url makes the page a web fragment; otherwise it is a
                        // native channel fragment.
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

    //刷新频道
    public void refreshChannel(TempletsInfo data) {
        // Refreshes every page whose sub-templet id equals the data's channel_id. A native page
        // receives the new data itself, and a web page reloads from its sub-templet. Pages the
        // adapter has not yet created are passed over.
        for (int i = 0; i < subTemplets.size(); i++) {
            SubTempletInfo subTemplet = subTemplets.get(i);
            if (subTemplet != null) {
                if (subTemplet.id.equals(data.channel_id)) {
                    Fragment fragment = pagerAdapter.getPage(i);
                    if (fragment != null && fragment instanceof ChannelPageFragment) {
                        ((ChannelPageFragment) fragment).switchChannelWithInfo(templetId, subTemplet, pageType, data);
                    } else if (fragment != null && fragment instanceof ChannelWebPageFragment) {
                        ((ChannelWebPageFragment) fragment).reloadTemplet(subTemplet);
                    }
                }
            }
        }

    }
}
