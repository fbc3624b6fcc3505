/*
 * Declares Retrofit endpoints that list a novel's volumes by novelId and operate on a volume
 * through form-encoded fields.
 */
package com.app.network.api;

import com.app.beans.write.Volume;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * operateVolume sends each map entry as a form field, and Retrofit rejects null values, so every
 * entry must be set.
 */
public interface VolumeApi {
    /**
     * 获取卷列表
     */
    @GET("/ccauthorweb/app/authornovel/getVolumeList")
    io.reactivex.Flowable<HttpResponse<List<Volume>>> getVolumeList(@Query("novelId") String novelId);

    /**
     * 操作卷
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/operateVolume")
    io.reactivex.Flowable<HttpResponse> operateVolume(@FieldMap HashMap<String, String> map);
}
