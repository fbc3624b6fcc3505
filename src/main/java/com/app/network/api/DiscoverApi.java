/*
 * Declares Retrofit endpoints behind the discover feed: the viewpoint wall and view lists, comment
 * lists, follows and recommendations, user and author search, favors, votes, adoption and review
 * deletion. Many writes send a caller-built JSON RequestBody under declared JSON headers. The
 * portal actions instead carry service and action in the URL and take their arguments as query
 * parameters, even for state changes such as follow, favor and reply deletion. Replies parse into
 * HttpResponse or, for batchAddFollow and addCommentFavor, into ApiResult. Each call is a cold
 * Flowable.
 */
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

import io.reactivex.Flowable;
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
    Flowable<HttpResponse> deleteReview(@Body RequestBody json);

    /**
     * The map is typed HashMap<String, Object>, so Retrofit writes each value into the query by
     * its string form and throws on a null key or value.
     */
    @GET("/ccauthorapp/reviewservice/getWallList")
    Flowable<HttpResponse<ViewPointWallListDataBean>> getWallList(@QueryMap HashMap<String, Object> map);

    /**
     * This GET changes follow state. Both values are appended after the fixed service and action
     * parameters, and a null one is dropped.
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=addDelFollow")
    Flowable<HttpResponse> addOrDeleteFollow(@Query("followGuid") String followGuid, @Query("operatorType") String operatorType);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=ugcinteractiveservice&action=batchAddFollow")
    Flowable<ApiResult> batchAddFollow(@Body RequestBody json);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=ugcinteractiveservice&action=turnAdopt")
    Flowable<HttpResponse> turnAdopt(@Body RequestBody json);

    /**
     * This is also a state-changing GET. sourceId, replyId and newType are appended after service
     * and action, and any null one is left out.
     */
    @GET("/portal/m/authorappsite?service=authorhomepageservice&action=deleteReplyReview")
    Flowable<HttpResponse> deleteReplyReview(@Query("sourceId") String sourceId, @Query("replyId") String replyId, @Query("newType") String newType);

    @GET("/ccauthorapp/relation/relationUsers")
    Flowable<HttpResponse<RelationUsersBean>> getRelationUsers(@Query("pageNo") int pageNo);

    @GET("/ccauthorapp/article/searchTopic")
    Flowable<HttpResponse<SearchHotTopicResultBean>> searchTopics(@QueryMap HashMap<String, Object> params);

    /**
     * The four values go into the query as strings, and a null one is omitted from the URL rather
     * than sent empty.
     */
    @GET(value = "/ccauthorapp/reviewservice/getViewList")
    Flowable<HttpResponse<DiscoverDataBean>> getViewList(@Query("feedTime") String feedTime, @Query("feedId") String feedId, @Query("flag") String flag, @Query("secId") String secId);

    @GET(value = "/ccauthorapp/reviewservice/getViewCommentList")
    Flowable<HttpResponse<HotReplyListModel<DiscoverHotReplyBean>>> getViewCommentList(@QueryMap HashMap<String, String> params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/relation/getSearchAuthorInfo")
    Flowable<HttpResponse<List<FollowModel>>> searchAuthorInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=ugcinteractiveservice&action=getAssociateAuthorList")
    Flowable<HttpResponse<List<DiscoverSearchRelevantModel>>> getAssociateAuthors(@Body RequestBody json);

    @GET("/ccauthorapp/reviewservice/getSectionList")
    Flowable<HttpResponse<DiscoverTabListBean>> getSectionList();

    @GET("/ccauthorapp/relation/getRecommendList")
    Flowable<HttpResponse<RecommendFollowList>> getRecommendList(@Query("from") String from);

    /**
     * This is a state-changing GET like addOrDeleteFollow, so caid, viewPointFeedId and
     * operatorType all ride in the query string.
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=addViewPointFavor")
    Flowable<HttpResponse> addViewPointFavor(@Query("caid") String caid, @Query("viewPointFeedId") String viewPointFeedId, @Query("operatorType") String operatorType);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/addCommentFavor")
    Flowable<ApiResult> addCommentFavor(@Body RequestBody json);

    @GET(value = "/ccauthorapp/reviewservice/getRecommendInfo")
    Flowable<HttpResponse<DiscoverRecommendInfoBean>> getRecommendInfo(@Query("secId") String secId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/relation/searchUsers")
    Flowable<HttpResponse<DiscoverSearchUserBean>> searchUsers(@Body RequestBody json);

    /**
     * The Java parameter is named lastTimeKey, but it is sent under the query key flag.
     */
    @GET(value = "/ccauthorapp/reviewservice/getNewCount")
    Flowable<HttpResponse<DiscoverHasNewModel>> getNewCount(@Query("flag") String lastTimeKey);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/relation/atUser")
    Flowable<HttpResponse> notifyAtUser(@Body RequestBody json);

    /**
     * The JSON body goes out as application/json, and the reply's data parses into VoteInfoBean.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/voteOpt")
    Flowable<HttpResponse<VoteInfoBean>> voteOption(@Body RequestBody json);

    /**
     * Takes no arguments, and the reply parses as a list of plain strings.
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=getTurnAdoptDesTags")
    Flowable<HttpResponse<List<String>>> getTurnAdoptDesTags();
}
