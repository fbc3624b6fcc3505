package com.app.data.remote;

import com.app.network.ApiResult;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;

import java.util.HashMap;

import io.reactivex.Flowable;

/**
 * The server's side of one dialog chapter.
 */
public class DialogChapterSource {

    /** The chapter's detail request, answered as its code and info text. */
    public Flowable<ApiResult> fetchChapterInfo(String ccid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CCID", ccid);
        return RetrofitClient.getInstance().getChapterApi().fetchChapter(params).map(response -> {
            if (response.getCode() != 2000) {
                throw new ServerException(response.getCode(), response.getInfo());
            }
            return new ApiResult(response.getCode(), response.getInfo());
        });
    }
}
