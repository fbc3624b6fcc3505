/*
 * Declares Retrofit endpoints for books and chapters: novel status and word checks, chapter
 * search, dialog chapters and their recycle bin, dialog roles, publish reminders, reader and smart
 * corrections, chapter detail and audit-change reads. JSON calls take a caller-built RequestBody
 * under declared JSON headers. Dialog chapter and role calls mostly take a HashMap sent as form
 * fields or query parameters, and role add and edit take a MultipartBody. All but checkAuditWords
 * return a cold Flowable.
 */
package com.app.network.api;

import com.app.beans.write.PublishPageMessageBean;

import com.app.beans.write.AuditGuideBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterPublishResultBean;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.DialogNovelRoleResponse;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChapterApi {
    /**
     * The declared Content-Type makes Retrofit send the body as application/json, whatever media
     * type the caller gave it.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorweb/app/authornovel/updateStatus")
    Flowable<HttpResponse> updateNovelStatus(@Body RequestBody json);

    /**
     * The book id goes under CBID in the query, and the raw HttpResponse leaves the word-check
     * result untyped.
     */
    @GET("/portal/m/authorappsite?service=novelservice&action=checkBookWords")
    Flowable<HttpResponse> checkBookWords(@Query("CBID") String bookId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/search")
    Flowable<HttpResponse<SearchChapterListModel>> searchChapters(@Body RequestBody payload);

    /**
     * Returns a Single rather than a Flowable, so a subscriber gets exactly one response or one
     * error. The parameter is the lower-case cbid here, unlike the CBID used elsewhere in this
     * interface.
     */
    @GET("/ccauthorapp/chapter/checkAuditWords")
    Single<HttpResponse<AuditGuideBean>> checkAuditWords(@Query("cbid") String cbid);

    /**
     * The reply is typed as SearchChapterMoreListModel parameterised with ChapterListItem, so its
     * items parse straight into chapter list rows.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/searchMore")
    Flowable<HttpResponse<SearchChapterMoreListModel<ChapterListItem>>> searchMoreChapters(@Body RequestBody payload);

    /** A dialog chapter's sentences (dialogList), title and right-side role, saved as status says. */
    @FormUrlEncoded
    @POST("/ccauthorapp/dialogchapter/publish")
    Flowable<HttpResponse<DialogChapterBean>> publishChapter(@FieldMap HashMap<String, String> params);

    /**
     * Each map entry becomes a query parameter, and Retrofit throws IllegalArgumentException for a
     * null key or value.
     */
    @GET("/ccauthorapp/dialogchapter/detail")
    Flowable<HttpResponse<DialogChapterBean>> fetchChapter(@QueryMap HashMap<String, String> params);

    /** Moves a published chapter to the recycle bin. */
    @FormUrlEncoded
    @POST("/ccauthorapp/dialogchapter/delete")
    Flowable<HttpResponse> deleteChapter(@FieldMap HashMap<String, String> params);

    /** Deletes a chapter in the recycle bin for good. */
    @FormUrlEncoded
    @POST("/ccauthorapp/dialogchapter/deleteRecycled")
    Flowable<HttpResponse> recycleChapter(@FieldMap HashMap<String, String> params);

    /**
     * The params map supplies every form field, so an empty map sends an empty form body.
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/dialogchapter/recover")
    Flowable<HttpResponse> recoverChapter(@FieldMap HashMap<String, String> params);

    @GET("/ccauthorapp/dialogchapter/publishResult")
    Flowable<HttpResponse<ChapterPublishResultBean>> getPublishResult(@QueryMap HashMap<String, String> params);

    /**
     * CBID goes in the query string, and a null CBID is dropped from the URL rather than sent
     * empty.
     */
    @GET("/ccauthorapp/dialogchapter/publishedList")
    Flowable<HttpResponse<List<DialogChapterBean>>> getPublishedDialogChapters(@Query("CBID") String CBID);

    @GET("/ccauthorapp/dialogchapter/recycledList")
    Flowable<HttpResponse<List<DialogChapterBean>>> getRecycledDialogChapters(@Query("CBID") String CBID);

    /** Whether a published chapter may go to the recycle bin without a word to the author first. */
    @GET("/ccauthorapp/dialogchapter/checkDelete")
    Flowable<HttpResponse> checkDeleteChapter(@QueryMap HashMap<String, String> params);

    /**
     * Lists the dialog roles for CBID as DialogNovelRole beans, while getDialogRole below reads a
     * single one keyed by CRID.
     */
    @GET("/ccauthorapp/dialogrole/list")
    Flowable<HttpResponse<List<DialogNovelRole>>> getDialogRoles(@Query("CBID") String CBID);

    @GET("/ccauthorapp/dialogrole/detail")
    Flowable<HttpResponse<DialogNovelRole>> getDialogRole(@Query("CRID") String CRID);

    /** The role's fields and, when one is picked, its avatar file in the part "portrait". */
    @POST("/ccauthorapp/dialogrole/add")
    Flowable<HttpResponse<DialogNovelRoleResponse>> addDialogRole(@Body MultipartBody body);

    /**
     * Takes a MultipartBody like addDialogRole but binds no typed data to the reply.
     */
    @POST("/ccauthorapp/dialogrole/edit")
    Flowable<HttpResponse> editDialogRole(@Body MultipartBody body);

    /**
     * Role removal is a form POST of the map's entries, so no JSON header is involved.
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/dialogrole/delete")
    Flowable<HttpResponse> deleteDialogRole(@FieldMap HashMap<String, String> params);

    /** 发布提醒：开关（1 开、-1 关）与字数 */
    @GET("/ccauthorapp/chapter/getPubAttention")
    Flowable<HttpResponse<PublishPageMessageBean.PubAttentionSetBean>> getPubAttention();

    /**
     * No Content-Type header is declared, so the media type of the caller's RequestBody is what
     * gets sent.
     */
    @POST("/ccauthorapp/chapter/setPubAttention")
    Flowable<HttpResponse> setPubAttention(@Body RequestBody body);

    /**
     * This is also a bare RequestBody POST, so the shape of the body is set entirely by the
     * caller.
     */
    @POST("/ccauthorapp/chapter/updatePublishRemind")
    Flowable<HttpResponse> updatePublishRemind(@Body RequestBody body);

    /** 读者纠错：一章里读者报来、作者还未处理的错字（userCorrect） */
    @GET("/ccauthorapp/chapter/getUserCorrect")
    Flowable<HttpResponse<CorrectionBean>> getUserCorrect(@Query("CBID") String CBID, @Query("CCID") String CCID);

    /** 采纳一条读者纠错（IDX、CBID、CCID、originWord、correctWord…） */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/uploadCorrection")
    Flowable<HttpResponse> uploadCorrection(@Body RequestBody json);

    /** 忽略一条读者纠错，或删去正文里已不再相符的一条 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/deleteCorrection")
    Flowable<HttpResponse> deleteCorrection(@Body RequestBody json);

    /** 智能纠错：本书忽略一条，答回 ignoreIdx */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/ignoreCorrection")
    Flowable<HttpResponse> ignoreCorrection(@Body RequestBody json);

    /** 智能纠错的反馈：accept 为 1 时采纳，0 时忽略 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/feedbackCorrection")
    Flowable<HttpResponse> feedbackCorrection(@Body RequestBody json);

    /** 智能纠错：送去一章正文（CBID、CCID、content），答回正文里的错字（correct） */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/chapter/smartCorrection")
    Flowable<HttpResponse<CorrectionBean>> postChapterContent(@Body RequestBody json);

    /** 一章在服务器上的内容 */
    @GET("/ccauthorapp/chapter/getChapterDetail")
    Flowable<HttpResponse<Chapter>> getChapterDetail(@Query("CBID") String CBID, @Query("CCID") String CCID);

    /** 作者已看过审核对一章的改动 */
    @FormUrlEncoded
    @POST("/ccauthorapp/chapter/markAuditorChangeRead")
    Flowable<HttpResponse> markAuditorChangeRead(@Field("CBID") String CBID, @Field("CCID") String CCID);
}
