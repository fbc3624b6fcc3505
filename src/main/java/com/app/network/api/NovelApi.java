package com.app.network.api;

import com.app.beans.NovelStationBean;
import com.app.beans.NovelStationNewBean;
import com.app.beans.NovelTypeBean;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.main.BookLabelListBean;
import com.app.beans.write.Category;
import com.app.beans.write.Competition;
import com.app.beans.write.CreateNovelConfBean;
import com.app.beans.write.DraftNovelCoverBean;
import com.app.beans.write.DraftRecycleBean;
import com.app.beans.write.EditorGroupBeanList;
import com.app.beans.write.Extension;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelSettingBean;
import com.app.beans.write.NovelSite;
import com.app.beans.write.RemoveBanInfo;
import com.app.beans.write.ShareBookPosterBean;
import com.app.beans.write.UserCorrectSetBean;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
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

/**
 * Paths sit under /ccauthorapp, /ccauthorweb/app, the portal path with fixed service and action,
 * and a bare /Authornovel, each resolved against the base URL's host. saveTags is the only JSON
 * post here with explicit JSON headers. submitCbid, saveOutline, saveRole and saveSetting declare
 * none, so their content type comes from whatever RequestBody the caller builds. List-valued form
 * fields send one pair per element: delSet repeats idxStr[] and editSetSort repeats sortStr[], for
 * example three indexes yield three idxStr[] pairs. syncPhrases instead takes phrases as one JSON
 * string and returns the tag list.
 */
public interface NovelApi {

    /**
     * 书籍状态型指引
     */
    @GET("/ccauthorapp/novelservice/getStatusGuideSche")
    Observable<HttpResponse<BookStatusGuideBean>> getStatusGuideSchedule(@Query("CBID") String CBID);

    /**
     * 获取书籍标签列表
     */
    @GET("/portal/m/authorappsite?service=novelservice&action=getNovelTagList")
    Observable<HttpResponse<BookLabelListBean>> getNovelTagList(@Query("CBID") String CBID);

    /**
     * 保存书籍标签
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/portal/m/authorappsite?service=novelservice&action=saveTags")
    Observable<HttpResponse<HashMap<String, Object>>> saveTags(@Body RequestBody body);

    /**
     * 同步快捷词标签（JSON 列表），返回带 idx 的全部标签
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/syncPhrases")
    Observable<HttpResponse<List<com.app.beans.write.NovelTag.Tag>>> syncPhrases(@Field("CBID") String CBID, @Field("phrases") String phrases);

    /**
     * 获取语音加大的权益类别
     */
    @GET("/ccauthorweb/app/chaptersay/getVoiceUseTk")
    Observable<HttpResponse> getVoiceUseTk();


    /**
     * 是否可以创建新书
     */
    @GET("/ccauthorapp/novelservice/checkCreateNovel")
    Observable<HttpResponse> checkCreateNovel();


    /**
     * 书名是否可用
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/checkNovelTitle")
    Observable<HttpResponse> checkNovelTitle(@Field("bookname") String bookName);

    /**
     * 签约条款确认
     */
    @GET("/ccauthorweb/app/authornovel/checkAgreement")
    Observable<HttpResponse<NovelCheckAgreement>> checkAgreement(@QueryMap HashMap<String, String> argMap);

    /**
     * 获取随机选择的通知文案
     */
    @GET("/ccauthorweb/app/authornovel/getRandomPageMess")
    Observable<HttpResponse> getRandomPageMess();

    /**
     * 获取字数的限制条数
     */
    @GET("/ccauthorweb/app/authornovel/getInputLimit")
    Observable<HttpResponse> getInputLimit();

    /**
     * 获取章节数的配置文件
     */
    @GET("/ccauthorweb/app/authornovel/getChapterConf")
    Observable<HttpResponse> getChapterConf();


    /**
     * 获取书籍书籍属性
     */
    @GET("/ccauthorweb/app/authornovel/getNovelAttrConf")
    Observable<HttpResponse<List<String>>>  getNovelAttrConf();


    /**
     * 添加书籍
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/addNovel")
    Observable<HttpResponse<Novel>> addNovel(@FieldMap HashMap<String, String> argMap);



    /**
     * 删除书籍
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/delNovel")
    Observable<HttpResponse> delNovel(@Field("CBID") String CBID);


    /**
     * 新建书籍时的版本选择
     */
    @GET("/ccauthorweb/app/authornovel/getCreateNovelConf")
    Single<HttpResponse<CreateNovelConfBean>> getCreateNovelConf();



    /**
     * 获取书籍设定列表
     */
    @GET("/ccauthorapp/bookset/getsetlist")
    Observable<HttpResponse<List<NovelSettingBean>>> getSetList(@Query("CBID") String CBID);

