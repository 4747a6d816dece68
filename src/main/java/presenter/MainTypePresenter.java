/*
 * Contract for the category page presenter. It sets up both lists, loads data from the network or
 * a cache, fills the lists and reacts to a tapped category.
 */
package presenter;

import android.support.v7.widget.RecyclerView;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分类页
 */
public interface MainTypePresenter {

    void initAdapters(RecyclerView typeList, RecyclerView detailList);

    void requestMainTypes(Map<String, String> params);

    void parseCache(String response);

    void setMainTypes(RecyclerView typeList, ArrayList<MainTypeBean.CategoryIndexBean> list);

    void setDetailList(RecyclerView detailList, ArrayList<MainTypeBean.CategoryDetailBean> list, String title);

    void onTypeItemClick(MainTypeBean.CategoryIndexBean idx);
}
