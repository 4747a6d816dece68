/*
 * Describes one store template, a section holding a list of SubTempletInfo items. parseJSON fills
 * the fields, derives viewType from type and template through TempletViewTypeUtils, and turns a
 * relative counter into an absolute time. The Parcelable code carries all of it, including tab_id,
 * which parseJSON does not set. isContainItems decides whether the template has content for its
 * viewType, and for viewType 5 it also prunes items whose action type is not supported. toJSON and
 * the database hooks return null.
 */
package com.tormedex.bean.Store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormedex.templet.TempletViewTypeUtils;
import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模版 - 单个info
 */

public class TempletInfo extends BaseBean<TempletInfo> implements Parcelable {
    // 支持的 action type
    private static final List<String> currentSupportFlTypeList = new ArrayList<>();

    static {
        // Action types "0" to "8", compared as strings against SubTempletInfo.action.type in
        // isContainItems.
        currentSupportFlTypeList.add("0");
        currentSupportFlTypeList.add("1");
        currentSupportFlTypeList.add("2");
        currentSupportFlTypeList.add("3");
        currentSupportFlTypeList.add("4");
        currentSupportFlTypeList.add("5");
        currentSupportFlTypeList.add("6");
        currentSupportFlTypeList.add("7");
        currentSupportFlTypeList.add("8");
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<TempletInfo> CREATOR = new Creator<TempletInfo>() {
        @Override
        public TempletInfo createFromParcel(Parcel in) {
            return new TempletInfo(in);
        }

        @Override
        public TempletInfo[] newArray(int size) {
            return new TempletInfo[size];
        }
    };
    public String id;
    public String title;
    public String template; // 模版的类型
    public String type;

    //行为信息
    public TempletActionInfo action;

    //item
    public ArrayList<SubTempletInfo> items;
    public String tab_id;

    /**
     * Stays -10 until parseJSON or a Parcel sets it.
     */
    public int viewType = -10;
    public long counter;


    public TempletInfo() {
        super();
    }

    /**
     * Field order must match writeToParcel, with counter read before action. action travels as a
     * Serializable and items as a list of Parcelables; viewType is restored as stored, not
     * recomputed.
     */
    protected TempletInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        template = in.readString();
        type = in.readString();
        counter = in.readLong();
        action = (TempletActionInfo) in.readSerializable();
        items = new ArrayList<>();
        in.readList(items, SubTempletInfo.class.getClassLoader());
        tab_id = in.readString();
        viewType = in.readInt();
    }

    /**
     * Starts from true and turns false only in the cases below; for viewType 5 it can also change
     * items as a side effect.
     */
    public boolean isContainItems() {
        boolean hasItems = true;
        switch (viewType) {
            case 5:
                // For viewType 5 with a non-empty list, entries whose action type is not supported
                // are removed in place, and entries with no action are kept. The result is then
                // true whenever the list exists, even if every entry was removed.
                if (items != null && items.size() > 0) {
                    // 移除不支持的 action type
                    for (int i = 0; i < items.size(); i++) {
                        SubTempletInfo subTempletInfo = items.get(i);
                        if (subTempletInfo != null && subTempletInfo.action != null) {
                            if (!currentSupportFlTypeList.contains(subTempletInfo.action.type)) {
                                items.remove(subTempletInfo);
                                // Steps back one index so the entry that shifted into the freed
                                // slot is also checked; removing index 2 of 5 makes the old index
                                // 3 the new index 2.
                                i--;
                            }

                        }
                    }
                    hasItems = items != null && items.size() >= 0;
                    break;
                }
                // 列表为空时按 9 处理
            case 9:
                // Reached for viewType 9 and for viewType 5 with a null or empty list. Here and in
                // cases 10 to 13 the result is false only when items is null, so an empty list
                // still counts as having items.
                if (items == null || items.size() < 0) {
                    hasItems = false;
                }
                break;
            case 10:
                if (items == null || items.size() < 0) {
                    hasItems = false;
                }
                break;
            case 11:
                if (items == null || items.size() < 0) {
                    hasItems = false;
                }
                break;
            case 12:
                if (items == null || items.size() < 0) {
                    hasItems = false;
                }
                break;
            case 13:
                if (items == null || items.size() < 0) {
                    hasItems = false;
                }
                break;
            default:
                // Any other viewType needs a non-null, non-empty list.
                if (items == null || items.size() <= 0) {
                    hasItems = false;
                }
                break;
        }
        return hasItems;
    }

    @Override
    public TempletInfo parseJSON(JSONObject objJson) {
        // A null input returns null and leaves the bean unchanged.
        if (objJson == null) {
            return null;
        }
        id = objJson.optString("id");
        title = objJson.optString("title");
        template = objJson.optString("template");
        type = objJson.optString("type");
        // Computed once from the parsed type and template; isContainItems branches on this value.
        viewType = TempletViewTypeUtils.getViewType(type, template);
        JSONObject actionObj = objJson.optJSONObject("action");
        if (actionObj != null) {
            action = new TempletActionInfo();
            action.parseJSON(actionObj);
        }
        counter = objJson.optLong("counter");
        // A positive counter is read as seconds from now and stored as an absolute time in
        // milliseconds. For example, 60 parsed at 1,000,000 ms becomes 1,060,000; zero or negative
        // values are kept as they are.
        if (counter > 0) {
            counter = System.currentTimeMillis() + counter * 1000;
        }
        JSONArray array = objJson.optJSONArray("items");
        // items keeps its earlier value when the array is missing or empty; non-object entries are
        // skipped.
        if (array != null && array.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                SubTempletInfo subInfo = new SubTempletInfo();
                subInfo.parseJSON(obj);
                items.add(subInfo);
            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public TempletInfo cursorToBean(Cursor c) {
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
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(template);
        dest.writeString(type);
        dest.writeLong(counter);
        // Written with writeSerializable and read back in the constructor with readSerializable
        // and a cast.
        dest.writeSerializable(action);
        dest.writeList(items);
        dest.writeString(tab_id);
        dest.writeInt(viewType);
    }
}
