package com.app.network.api;

import com.app.beans.write.AuditGuideBean;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;
import com.app.network.HttpResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChapterApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorweb/app/authornovel/updateStatus")
    Flowable<HttpResponse> updateNovelStatus(@Body RequestBody json);

    @GET("/portal/m/authorappsite?service=novelservice&action=checkBookWords")
    Flowable<HttpResponse> checkBookWords(@Query("CBID") String bookId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/search")
    Flowable<HttpResponse<SearchChapterListModel>> searchChapters(@Body RequestBody payload);

    /**
     * Unlike its neighbours, this call returns t. Its query name is lowercase cbid rather than
     * CBID, and query names are case-sensitive.
     */
    @GET("/ccauthorapp/chapter/checkAuditWords")
    Single<HttpResponse<AuditGuideBean>> checkAuditWords(@Query("cbid") String cbid);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/searchMore")
    Flowable<HttpResponse<SearchChapterMoreListModel<ChapterListItem>>> searchMoreChapters(@Body RequestBody payload);
}
