/*
 * Book summary bean whose id, name, author and cover URL are filled by parseJSON.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 书籍简要信息。toJSON、cursorToBean 和 beanToValues 返回 null。
 */
public class BookSimpleBean extends BaseBean<BookSimpleBean> {
    public String bookId;
    public String bookName;
    public String author;
    public String coverWap;

    /**
     * Fills this instance in place and returns it, or returns null for a null object. Absent keys
     * become empty strings through optString. For example, {"bookName":"A"} gives bookName "A" and
     * empty bookId, author and coverWap.
     */
    @Override
    public BookSimpleBean parseJSON(JSONObject objJson) {
        if (objJson == null) {
            return null;
        }
        bookId = objJson.optString("bookId");
        bookName = objJson.optString("bookName");
        author = objJson.optString("author");
        coverWap = objJson.optString("coverWap");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public BookSimpleBean cursorToBean(Cursor c) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
