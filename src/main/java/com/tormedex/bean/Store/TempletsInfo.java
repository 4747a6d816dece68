/*
 * Parses one channel page's "pri": a channel_id plus a section array of templates. Templates with
 * viewType 7 or 8 are kept as the single channels entry, and every other object goes into section
 * in array order. Parcel support writes channel_id, channels and section, and reads them back in
 * the same order.
 */
package com.tormedex.bean.Store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模版 - 一个频道页的数据：频道标签（pd0/pd1 模版）和其余模版
 */
public class TempletsInfo extends BaseBean<TempletsInfo> implements Parcelable {

    public static final Creator<TempletsInfo> CREATOR = new Creator<TempletsInfo>() {
        @Override
        public TempletsInfo createFromParcel(Parcel in) {
            return new TempletsInfo(in);
        }

        @Override
        public TempletsInfo[] newArray(int size) {
            return new TempletsInfo[size];
        }
    };
    public String channel_id;
    // 频道标签模版（pd0/pd1）
    public TempletInfo channels;
    /**
     * Starts empty and is appended to by parseJSON; getSection returns this list itself, so
     * callers can change it.
     */
    private ArrayList<TempletInfo> section = new ArrayList<>();

    public TempletsInfo() {
        super();
    }

    protected TempletsInfo(Parcel in) {
        channel_id = in.readString();
        channels = in.readParcelable(TempletInfo.class.getClassLoader());
        // createTypedArrayList uses TempletInfo.CREATOR to rebuild each entry, replacing the
        // initial empty list.
        section = in.createTypedArrayList(TempletInfo.CREATOR);
    }

    public ArrayList<TempletInfo> getSection() {
        return section;
    }

    /**
     * True when at least one non-channel template was parsed.
     */
    public boolean isContainTemplet() {
        return section != null && section.size() > 0;
    }

    /**
     * channels is null when no viewType 7 or 8 entry exists, so, for example, {"section":[]} gives
     * false.
     */
    public boolean isContainChannel() {
        return channels != null && channels.items != null && channels.items.size() > 0;
    }

    /**
     * @param objJson 接口返回的 pri 对象
     */
    @Override
    public TempletsInfo parseJSON(JSONObject objJson) {
        if (objJson == null) {
            return null;
        }
        channel_id = objJson.optString("channel_id");
        JSONArray array = objJson.optJSONArray("section");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                TempletInfo templet = new TempletInfo();
                templet.parseJSON(obj);
                // TempletInfo.parseJSON 不读 tab_id，这里直接赋值（openChannel 用它选中频道）
                templet.tab_id = obj.optString("tab_id");
                // When several entries have viewType 7 or 8, each assignment overwrites channels.
                // For example, such entries at index 0 and 3 leave the one at index 3.
                if (templet.viewType == 7 || templet.viewType == 8) {
                    channels = templet;
                } else {
                    section.add(templet);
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
    public TempletsInfo cursorToBean(Cursor c) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel_id);
        // Must match the Parcel constructor's order: channel_id, channels, then section.
        // writeParcelable also writes a null channels.
        dest.writeParcelable(channels, flags);
        dest.writeTypedList(section);
    }
}
