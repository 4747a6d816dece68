/*
 * Parses a label list: the whole input is kept as text in readLabeJson, and each entry of its
 * labe_list array is copied into readLabes as a string.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadLabeBeanInfo extends PublicBean {
    public String readLabeJson;
    public List<String> readLabes;

    /**
     * jsonbean 转 nativebean
     *
     * @param objJson json
     * @return this，json为空时返回null
     */
    @Override
    public ReadLabeBeanInfo parseJSON(JSONObject objJson) {
        if (objJson == null) {
            return null;
        }
        readLabeJson = objJson.toString();
        if (objJson != null) {  //标签
            // A fresh list is made on every successful parse, so readLabes is empty, not null,
            // when labe_list is missing or empty.
            readLabes = new ArrayList<>();
            JSONArray array = objJson.optJSONArray("labe_list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String readLabe = array.optString(i);
                    readLabes.add(readLabe);
                }
            }
        }

        return this;
    }
}
