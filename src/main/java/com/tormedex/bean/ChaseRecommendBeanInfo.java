/*
 * Parses the chase-recommend "pri" into groups. Each chase_list element becomes a
 * ChaseRecommendBean with a title, a type and books from book_list, and each book is parsed by
 * BookSimpleBean. Elements that are not JSON objects are dropped at both levels, because the
 * nested parseJSON calls return null for them.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 追更推荐：chase_list 中每组一个标题和一组书。toJSON、cursorToBean 和 beanToValues 返回 null。
 */
public class ChaseRecommendBeanInfo extends BaseBean<ChaseRecommendBeanInfo> {
    /**
     * Starts empty, so callers can iterate it even when chase_list is absent.
     */
    public ArrayList<ChaseRecommendBean> chaseList = new ArrayList<>();

    @Override
    public ChaseRecommendBeanInfo parseJSON(JSONObject objJson) {
        if (objJson == null) {
            return null;
        }
        JSONArray array = objJson.optJSONArray("chase_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for a non-object element; parseJSON turns that into a
                // null bean, which is skipped.
                ChaseRecommendBean bean = new ChaseRecommendBean().parseJSON(array.optJSONObject(i));
                if (bean != null) {
                    chaseList.add(bean);
                }
            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public ChaseRecommendBeanInfo cursorToBean(Cursor c) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    /**
     * 一组追更推荐
     */
    public static class ChaseRecommendBean extends BaseBean<ChaseRecommendBean> {
        public String title;
        public String type;
        /**
         * Starts empty; a group with no book_list keeps zero books but is still added.
         */
        public ArrayList<BookSimpleBean> bookList = new ArrayList<>();

        @Override
        public ChaseRecommendBean parseJSON(JSONObject objJson) {
            if (objJson == null) {
                return null;
            }
            title = objJson.optString("title");
            type = objJson.optString("type");
            JSONArray array = objJson.optJSONArray("book_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Same null skipping as the outer loop, one level down. For example, book_list
                    // [{...}, 5] gives one book.
                    BookSimpleBean book = new BookSimpleBean().parseJSON(array.optJSONObject(i));
                    if (book != null) {
                        bookList.add(book);
                    }
                }
            }
            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }

        @Override
        public ChaseRecommendBean cursorToBean(Cursor c) {
            return null;
        }

        @Override
        public ContentValues beanToValues() {
            return null;
        }
    }
}
