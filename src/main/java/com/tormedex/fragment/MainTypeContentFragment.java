/*
 * Shows the category screen as two lists, a list of types and a list of details, and delegates
 * adapter setup, parsing and list binding to the presenter. The presenter calls back through
 * showMainTypes and showDetailList, which hand each list to the presenter together with the
 * RecyclerView it should fill. Four views (loading, content, empty, no network) are switched so
 * that each show method leaves exactly one visible. Data comes from the network when it is
 * available, otherwise from a cached response, otherwise the no-network view is shown. The
 * fragment registers with the event bus when its views are built and unregisters in onDestroy.
 */
package com.tormedex.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ui.MainTypeContentView;

import presenter.MainTypePresenter;
import presenter.MainTypePresenterImpl;

import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.utils.CacheUtils;
import com.tormedex.utils.NetworkUtil;
import com.tormedex.view.DianzhongDefaultView;
import com.ttmfxs.R;

import java.util.ArrayList;

/**
 * 主页分类
 */

public class MainTypeContentFragment extends AbsFragment implements MainTypeContentView {
    private RecyclerView detailList; //分类内容列表
    private RelativeLayout contentLayout;
    private DianzhongDefaultView noNetView;
    private DianzhongDefaultView emptyView;
    private LinearLayout loadingLayout; //加载中布局
    private RecyclerView typeList; //分类文字列表
    /**
     * Created in initViews and used by loadData, the callbacks and retry, so initViews must run
     * before any of them.
     */
    private MainTypePresenter presenter;

    public MainTypeContentFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { //创建视图
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_typecontent, container, false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the init call made in initViews.
        EventBusUtils.getInstance().cancelRegistered(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews(View parent) {
        EventBusUtils.getInstance().init(this); //初始化EventBus
        typeList = (RecyclerView) parent.findViewById(R.id.recyclerViewList);
        detailList = (RecyclerView) parent.findViewById(R.id.recyclerViewDetail);


        contentLayout = (RelativeLayout) parent.findViewById(R.id.rl_content);//内容布局
        noNetView = (DianzhongDefaultView) parent.findViewById(R.id.defaultview_nonet);
        emptyView = (DianzhongDefaultView) parent.findViewById(R.id.defaultview_recharge_empty);
        loadingLayout = (LinearLayout) parent.findViewById(R.id.linearlayout_loading);
        //初始化Presenter
        presenter = new MainTypePresenterImpl(this);//创建Presenter;
    }

    @Override
    protected void loadData(View parent) {
        // Adapters are attached before any data is requested, so the lists already have adapters
        // when the presenter's callbacks deliver results.
        presenter.initAdapters(typeList, detailList); //初始化适配器
        requestData(); //请求数据
    }

    @Override
    public void showMainTypes(ArrayList<MainTypeBean.CategoryIndexBean> list) { //显示分类列表
        presenter.setMainTypes(typeList, list);//设置分类列表
    }

    @Override
    public void showDetailList(ArrayList<MainTypeBean.CategoryDetailBean> list, String title) {
        // The title is passed through to the presenter together with the detail items.
        presenter.setDetailList(detailList, list, title);//设置分类内容列表
    }

    @Override
    public void showTypeItem(MainTypeBean.CategoryIndexBean idx) {
        presenter.onTypeItemClick(idx);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        // Returning true opts this fragment into the base class's lazy-load behaviour.
        return true;
    }

    @Override
    protected void bindListeners(View contentView) {
        //重试
        noNetView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is hidden first; if requestData still finds no network and no cache,
                // showNoNet makes it visible again.
                noNetView.setVisibility(View.GONE);
                requestData();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage event) {
    }

    @Override
    public void showNoNet() {
        // Each of the four show methods sets one view VISIBLE and the other three GONE, so the
        // states never overlap.
        noNetView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        noNetView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        noNetView.setVisibility(View.GONE);
    }

    //请求数据，无网络时读取缓存
    private void requestData() {
        // Uses the network path when it is up; otherwise it tries the cache before giving up.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            presenter.requestMainTypes(null); //请求数据
        } else {
            HttpCacheInfo httpCacheInfo = CacheUtils.getHttpCacheInfo(getContext(), "264");
            // A missing cache record and an empty cached response are both treated as having no
            // cache.
            if (httpCacheInfo != null && !TextUtils.isEmpty(httpCacheInfo.response)) {
                presenter.parseCache(httpCacheInfo.response);
            } else {
                showNoNet();
            }
        }
    }
}
