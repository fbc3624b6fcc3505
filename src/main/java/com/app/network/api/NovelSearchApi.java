/*
 * Declares Retrofit endpoints for reading a chapter's author-word settings, searching novels with
 * form fields, and saving a chapter vote from a caller-built RequestBody.
 */
package com.app.network.api;

import retrofit2.http.Body;
import okhttp3.RequestBody;
import com.app.beans.write.AuthorWordsVote;

import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.SearchResult;
import com.app.network.HttpResponse;

import java.util.HashMap;

import io.reactivex.Flowable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NovelSearchApi {
    /**
     * Any null among the three query values is left out of the URL.
     */
    @GET("/chaptersay/getAuthorWordConf")
    Flowable<HttpResponse<AuthorWordConfig>> getAuthorWordConfig(@Query("CBID") String bookId, @Query("CCID") String chapterId, @Query("chapterType") String chapterType);

    /**
     * The search criteria come entirely from the map's entries, which are sent as form fields.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/searchNovel")
    Flowable<HttpResponse<SearchResult>> searchNovel(@FieldMap HashMap<String, String> params);

    /** 保存章节投票：CWVID 为 "0" 时新建 */
    @POST("/chaptersay/addVote")
    Flowable<HttpResponse<AuthorWordsVote>> addVote(@Body RequestBody body);
}
