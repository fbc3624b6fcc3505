/*
 * Wraps a JSON response envelope; the opt* reads make missing keys yield 0, an empty string or
 * null rather than throw.
 */
package com.ixlefen.allavo.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AllaVoAPIModel {

    public int code;
    public String message;
    public JSONObject data;

    public AllaVoAPIModel(@NonNull JSONObject json) {

        this.code = json.optInt("code");
        this.message = json.optString("message");
        this.data = json.optJSONObject("data");
    }

}
