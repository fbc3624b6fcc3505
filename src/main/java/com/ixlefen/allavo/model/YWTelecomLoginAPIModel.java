/*
 * Parses a JSON response string into a result code, a message and a data object, taken from the
 * "data" key or, when that key is absent, from "responseData".
 */
package com.ixlefen.allavo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class YWTelecomLoginAPIModel {

    public int result;
    public String msg;

    public JSONObject data;

    public YWTelecomLoginAPIModel(String jsonStr) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonStr);
        result = jsonObject.optInt("result");
        msg = jsonObject.optString("msg");

        // 优先取data，没有时取responseData
        String dataField = "data";
        if (!jsonObject.has(dataField)) {
            dataField = "responseData";
            if (!jsonObject.has(dataField)) {
                // With neither key present, data stays null.
                return;
            }
        }
        data = jsonObject.optJSONObject(dataField);
    }
}
