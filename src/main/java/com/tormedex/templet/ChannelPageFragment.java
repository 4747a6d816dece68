/*
 * Shows one channel page of template sections in a pull-to-refresh list and serves as the
 * ChannelView that a TempletPresenter reports back to. loadData builds the presenter and adapter,
 * reads the channel ids and type from the arguments, and shows any template data passed in, or the
 * empty view. Presenter results arrive through showTemplets, showEmpty, showNoNet, showLoadState
 * and the other view methods, each of which posts its view changes to the UI thread. pageState,
 * nextPageUrl and the two timestamps are shared between the listeners and these callbacks to gate
 * reloads, paging and retries.
 */
package com.tormedex.templet;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import views.ChannelView;

import presenter.TempletPresenter;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.UrlUtils;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.utils.NetworkUtil;
import com.tormedex.view.CustomSwipeRefreshLayout;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.PageView.ObservableRecyclerView;
import com.tormedex.view.PageView.PageState;
import com.tormedex.view.PageView.ScrollState;
import com.tormedex.view.PageView.ScrollViewCallbacks;
import com.tormedex.view.PageView.LoadNextListener;
import com.tormedex.view.PageView.ScrollViewListener;
import com.iss.view.common.ToastHelper;
import com.ttmfxs.R;

import java.util.List;

public class ChannelPageFragment extends AbsFragment implements ChannelView {

    /**
     * Kept across view re-creation, so createView returns the same inflated layout.
     */
    private View rootView;
    private LinearLayout loadingLayout;
    private ObservableRecyclerView recyclerView;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout backLayout;
    private ChannelTempletAdapter adapter;
    private TempletPresenter presenter;
    private Fragment channelFragment;
    private DianzhongDefaultView emptyView;
    private DianzhongDefaultView noNetView;

    // 模板和页面参数
    private String templetId;
    private String subTempletId;
    private String selectedSubTempletId;
    private String subTempletTitle;
    // 加载状态
    private int pageState = 0;
    private String pageType = "nsc";

    /**
     * Time of the last accepted pull-to-refresh or retry click; pull-to-refresh is ignored until
     * 60 seconds after it.
     */
    private long lastRefreshTime = 0L;

    private ImageView backImageView;
    /**
     * True while the first visible row is at or beyond the adapter's back-to-top position.
     */
    private boolean pastBackTopPosition = false;
    /**
     * True while the back-to-top button is hidden only because the list is being dragged or
     * settling; it is shown again once scrolling stops.
     */
    private boolean backHidden = false;

    /**
     * Time of the last accepted retry click on the empty or no-network view, used to ignore taps
     * less than 500 ms apart.
     */
    private long lastClickTime = 0L;

