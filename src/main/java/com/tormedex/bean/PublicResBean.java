/*
 * Reads status and msg from a pub object. A null pub returns null, and a missing status reads as
 * 0.
 */
package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 服务器返回的公共信息 pub：status 与 msg
 */
public class PublicResBean {
    public int status;
    public String msg;

    public PublicResBean parseJSON(JSONObject pub) {
        if (pub == null) {
            return null;
        }
        status = pub.optInt("status");
        msg = pub.optString("msg");
        return this;
    }
}
