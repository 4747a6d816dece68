/*
 * Drives a store channel page. It loads the channel's first page of templets and appends the
 * following pages. It also fetches the contents of a tab that came without books, turns templet
 * actions into screens and reports clicks. Each network callback first checks
 * view.getHostActivity() and drops the response when that is null, so nothing touches a page whose
 * host is gone. All click reports pass through report, which adds the current channel id and title
 * from the view and uses the view's page type as the first argument.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iss.app.ActivityUtils;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.ChannelActivity;
import com.tormedex.activity.DailyTasksActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletActionInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.net.HttpUtils;
import com.tormedex.net.UrlUtils;
import com.ttmfxs.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import report.ReportManager;
import views.ChannelView;

/**
 * 书城频道页：加载模版、分页，处理模版中的点击
 */
public class TempletPresenter {

    private ChannelView view;

    public TempletPresenter(ChannelView view) {
        this.view = view;
    }

    public void loadTemplets(String templetId, String subTempletId, String readPref, boolean isRefresh, String pageType) {
        // Page state 1 is set only here, before the first load; refreshTemplets skips it and goes
        // straight to the request.
        view.setPageState(1);
        requestTemplets(subTempletId, readPref);
    }

    public void refreshTemplets(String templetId, String subTempletId, String readPref, boolean isRefresh, String pageType) {
        requestTemplets(subTempletId, readPref);
    }

