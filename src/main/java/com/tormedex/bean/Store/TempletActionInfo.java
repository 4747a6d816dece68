/*
 * Action info of a template: a type code, a data id, a URL and a title, read from JSON by
 * parseJSON and passed around as a Parcelable. The Parcel constructor reads the four strings in
 * the order writeToParcel writes them: type, data_id, url, title.
 */
package com.tormedex.bean.Store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 模版 - 行为信息（type: 0 无, 1 书籍, 2 专题, 3 网页, 4 频道, 5 分类, 6 搜索, 7 任务, 8 阅读）
 */
public class TempletActionInfo extends BaseBean<TempletActionInfo> implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, as the platform requires of a
     * Parcelable.
     */
    public static final Creator<TempletActionInfo> CREATOR = new Creator<TempletActionInfo>() {
        @Override
        public TempletActionInfo createFromParcel(Parcel in) {
            return new TempletActionInfo(in);
        }

        @Override
        public TempletActionInfo[] newArray(int size) {
            return new TempletActionInfo[size];
        }
    };
    public String type;
    public String data_id;
    public String url;
    public String title;

    public TempletActionInfo() {
        super();
    }

    /**
     * Changing the read order here without changing writeToParcel would shift every field, for
     * example putting data_id into type.
     */
    protected TempletActionInfo(Parcel in) {
        type = in.readString();
        data_id = in.readString();
        url = in.readString();
        title = in.readString();
    }

    @Override
    public TempletActionInfo parseJSON(JSONObject objJson) {
        if (objJson == null) {
            return null;
        }
        type = objJson.optString("type");
        data_id = objJson.optString("data_id");
        url = objJson.optString("url");
        title = objJson.optString("title");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public TempletActionInfo cursorToBean(Cursor c) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(data_id);
        dest.writeString(url);
        dest.writeString(title);
    }
}
