/*
 * Shows the discovery page as a two-column grid whose adapter decides how many columns each item
 * spans. The presenter loads the data and reports back through showLoading, hideLoading, showNoNet
 * and showDiscoverInfo. Each of these returns early when the fragment has no activity and
 * otherwise posts its view changes through runOnUiThread. The layout is chosen by a fixed style
 * string, and only the title view found in that layout gets a search listener. All such listeners
 * share one timestamp, so search cannot be launched twice within one second.
 */
package com.tormedex.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ui.MainDiscoverView;

import presenter.MainDiscoverPresenter;
import presenter.MainDiscoverPresenterImpl;

import com.tormedex.activity.discover.DiscoverAdapter;
import com.tormedex.activity.discover.DiscoverInfo;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.utils.StatisticsUtil;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.tormedex.view.DianzhongDefaultView;
import com.ttmfxs.R;

/**
 * 主页
 */
public class MainDiscoverFragment extends AbsFragment implements MainDiscoverView {
    private final String tag = "MainDiscoverFragment";

    private DianzhongDefaultView noNetView; //无网络时显示
    private RelativeLayout progressLayout; //加载时显示层
    private RecyclerView discoverList; //发现列表
    private MainDiscoverPresenter presenter; //MVP Presenter
    private DiscoverAdapter adapter;
    private DianZhongCommonTitle titleView;
    private DianZhongCommonTitleStyle2 titleStyle2View;
    private DianZhongCommonTitleStyle3 titleStyle3View;

    public MainDiscoverFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The string is a constant, so the switch always inflates the style3 layout; the other
        // branches run only if the constant is changed.
        String titleStyle = "style3";
        switch (titleStyle) {
            case "style1":
                return inflater.inflate(R.layout.fragment_main_discover, container, false);
            case "style2":
                return inflater.inflate(R.layout.fragment_main_discover_style2, container, false);
            case "style3":
                return inflater.inflate(R.layout.fragment_main_discover_style3, container, false);

            default:
                return inflater.inflate(R.layout.fragment_main_discover, container, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews(View contentView) {
        noNetView = (DianzhongDefaultView) contentView.findViewById(R.id.defaultview_nonet);
        progressLayout = (RelativeLayout) contentView.findViewById(R.id.relative_progressBar);
        discoverList = (RecyclerView) contentView.findViewById(R.id.recyclerview_discover);
        // Any title id missing from the inflated layout gives null here, which is why
        // bindListeners checks each title view before using it.
        titleView = (DianZhongCommonTitle) contentView.findViewById(R.id.commontitle);

        titleStyle2View = (DianZhongCommonTitleStyle2) contentView.findViewById(R.id.commontitlestyle2);
        titleStyle3View = (DianZhongCommonTitleStyle3) contentView.findViewById(R.id.commontitlestyle3);

        // With two spans, an item for which the adapter returns 2 fills the whole row and an item
        // that returns 1 takes half of it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is assigned a few lines below; that is safe because span sizes are
                // only requested during layout, after the adapter exists.
                return adapter.getSpanSize(position);
            }
        });
        discoverList.setLayoutManager(layoutManager);
        adapter = new DiscoverAdapter(getContext());
        discoverList.setAdapter(adapter);
        // Records a "find_opened" event with a count of 1 each time the views are set up.
        StatisticsUtil.onEvent(getActivity(), "find_opened", null, 1L);
    }

    @Override
    protected void loadData(View contentView) {
        // The presenter is created here rather than in initViews, so the retry listener in
        // bindListeners only works once loadData has run.
        presenter = new MainDiscoverPresenterImpl(this);
        presenter.loadDiscover(); //加载发现数据
    }

    @Override
    protected void bindListeners(View contentView) {
        //重试
        noNetView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reload();
            }
        });
        if (titleView != null) {
            titleView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // For example, clicks at 5000 ms and 5800 ms differ by 800, which is not over
                    // 1000, so the second is ignored. Ignored clicks do not update lastClickTime,
                    // so a third click at 6100 ms (1100 after the first) goes through.
                    if (currentTimeMillis - lastClickTime > 1000) {
                        lastClickTime = currentTimeMillis;
                        SearchActivity.launch(getActivity());
                    }
                }
            });
        }

        if (titleStyle2View != null) {
            titleStyle2View.setOper1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastClickTime > 1000) {
                        lastClickTime = currentTimeMillis;
                        SearchActivity.launch(getActivity());
                    }
                }
            });

        }

        if (titleStyle3View != null) {
            titleStyle3View.setOper1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastClickTime > 1000) {
                        lastClickTime = currentTimeMillis;
                        SearchActivity.launch(getActivity());
                    }
                }
            });

        }
    }

    /**
     * Shared by all three title listeners, so the one-second gap applies across them. The start
     * value of 0 lets the first click through.
     */
    private long lastClickTime = 0L;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        // There is no activity while the fragment is detached, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        // runOnUiThread lets the presenter call this from any thread; on the main thread the
        // runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is fetched again inside the runnable, and nothing is changed once
                // it is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }
                // Visibility is only written when it differs from the target, so repeated calls
                // change nothing.
                if (progressLayout != null && progressLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }
                if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showNoNet() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides both the list and the progress layer so that only the retry view remains.
                discoverList.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showDiscoverInfo(final DiscoverInfo discoverInfo) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is made visible before the adapter receives the new data.
                showContentView();
                adapter.setData(discoverInfo);
            }
        });
    }

    /**
     * Puts the screen into the content state: progress and no-network views hidden, list shown.
     */
    private void showContentView() {
        progressLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        discoverList.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the hosting activity, which initViews uses to build the grid layout manager and the
     * adapter.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }



}