    /**
     * 编辑书籍设定
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/bookset/editSet")
    Observable<HttpResponse> editSet(@Field("CBID") String CBID,  @Field("IDX") String IDX, @Field("desc") String desc,  @Field("name") String name);


    /**
     * 添加书籍设定
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/bookset/addSet")
    Observable<HttpResponse> addSet(@Field("CBID") String CBID, @Field("name") String name);

    /**
     * 添加子设定
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/bookset/addSubSet")
    Observable<HttpResponse> addSubSet(@Field("CBID") String CBID, @Field("parantIdx") String parentIdx, @Field("desc") String desc, @Field("name") String name);

    /**
     * 删除子设定
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/bookset/delSubSet")
    Observable<HttpResponse> delSubSet(@Field("CBID") String CBID,  @Field("IDX") String IDX);

    /**
     * 删除多组设定
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/bookset/delSet")
    Observable<HttpResponse> delSet(@Field("CBID") String CBID,  @Field("idxStr[]") List<String> idxStr);

    /**
     * 修改设定排序
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/bookset/editSetSort")
    Observable<HttpResponse> editSetSort(@Field("CBID") String CBID,  @Field("sortStr[]") List<String> sortStr);

    /**
     * 长文获奖作品列表
     */
    @GET("/Authornovel/getEssayList")
    Observable<HttpResponse<List<Competition>>> getEssayList(@QueryMap HashMap<String, String> argMap);


    /**
     * 获取长文字段
     */
    @GET("/Authornovel/getEssayExt")
    Observable<HttpResponse<List<Extension>>>  getEssayExt(@Query("id") int essayid);



    /**
     * getallsites
     */
    @GET("/ccauthorweb/app/authornovel/getAllSites")
    Observable<HttpResponse<List<NovelSite>>> getAllSites(@Query("isfinelayout") int isfinelayout);

    /**
     * getcategory
     */
    @GET("/ccauthorweb/app/authornovel/getCategoryList")
    Observable<HttpResponse<List<Category>>> getCategoryList(@QueryMap HashMap<String, String> argMap);

    /**
     * 分类发布
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/modifySubmit")
    Observable<HttpResponse> modifySubmit(@FieldMap HashMap<String, String> argMap);

    /**
     * 作品海报
     */
    @GET("/ccauthorapp/novelservice/getPosters")
    Observable<HttpResponse<ShareBookPosterBean>> getPosters(@Query("CBID") String CBID);

    /**
     * 获取书籍列表
     */
    @GET("/ccauthorweb/app/authornovel/getNovelsV2")
    Observable<HttpResponse<BookEntityBean>> getNovelsV2();

    /**
     * 获取可选的站点相关信息 站点选择
     */
    @GET("/ccauthorweb/app/authornovel/getChooseCategorys")
    Single<HttpResponse<List<NovelTypeBean>>> getChooseCategorys(@Query("site") String site, @Query("artId") String artId);

    /**
     *  进入获得默认第一个站点
     */
    @GET("/ccauthorweb/app/authornovel/getFirstPubSite")
    Single<HttpResponse<NovelStationBean>> getFirstPubSite(@Query("artId") String artId);

    /**
     * siteid 用来查询分组列表
     */
    @GET("/ccauthorapp/novelservice/getNovelGroupList")
    Observable<HttpResponse<EditorGroupBeanList>> getNovelGroupList(@Query("site") String siteId, @Query("categoryId")String categoryId, @Query("subcategoryid") String tag);


    /**
     * Sends the CBID as a query parameter and returns a raw HttpResponse, so Retrofit gives the
     * detail payload no declared type.
     */
    @GET("/ccauthorweb/app/authornovel/getNovelDetail")
    Observable<HttpResponse> getNovelDetail(@Query("CBID") String cbid);

    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/updateNovelTags")
    Observable<HttpResponse> updateNovelTags(@Field("CBID") String cbid, @Field("tagIds") List<String> tagIds);

    /**
     * Works like updateNovelTags: one bookIds pair per list element, in order, next to the CBID
     * pair, with no [] suffix on the name.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/updateNovelRecommend")
    Observable<HttpResponse> updateNovelRecommend(@Field("CBID") String cbid, @Field("bookIds") List<String> bookIds);

    /**
     * 新建草稿时的默认书名
     */
    @GET("/ccauthorapp/novelservice/getDraftNovelConf")
    Observable<HttpResponse> getDraftNovelConf();

