/*
 * Contract for the category page: show the index list, one category's details under a title, or a
 * selected index entry, and switch among loading, content, empty and no-network states.
 */
package ui;

import android.content.Context;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;

/**
 * 分类页
 */
public interface MainTypeContentView {

    void showMainTypes(ArrayList<MainTypeBean.CategoryIndexBean> list);

    void showDetailList(ArrayList<MainTypeBean.CategoryDetailBean> list, String title);

    void showTypeItem(MainTypeBean.CategoryIndexBean idx);

    void showNoNet();

    void showContent();

    void showLoading();

    void showEmpty();

    Context getContext();
}
