/*
 * Serves the "my" page. It fetches the user's profile, copies its fields into stored preferences
 * and tells the fragment to redraw its header. It also turns header taps into a login or an in-app
 * web page. Data flows from the server into PreferenceUtil, and refreshUserInfo is the fragment's
 * cue to redraw.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.ActivityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.fragment.main.MainPersonFragment;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.HttpUtils;
import com.tormedex.utils.LoginUtils;
import com.tormedex.utils.PreferenceUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 我的：用户信息与头部点击
 */
public class PersonPresenter {
    private Activity activity;
    private MainPersonFragment fragment;

    public PersonPresenter(Activity activity, MainPersonFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 从服务器取用户信息，存入设置后刷新头部
     */
    public void loadUserInfo() {
        final PreferenceUtil sp = PreferenceUtil.getInstance(activity);
        HashMap<String, String> params = new HashMap<>();
        // The stored user id is sent, and the id in the response replaces it once the request
        // succeeds.
        params.put("user_id", sp.getUserId());
        HttpUtils.get("user", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject pri = json.optJSONObject("pri");
                // Without "pri" nothing is stored or redrawn. Fields missing inside it are written
                // as empty strings, or as 0 for the int fields, because optString and optInt fall
                // back to those.
                if (pri == null) {
                    return;
                }
                sp.setUserId(pri.optString("user_id"));
                sp.setString("dz.sp.user.name", pri.optString("user_name"));
                sp.setString("dz.sp.level.no", pri.optString("level_no"));
                sp.setString("dz.sp.level.name", pri.optString("level_name"));
                sp.setInt("dz.sp.is.vip", pri.optInt("is_vip"));
                sp.setString("dz.sp.book.comment.sum", pri.optString("comment_sum"));
                sp.setString("dz.sp.book.read.sum", pri.optString("read_sum"));
                sp.setInt("dz.sp.pay.way", pri.optInt("pay_way"));
                sp.setString("dz.sp.avatar.url", pri.optString("avatar"));
                fragment.refreshUserInfo();
            }

            @Override
            public void onFail(String message) {
                alog.e("user info: " + message);
            }
        });
    }

    /**
     * clickLogin and clickPhoto both start the same login flow.
     */
    public void clickLogin() {
        LoginUtils.getInstance().login(activity);
    }

    public void clickPhoto() {
        LoginUtils.getInstance().login(activity);
    }

    public void clickLevel() {
        openWeb("level", "我的等级");
    }

    public void clickComment() {
        openWeb("comment", "我的点评");
    }

    public void clickLook() {
        openWeb("record", "阅读记录");
    }

    /**
     * Opens an in-app web page at the address WebUrlHelper builds from the page key, with the
     * given text as the screen title.
     */
    private void openWeb(String page, String title) {
        Intent intent = new Intent(activity, CenterDetailActivity.class);
        intent.putExtra("url", new WebUrlHelper(activity).getUrl(page));
        intent.putExtra("notiTitle", title);
        activity.startActivity(intent);
        ActivityUtils.showActivity(activity);
    }
}
