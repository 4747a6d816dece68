/*
 * Builds the Intent for a page type. A pType of "1", "2" or "3" opens the book detail, special
 * topic or center detail activity, each putting url and title under its own extra keys; any other
 * pType gives null.
 */
package router;

import android.content.Context;
import android.content.Intent;

import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.SpecialTopicActivity;

/**
 * 按页面类型 pType 生成跳转的 Intent，不支持的类型返回 null
 */
public class IntentRouter {
    private static IntentRouter instance;

    public static synchronized IntentRouter getInstance() {
        if (instance == null) {
            instance = new IntentRouter();
        }
        return instance;
    }

    /**
     * openType and from are not read. A caller that starts the result must handle null, for
     * example when pType is "4".
     */
    public Intent buildIntent(Context context, int openType, String url, String title, String from, String pType) {
        Intent intent = null;
        // Calling equals on the literal keeps a null pType from throwing; it simply matches no
        // case.
        if ("1".equals(pType)) {
            intent = new Intent(context, BookDetailActivity.class);
            intent.putExtra("bookId", url);
        } else if ("2".equals(pType)) {
            intent = new Intent(context, SpecialTopicActivity.class);
            intent.putExtra("id", url);
            intent.putExtra("title", title);
        } else if ("3".equals(pType)) {
            intent = new Intent(context, CenterDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("notiTitle", title);
        }
        return intent;
    }
}