    // 存储下一页的URL链接
    private String nextPageUrl = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only once; later calls reuse rootView.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_channelpage, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(final View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.linearlayout_loading);
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        backImageView = (ImageView) view.findViewById(R.id.imageview_back);
        backLayout = (RelativeLayout) view.findViewById(R.id.relative_back);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adapter changes are declared not to change the list's own size, so RecyclerView can skip
        // re-measuring it.
        recyclerView.setHasFixedSize(true);
        emptyView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_empty);
        noNetView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
    }


    @Override
    protected void loadData(final View view) {
        channelFragment = this;
        // 设置SwipredRefershLayout滚动效果颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // 初始化presenter处理器
        presenter = new TempletPresenter(this);
        adapter = new ChannelTempletAdapter(channelFragment, presenter);
        recyclerView.setAdapter(adapter);

        // The arguments supply the templet id, this page's id, the currently selected page id and
        // optional preloaded TempletsInfo; preloaded sections are shown at once as a full replace.
        Bundle bundle = getArguments();
        if (null != bundle) {
            // 分别获取模板ID，页面ID，传递过来一个默认的页面数据（根据数据显示而定）
            templetId = bundle.getString("key_channel_templetid");
            subTempletId = bundle.getString("key_channel_id");
            selectedSubTempletId = bundle.getString("key_channel_selected_id");
            Parcelable templetParcelable = bundle.getParcelable("key_channel_object");
            // Without usable preloaded data, only the page that is currently selected shows the
            // empty view; other pages keep their current views.
            if (templetParcelable != null && templetParcelable instanceof TempletsInfo) {
                TempletsInfo templetsInfo = (TempletsInfo) templetParcelable;
                // 显示模板的界面
                if (templetsInfo != null && templetsInfo.isContainTemplet()) {
                    showTemplets(templetsInfo.getSection(), true);
                } else {
                    // 当前页面就是选中的页面且没有模板数据时，显示空页面
                    if (selectedSubTempletId.equals(subTempletId)) {
                        showEmpty();
                    }
                }
            } else {
                // 当前页面就是选中的页面且没有模板数据时，显示空页面
                if (selectedSubTempletId.equals(subTempletId)) {
                    showEmpty();
                }
            }
            // 获取页面名称,页面类型
            subTempletTitle = bundle.getString("key_channel_title");
            // Overwrites the default pageType; if the key is absent, Bundle.getString yields null
            // here.
            pageType = bundle.getString("key_channel_pagetype");
            alog.e("当前页面的数据展示："
                    + "templetID：" + templetId + " "
                    + "subTempletID:" + subTempletId + " "
                    + "subTempletTitle:" + subTempletTitle + " "
                    + "pageType:" + pageType);
        }
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected void bindListeners(View view) {
        // 下拉刷新，一分钟内只请求一次
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline: show a toast and end the spinner without calling the presenter.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastHelper.showShort(getContext().getString(R.string.net_work_notuse));
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Accepts at most one refresh per 60 000 ms. Example: with the last refresh at
                    // t=0 s, a pull at t=45 s only stops the spinner, while a pull at t=60 s
                    // reloads.
                    if ((currentTime - lastRefreshTime) >= 60 * 1000L) {
                        lastRefreshTime = currentTime;
                        presenter.refreshTemplets(templetId, subTempletId,
                                PreferenceUtil.getInstance(getContext()).getUserPreference(), true, pageType);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        // 上拉加载下一页
        recyclerView.setLoadNextListener(new LoadNextListener() {
            @Override
            public void onLoadNext() {
                // An empty nextPageUrl means showTemplets found no load-more entry, so no further
                // page is requested.
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    presenter.loadNextPage(nextPageUrl);
                }
            }
        });

        // 网络连接失败，点击重试
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                // Taps within 500 ms of the last accepted one are ignored. An accepted retry also
                // resets lastRefreshTime, so a pull-to-refresh during the next minute is skipped.
                if (currentTime - lastClickTime > 500L) {
                    lastRefreshTime = currentTime;
                    showLoading();
                    presenter.loadTemplets(templetId, subTempletId,
                            PreferenceUtil.getInstance(getContext()).getUserPreference(), true, pageType);
                    lastClickTime = currentTime;
                }
            }
        });

        // 空白数据页面，点击重试
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same debounce and full reload as the no-network retry.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 500L) {
                    lastRefreshTime = currentTime;
                    showLoading();
                    presenter.loadTemplets(templetId, subTempletId,
                            PreferenceUtil.getInstance(getContext()).getUserPreference(), true, pageType);
                    lastClickTime = currentTime;
                }
            }
        });

        recyclerView.setScrollViewCallbacks(new ScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // 添加滚动事件监听
        recyclerView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Compares the first visible row with the adapter's back-to-top threshold.
                // Example: with a threshold of 5 and first visible row 6, pastBackTopPosition
                // becomes true and the button appears, unless it is hidden for an active scroll.
                int pos = adapter.getBackTopPosition();
                int position = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Stays 0 for other layout managers, so the button then counts as past the
                    // threshold only when the threshold is 0 or less.
                    position = ((LinearLayoutManager) (layoutManager)).findFirstVisibleItemPosition();
                }
                if (position >= pos) {
                    // 已滑过显示回到顶部按钮的位置
                    pastBackTopPosition = true;
                    if (backLayout.getVisibility() == View.GONE && !backHidden) {
                        backLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    pastBackTopPosition = false;
                    if (backLayout.getVisibility() == View.VISIBLE) {
                        backLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // While the list is dragged or settling past the threshold, the button is hidden
                // and backHidden is set; on idle, it is shown again and backHidden is cleared.
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (pastBackTopPosition && backHidden) {
                            // 停止滚动后重新显示回到顶部按钮
                            backLayout.setVisibility(View.VISIBLE);
                            backHidden = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (pastBackTopPosition && !backHidden) {
                            backLayout.setVisibility(View.GONE);
                            backHidden = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 点击按钮回到顶部事件
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the button first, then jump straight to row 0 without a smooth scroll.
                backLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Applies a page of sections on the UI thread. It ends any refresh spinner and sets pageState
     * to 2, which stops switchChannel from loading again. It then takes the next-page URL from the
     * presenter's load-more entry, replaces or appends the sections, and reveals the list over the
     * loading, empty and no-network views.
     */
    @Override
    public void showTemplets(final List<TempletInfo> templets, final boolean isRefresh) {
        final Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // 修改加载状态
                    pageState = 2;

                    // 先在页面上设置好URL链接
                    TempletInfo lastTemplet = presenter.getLoadMoreTemplet(templets);
                    // 存在则赋值
                    if (lastTemplet != null && lastTemplet.action != null && !TextUtils.isEmpty(lastTemplet.action.url)) {
                        // The formatted URL is kept for onLoadNext. The list state Loadable allows
                        // the next page load, and End stops further loads.
                        nextPageUrl = UrlUtils.formatUrl(lastTemplet.action.url);
                        // 重置页面状态
                        recyclerView.setState(PageState.Loadable);
                    } else {
                        // 不存在则重置
                        nextPageUrl = "";
                        recyclerView.setState(PageState.End);
                    }

                    // 显示总的数据
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // true replaces all sections in the adapter; false appends them after the
                    // current ones.
                    if (isRefresh) {
                        adapter.setTemplets(templets);
                    } else {
                        adapter.addTemplets(templets);
                    }
                    hideLoading();
                    if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (null != noNetView && noNetView.getVisibility() == View.VISIBLE) {
                        noNetView.setVisibility(View.GONE);
                    }
                    // showEmpty or showNoNet may have hidden the list, so it is made visible
                    // again.
                    if (null != swipeRefreshLayout && swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void showToast(final String message) {
        final Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showShort(message);
                }
            });
        }
    }

    @Override
    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    /**
     * Posts the change to the UI thread, so it can be called from any thread; does nothing once
     * getActivity returns null.
     */
    public void showLoading() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Same UI-thread posting and null-activity guard as showLoading.
     */
    @Override
    public void hideLoading() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Hands tip to the adapter on the UI thread; skipped when there is no activity or adapter.
     */
    @Override
    public void setAdapterTip(final String tip) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setTip(tip);
                        }

                    }
                });
            }
        });
    }

    /**
     * failed selects the list state Failed instead of Loadable; notifyDataSetChanged then rebinds
     * the rows under the new state.
     */
    @Override
    public void showLoadState(final boolean failed) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!failed) {
                            recyclerView.setState(PageState.Loadable);
                        } else {
                            recyclerView.setState(PageState.Failed);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Adds one sub-templet to the adapter on the UI thread; skipped before loadData has created
     * the adapter.
     */
    @Override
    public void addSubTemplet(final SubTempletInfo subTemplet) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.addSubTemplet(subTemplet);
                        }

                    }
                });
            }
        });
    }

    /**
     * Hides the list and the empty view and shows the no-network view, whose click retries the
     * load.
     */
    @Override
    public void showNoNet() {
        final Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != swipeRefreshLayout && swipeRefreshLayout.getVisibility() == View.VISIBLE) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                    if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (null != noNetView && noNetView.getVisibility() != View.VISIBLE) {
                        noNetView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Mirror of showNoNet: it shows only the empty view, whose click also retries the load.
     */
    @Override
    public void showEmpty() {
        final Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != swipeRefreshLayout && swipeRefreshLayout.getVisibility() == View.VISIBLE) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                    if (null != noNetView && noNetView.getVisibility() == View.VISIBLE) {
                        noNetView.setVisibility(View.GONE);
                    }
                    if (null != emptyView && emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public String getPageType() {
        return pageType;
    }

    @Override
    public String getSubTempletTitle() {
        return subTempletTitle;
    }

    @Override
    public String getSubTempletId() {
        return subTempletId;
    }

    @Override
    public double getScrollY() {
        return recyclerView.getCurrentScrollY();
    }

    /**
     * Updates the channel parameters and asks the presenter to load only while pageState is still
     * 0, that is, before any sections were shown here and before setPageState changed it. A null
     * subTemplet keeps the current id and title.
     */
    public void switchChannel(String templetId, SubTempletInfo subTemplet, String pageType) {
        this.templetId = templetId;
        if (null != subTemplet) {
            this.subTempletId = subTemplet.id;
            this.subTempletTitle = subTemplet.title;
        }
        this.pageType = pageType;
        if (null != presenter && pageState == 0) {

            presenter.loadTemplets(templetId, subTempletId, PreferenceUtil.getInstance(getContext()).getUserPreference(), true, pageType);
        }
    }

    /**
     * Same parameter update as switchChannel, but it shows the given data directly as a full
     * replace instead of asking the presenter; with null data, nothing is shown or loaded.
     */
    public void switchChannelWithInfo(String templetId, SubTempletInfo subTemplet, String pageType, TempletsInfo templetsInfo) {
        this.templetId = templetId;
        if (null != subTemplet) {
            this.subTempletId = subTemplet.id;
            this.subTempletTitle = subTemplet.title;
        }
        this.pageType = pageType;
        if (null != templetsInfo) {
            showTemplets(templetsInfo.getSection(), true);
        }
    }

    // 更新页面参数后显示模板数据
    public void refreshTemplets(List<TempletInfo> templets, boolean isRefresh, String templetID, String subTempletID, String pageType) {
        // Parameters are stored before showTemplets, so later refreshes, retries and getters use
        // the new channel.
        this.pageType = pageType;
        this.templetId = templetID;
        this.subTempletId = subTempletID;
        showTemplets(templets, isRefresh);
    }

}
