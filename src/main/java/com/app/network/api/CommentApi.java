/*
 * Builds the author-talk requests on BaseApi.sendRequest and parses each JSON answer by hand.
 * Lookups go through load: a code other than 2000 fails the callback with the server's info text,
 * and otherwise Gson reads "result" into the requested type. Actions go through post, which hands
 * the code and info to onSuccess whatever the code is, so callers must check the code themselves.
 * getAuthorTalk and getCaringCard parse their answers on their own because each treats a refused
 * answer in its own way. Transport errors and unreadable answers both end in onFail.
 */
package com.app.network.api;

import android.content.Context;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkActivity;
import com.app.beans.authortalk.AuthorTalkConfig;
import com.app.beans.authortalk.AuthorTalkDetail;
import com.app.beans.authortalk.ReportType;
import com.app.commponent.HttpTool;
import com.app.network.ApiCallbacks;
import com.app.network.ApiResult;
import com.app.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * The author-talk requests of the url_config endpoints: a talk, its comments, likes, reports,
 * deletes and the publish config. Lookups hand the "result" of a code-2000 answer to the
 * callback; actions hand over the server's code with its info text.
 */
public class CommentApi extends BaseApi {

    public CommentApi(Context context) {
        super(context);
    }

    /** One talk: a code other than 2000 (3300: the talk is gone) goes to codeCallback. */
    public void getAuthorTalk(HashMap<String, String> params, final ApiCallbacks.HttpCallback<ApiResponse> codeCallback,
                              final ApiCallbacks.HttpCallback<AuthorTalk> callback) {
        // The answer is parsed here rather than in load, so a refused answer reaches codeCallback
        // with its code instead of turning into a failure.
        sendRequest(0, HttpTool.Url.GET_AUTHOR_TALK.toString(), params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("code") == 2000) {
                    // String.valueOf of opt gives the result's JSON text. A missing result becomes
                    // the text "null", which Gson reads as null, so the callback can receive null.
                    callback.onSuccess(GsonUtils.getGson().fromJson(String.valueOf(json.opt("result")), AuthorTalk.class));
                } else {
                    // Only the code and info are passed on; anything else in a refused answer is
                    // dropped.
                    codeCallback.onSuccess(new ApiResponse<>(json.getInt("code"), json.optString("info")));
                }
            } catch (Exception e) {
                // Malformed JSON or a missing code lands on the data callback, never on
                // codeCallback.
                callback.onFail(e);
            }
        }, error -> callback.onFail(error));
    }

    /** A page of the talk's comments, with its top comment. */
    public void getTalkDetail(HashMap<String, String> params, ApiCallbacks.HttpCallback<AuthorTalkDetail> callback) {
        load(HttpTool.Url.GET_AUTHOR_TALK_COMMENT_LIST, params, AuthorTalkDetail.class, callback);
    }

    public void getReportTypes(HashMap<String, String> params, ApiCallbacks.HttpCallback<List<ReportType>> callback) {
        // The anonymous TypeToken subclass keeps the List's element type at run time, so Gson
        // builds ReportType items rather than plain maps.
        load(HttpTool.Url.GET_REPORT_TYPE, params, new TypeToken<List<ReportType>>() {
        }.getType(), callback);
    }

    public void requestAuthorTalkConfig(HashMap<String, String> params, ApiCallbacks.HttpCallback<AuthorTalkConfig> callback) {
        load(HttpTool.Url.GET_AUTHOR_TALK_CONFIG, params, AuthorTalkConfig.class, callback);
    }

    /** A page of the activities that a new talk may join. */
    public void getActivities(HashMap<String, String> params, ApiCallbacks.HttpCallback<List<AuthorTalkActivity>> callback) {
        // Same TypeToken pattern as getReportTypes, here for activity items.
        load(HttpTool.Url.GET_ACTIVITY_LIST, params, new TypeToken<List<AuthorTalkActivity>>() {
        }.getType(), callback);
    }

    /** Likes the talk (opType 1) or takes the like back (opType 0). */
    public void likeTalk(HashMap<String, String> params, ApiCallbacks.HttpCallback<ApiResponse> callback) {
        post(HttpTool.Url.MANAGE_PRAISE, params, callback);
    }

    public void likeComment(HashMap<String, String> params, ApiCallbacks.HttpCallback<ApiResponse> callback) {
        post(HttpTool.Url.MANAGE_COMMENT_PRAISE, params, callback);
    }

    public void reportComment(HashMap<String, String> params, ApiCallbacks.HttpCallback<ApiResponse> callback) {
        post(HttpTool.Url.REPORT_COMMENT, params, callback);
    }

    public void deleteComment(HashMap<String, String> params, ApiCallbacks.HttpCallback<ApiResponse> callback) {
        post(HttpTool.Url.DELETE_AUTHOR_TALK_COMMENT, params, callback);
    }

    public void deleteTalk(HashMap<String, String> params, ApiCallbacks.HttpCallback<ApiResponse> callback) {
        post(HttpTool.Url.DELETE_AUTHOR_TALK, params, callback);
    }

    /** Comments on the talk (liveId), or answers one of its comments (commId as well). */
    public void postComment(HashMap<String, String> params, ApiCallbacks.HttpCallback<ApiResponse> callback) {
        post(HttpTool.Url.REPLY_AUTHOR_TALK_COMMENT, params, callback);
    }

    /** As postComment, from a reader's comment in the messages. */
    public void replyComment(HashMap<String, String> params, final ApiCallbacks.HttpCallback<ApiResult> callback) {
        // post reports a raw ApiResponse; this adapter repackages its code and message as the
        // ApiResult this caller expects.
        post(HttpTool.Url.REPLY_AUTHOR_TALK_COMMENT, params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(new ApiResult(response.getCode(), (String) response.getMessage()));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }

    /** The caring card of a chapter just published, as its JSON text; empty when the server has none. */
    public void getCaringCard(HashMap<String, String> params, ApiCallbacks.HttpCallback<String> callback) {
        sendRequest(0, HttpTool.Url.GET_CARING_CARD.toString(), params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // A refused code is not an error here. It yields the same empty text as a missing
                // result, so the callback cannot tell the two apart.
                Object card = json.getInt("code") == 2000 ? json.opt("result") : null;
                // opt returns JSONObject.NULL for an explicit JSON null, so both null and NULL are
                // checked. Otherwise toString gives the card's JSON, e.g. {"id":1} stays that
                // text.
                callback.onSuccess(card == null || card == JSONObject.NULL ? "" : card.toString());
            } catch (Exception e) {
                callback.onFail(e);
            }
        }, error -> callback.onFail(error));
    }

    /**
     * Shared path for every lookup: GET-style request, code check, then a Gson read of "result"
     * into the given class or generic type.
     */
    private <T> void load(HttpTool.Url url, HashMap<String, String> params, Type type, final ApiCallbacks.HttpCallback<T> callback) {
        sendRequest(0, url.toString(), params, response -> {
            // The result is assigned inside the try but delivered after it. This way an exception
            // thrown by the callback's own onSuccess is not caught and reported a second time
            // through onFail.
            T result;
            try {
                JSONObject json = new JSONObject(response);
                // Any code other than 2000 becomes a plain Exception carrying the info text; the
                // numeric code is lost here.
                if (json.getInt("code") != 2000) {
                    callback.onFail(new Exception(json.optString("info")));
                    return;
                }
                result = GsonUtils.getGson().fromJson(String.valueOf(json.opt("result")), type);
            } catch (Exception e) {
                callback.onFail(e);
                return;
            }
            callback.onSuccess(result);
        }, error -> callback.onFail(error));
    }

    /**
     * Shared path for every action. A refused like, report or delete still arrives through
     * onSuccess, carrying the server's code.
     */
    private void post(HttpTool.Url url, HashMap<String, String> params, final ApiCallbacks.HttpCallback<ApiResponse> callback) {
        sendRequest(1, url.toString(), params, response -> {
            ApiResponse<String> result;
            try {
                JSONObject json = new JSONObject(response);
                result = new ApiResponse<>(json.getInt("code"), json.optString("info"));
            } catch (Exception e) {
                callback.onFail(e);
                return;
            }
            // Delivered outside the try for the same reason as in load: a failure inside onSuccess
            // must not also trigger onFail.
            callback.onSuccess(result);
        }, error -> callback.onFail(error));
    }
}
