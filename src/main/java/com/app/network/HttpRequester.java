package com.app.network;

import android.content.Context;

import app.login.params.BaseApi;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts a form to one of the url_config endpoints; the callback hears whether the server
 * answered with code 2000.
 */
public class HttpRequester extends BaseApi {

    public HttpRequester(Context context) {
        super(context);
    }

    public void request(String url, HashMap<String, String> params, final ResultCallback<Boolean> callback) {
        sendRequest(1, url, params, response -> {
            try {
                callback.onSuccess(new JSONObject(response).getInt("code") == 2000);
            } catch (Exception e) {
                callback.onFail(e);
            }
        }, error -> callback.onFail(error));
    }
}
