/*
 * Declares Retrofit endpoints that check whether a book, or a chapter of it, may apply for a pass,
 * and then submit that application with its text. The checks parse into HttpResponse of
 * RemoveBanInfo and the submissions into ApiResult.
 */
package com.app.network.api;

import com.app.beans.write.RemoveBanInfo;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthorApplyApi {
    @GET("/portal/m/authorappsite?service=novelservice&action=checkApplyPass")
    Flowable<HttpResponse<RemoveBanInfo>> checkNovelApplyPass(@Query("CBID") String bookId);

    @GET("/portal/m/authorappsite?service=chapterservice&action=checkApplyPass")
    Flowable<HttpResponse<RemoveBanInfo>> checkChapterApplyPass(@Query("CBID") String bookId, @Query("CCID") String chapterId);

    @POST("/authornovel/applyPass")
    @FormUrlEncoded
    Flowable<ApiResult> applyNovelPass(@Field("CBID") String bookId, @Field("applyContent") String applyContent);

    /**
     * service and action stay in the URL query, while CBID, CCID and applyContent go as form
     * fields in the POST body.
     */
    @POST("/portal/m/authorappsite?service=chapterservice&action=applyPass")
    @FormUrlEncoded
    Flowable<ApiResult> applyChapterPass(@Field("CBID") String bookId, @Field("CCID") String chapterId, @Field("applyContent") String applyContent);
}
