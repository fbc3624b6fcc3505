/*
 * Plain holder for one phone area entry, with six public String fields. The JSONObject constructor
 * fills them by key, and the native parseData turns a JSONArray into a list of these beans.
 */
package com.ixlefen.allavo.ui.phone;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import shellsuperv.vmppro;

public class PhoneAreaBean {
    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(307);
    }

    public String area;
    public String code;
    public String country;
    public String chineseName;
    public String shortName;
    public String section;

    public PhoneAreaBean() {
    }

    /**
     * optString gives an empty string for a missing key, so every field is non-null afterwards.
     * For example, {"code":"86"} leaves country, area and the other fields as "". A null object
     * throws when optString is called on it.
     */
    public PhoneAreaBean(@NonNull JSONObject object) {
        country = object.optString("country");
        chineseName = object.optString("chineseName");
        shortName = object.optString("shortName");
        code = object.optString("code");
        area = object.optString("area");
        section = object.optString("section");
    }

    public static native List<PhoneAreaBean> parseData(JSONArray array);
}
