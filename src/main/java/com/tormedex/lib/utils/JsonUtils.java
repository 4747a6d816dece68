/*
 * Serializes a map to a JSON string using org.json's JSONObject map constructor.
 */
package com.tormedex.lib.utils;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * map转json，嵌套的map转为json对象
     */
    public static String toJson(Map map) {
        return new JSONObject(map).toString();
    }
}
