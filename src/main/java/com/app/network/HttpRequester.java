package com.app.network;

import android.content.Context;

import app.login.params.BaseApi;

import com.app.beans.write.NovelCheckAgreement;
import com.app.commponent.HttpTool;
import com.app.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * Asks whether a work's agreement is to be read before its chapter goes out. A code other
     * than 2000 is a notice that the author confirms (tipCallback gets its text); 2000 carries
     * the agreement state to agreementCallback, which also hears a failed request.
     */
    public void checkNovelAgreement(HashMap<String, String> params, final ApiCallbacks.HttpCallback<String> tipCallback,
                                    final ApiCallbacks.HttpCallback<NovelCheckAgreement> agreementCallback) {
        sendRequest(0, HttpTool.Url.CHECK_AGREEMENT.toString(), params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("code") == 2000) {
                    agreementCallback.onSuccess(GsonUtils.getGson().fromJson(
                            String.valueOf(json.opt("result")), NovelCheckAgreement.class));
                } else {
                    tipCallback.onSuccess(json.optString("info"));
                }
            } catch (Exception e) {
                agreementCallback.onFail(e);
            }
        }, error -> agreementCallback.onFail(error));
    }

    /**
     * Asks whether a published chapter may go to the recycle bin; the callback gets the code
     * and the server's info text (code 3000 carries a notice for the author).
     */
    public void checkDeleteChapter(HashMap<String, String> params, final ApiCallbacks.HttpCallback<app.login.params.ApiResponse> callback) {
        RetrofitClient.getInstance().getChapterApi().checkDeleteChapter(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onSuccess(new app.login.params.ApiResponse<>(response.getCode(), response.getInfo())),
                        error -> callback.onFail(new Exception(error)));
    }

    /**
     * Asks one of the url_config endpoints for its result (GET): the callback gets the "result"
     * of a code-2000 answer as JSON text, any other answer's info as the failure.
     */
    public void load(String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<String> callback) {
        send(0, url, params, callback);
    }

    /** As load, with the params posted as a form. */
    public void post(String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<String> callback) {
        send(1, url, params, callback);
    }

    private void send(int method, String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<String> callback) {
        sendRequest(method, url, params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("code") == 2000) {
                    callback.onSuccess(String.valueOf(json.opt("result")));
                } else {
                    callback.onFail(new Exception(json.optString("info")));
                }
            } catch (Exception e) {
                callback.onFail(e);
            }
        }, error -> callback.onFail(error));
    }

    /** Posts the form; the callback gets the server's code with its info text. */
    public void postRequest(String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<app.login.params.ApiResponse> callback) {
        sendRequest(1, url, params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                callback.onSuccess(new app.login.params.ApiResponse<>(json.getInt("code"), json.optString("info")));
            } catch (Exception e) {
                callback.onFail(e);
            }
        }, error -> callback.onFail(error));
    }

    /**
     * As load, with the result parsed into the type that the callback names (an anonymous
     * HttpCallback of AuthorInfo gets an AuthorInfo).
     */
    public <T> void request(String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<T> callback) {
        java.lang.reflect.Type type = ((java.lang.reflect.ParameterizedType) callback.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        load(url, params, new ApiCallbacks.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                T parsed;
                try {
                    parsed = GsonUtils.getGson().fromJson(result, type);
                } catch (Exception e) {
                    callback.onFail(e);
                    return;
                }
                callback.onSuccess(parsed);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Posts the form; the callback gets the whole answer as a map (the older points-shop screens
     * read its "info" and "type").
     */
    public void postMap(String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<Map<String, Object>> callback) {
        sendRequest(1, url, params, response -> {
            Map<String, Object> answer;
            try {
                answer = GsonUtils.getGson().fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                callback.onFail(e);
                return;
            }
            callback.onSuccess(answer);
        }, error -> callback.onFail(error));
    }

    /** As load: the newer screens' name for it. */
    public void fetch(String url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<String> callback) {
        load(url, params, callback);
    }
}