    /**
     * 作品移入回收站
     */
    /**
     * Syncs the hidden works: CBID and novelType are parallel comma lists, status "1" keeps this
     * device's hiding on every device and "3" gives it up.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/updateStatus")
    Observable<HttpResponse> updateStatus(@FieldMap HashMap<String, String> params);

    /**
     * Posts a single CBID. Works in the recycle bin are listed by getRecycleData and are restored
     * by recoverRecycleContNovel or deleted by delContNovel, each taking the same CBID field.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/moveToRecycle")
    Observable<HttpResponse> moveToRecycle(@Field("CBID") String cbid);

    /**
     * 新建作品第二步可选的发布站点
     */
    @GET("/ccauthorapp/novelservice/getNovelStations")
    Observable<HttpResponse<List<NovelStationNewBean>>> getNovelStations(@Query("novelId") String novelId);

    /**
     * 作品是否已签约（盲测揭面前检查）
     */
    @GET("/ccauthorweb/app/authornovel/checkSign")
    Observable<HttpResponse> checkSign(@Query("CBID") String cbid);

    /**
     * 作品版权信息
     */
    @GET("/ccauthorweb/app/authornovel/getCopyright")
    Observable<HttpResponse> getCopyright(@Query("CBID") String cbid);

    /**
     * 申请隐藏作品
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/applyHide")
    Observable<HttpResponse> applyHide(@Field("novelId") String novelId);

    /**
     * 申请重新审核，JSON 体 {"cbid": ...}
     */
    @POST("/ccauthorweb/app/authornovel/applyReAudit")
    Observable<HttpResponse> submitCbid(@Body RequestBody body);

    /**
     * 保存一条大纲（如伏笔），JSON 体；答回其 dgIdx
     */
    @POST("/ccauthorapp/outline/saveOutline")
    Observable<HttpResponse> saveOutline(@Body RequestBody body);

    /**
     * 保存一个角色，JSON 体；答回 roleId 与 cateId
     */
    @POST("/ccauthorapp/role/saveRole")
    Observable<HttpResponse> saveRole(@Body RequestBody body);

    /**
     * 新建一条书籍设定，JSON 体（CBID、name、desc）；答回其 IDX
     */
    @POST("/ccauthorapp/bookset/saveSet")
    Observable<HttpResponse> saveSetting(@Body RequestBody body);

    /**
     * 作品解禁信息
     */
    @GET("/ccauthorweb/app/authornovel/getRemoveBanInfo")
    Observable<HttpResponse<RemoveBanInfo>> getRemoveBanInfo(@Query("CBID") String CBID);

    /**
     * 新建草稿作品（书名、封面地址）
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/novelservice/createDraftNovel")
    Observable<HttpResponse> createDraftNovel(@Field("title") String title, @Field("coverUrl") String coverUrl);

    /**
     * 修改草稿作品的书名与封面，参数 BID、title、coverUrl
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/novelservice/updateDraftNovel")
    Observable<HttpResponse> updateDraftNovel(@FieldMap Map<String, String> params);

    /**
     * 草稿作品可选的封面
     */
    @GET("/ccauthorapp/novelservice/getDraftNovelCovers")
    Observable<HttpResponse<List<DraftNovelCoverBean>>> getDraftNovelCovers(@Query("CBID") String cbid);

    /**
     * 书桌上隐藏/取消隐藏作品，参数 CBID、status（1 隐藏，-1 取消）、novelType
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/hideNovel")
    Observable<HttpResponse> hideNovel(@FieldMap HashMap<String, String> params);

    /**
     * 书桌上置顶/取消置顶作品，参数 CBID、status（1 置顶，-1 取消）、novelType
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/topNovel")
    Observable<HttpResponse> topNovel(@FieldMap HashMap<String, String> params);

    /**
     * 回收站中的作品
     */
    @GET("/ccauthorweb/app/authornovel/getRecycleData")
    Observable<HttpResponse<DraftRecycleBean>> getRecycleData();

    /**
     * 从回收站恢复作品
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/recoverRecycleContNovel")
    Observable<HttpResponse> recoverRecycleContNovel(@Field("CBID") String cbid);

    /**
     * 从回收站彻底删除作品
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/authornovel/delContNovel")
    Observable<HttpResponse> delContNovel(@Field("CBID") String cbid);

    /**
     * 作者的纠错设置：当前人数与可选人数
     */
    @GET("/ccauthorapp/novelservice/getUserCorrectSet")
    Observable<HttpResponse<UserCorrectSetBean>> getUserCorrectSet();

    /** 保存作者的纠错设置：反馈人数 */
    @FormUrlEncoded
    @POST("/ccauthorapp/novelservice/setUserCorrectSet")
    Observable<HttpResponse> setUserCorrectSet(@Field("useSet") int useSet);
}
