/*
 * Retrofit endpoints for mid pages: listing chapters, reading a page's detail and its relations,
 * fetching the vote configuration, uploading images, and saving, publishing or voting through JSON
 * bodies. Reads use single query parameters or a query map. Writes post a RequestBody or
 * MultipartBody that the caller has already built. Every call is a cold Observable of
 * HttpResponse.
 */
package com.app.network.api;

import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.beans.midpage.MidPageBean;
import com.app.beans.midpage.MidPageChapterBean;
import com.app.beans.write.BraveLinVoteBean;
import com.app.beans.write.BraveLinVoteConfigBean;
import com.app.network.HttpResponse;

import java.util.HashMap;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * addOrSaveVote and getVoteConf target the portal path, whose service and action are fixed in the
 * URL's query string; Retrofit keeps that static query and appends any annotated parameters after
 * it. getTimeChapterList and getPubChapterList both decode into MidPageChapterBean. Each entry of
 * their HashMap becomes one query parameter, and a null key or value in that map makes Retrofit
 * fail the call. uploadMidImg, publishBraveLin and saveBraveLin return raw HttpResponse, so their
 * payloads carry no declared type.
 */
public interface BraveLinApi {

    /**
     * 时间线章节查询接口
     */
    @GET("/ccauthorapp/midpageservice/getTimeChapterList")
    Observable<HttpResponse<MidPageChapterBean>> getTimeChapterList(@QueryMap HashMap<String, String> map);

    /**
     * 中间页详情
     */
    @GET("/ccauthorapp/midpageservice/getBraveLinDetail")
    Observable<HttpResponse<MidPageBean.ListBean>> getBraveLinDetail(@Query("pageId") String pageId );

    /**
     * 新建中间页投票
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/portal/m/authorappsite?service=midpageservice&action=addOrSaveVote")
    Observable<HttpResponse<BraveLinVoteBean>> addOrSaveVote(@Body RequestBody body);

    /**
     * 关联中间页列表
     */
    @GET("/ccauthorapp/midpageservice/getBravelinRelations")
    Observable<HttpResponse<IntermediatePagesRelationsBean>> getBraveLinRelations();

    /**
     * 中间页投票获取配置
     */
    @GET("/portal/m/authorappsite?service=midpageservice&action=getVoteConf")
    Observable<HttpResponse<BraveLinVoteConfigBean>> getVoteConf();

    /**
     * 中间页图片上传
     */
    @POST("/ccauthorapp/midpageservice/upMidImg")
    Observable<HttpResponse> uploadMidImg(@Body MultipartBody body);

    /**
     * 中间页发布
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/ccauthorapp/midpageservice/publishBraveLin")
    Observable<HttpResponse> publishBraveLin(@Body RequestBody body);

    /**
     * 中间页保存
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/ccauthorapp/midpageservice/saveBraveLin")
    Observable<HttpResponse> saveBraveLin(@Body RequestBody body);

    /**
     * 根据中间页ID查发布章节列表
     */
    @GET("/ccauthorapp/midpageservice/getPubChapterList")
    Observable<HttpResponse<MidPageChapterBean>> getPubChapterList(@QueryMap HashMap<String, String> map);
}
