/*
 * Base fragment that builds its view once, then runs initViews, the refresh toggle, bindListeners
 * and loadData in that order. Data loads exactly once: right away when lazy loading is off or the
 * page is already visible, otherwise on the first setUserVisibleHint(true) after the view exists.
 * Subclasses supply the four abstract steps and can opt into pull-to-refresh and lazy loading.
 */
package com.tormedex.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormedex.event.EventMessage;

/**
 * 页面基类：创建视图后依次 initViews、bindListeners、loadData（懒加载时等到页面可见）
 */
public abstract class AbsFragment extends Fragment {
    protected Activity activity;
    /**
     * Kept after the first onCreateView, so later calls return this same view without rebuilding
     * it or loading again.
     */
    private View rootView;
    private boolean dataLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context makes this cast throw.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
            initViews(rootView);
            enableRefresh(rootView, isRefreshable());
            bindListeners(rootView);
            if (!isLazyLoadEnabled() || getUserVisibleHint()) {
                dataLoaded = true;
                loadData(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is still null when the hint arrives before the view exists; in that case
        // onCreateView loads the data itself if the hint is already true.
        if (isVisibleToUser && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadData(rootView);
        }
    }

    /**
     * Walks the whole view tree, so every SwipeRefreshLayout inside it is switched, not only the
     * root. With the default isRefreshable of false, all of them end up disabled.
     */
    private void enableRefresh(View view, boolean enabled) {
        if (view instanceof SwipeRefreshLayout) {
            view.setEnabled(enabled);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enableRefresh(group.getChildAt(i), enabled);
            }
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View view);

    protected abstract void loadData(View view);

    protected abstract void bindListeners(View view);

    /**
     * 是否允许下拉刷新
     */
    protected boolean isRefreshable() {
        return false;
    }

    /**
     * 是否在页面可见时才加载数据
     */
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    /**
     * 离开页面时暂停其中的网页
     */
    public void pauseWeb() {
    }

    public void onEventMainThread(EventMessage event) {
    }
}
