/*
 * Wraps BaseApi's file upload for one fixed endpoint and turns its ProgressCallback into an
 * ApiCallbacks.Callback. Progress passes straight through, while transport failures and unreadable
 * replies go to onFailure, and any parsed reply goes to onSuccess.
 */
package com.app.network;

import android.content.Context;

import com.app.commponent.HttpTool;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads a dialog chapter's image (field "img") beside its params. The callback gets the
 * server's code with its results as JSON text on success, or its info text otherwise.
 */
public class ImageUploader extends BaseApi {

    public ImageUploader(Context context) {
        super(context);
    }

    public void upload(java.util.Map<String, String> params, File file, final ApiCallbacks.Callback<ApiResponse> callback) {
        // The caller's Map is copied into a new HashMap, so the map passed on is not the caller's
        // own.
        uploadFile(HttpTool.Url.UPLOAD_DIALOG_CHAPTER_IMAGE.toString(), file, "img", new HashMap<>(params),
                new ProgressCallback<okhttp3.Response>() {
                    @Override
                    public void onSuccess(okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            int code = json.getInt("code");
                            // A code other than 2000 still reaches onSuccess, so callers check the
                            // code: a reply with code 4001 gives ApiResponse(4001, info). A 2000
                            // reply without a results object throws here and is reported through
                            // onFailure.
                            callback.onSuccess(new ApiResponse<>(code, code == 2000
                                    ? json.optJSONObject("results").toString() : json.optString("info")));
                        } catch (Exception e) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onFail(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }
}
