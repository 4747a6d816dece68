/*
 * Maps one cached response between its two string fields and a database row with key and response
 * columns. cursorToBean fills this same instance and returns it, beanToValues builds the matching
 * ContentValues, and both JSON conversions return null.
 */
package com.tormedex.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 网络请求缓存：按 key 保存一次成功的响应
 */
public class HttpCacheInfo extends BaseBean<HttpCacheInfo> {
    public String key;
    public String response;

    @Override
    public HttpCacheInfo parseJSON(JSONObject jsonObj) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public HttpCacheInfo cursorToBean(Cursor cursor) {
        // The cursor must select both columns, because getColumnIndex gives -1 for a missing one.
        key = cursor.getString(cursor.getColumnIndex("key"));
        response = cursor.getString(cursor.getColumnIndex("response"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("response", response);
        return values;
    }
}
