/*
 * Base for server beans. parseJSON does nothing and returns this unchanged, and the other three
 * conversions return null. ShelfNotificationBean overrides parseJSON with its own parsing.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 服务器数据bean的基类；子类重写 parseJSON。toJSON、cursorToBean 和 beanToValues 返回 null。
 */
public class PublicBean extends BaseBean<PublicBean> {

    @Override
    public PublicBean parseJSON(JSONObject jsonObj) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public PublicBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
