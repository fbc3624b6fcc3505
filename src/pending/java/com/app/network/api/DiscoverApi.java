package com.app.network.api;

import com.app.beans.discover.DiscoverHasNewModel;
import com.app.beans.discover.DiscoverRecommendInfoBean;
import com.app.beans.discover.DiscoverSearchRelevantModel;
import com.app.beans.discover.DiscoverSearchUserBean;
import com.app.beans.discover.DiscoverTabListBean;
import com.app.beans.discover.RecommendFollowList;
import com.app.beans.discover.RelationUsersBean;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.me.FollowModel;
import com.app.beans.me.HotReplyListModel;
import com.app.main.discover.networkbean.DiscoverDataBean;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.main.discover.networkbean.SearchHotTopicResultBean;
import com.app.main.discover.networkbean.ViewPointWallListDataBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.e_2;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DiscoverApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/deleteReview")
    e_2<HttpResponse> deleteReview(@Body RequestBody json);

    /**
     * HashMap<String, Object> values are sent using their toString() text. A null key or value
     * makes Retrofit throw.
     */
    @GET("/ccauthorapp/reviewservice/getWallList")
    e_2<HttpResponse<ViewPointWallListDataBean>> getWallList(@QueryMap HashMap<String, Object> map);

    /**
     * followGuid and operatorType are appended after the fixed service and action pair. A null
     * argument drops its key.
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=addDelFollow")
    e_2<HttpResponse> addOrDeleteFollow(@Query("followGuid") String followGuid, @Query("operatorType") String operatorType);

    /**
     * This call returns ApiResult rather than HttpResponse, so its result is read differently from
     * most calls here.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=ugcinteractiveservice&action=batchAddFollow")
    e_2<ApiResult> batchAddFollow(@Body RequestBody json);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=ugcinteractiveservice&action=turnAdopt")
    e_2<HttpResponse> turnAdopt(@Body RequestBody json);

    /**
     * The three values follow the fixed service and action pair. A null one is omitted rather than
     * sent empty.
     */
    @GET("/portal/m/authorappsite?service=authorhomepageservice&action=deleteReplyReview")
    e_2<HttpResponse> deleteReplyReview(@Query("sourceId") String sourceId, @Query("replyId") String replyId, @Query("newType") String newType);

    /**
     * pageNo is a primitive int, so it is always present in the query.
     */
    @GET("/ccauthorapp/relation/relationUsers")
    e_2<HttpResponse<RelationUsersBean>> getRelationUsers(@Query("pageNo") int pageNo);

    @GET("/ccauthorapp/article/searchTopic")
    e_2<HttpResponse<SearchHotTopicResultBean>> searchTopics(@QueryMap HashMap<String, Object> params);

    /**
     * All four cursor values are Strings. Any null one is left out of the query instead of being
     * sent empty.
     */
    @GET(value = "/ccauthorapp/reviewservice/getViewList")
    e_2<HttpResponse<DiscoverDataBean>> getViewList(@Query("feedTime") String feedTime, @Query("feedId") String feedId, @Query("flag") String flag, @Query("secId") String secId);

    /**
     * A null key or value in the map makes Retrofit throw before the request is built.
     */
    @GET(value = "/ccauthorapp/reviewservice/getViewCommentList")
    e_2<HttpResponse<HotReplyListModel<DiscoverHotReplyBean>>> getViewCommentList(@QueryMap HashMap<String, String> params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/relation/getSearchAuthorInfo")
    e_2<HttpResponse<List<FollowModel>>> searchAuthorInfo(@Body RequestBody body);

    /**
     * The JSON body is posted while service and action remain in the URL query.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=ugcinteractiveservice&action=getAssociateAuthorList")
    e_2<HttpResponse<List<DiscoverSearchRelevantModel>>> getAssociateAuthors(@Body RequestBody json);

    @GET("/ccauthorapp/reviewservice/getSectionList")
    e_2<HttpResponse<DiscoverTabListBean>> getSectionList();

    @GET("/ccauthorapp/relation/getRecommendList")
    e_2<HttpResponse<RecommendFollowList>> getRecommendList(@Query("from") String from);

    /**
     * caid, viewPointFeedId and operatorType are appended after the fixed pair. A null one drops
     * that key.
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=addViewPointFavor")
    e_2<HttpResponse> addViewPointFavor(@Query("caid") String caid, @Query("viewPointFeedId") String viewPointFeedId, @Query("operatorType") String operatorType);

    /**
     * Like batchAddFollow, this call yields ApiResult rather than HttpResponse.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/addCommentFavor")
    e_2<ApiResult> addCommentFavor(@Body RequestBody json);

    @GET(value = "/ccauthorapp/reviewservice/getRecommendInfo")
    e_2<HttpResponse<DiscoverRecommendInfoBean>> getRecommendInfo(@Query("secId") String secId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/relation/searchUsers")
    e_2<HttpResponse<DiscoverSearchUserBean>> searchUsers(@Body RequestBody json);

    /**
     * The lastTimeKey argument is sent under the query name flag.
     */
    @GET(value = "/ccauthorapp/reviewservice/getNewCount")
    e_2<HttpResponse<DiscoverHasNewModel>> getNewCount(@Query("flag") String lastTimeKey);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/relation/atUser")
    e_2<HttpResponse> notifyAtUser(@Body RequestBody json);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/voteOpt")
    e_2<HttpResponse<VoteInfoBean>> voteOption(@Body RequestBody json);

    /**
     * The payload is read as a list of plain strings.
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=getTurnAdoptDesTags")
    e_2<HttpResponse<List<String>>> getTurnAdoptDesTags();
}
