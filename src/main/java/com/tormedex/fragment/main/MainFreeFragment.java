/*
 * Hosts a web page inside a caching web layout, with a JavaScript bridge installed before the page
 * loads. The URL comes from a URL helper keyed by this fragment's name. Links the page opens are
 * passed to a helper that decides whether the web view should handle them. If the device is
 * offline at the first load, a flag is set and the page is reloaded on a later onResume once the
 * network is back. Search is launched from whichever title view the layout contains, limited to
 * once per second. The web layout is paused through pauseWeb and torn down in onDestroyView.
 */
package com.tormedex.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import presenter.WebUrlHelper;

import com.tormedex.activity.search.SearchActivity;
import com.tormedex.event.EventBusUtils;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.WebManager;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.sonic.SonicWebHelper;
import com.tormedex.utils.NetworkUtil;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.ttmfxs.R;

/**
 * 主页->免费的fragment
 */
public class MainFreeFragment extends AbsFragment {
    private long lastClickTime = 0;
    /**
     * Set by loadData when the first load happens offline; it is cleared only after onResume has
     * reloaded the page with the network up.
     */
    private boolean needsReload;
    private WebUrlHelper urlHelper;
    private DzCacheLayout cacheLayout;
    private String currentUrl;

    public MainFreeFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style is a constant, so the style3 layout is always inflated.
        String titleStyle = "style3";
        switch (titleStyle) {
            case "style1":
                return inflater.inflate(R.layout.fragment_main_free, container, false);
            case "style2":
                return inflater.inflate(R.layout.fragment_main_free_style2, container, false);
            case "style3":
                return inflater.inflate(R.layout.fragment_main_free_style3, container, false);


            default:
                return inflater.inflate(R.layout.fragment_main_free, container, false);
        }
    }

    @Override
    protected void initViews(View contentView) {
        // Registers with the event bus; the matching cancel call is in onDestroy.
        EventBusUtils.getInstance().init(this);
        cacheLayout = (DzCacheLayout) contentView.findViewById(R.id.dzCacheLayout);

        titleView = (DianZhongCommonTitle) contentView.findViewById(R.id.commontitle);

        titleStyle2View = (DianZhongCommonTitleStyle2) contentView.findViewById(R.id.commontitlestyle2);
        titleStyle3View = (DianZhongCommonTitleStyle3) contentView.findViewById(R.id.commontitlestyle3);
    }

    private DianZhongCommonTitle titleView;
    private DianZhongCommonTitleStyle2 titleStyle2View;
    private DianZhongCommonTitleStyle3 titleStyle3View;

    @Override
    protected void loadData(View contentView) {
        // The bridge is attached to the layout's web view before the first loadUrl, so that first
        // load already has it.
        new WebManager(activity, cacheLayout.getWebView(), "from_main_store").initJsBridge();
        urlHelper = new WebUrlHelper(getActivity());
        currentUrl = urlHelper.getUrl("MainFreeFragment");
        // The load is attempted even when offline; the check below marks the page for a reload
        // later.
        cacheLayout.loadUrl(currentUrl);
        // 无网络时记下，待恢复网络后在onResume中重新加载
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            needsReload = true;
        }
    }

    @Override
    protected void bindListeners(View contentView) {

        if (titleView != null) {
            titleView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Same one-second limit as the other two listeners below, through the shared
                    // lastClickTime: a click 800 ms after an accepted one is ignored, and one 1100
                    // ms after it goes through.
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

        cacheLayout.setOnWebLoadListener(new DzCacheLayout.WebLoadListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true tells the web view that the URL was handled and should not be
                // loaded in place; false lets the web view load it.
                return SonicWebHelper.handleUrlLoading(getActivity(), true, webView, url,
                        MainStoreFragment.class.getSimpleName(), "");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    @Override
    public void onResume() {
        alog.log("MainFreeFragment onResume");
        // Example: loadData runs offline, so the flag is true. A resume with the network up
        // reloads the URL and clears the flag, while a resume still offline leaves it set for the
        // next resume.
        if (needsReload) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                // The URL is fetched again from the helper rather than reusing currentUrl.
                currentUrl = urlHelper.getUrl("MainFreeFragment");
                cacheLayout.loadUrl(currentUrl);

                needsReload = false;
            }
        }
        // The reload is started before the base class's onResume runs.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstance().cancelRegistered(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cacheLayout is null if initViews never ran, so the layout is only torn down when it
        // exists.
        if (cacheLayout != null) {
            cacheLayout.onDestroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void pauseWeb() {
        super.pauseWeb();
        // After the base class's pause handling, the web layout is paused too.
        cacheLayout.onPause();
    }
}
