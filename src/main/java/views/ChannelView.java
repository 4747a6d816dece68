/*
 * Contract for the store channel page: add templates and sub-templates, set page, load and tip
 * states, and show toasts. It also reads back the host activity, page type, sub-template title and
 * id, and scroll offset.
 */
package views;

import android.app.Activity;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import java.util.List;

/**
 * 书城频道页（ChannelPageFragment）
 */
public interface ChannelView {

    Activity getHostActivity();

    void showTemplets(List<TempletInfo> templets, boolean isRefresh);

    void showToast(String message);

    void setPageState(int pageState);

    void hideLoading();

    void setAdapterTip(String tip);

    void showLoadState(boolean failed);

    void addSubTemplet(SubTempletInfo subTemplet);

    void showNoNet();

    void showEmpty();

    String getPageType();

    String getSubTempletTitle();

    String getSubTempletId();

    double getScrollY();
}
