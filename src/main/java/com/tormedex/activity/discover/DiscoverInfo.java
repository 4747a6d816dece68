/*
 * Parses the discover page's "pri" object into two lists: banner entries from banner_list and menu
 * entries from menu_list. Each array element that is a JSON object becomes one entry; other
 * elements are skipped. A missing array leaves its list empty. String fields use optString, so
 * absent keys become empty strings rather than null.
 */
package com.tormedex.activity.discover;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页数据：banner_list 为推荐大图，menu_list 为下方菜单
 */
public class DiscoverInfo {
    /**
     * Starts empty and is filled by parseJSON.
     */
    public List<Discover> recommondList = new ArrayList<>();
    public List<DiscoverVertical> dataList = new ArrayList<>();

    /**
     * @param pri 服务器返回的 pri
     * @return this，pri为空时返回null
     */
    public DiscoverInfo parseJSON(JSONObject pri) {
        if (pri == null) {
            return null;
        }
        // Entries are appended to the existing lists, so parsing into the same instance again adds
        // them a second time.
        JSONArray banners = pri.optJSONArray("banner_list");
        if (banners != null) {
            for (int i = 0; i < banners.length(); i++) {
                // optJSONObject gives null for a non-object element such as a string, and the
                // check below skips it.
                JSONObject obj = banners.optJSONObject(i);
                if (obj != null) {
                    Discover discover = new Discover();
                    discover.type = obj.optString("type");
                    discover.strId = obj.optString("id");
                    discover.strTitle = obj.optString("title");
                    discover.url = obj.optString("url");
                    discover.img = obj.optString("img");
                    discover.p_type = obj.optString("p_type");
                    recommondList.add(discover);
                }
            }
        }
        JSONArray menus = pri.optJSONArray("menu_list");
        if (menus != null) {
            for (int i = 0; i < menus.length(); i++) {
                JSONObject obj = menus.optJSONObject(i);
                if (obj != null) {
                    DiscoverVertical vertical = new DiscoverVertical();
                    // Menu items use different keys from banners: "name" instead of "title", and
                    // no id or p_type.
                    vertical.mType = obj.optString("type");
                    vertical.name = obj.optString("name");
                    vertical.url = obj.optString("url");
                    vertical.img = obj.optString("img");
                    dataList.add(vertical);
                }
            }
        }
        return this;
    }

    /**
     * 推荐大图
     */
    public static class Discover {
        public String type;
        public String strId;
        public String strTitle;
        public String url;
        public String img;
        public String p_type;
    }

    /**
     * 菜单项
     */
    public static class DiscoverVertical {
        public String mType;
        public String name;
        public String url;
        public String img;
    }
}
