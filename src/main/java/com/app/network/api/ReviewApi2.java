/*
 * Declares Retrofit endpoints that write to the review service: adding a review or viewpoint,
 * turnAdopt for adoption, and adding a comment. Only addReview sends multipart, so its content
 * type comes from the MultipartBody itself rather than from a declared header.
 */
package com.app.network.api;

import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.network.HttpResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ReviewApi2 {

    /**
     * 添加点评、观点
     */
    @POST("/ccauthorapp/reviewservice/addReview")
    io.reactivex.Flowable<HttpResponse> addReview(@Body MultipartBody body);

    /**
     * 采纳
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/reviewservice/turnAdopt")
    io.reactivex.Flowable<HttpResponse> turnAdopt(@Body RequestBody route);


    /**
     * Retrofit ignores annotation order here, and the reply's data is parsed as a
     * DiscoverHotReplyBean.
     */
    @POST("/ccauthorapp/reviewservice/addComment")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    io.reactivex.Flowable<HttpResponse<DiscoverHotReplyBean>> addComment(@Body RequestBody body);
}
