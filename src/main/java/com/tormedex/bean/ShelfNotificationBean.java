/*
 * Turns the shelf "pri" object into a list of marquee notices, one per JSON object in notice_list.
 * Several JSON keys differ from the field names: notice_info, type, str_id and str_title map to
 * noticeInfo, noticeType, strId and strTitle.
 */
package com.tormedex.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架跑马灯通知
 */
public class ShelfNotificationBean extends PublicBean {
    /**
     * Null until parseJSON runs on a non-null object; after that it is a list, empty when
     * notice_list is missing.
     */
    public List<ShelfNotification> noticeList;

    /**
     * Serializable, so a notice can be carried in an Intent extra or a Bundle.
     */
    public static class ShelfNotification implements Serializable {
        public String title;
        public String noticeInfo;
        public String noticeType;
        public String strId;
        public String id;
        public String url;
        public String strTitle;
        public String description;
        public String p_type;
    }

    /**
     * jsonbean 转 nativebean
     *
     * @param objJson pri
     * @return this，json为空时返回null
     */
    @Override
    public ShelfNotificationBean parseJSON(JSONObject objJson) {
        if (objJson == null) {
            return null;
        }
        // A new list is made on each call, so parsing again replaces earlier notices rather than
        // adding to them.
        noticeList = new ArrayList<>();
        JSONArray array = objJson.optJSONArray("notice_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    ShelfNotification notification = new ShelfNotification();
                    notification.title = obj.optString("title");
                    notification.noticeInfo = obj.optString("notice_info");
                    notification.noticeType = obj.optString("type");
                    notification.strId = obj.optString("str_id");
                    notification.id = obj.optString("id");
                    notification.url = obj.optString("url");
                    notification.strTitle = obj.optString("str_title");
                    notification.description = obj.optString("description");
                    notification.p_type = obj.optString("p_type");
                    noticeList.add(notification);
                }
            }
        }
        return this;
    }
}
