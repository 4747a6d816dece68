/*
 * Fetches follow-up book recommendations for the book being read and hands them to the reader
 * activity. It also opens a book's detail page from them and reports their impressions and clicks.
 * Each method stands alone, and no state is kept besides the activity.
 */
package presenter;

import android.content.Intent;

import com.iss.app.ActivityUtils;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.ChaseRecommendBeanInfo;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;

import report.ReportManager;

/**
 * 阅读页下方的追更推荐
 */
public class ChaseRecommendPresenter {

    private ReaderActivity activity;

    public ChaseRecommendPresenter(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载与本书同类的追更推荐
     *
     * @param bookId 当前书籍id
     */
    public void loadData(String bookId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        HttpUtils.get("book/chase", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                ChaseRecommendBeanInfo info = new ChaseRecommendBeanInfo().parseJSON(json.optJSONObject("pri"));
                // Nothing is shown when the "pri" part does not parse. A request failure is only
                // logged, so the reader page then has no recommendation block.
                if (info != null) {
                    activity.showChaseRecommend(info);
                }
            }

            @Override
            public void onFail(String message) {
                alog.e("chase recommend failed " + message);
            }
        });
    }

    public void openBook(String bookId) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        ActivityUtils.showActivity(activity);
    }

    /**
     * 埋点
     *
     * @param isShow    true 曝光，false 点击
     * @param bookId    书籍id
     * @param chaseBean 所在的推荐组
     */
    public void logBookClick(boolean isShow, String bookId, ChaseRecommendBeanInfo.ChaseRecommendBean chaseBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        // Without a recommendation group only the book id is reported. The same event is used for
        // both cases, with action "show" for exposure and "click" for taps.
        if (chaseBean != null) {
            params.put("title", chaseBean.title);
            params.put("type", chaseBean.type);
        }
        ReportManager.getInstance().report("ydq", "zgtj", isShow ? "show" : "click", params, null);
    }
}
