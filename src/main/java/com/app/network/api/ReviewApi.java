/*
 * Declares Retrofit endpoints to fetch a submit token, post a review as form fields, and list
 * novels.
 */
package com.app.network.api;

import com.app.beans.write.Novel;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ReviewApi {
    @GET("/token/getsubmitToken")
    Flowable<HttpResponse<String>> getSubmitToken();

    /**
     * The form fields come from the map, and Retrofit rejects a null key or value.
     */
    @POST("/review/createReview")
    @FormUrlEncoded
    Flowable<HttpResponse> createReview(@FieldMap HashMap<String, String> params);

    @GET("/review/getNovelList")
    Flowable<HttpResponse<List<Novel>>> getNovelList();
}
