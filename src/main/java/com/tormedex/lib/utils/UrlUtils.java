/*
 * Adds key=value after & when the url already contains ?, and after ? otherwise. For example,
 * a?x=1 becomes a?x=1&k=v.
 */
package com.tormedex.lib.utils;

public class UrlUtils {

    /**
     * 在url后追加参数 key=value，value由调用方编码
     */
    public static String appendParam(String url, String key, String value) {
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + key + "=" + value;
    }
}
