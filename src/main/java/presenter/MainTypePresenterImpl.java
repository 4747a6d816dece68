/*
 * Loads the category data from the network or from a cached response and keeps the parsed result.
 * It then fills the left category list and the right detail list through the view. Both load paths
 * end in showMainTypeBean, which stores the bean that onTypeItemClick later looks up, so a tap
 * needs a completed load first. initAdapters must run before setMainTypes and setDetailList,
 * because those two use the adapters it creates.
 */
package presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tormedex.bean.MainTypeBean;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.HttpUtils;
import com.tormedex.utils.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import ui.MainTypeContentView;

/**
 * 分类页：左侧分类列表，右侧所选分类的内容。请求成功时缓存到 "264"
 */
public class MainTypePresenterImpl implements MainTypePresenter {
    private MainTypeContentView mView;
    private MainTypeBean mainTypeBean;
    private MainTypeIndexAdapter indexAdapter;
    private MainTypeDetailAdapter detailAdapter;

    public MainTypePresenterImpl(MainTypeContentView view) {
        mView = view;
    }

    @Override
    public void initAdapters(RecyclerView typeList, RecyclerView detailList) {
        typeList.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        indexAdapter = new MainTypeIndexAdapter(mView);
        typeList.setAdapter(indexAdapter);
        detailList.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        detailAdapter = new MainTypeDetailAdapter();
        detailList.setAdapter(detailAdapter);
    }

    @Override
    public void requestMainTypes(Map<String, String> params) {
        mView.showLoading();
        HttpUtils.get("category", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The raw response is cached under key "264" before parsing, so parseCache can
                // later rebuild the page from the same text.
                CacheUtils.saveHttpCacheInfo(mView.getContext(), "264", json.toString());
                showMainTypeBean(new MainTypeBean().parseJSON(json));
            }

            @Override
            public void onFail(String message) {
                alog.e("category failed " + message);
                mView.showNoNet();
            }
        });
    }

    @Override
    public void parseCache(String response) {
        try {
            showMainTypeBean(new MainTypeBean().parseJSON(new JSONObject(response)));
        } catch (JSONException e) {
            alog.printStackTrace(e);
            mView.showNoNet();
        }
    }

    private void showMainTypeBean(MainTypeBean bean) {
        mainTypeBean = bean;
        ArrayList<MainTypeBean.CategoryIndexBean> list = bean.getCategoryNameList();
        // With no categories the page shows its empty state, and the detail list is left as it
        // was.
        if (list.isEmpty()) {
            mView.showEmpty();
            return;
        }
        mView.showContent();
        mView.showMainTypes(list);
        // The first category's entries fill the detail list so the page is not blank before any
        // tap. This matches the index adapter, which selects the same first entry in its setData.
        MainTypeBean.CategoryIndexBean first = list.get(0);
        mView.showDetailList(bean.getCategoryDetailByCategoryName(first), first.categoryName);
    }

    @Override
    public void setMainTypes(RecyclerView typeList, ArrayList<MainTypeBean.CategoryIndexBean> list) {
        indexAdapter.setData(list);
        typeList.scrollToPosition(0);
    }

    @Override
    public void setDetailList(RecyclerView detailList, ArrayList<MainTypeBean.CategoryDetailBean> list, String title) {
        detailAdapter.setData(list, title);
        detailList.scrollToPosition(0);
    }

    @Override
    public void onTypeItemClick(MainTypeBean.CategoryIndexBean idx) {
        indexAdapter.setSelected(idx);
        mView.showDetailList(mainTypeBean.getCategoryDetailByCategoryName(idx), idx.categoryName);
    }
}
