/*
 * Runs GET requests on a four-thread pool and posts each outcome to the main thread through the
 * caller's callback. get merges the common parameters with the caller's, resolves a relative path
 * against the server base url and appends everything as query parameters. download only resolves
 * the url and streams the body to a file. Both go through execute, which fails fast without a
 * network, treats any status other than 200 as a failure, and parses non-file bodies as JSON
 * objects.
 */
package com.tormedex.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tormedex.DzApplication;
import com.tormedex.lib.utils.alog;
import com.tormedex.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 网络请求：在后台线程执行，结果回到主线程
 */
public class HttpUtils {
    /**
     * All requests share this pool, so at most four run at once and the rest wait in its queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public interface HttpCallback {
        void onSuccess(JSONObject json);

        void onFail(String message);
    }

    public static void get(String url, Map<String, String> params, final HttpCallback callback) {
        // Caller params are added after the common ones, so a caller key such as uid overrides the
        // common value.
        Map<String, String> allParams = new HashMap<>(RequestParams.getCommonParams(DzApplication.getInstance(), true));
        if (params != null) {
            allParams.putAll(params);
        }
        Uri.Builder builder = Uri.parse(UrlUtils.formatUrl(url)).buildUpon();
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        execute(builder.build().toString(), null, callback);
    }

    public static void download(String url, File dest, HttpCallback callback) {
        execute(UrlUtils.formatUrl(url), dest, callback);
    }

    private static void execute(final String url, final File dest, final HttpCallback callback) {
        // Even this early failure is posted to the main thread, so onFail never runs inside the
        // get or download call.
        if (!NetworkUtil.isNetworkAvailable(DzApplication.getInstance())) {
            deliver(callback, null, "network unavailable");
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    // Any code other than 200 is a failure; for example, a 404 is reported as
                    // "http 404".
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        deliver(callback, null, "http " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    if (dest != null) {
                        dest.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(dest);
                        copy(in, out);
                        out.close();
                        deliver(callback, null, null);
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(in, out);
                        // A body that is not a UTF-8 JSON object throws here and is reported by
                        // the catch below.
                        deliver(callback, new JSONObject(out.toString("UTF-8")), null);
                    }
                } catch (Exception e) {
                    alog.e("request failed " + url + " " + e);
                    // valueOf turns a null message into the text null, because a null error would
                    // make deliver report success.
                    deliver(callback, null, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
    }

    /**
     * A null error selects onSuccess, so every failure path must pass non-null text.
     */
    private static void deliver(final HttpCallback callback, final JSONObject json, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(json);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }
}
