/*
 * Shows one store channel as a web page inside a DzCacheLayout and loads the channel URL with app
 * state appended as a URL-encoded JSON query parameter. The URL comes either from the fragment
 * arguments or from a SubTempletInfo passed to loadTemplet or reloadTemplet. It is kept in
 * channelUrl so pull-to-refresh can reload it. A recommendShown flag, set once the layout reports
 * its recommend view shown, stops the argument-driven and loadTemplet loads but not reloadTemplet
 * or refresh. The WebManager is built on the layout's WebView, handed to the layout, and released
 * in onDestroy.
 */
package com.tormedex.templet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.fragment.main.MainStoreFragment;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.RequestParams;
import com.tormedex.net.WebManager;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.utils.LoginUtils;
import com.tormedex.utils.NetworkUtil;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.utils.ShareUtils;
import com.ttmfxs.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ChannelWebPageFragment extends AbsFragment {

    /**
     * Created in initViews on the layout's own WebView and released in onDestroy.
     */
    private WebManager webManager;
    private String channelUrl;//webpageFragment的频道Url
    /**
     * Becomes true once the recommend listener fires onRecommendShow and is never reset in this
     * class; while true, loadData and loadTemplet skip loading.
     */
    private boolean recommendShown= false;
    private DzCacheLayout cacheLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channelwebpage, container, false);
    }

    @Override
    protected void initViews(View layout) {
        cacheLayout = (DzCacheLayout) layout.findViewById(R.id.dzCacheLayout);
        // The WebManager must wrap the same WebView the cache layout shows, and its JS bridge is
        // set up before the layout receives it.
        webManager = new WebManager(activity, cacheLayout.getWebView());
        webManager.initJsBridge();
        cacheLayout.setWebManager(webManager);
    }

    @Override
    protected void loadData(View baseView) {
        Bundle bundle = getArguments();
        String selected_channel_id;
        String channelId;
        // With no arguments nothing loads. A load needs four things: the selected channel id is
        // non-empty, it equals this fragment's own id, the URL is non-empty, and no recommend view
        // has been shown. For example, selected id "3" with own id "5" leaves the page unloaded.
        if (null != bundle) {
            channelUrl = bundle.getString("key_channel_url"); //获取出传递的列表的url地址
            channelId = bundle.getString("key_channel_id");  // 获取出他自身的频道id
            selected_channel_id = bundle.getString("key_channel_selected_id");  // 获取出选定的频道id
            if (!TextUtils.isEmpty(selected_channel_id)) {
                if (selected_channel_id.equals(channelId)) {
                    //频道触发了页面的刷新
                    if (!TextUtils.isEmpty(channelUrl) && !recommendShown) {
                        cacheLayout.loadUrl(buildUrl(channelUrl));
                    }

                }
            }
        }
    }

    @Override
    protected void bindListeners(View baseView) {
        cacheLayout.setOnWebLoadListener(new DzCacheLayout.WebLoadListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The helper's result is returned unchanged, which tells the WebView whether the
                // navigation was handled; the simple name of MainStoreFragment is passed as one of
                // its arguments.
                return com.tormedex.sonic.SonicWebHelper.handleUrlLoading(getActivity(),true, view, url, MainStoreFragment.class.getSimpleName(), "");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        cacheLayout.setRecommendListener(new DzCacheLayout.RecommendListener() {
            @Override
            public void onRecommendShow() {
                // One-way switch: after this, loadData and loadTemplet no longer load, while
                // refresh and reloadTemplet still do.
                recommendShown = true;
            }

            @Override
            public void onRecommendHide() {

            }

            @Override
            public void onRecommendClose() {

            }
        });
        cacheLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                alog.e("ChannelWebPageFragment onRefresh start load_url=" + channelUrl);
                // Without network the user sees a toast and any current load is stopped; with
                // network, an empty or about:blank URL is not reloaded.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    if (!TextUtils.isEmpty(channelUrl) && !"about:blank".equals(channelUrl)) {
                        cacheLayout.loadUrl(buildUrl(channelUrl));
                    }
                } else {
                    com.iss.view.common.ToastHelper.showToast(R.string.net_work_notcool);
                    cacheLayout.stopLoad();
                }
                // Runs on both branches, so the layout is always asked to end the refresh after
                // 4000 ms, whether or not a load was started.
                cacheLayout.stopRefreshDelayed(4000L);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cacheLayout != null) {
            cacheLayout.stopLoad(); // 如果视图移除就中断当前数据加载
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webManager != null) {
            webManager.destory();
        }
    }

    /**
     * Posts to the UI thread because the WebView must be touched there, and does nothing when not
     * attached to an activity. channelUrl is updated even when the load is skipped, so a later
     * refresh uses the new URL.
     */
    public void loadTemplet(final SubTempletInfo info) {
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //地址发生变化的时循环调用
                    channelUrl = info.action_url;
                    if (!TextUtils.isEmpty(channelUrl) && !recommendShown) {
                        cacheLayout.loadUrl(buildUrl(channelUrl));
                    }
                }
            });
        }
    }

    /**
     * Same as loadTemplet except that it ignores recommendShown and loads whenever the new URL is
     * non-empty.
     */
    public void reloadTemplet(final SubTempletInfo info) {
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelUrl = info.action_url;
                    if (!TextUtils.isEmpty(channelUrl)) {
                        cacheLayout.loadUrl(buildUrl(channelUrl));
                    }
                }
            });
        }
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced. Collects the common request
     * parameters and a nested map of flags into one map, serializes it to JSON, URL-encodes it as
     * UTF-8, and appends it to api under the "json" key.
     */
    public String buildUrl(String api) {
        HashMap map = new HashMap();
        map.put("", RequestParams.getCommonParams(getActivity().getApplicationContext(), false));
        HashMap map2 = new HashMap();
        // Flags use the strings "1" and "2" rather than booleans: shareSupport is "2" when sharing
        // is supported, and isLogin is "1" when logged in.
        map2.put("shareSupport", ShareUtils.isShareSupported(getContext()) ? "2" : "1");//是否支持分享
        boolean isLogin = PreferenceUtil.getInstance(getContext()).isLogin();//是否登录
        map2.put("isLogin", isLogin ? "1" : "2");
        map2.put("maxAward", "" + LoginUtils.getInstance().getMaxAward()); //最大值
        map2.put("", "" + PreferenceUtil.getInstance(getContext()).getReadCount());
        if (isLogin) {
            // Login info is added only for a logged-in user, and only when it is non-empty.
            String loginInfo = LoginUtils.getLoginInfo(getActivity(), isLogin);
            if (!TextUtils.isEmpty(loginInfo)) {
                map2.put("", loginInfo);
            }
        }
        map2.put("app_scheme", getResources().getString(R.string.single_scheme));
        map2.put("app_host", "calander_web");
        map.put("", map2);
        String jsonStr = com.tormedex.lib.utils.JsonUtils.toJson(map);
        try {
            alog.e("活动中心公共参数：jsonStr:" + jsonStr);
            // If encoding fails, the raw JSON string is appended instead, since the catch only
            // logs.
            jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            alog.printStackTrace(e);
        }
        String firstUrl = com.tormedex.lib.utils.UrlUtils.appendParam(api, "", "1");
        firstUrl = com.tormedex.lib.utils.UrlUtils.appendParam(firstUrl, "json", jsonStr);

        if (!firstUrl.startsWith("http://") && !firstUrl.startsWith("file:///") && !firstUrl.startsWith("https://") && !firstUrl.startsWith("")) {
            firstUrl = "http://" + firstUrl;
        }
        return firstUrl;
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }
}
