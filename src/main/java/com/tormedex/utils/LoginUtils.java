// Sign-in stand-in: the sign-in service is not rebuilt here, so nobody is ever signed in.
package com.tormedex.utils;

import android.app.Activity;
import android.content.Context;

import com.iss.view.common.ToastHelper;
import com.ttmfxs.R;

public class LoginUtils {
    private static LoginUtils instance;

    /**
     * The instance is created lazily and synchronized, so every caller shares one object.
     */
    public static synchronized LoginUtils getInstance() {
        if (instance == null) {
            instance = new LoginUtils();
        }
        return instance;
    }

    /**
     * Returns false for any context and does not read the login flag kept by PreferenceUtil.
     */
    public static boolean isLogin(Context context) {
        return false;
    }

    /**
     * Returns an empty string whatever the arguments.
     */
    public static String getLoginInfo(Activity activity, boolean isLogin) {
        return "";
    }

    /**
     * No award is ever reported: the maximum is 0 and isGiveAward is false.
     */
    public int getMaxAward() {
        return 0;
    }

    public boolean isGiveAward() {
        return false;
    }

    /**
     * 登录入口：没有登录服务，提示后返回未登录
     */
    public boolean login(Context context) {
        // Shows a toast and returns false, so callers must treat the user as not signed in.
        ToastHelper.showToast(R.string.login_unavailable);
        return false;
    }
}
