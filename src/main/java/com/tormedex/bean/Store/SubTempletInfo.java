/*
 * Models one item of a store template. parseJSON fills it from JSON and recurses into an items
 * array, so items can nest to any depth; the Parcelable half lets it travel in a Parcel between
 * Android components. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, so adding a field means changing both. isContainItems and isAd test for child items
 * and ad entries. toJSON and the database hooks return null.
 */
package com.tormedex.bean.Store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubTempletInfo extends BaseBean<SubTempletInfo> implements Parcelable {

    /**
     * Used by Parcel to rebuild instances, including the nested items that readList restores.
     */
    public static final Creator<SubTempletInfo> CREATOR = new Creator<SubTempletInfo>() {
        @Override
        public SubTempletInfo createFromParcel(Parcel in) {
            return new SubTempletInfo(in);
        }

        @Override
        public SubTempletInfo[] newArray(int size) {
            return new SubTempletInfo[size];
        }
    };
    public String item_mark;
    public String id;
    public String title;
    public String type;
    public String subtitle;
    public String subscript; // 角标
    public String action_url;
    public int is_fix;
    /**
     * Null unless parseJSON saw a non-empty img_url array; book_marks and items follow the same
     * rule.
     */
    public ArrayList<String> img_url; // 图片链接
    public TempletActionInfo action; //行为信息
    public ArrayList<SubTempletInfo> items;

    public String author;
    public String desc;
    public ArrayList<String> book_marks;
    public long counter;
    public String warn;
    public String del_line;
    public int limit;
    public int has_got;
    /**
     * Starts as "false", but parseJSON overwrites it with optString, which gives an empty string
     * when the key is missing.
     */
    public String advert = "false"; /*是否是广告文件  false 不是广告   true  是  */


    public SubTempletInfo() {
        super();
    }

    /**
     * Reads fields in exactly writeToParcel's order; a mismatch shifts every later value. items
     * always comes back as a list, empty if none were written, while img_url and book_marks come
     * back null if they were written as null.
     */
    protected SubTempletInfo(Parcel in) {
        item_mark = in.readString();
        id = in.readString();
        title = in.readString();
        type = in.readString();
        subtitle = in.readString();
        subscript = in.readString();
        action_url = in.readString();
        is_fix = in.readInt();
        img_url = in.createStringArrayList();
        // TempletActionInfo's class loader is passed so the nested Parcelable can be found.
        action = in.readParcelable(TempletActionInfo.class.getClassLoader());
        items = new ArrayList<>();
        in.readList(items, SubTempletInfo.class.getClassLoader());
        author = in.readString();
        desc = in.readString();
        book_marks = in.createStringArrayList();
        counter = in.readLong();
        warn = in.readString();
        del_line = in.readString();
        limit = in.readInt();
        has_got = in.readInt();
        advert = in.readString();
    }

    /**
     * True only for a non-null list with at least one child.
     */
    public boolean isContainItems() {
        if (items != null && items.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是广告
     *
     * @return true  是广告
     */
    public boolean isAd() {
        // Only the exact lowercase text true counts; "TRUE", "1" or an empty string are not ads.
        if (!TextUtils.isEmpty(advert) && "true".equals(advert)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public SubTempletInfo parseJSON(JSONObject objJson) {
        // A null input returns null and leaves the bean unchanged.
        if (objJson == null) {
            return null;
        }
        item_mark = objJson.optString("item_mark");
        id = objJson.optString("id");
        title = objJson.optString("title");

        type = objJson.optString("type");
        subtitle = objJson.optString("subtitle");
        subscript = objJson.optString("subscript");
        action_url = objJson.optString("action_url");
        is_fix = objJson.optInt("is_fix");
        advert = objJson.optString("advert");

        // Lists are assigned only for a non-empty array; otherwise the field keeps its current
        // value, which is null on a new bean.
        JSONArray imgUrlArray = objJson.optJSONArray("img_url");
        if (imgUrlArray != null && imgUrlArray.length() > 0) {
            img_url = new ArrayList<>();
            for (int i = 0; i < imgUrlArray.length(); i++) {
                String url = imgUrlArray.optString(i);
                img_url.add(url);
            }
        }
        JSONObject actionObj = objJson.optJSONObject("action");
        if (actionObj != null) {
            action = new TempletActionInfo();
            action.parseJSON(actionObj);
        }
        JSONArray array = objJson.optJSONArray("items");
        if (array != null && array.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Non-object entries are skipped. Each object becomes a child parsed the same way,
                // so nested items arrays recurse.
                if (obj == null) {
                    continue;
                }
                SubTempletInfo itemInfo = new SubTempletInfo();
                itemInfo.parseJSON(obj);
                items.add(itemInfo);
            }
        }

        author = objJson.optString("author");
        desc = objJson.optString("desc");

        JSONArray arrayReadMarks = objJson.optJSONArray("book_marks");
        if (arrayReadMarks != null && arrayReadMarks.length() > 0) {
            book_marks = new ArrayList<>();
            for (int i = 0; i < arrayReadMarks.length(); i++) {
                String bookMarks = arrayReadMarks.optString(i);
                book_marks.add(bookMarks);
            }
        }

        counter = objJson.optLong("counter");
        warn = objJson.optString("warn");
        del_line = objJson.optString("del_line");
        limit = objJson.optInt("limit");
        has_got = objJson.optInt("has_got");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public SubTempletInfo cursorToBean(Cursor c) {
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
        dest.writeString(item_mark);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(subtitle);
        dest.writeString(subscript);
        dest.writeString(action_url);
        dest.writeInt(is_fix);
        dest.writeStringList(img_url);
        // Written as a Parcelable, to match readParcelable in the constructor.
        dest.writeParcelable(action, flags);
        // writeList writes each child through its own writeToParcel, recursing through nested
        // items.
        dest.writeList(items);
        dest.writeString(author);
        dest.writeString(desc);
        dest.writeStringList(book_marks);
        dest.writeLong(counter);
        dest.writeString(warn);
        dest.writeString(del_line);
        dest.writeInt(limit);
        dest.writeInt(has_got);
        dest.writeString(advert);
    }
}
