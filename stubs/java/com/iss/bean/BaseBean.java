// Stand-in for the maker's base library (com.iss, not served): the JSON/SQLite bean base class.
package com.iss.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBean<T> implements Serializable {

    public abstract T parseJSON(JSONObject jsonObj);

    public abstract JSONObject toJSON();

    public abstract T cursorToBean(Cursor cursor);

    public abstract ContentValues beanToValues();
}
