/*
 * Carries the settings of a text-to-speech plugin package: a version, the archive address, the
 * base, male and female file names, app credentials, a cache path and an update time. parseJSON
 * and toJSON use the same key names, so a toJSON result can be fed back into parseJSON. The copy
 * constructor duplicates an existing instance field by field. The cursor and ContentValues hooks
 * return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class PluginTtsInfo extends BaseBean<PluginTtsInfo> {
    public int version;//版本
    public String zipUrl;
    public String baseFileName;
    public String maleFileName; //男声
    public String femaleFileName; //女声
    public String appId;
    public String appKey;
    public String secretKey; //秘钥
    public String cachePath;
    public long updateTime;// 更新时间

    /**
     * 构造浅copy构造函数。
     *
     * @param pluginTtsInfo PluginTtsInfo
     */
    public PluginTtsInfo(PluginTtsInfo pluginTtsInfo) {

        // A null source yields a bean with defaults: 0 for the numbers and null for the strings.
        if (pluginTtsInfo == null) {
            return;
        }
        this.version = pluginTtsInfo.version;
        this.zipUrl = pluginTtsInfo.zipUrl;
        this.baseFileName = pluginTtsInfo.baseFileName;
        this.maleFileName = pluginTtsInfo.maleFileName;
        this.femaleFileName = pluginTtsInfo.femaleFileName;
        this.appId = pluginTtsInfo.appId;
        this.appKey = pluginTtsInfo.appKey;
        this.secretKey = pluginTtsInfo.secretKey;
        this.cachePath = pluginTtsInfo.cachePath;
        this.updateTime = pluginTtsInfo.updateTime;
    }

    public PluginTtsInfo() {

    }

    /**
     * jsonbean --> nativebean
     *
     * @param objJson obj
     * @return this
     */
    @Override
    public PluginTtsInfo parseJSON(JSONObject objJson) {
        // Missing keys become 0 or an empty string rather than null, so a parsed bean holds no
        // null strings.
        if (objJson == null) {
            return null;
        }
        version = objJson.optInt("version");
        zipUrl = objJson.optString("zipUrl");
        baseFileName = objJson.optString("baseFileName");
        maleFileName = objJson.optString("maleFileName");
        femaleFileName = objJson.optString("femaleFileName");
        appId = objJson.optString("appId");
        appKey = objJson.optString("appKey");
        secretKey = objJson.optString("secretKey");
        cachePath = objJson.optString("cachePath");
        updateTime = objJson.optLong("updateTime");
        return this;
    }

    /**
     * 成员变量转json
     *
     * @return JSONObject
     */
    @Override
    public JSONObject toJSON() {
        JSONObject obj = null;
        try {
            // JSONObject.put with a null value removes the key instead of storing null. Fields
            // still null, such as those from the no-argument constructor, are therefore absent
            // from the output and read back as empty strings.
            obj = new JSONObject();
            obj.put("version", version);
            obj.put("zipUrl", zipUrl);
            obj.put("baseFileName", baseFileName);
            obj.put("maleFileName", maleFileName);
            obj.put("femaleFileName", femaleFileName);
            obj.put("appId", appId);
            obj.put("appKey", appKey);
            obj.put("secretKey", secretKey);
            obj.put("cachePath", cachePath);
            obj.put("updateTime", updateTime);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets null, not a partly filled object.
            obj = null;
        }
        return obj;
    }

    @Override
    public PluginTtsInfo cursorToBean(Cursor c) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
