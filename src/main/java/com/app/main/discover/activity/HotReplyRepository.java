/*
 * Wraps two Discover API calls as Flowables for the reply screen. likeComment posts a JSON like or
 * unlike for one reply, and getHotReplies fetches one page of replies and unwraps it from the
 * HttpResponse envelope. Neither method picks threads; callers set subscribeOn and observeOn.
 */
package com.app.main.discover.activity;

import com.app.beans.me.HotReplyListModel;
import com.app.main.discover.networkbean.AddCommentFavorBean;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.utils.GsonUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HotReplyRepository {



    /**
     * lt is the like delta chosen by the caller, 1 to like and -1 to unlike; caId and reviewId
     * identify the source and the reply.
     */
    public Flowable<ApiResult> likeComment(String caId, String reviewId, int lt, int newType) {

        AddCommentFavorBean param = new AddCommentFavorBean(caId, newType, reviewId, lt);

        // The bean is serialized with the shared Gson into a UTF-8 JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                GsonUtil.getGson().toJson(param));

        return RetrofitClient.getInstance().getDiscoverApi()
                .addCommentFavor(requestBody)
                .map(new Function<ApiResult, ApiResult>() {
                    @Override
                    public ApiResult apply(ApiResult apiResult) throws Exception {
                        return apiResult;
                    }
                });
    }


    /**
     * guid is sent as reviewId and postId as caid; pn is sent as a decimal string, so 2 becomes
     * "2".
     */
    public Flowable<HotReplyListModel<DiscoverHotReplyBean>> getHotReplies(String guid, String postId, long pn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reviewId", guid);
        params.put("caid", postId);
        params.put("pageNo", String.valueOf(pn));
        return RetrofitClient.getInstance().getDiscoverApi()
                .getViewCommentList(params)
                .map(new Function<HttpResponse<HotReplyListModel<DiscoverHotReplyBean>>, HotReplyListModel<DiscoverHotReplyBean>>() {
                    @Override
                    public HotReplyListModel<DiscoverHotReplyBean> apply(HttpResponse<HotReplyListModel<DiscoverHotReplyBean>> httpgetHotReplyListModel) {
                        // Only the results payload reaches the caller; the rest of the envelope is
                        // dropped.
                        return httpgetHotReplyListModel.getResults();
                    }
                });
    }
}
