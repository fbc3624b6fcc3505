/*
 * Declares Retrofit endpoints for an author's social features: reviews, book lists that are
 * grouped, packed or unpacked, follow and fan lists, homepage info, articles and viewpoints, and
 * follow toggling. Two URL families are used: ccauthorapp paths, and one portal path whose fixed
 * service and action query pair selects the operation, with any @Query or @QueryMap values
 * appended after that pair. Every POST sends a JSON RequestBody built by the caller, with JSON
 * Content-Type and Accept headers. addDelFollow changes state through a GET with a query map.
 */
package com.app.network.api;

import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.FollowModel;
import com.app.beans.me.ListModel;
import com.app.beans.me.UserHomepageInfo;
import com.app.beans.me.ViewPointModel;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The type argument on HttpResponse decides what the data is parsed into: getFollowingList and
 * getFansList both yield ListModel<FollowModel>, while a raw HttpResponse leaves the data untyped.
 * Only deleteReview returns ApiResult instead of HttpResponse. QueryMap keys are sent exactly as
 * given, and Retrofit fails the call on a null key or value, so callers must fill every entry. The
 * cauthorId query name is sent with its exact casing.
 */
public interface AuthorSocialApi {
    /**
     * 删除观点
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/deleteReview")
    io.reactivex.Flowable<ApiResult> deleteReview(@Body RequestBody route);

    /**
     *	打包书单
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=bookgroupservice&action=packGroup")
    io.reactivex.Flowable<HttpResponse> packGroup(@Body RequestBody route);

    /**
     * 获取作者分组书单列表
     */
    @GET("/portal/m/authorappsite?service=authorhomepageservice&action=getAuthorBookListWithGroup")
    io.reactivex.Flowable<HttpResponse<BookListWithGroupBean>> getAuthorBookListWithGroup(@Query("cauthorId") String cauthorId);

    /**
     * 获取关注列表
     */
    @GET("/ccauthorapp/relation/getFollowingList")
    io.reactivex.Flowable<HttpResponse<ListModel<FollowModel>>> getFollowingList(@QueryMap HashMap<String, String> map);

    /**
     * 获取主页信息
     */
    @GET("/ccauthorapp/homepage/getHomePageAuthorInfo")
    io.reactivex.Flowable<HttpResponse<UserHomepageInfo>> getHomePageAuthorInfo(@Query("cauthorId") String cauthorId);

    /**
     * 新建书单
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=bookgroupservice&action=addSaveGroup")
    io.reactivex.Flowable<HttpResponse> addSaveGroup(@Body RequestBody body);

    /**
     * 获取粉丝列表
     */
    @GET("/ccauthorapp/sns/getFansList")
    io.reactivex.Flowable<HttpResponse<ListModel<FollowModel>>> getFansList(@QueryMap HashMap<String, String> map);

    /**
     * 获取文章列表
     */
    @GET("/portal/m/authorappsite?service=authorhomepageservice&action=getHomePageArticleList")
    io.reactivex.Flowable<HttpResponse<ListModel<EditorArticleModel>>> getHomePageArticleList(@QueryMap HashMap<String, String> map);

    /**
     * 获取主页观点列表
     */
    @GET("/ccauthorapp/reviewservice/getHomePageViewList")
    io.reactivex.Flowable<HttpResponse<ListModel<ViewPointModel>>> getHomePageViewList(@QueryMap HashMap<String, String> map);



    /**
     * 添加、取消关注
     */
    @GET("/portal/m/authorappsite?service=ugcinteractiveservice&action=addDelFollow")
    io.reactivex.Flowable<HttpResponse> addDelFollow(@QueryMap HashMap<String, String> map);

    /**
     * 解绑书单
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=bookgroupservice&action=unpackGroup")
    io.reactivex.Flowable<HttpResponse> unpackGroup(@Body RequestBody route);
    

}
