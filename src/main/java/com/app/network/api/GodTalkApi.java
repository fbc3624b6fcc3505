/*
 * Retrofit endpoints for the question-and-answer feature. They read questions and their comments,
 * refuse or report questions, report, add and delete comments, add answers, and fetch the lookup
 * lists these actions use. Writes are form-encoded POSTs, so each @Field becomes one form pair and
 * each @FieldMap entry adds one more. Reads use query parameters or a query map whose entries each
 * become one parameter. applyUpload sends a file's md5 and sha digests, type and size together
 * with the uin, and answers with a RecordApplyUploadBean.
 */
package com.app.network.api;

import com.app.beans.godtalk.AnswerType;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.beans.godtalk.RecordApplyUploadBean;
import com.app.beans.godtalk.RelatedNovel;
import com.app.beans.godtalk.TypeMap;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Calls on a question key it by questionId, while calls on a comment send lqid for the question
 * plus replyId. getQaList, getCommentList and addComment take their remaining arguments only
 * through a HashMap, so the names and values they send are set entirely by the caller.
 * getReportEnumList and getCommentReportEnumList each return a list of TypeMap, one for questions
 * and one for comments, matching the two report calls. getDownloadUrl takes questionId and vid and
 * decodes its payload as a bare String. addAnswer posts all five of its values as strings,
 * audioDuration included, under the exact field names shown, such as the upper-case CBID.
 */
public interface GodTalkApi {

    //QA系统
    /**********************************提问管理**************************************/

    /**
     * 获取QA详情
     */
    @GET("/ccauthorapp/geniustalk/qadetail")
    Observable<HttpResponse<GodTalk>> getQaDetail(@Query("questionId") String qid);

    /**
     * 获取QA列表
     */
    @GET("/ccauthorapp/geniustalk/qalist")
    Observable<HttpResponse<List<GodTalk>>> getQaList(@QueryMap HashMap<String, String> map);

    /**
     * 拒回提问
     * @param qid 提问id
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/geniustalk/refusequestion")
    Observable<HttpResponse> refuseQuestion(@Field("questionId") String qid);

    /**
     * 举报提问
     * @param qid 提问id
     * @param emun 举报枚举
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/geniustalk/questionreport")
    Observable<HttpResponse> reportQuestion(@Field("questionId") String qid, @Field("reportEnum") String emun);

    /**
     * 举报评论
     * @param replyId 回答id
     * @param lqid  提问id
     * @param content 举报内容
     * @param type 举报类型
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/geniustalk/reportcomment")
    Observable<HttpResponse> reportComment(@Field("lqid") String lqid,
                                           @Field("replyId") String replyId,
                                           @Field("content") String content,
                                           @Field("type") String type);



    /**
     * 删除评论
     * @param replyId 回答id
     * @param lqid 提问id
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/geniustalk/delcomment")
    Observable<HttpResponse> deleteComment(@Field("lqid") String lqid, @Field("replyId") String replyId);


    /**
     * 新增回答
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/geniustalk/addanswer")
    Observable<HttpResponse> addAnswer(@Field("questionId") String questionId,
                                       @Field("answerId") String answerId,
                                       @Field("audioDuration") String audioDuration,
                                       @Field("CBID") String CBID,
                                       @Field("answerScene") String answerScene);

    /**
     * 提问评论列表
     */
    @GET("/ccauthorapp/geniustalk/commentlist")
    Observable<HttpResponse<GodTalkCommentWrapper>> getCommentList(@QueryMap HashMap<String, String> map);

    /**
     * 新增评论
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/geniustalk/addcomment")
    Observable<HttpResponse> addComment(@FieldMap HashMap<String, String> map);


    /**
     * 获取关联的小说列表
     */
    @GET("/ccauthorapp/geniustalk/novellist")
    Observable<HttpResponse<List<RelatedNovel>>> getNovelList();


    /**
     * 申请上传
     * @param uin 用户uin
     */
    @GET("/ccauthorapp/geniustalk/applyUpload")
    Observable<HttpResponse<RecordApplyUploadBean>> applyUpload(@Query("filemd5") String filemd5,
                                                                @Query("filetype") String filetype,
                                                                @Query("filesize") String filesize,
                                                                @Query("filesha") String filesha,
                                                                @Query("uin") String uin);

    /**
     * 回答类型
     */
    @GET("/ccauthorapp/geniustalk/answertype")
    Observable<HttpResponse<List<AnswerType>>> getAnswerTypes();

    /**
     * 评论举报类型
     */
    @GET("/ccauthorapp/geniustalk/getcommentreportenumList")
    Observable<HttpResponse<List<TypeMap>>> getCommentReportEnumList();

    /**
     * 获取下载地址
     */
    @GET("/ccauthorapp/geniustalk/getdownloadurl")
    Observable<HttpResponse<String>> getDownloadUrl(@Query("questionId") String qid, @Query("vid") String vid);

    /**
     * 提问举报类型
     */
    @GET("/ccauthorapp/geniustalk/getReportEnumList")
    Observable<HttpResponse<List<TypeMap>>> getReportEnumList();
}
