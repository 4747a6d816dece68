/*
 * Holds a categorised list parsed from a response JSON. parseJSON reads the "pub" block into
 * publicBean and turns each entry of pri.category_list into a CategoryIndexBean key that maps to a
 * list of CategoryDetailBean entries. parseJSON must run first; until then beanMap is null, so the
 * name list comes back empty and the detail lookup returns null. Category keys come back in the
 * order they first appeared, and details are looked up by key, which matches on category name.
 * toJSON and the database hooks return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTypeBean extends BaseBean<MainTypeBean> {
    // 公共
    public PublicResBean publicBean; // 公共信息bean
    /**
     * Raw object last passed to parseJSON, kept as given.
     */
    public JSONObject jsonObj; //源json
    // 私有
    private LinkedHashMap<CategoryIndexBean, ArrayList<CategoryDetailBean>> beanMap;

    //分类数据封装
    public class CategoryIndexBean {
        public String categoryName;
        public String categoryId;

        /**
         * Hashes by name, so keys that share a non-empty name land in the same bucket; a key with
         * an empty or null name falls back to identity hashing and only finds itself.
         */
        @Override
        public int hashCode() {
            if (!TextUtils.isEmpty(categoryName)) {
                return categoryName.hashCode();
            } else {
                return super.hashCode();
            }
        }

        // 效果： 重写使两个不同的对象在hashmap中可以相互覆盖
        @Override
        public boolean equals(Object obj) {
            // Keys are equal when this one has a non-empty name and the other's name is the same
            // text. categoryId is ignored, so two categories with one name and different ids count
            // as one key; in every other case only the same instance is equal.
            if (obj instanceof CategoryIndexBean) {
                CategoryIndexBean bean = (CategoryIndexBean) obj;
                if (!TextUtils.isEmpty(categoryName) && TextUtils.equals(bean.categoryName, categoryName)) {
                    return true;
                } else {
                    return super.equals(obj);
                }
            } else {
                return super.equals(obj);
            }
        }
    }

    /**
     * One tile of a category. parseJSON fills every field with optString, which gives an empty
     * string for a missing key, so no field is null after parsing.
     */
    public class CategoryDetailBean {
        public String imgUrl = ""; // 图片地址
        public String title = "";
        public String cid = "";
        public String markMsg = "";
        public String markColor = "";
    }

    @Override
    public MainTypeBean parseJSON(JSONObject jsonObj) {
        // A null input returns null and leaves every field as it was.
        if (jsonObj == null) {
            return null;
        }
        this.jsonObj = jsonObj;
        JSONObject pub = jsonObj.optJSONObject("pub");
        if (pub != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pub);
        }
        JSONObject pri = jsonObj.optJSONObject("pri");
        if (pri != null) {
            JSONArray arry = pri.optJSONArray("category_list");
            int count = 0;
            // beanMap is replaced only when the list is non-empty; otherwise it keeps what an
            // earlier call left, which is null on a fresh bean.
            if (arry != null && arry.length() > 0) {
                beanMap = new LinkedHashMap<CategoryIndexBean, ArrayList<CategoryDetailBean>>();
                count = arry.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = arry.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }

                    JSONArray detailArry = object.optJSONArray("category_detail");
                    // Categories without detail entries are dropped before any key is built.
                    if (detailArry == null || detailArry.length() <= 0) {
                        continue;
                    }

                    CategoryIndexBean categoryIndex = new CategoryIndexBean();
                    categoryIndex.categoryName = object.optString("category_name");
                    categoryIndex.categoryId = object.optString("category_id");

                    int detailCount = detailArry.length();
                    JSONObject detailObject;
                    ArrayList<CategoryDetailBean> detailBeanList = new ArrayList<CategoryDetailBean>();
                    for (int j = 0; j < detailCount; j++) {
                        detailObject = detailArry.optJSONObject(j);
                        if (detailObject == null) {
                            continue;
                        }
                        CategoryDetailBean categoryDetail = new CategoryDetailBean();
                        categoryDetail.imgUrl = detailObject.optString("img_url");
                        categoryDetail.title = detailObject.optString("title");
                        categoryDetail.cid = detailObject.optString("cid");
                        categoryDetail.markMsg = detailObject.optString("mark_msg");
                        categoryDetail.markColor = detailObject.optString("mark_color");
                        detailBeanList.add(categoryDetail);
                    }
                    // Only named categories with at least one parsed detail are stored. A later
                    // category with the same name replaces the earlier detail list, but
                    // LinkedHashMap keeps the first key object and its position. For example,
                    // names A, B, A give keys A, B, and A holds the second A's details and the
                    // first A's id.
                    if (!TextUtils.isEmpty(categoryIndex.categoryName) && detailBeanList.size() > 0) {
                        beanMap.put(categoryIndex, detailBeanList);
                    }
                }
            }
            // The bean is returned whether or not pri had a usable list; beanMap is simply left
            // untouched in that case.
            return this;

        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public MainTypeBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    /**
     * Builds a new list on each call from the map's keys, in insertion order. Since parseJSON
     * stores only named keys, the list holds every stored category, and it is empty rather than
     * null when nothing was parsed.
     */
    public ArrayList<CategoryIndexBean> getCategoryNameList() {
        ArrayList<CategoryIndexBean> categoryList = new ArrayList<MainTypeBean.CategoryIndexBean>();
        if (beanMap != null && beanMap.size() > 0) {
            Iterator<Map.Entry<CategoryIndexBean, ArrayList<CategoryDetailBean>>> iterator = beanMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<CategoryIndexBean, ArrayList<CategoryDetailBean>> next = iterator.next();
                CategoryIndexBean key = next.getKey();
                if (key != null && !TextUtils.isEmpty(key.categoryName)) {
                    categoryList.add(key);
                }
            }
        }

        return categoryList;
    }

    /**
     * Looks up by key equality, so any CategoryIndexBean with the same non-empty name works, not
     * only an instance from getCategoryNameList. Returns null when nothing is parsed or the name
     * is unknown, and otherwise returns the stored list itself.
     */
    public ArrayList<CategoryDetailBean> getCategoryDetailByCategoryName(CategoryIndexBean categoryIndexBean) {
        if (beanMap != null && beanMap.size() > 0) {
            return beanMap.get(categoryIndexBean);
        }
        return null;
    }
}