    // 频道的第一页
    private void requestTemplets(String channelId, String readPref) {
        HashMap<String, String> params = new HashMap<>();
        // The subTempletId passed by the callers arrives here as channelId, and this request
        // always asks for page 1.
        params.put("channel_id", channelId);
        params.put("page", "1");
        params.put("readPref", readPref);
        HttpUtils.get("store/channel", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (view.getHostActivity() == null) {
                    return;
                }
                TempletsInfo templetsInfo = new TempletsInfo();
                templetsInfo.parseJSON(json.optJSONObject("pri"));
                view.hideLoading();
                // A response without templets sets page state 0 and shows the empty view instead
                // of the list.
                if (templetsInfo.isContainTemplet()) {
                    view.showTemplets(templetsInfo.getSection(), true);
                } else {
                    view.setPageState(0);
                    view.showEmpty();
                }
            }

            @Override
            public void onFail(String message) {
                if (view.getHostActivity() == null) {
                    return;
                }
                // On failure, loading is hidden and page state 0 is set before the no-network view
                // is shown, as in the empty case.
                view.hideLoading();
                view.setPageState(0);
                view.showNoNet();
            }
        });
    }

    public void loadNextPage(String nextPageUrl) {
        // nextPageUrl is requested as given, with no extra parameters.
        HttpUtils.get(nextPageUrl, null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (view.getHostActivity() == null) {
                    return;
                }
                TempletsInfo templetsInfo = new TempletsInfo();
                templetsInfo.parseJSON(json.optJSONObject("pri"));
                // Passes false, where the first page passes true.
                view.showTemplets(templetsInfo.getSection(), false);
            }

            @Override
            public void onFail(String message) {
                if (view.getHostActivity() == null) {
                    return;
                }
                // A failed next page leaves the shown list alone. It puts a load-failed tip into
                // the adapter and calls showLoadState(true).
                view.setAdapterTip(view.getHostActivity().getString(R.string.store_load_failed));
                view.showLoadState(true);
            }
        });
    }

    /**
     * 限免模版中没有书的标签，按它的行为地址取回后交给 addSubTemplet
     */
    public void loadSubTemplet(SubTempletInfo tab) {
        // Without an action URL no request is made and the tab stays as it is.
        if (tab.action == null || TextUtils.isEmpty(tab.action.url)) {
            return;
        }
        HttpUtils.get(tab.action.url, null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (view.getHostActivity() == null) {
                    return;
                }
                SubTempletInfo subTemplet = new SubTempletInfo();
                subTemplet.parseJSON(json.optJSONObject("pri"));
                view.addSubTemplet(subTemplet);
            }

            @Override
            public void onFail(String message) {
                if (view.getHostActivity() == null) {
                    return;
                }
                // A failure only shows a toast, and the tab gets no content.
                view.showToast(view.getHostActivity().getString(R.string.store_load_failed));
            }
        });
    }

    // 下一页的地址在 more 模版里
    public TempletInfo getLoadMoreTemplet(List<TempletInfo> templets) {
        if (templets != null) {
            for (TempletInfo templet : templets) {
                // Returns the first templet whose viewType is 14, skipping null entries. It
                // returns null for a null list or when none matches.
                if (templet != null && templet.viewType == 14) {
                    return templet;
                }
            }
        }
        return null;
    }

    public void handleAction(TempletActionInfo action, String title) {
        Activity activity = view.getHostActivity();
        if (action == null || activity == null) {
            return;
        }
        Intent intent = null;
        // The action type is a string code. Types 1 and 4 delegate to openBook and openChannel,
        // and 5 and 6 use the target screens' own launch helpers. Types 2, 3, 7 and 8 only build
        // an intent, which is started after the switch. An unknown type does nothing.
        switch (action.type) {
            case "1":
                openBook(action.data_id);
                break;
            case "2":
                intent = new Intent(activity, SpecialTopicActivity.class);
                intent.putExtra("id", action.data_id);
                intent.putExtra("title", title);
                break;
            case "3":
                intent = new Intent(activity, CenterDetailActivity.class);
                // Web targets get their address through UrlUtils.formatUrl, while the id-based
                // targets pass data_id.
                intent.putExtra("url", UrlUtils.formatUrl(action.url));
                intent.putExtra("notiTitle", title);
                break;
            case "4":
                // Channels opened from an action get no tab id.
                openChannel(title, action.data_id, null);
                break;
            case "5":
                MainTypeActivity.launch(activity);
                break;
            case "6":
                SearchActivity.launch(activity);
                break;
            case "7":
                intent = new Intent(activity, DailyTasksActivity.class);
                intent.putExtra("url", UrlUtils.formatUrl(action.url));
                intent.putExtra("task_title", title);
                break;
            case "8":
                intent = new Intent(activity, ReaderActivity.class);
                intent.putExtra("bookId", action.data_id);
                break;
            default:
                break;
        }
        // Only intents built in the switch are started here; the delegated cases have already
        // started their screen.
        if (intent != null) {
            activity.startActivity(intent);
            ActivityUtils.showActivity(activity);
        }
    }

    public void openBook(String bookId) {
        Activity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        ActivityUtils.showActivity(activity);
    }

    public void openChannel(String title, String dataId, String tabId) {
        Activity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ChannelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data_id", dataId);
        intent.putExtra("tab_id", tabId);
        activity.startActivity(intent);
        ActivityUtils.showActivity(activity);
    }

    // 焦点图、分类入口等条目的点击上报
    public void handleItemClick(int from, SubTempletInfo item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", item.id);
        params.put("item_title", item.title);
        report(String.valueOf(from), params);
    }

    public void trackItemClick(int position, int from, TempletInfo templet, String itemId) {
        // Example: trackItemClick(3, 2, templet, "b1") reports module "2" with templet_id,
        // templet_title, position "3" and item_id "b1". report then adds the channel id and title.
        HashMap<String, String> params = templetParams(position, templet);
        params.put("item_id", itemId);
        report(String.valueOf(from), params);
    }

    public void trackTempletClick(int position, int from, TempletInfo templet) {
        report(String.valueOf(from), templetParams(position, templet));
    }

    private HashMap<String, String> templetParams(int position, TempletInfo templet) {
        HashMap<String, String> params = new HashMap<>();
        params.put("templet_id", templet.id);
        params.put("templet_title", templet.title);
        params.put("position", String.valueOf(position));
        return params;
    }

    private void report(String module, HashMap<String, String> params) {
        // Channel fields are read from the view at report time, so they describe the channel shown
        // when the click happens. Any keys of the same name from the caller are overwritten.
        params.put("channel_id", view.getSubTempletId());
        params.put("channel_title", view.getSubTempletTitle());
        ReportManager.getInstance().report(view.getPageType(), module, "click", params, null);
    }
}
