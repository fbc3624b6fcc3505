/*
 * Declares Retrofit endpoints for the author's diary. Edit and delete send a caller-built JSON
 * RequestBody and get a String payload back, while topics, a calendar and a paged diary list are
 * read by GET.
 */
package com.app.network.api;

import com.app.beans.diary.DiaryInfoBean;
import com.app.beans.diary.DiaryListBean;
import com.app.beans.diary.DiaryTopicList;
import com.app.network.HttpResponse;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DiaryApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/diary/editDiary")
    Flowable<HttpResponse<String>> editDiary(@Body RequestBody payload);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/diary/delDiary")
    Flowable<HttpResponse<String>> deleteDiary(@Body RequestBody payload);

    @GET("/ccauthorapp/diary/getWriteTopics")
    Flowable<HttpResponse<DiaryTopicList>> getWriteTopics(@Query("cauthorid") String cauthorId);

    /**
     * startTime and endTime are primitive longs, so both are always present in the query. Their
     * unit is not fixed here and must match what the server expects.
     */
    @GET("/ccauthorapp/diary/getCalendar")
    Flowable<HttpResponse<DiaryInfoBean>> getCalendar(@Query("starttime") long startTime, @Query("endtime") long endTime);

    @GET("/ccauthorapp/diary/getDiarysByTime")
    Flowable<HttpResponse<DiaryListBean>> getDiariesByTime(@Query("starttime") long startTime, @Query("endtime") long endTime, @Query("page") int pageNo);
}
