/*
 * Builds a fresh map of parameters for each request: user id, os, SDK level and package name. The
 * stored reading preference is added when withPreference is true, and HttpUtils.get always asks
 * for it.
 */
package com.tormedex.net;

import android.content.Context;
import android.os.Build;

import com.tormedex.utils.PreferenceUtil;

import java.util.HashMap;

public class RequestParams {

    /**
     * 每个请求都带的公共参数；withPreference 时带上用户的阅读偏好
     */
    public static HashMap<String, String> getCommonParams(Context context, boolean withPreference) {
        PreferenceUtil sp = PreferenceUtil.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", sp.getUserId());
        params.put("os", "android");
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        params.put("pname", context.getPackageName());
        if (withPreference) {
            params.put("readPref", sp.getUserPreference());
        }
        return params;
    }
}
