/*
 * Backs the first-run guide. It fills the read-label list from the server, then saves the user's
 * picks, marks the app as initialized and switches to the main screen. loadReadLabes fills the
 * same adapter that enter later reads the selection from.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.activity.MainActivity;
import com.tormedex.activity.guide.GuideReadLabeAdapter;
import com.tormedex.bean.ReadLabeBeanInfo;
import com.tormedex.net.HttpUtils;
import com.tormedex.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * 引导页：阅读标签的加载和进入首页
 */
public class GuidePresenter {

    private Activity activity;

    public GuidePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从服务器取阅读标签放进最后一页的标签列表；失败时列表为空，仍可进入
     */
    public void loadReadLabes(final GuideReadLabeAdapter adapter) {
        HttpUtils.get("labels", null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                ReadLabeBeanInfo info = new ReadLabeBeanInfo().parseJSON(json.optJSONObject("pri"));
                if (info != null) {
                    adapter.addItem(info.readLabes, true);
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 选中的标签存为用户偏好，标记已初始化，打开首页
     */
    public void enter(GuideReadLabeAdapter adapter) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(activity);
        // The selection JSON is stored before the flag. The guide is finished after the main
        // screen is started, so it drops out of the back stack.
        preferenceUtil.setUserPreference(adapter.getJsonBySelectedLabes());
        preferenceUtil.setBoolean("isAppInitialized", true);
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
