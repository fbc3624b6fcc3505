/*
 * Retrofit endpoints behind the message centre. They cover message menus and paged message lists,
 * consult drafts and their configuration, banners, push-switch settings, care cards, red-envelope
 * sending and records, and daily sign-in. Reads are GETs with query parameters. Writes are
 * form-encoded POSTs, except addQuestion and updateSwitchStatus, which post a JSON RequestBody the
 * caller builds. Each method returns a cold Observable, so nothing is sent until a caller
 * subscribes.
 */
package com.app.network.api;

import com.app.beans.me.ListModel;
import com.app.beans.message.CaringCardBean;
import com.app.beans.message.ConsultQuestionConfig;
import com.app.beans.message.EnvelopeConfBean;
import com.app.beans.message.EnvelopeSendResultBean;
import com.app.beans.message.EnvelopeSingleTakeResultBean;
import com.app.beans.message.EnvelopeTotalRecordVO;
import com.app.beans.message.EnvelopeTypeBean;
import com.app.beans.message.HbInfoProps;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.beans.message.SignInConfigBean;
import com.app.beans.message.SignInResultBean;
import com.app.beans.write.Novel;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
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
 * Paths fall under several prefixes: /ccauthorapp, the portal path with its service and action
 * fixed in the query string, /pushconf, /growth, and a bare /hongbaov2 for isCanUseMillionRp.
 * Because each path starts with a slash, it replaces any path on the base URL. getMessageList
 * pages by the long IDX passed with a type, and setIsPulled, called with the same type, is the
 * only method here that returns ApiResult rather than HttpResponse. getCaringCard and
 * getCaringCardLatest hit the same /growth/getCard path; the first adds the map's query
 * parameters, the second sends none.
 */
public interface MessageApi {

    /**
     * Fetches a single MessageBanner with no parameters, while getBanners and getBannerList return
     * lists of the same type.
     */
    @GET("/ccauthorapp/message/getPopadver")
    Observable<HttpResponse<MessageBanner>> getPopAdver();

    /**
     * 获取菜单消息
     */
    @GET("/ccauthorapp/message/getMenuMess")
    Observable<HttpResponse<List<MessageItem>>> getMenuMess();

    /**
     * 获取消息列表
     */
    @GET("/ccauthorapp/messagelistservice/getMessageList")
    Observable<HttpResponse<ListModel<MessageContentBean>>> getMessageList(
            @Query("type") String type,
            @Query("IDX") long idx);

    /**
     * 更新消息列表
     */
    @GET("/ccauthorapp/messagelistservice/setIsPulled")
    Observable<ApiResult> setIsPulled(@Query("type") String type);

    /**
     * 获取消息草稿箱
     */
    @GET("/ccauthorapp/consult/getSendListApi")
    Observable<HttpResponse> getSendList(@Query("page") String page);

    /**
     * 获取疑问配置
     */
    @GET("/portal/m/authorappsite?service=messageservice&action=getConsultConfs")
    Observable<HttpResponse<ConsultQuestionConfig>> getConsultConfs();

    /**
     * 添加疑问草稿
     * @param body json body
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/portal/m/authorappsite?service=messageservice&action=addQuestion")
    Observable<HttpResponse> addQuestion(@Body RequestBody body);

    //----------------------------------红包相关-----------------------------------


    /**
     * 获取红包书籍数据
     */
    @GET("/ccauthorapp/hongbaov2/getHBnovels")
    Observable<HttpResponse<List<Novel>>> getHbNovels(@Query("hbtype") String hbType);


    /**
     * Takes no parameters and returns a raw HttpResponse, so the payload has no declared type; the
     * similar isCanUseMillionRp check is served under /hongbaov2 without the /ccauthorapp prefix.
     */
    @GET("/ccauthorapp/hongbaov2/isCanUseHongbao")
    Observable<HttpResponse> isCanUseHongbao();


    /**
     * 获取banner
     */
    @GET("/ccauthorapp/adv/getBanners")
    Observable<HttpResponse<List<MessageBanner>>> getBanners(
            @Query("section") String section, @Query("screenSize") String screenSize);

    /**
     * 我的-消息-开关设置
     */
    @FormUrlEncoded
    @POST("/pushconf/updateMessConf")
    Observable<HttpResponse> updateMessConf(
            @Field("messtype") String messType, @Field("status") String status);

    /**
     * 消息资料页：某类消息下各子类型的开关
     */
    @GET("/pushconf/getSubMessConf")
    Observable<HttpResponse> getSwitchConfigs(@Query("messtype") String messType);

    /**
     * 消息资料页：改一个子类型的开关，body 为 messageType、subMessageType、switchStatus 的 JSON
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/pushconf/updateSubMessConf")
    Observable<HttpResponse> updateSwitchStatus(@Body RequestBody body);


    /**
     * 获取关怀卡数据
     */
    @GET("/growth/getCard")
    Observable<HttpResponse<CaringCardBean>> getCaringCard(@QueryMap HashMap<String, String> maps);

    /**
     * 添加关怀卡数据
     */
    @FormUrlEncoded
    @POST("/growth/openCard")
    Observable<HttpResponse> openCard(@FieldMap HashMap<String, String> maps);


    /**
     * 获取最新的关怀卡数据
     */
    @GET("/growth/getCard")
    Observable<HttpResponse<CaringCardBean>> getCaringCardLatest();

    /**
     * 获取最新的新的关怀卡数据
     */
    @GET("/portal/m/authorappsite?service=growthservice&action=getLastData")
    Observable<HttpResponse> getLastData();



    /**
     * 发红包
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/hongbaov2/addHongbao")
    Observable<HttpResponse> addHongbao(@FieldMap HashMap<String, String> maps);

    /**
     * 是否可以百万现金红包
     */
    @GET("/hongbaov2/isCanMillionRp")
    Observable<HttpResponse> isCanUseMillionRp();


    /**
     * 已发出红包
     */
    @GET("/ccauthorapp/hongbaov2/getFinishSendHB")
    Observable<HttpResponse<EnvelopeSendResultBean>> getFinishSendHb(@Query("hongBaoId") String hbid);


    /**
     * 获取红包领取分页数据
     */
    @GET("/ccauthorapp/hongbaov2/getHBusedListV2")
    Observable<HttpResponse<EnvelopeSingleTakeResultBean>> getHbUsedList(
            @Query("hongBaoId") String hbid, @Query("ruleType") String ruleType, @Query("page") String page);

    /**
     * 获取已发红包分页列表
     */
    @GET("/ccauthorapp/hongbaov2/getHBsendList")
    Observable<HttpResponse<EnvelopeTotalRecordVO>> getHbSendList(@Query("page") String page);

    /**
     * 以红包为入口，获取红包菜单
     */
    @GET("/ccauthorapp/hongbaov2/getHBItems")
    Observable<HttpResponse<EnvelopeTypeBean>> getHbItems();


    /**
     * 获取红包开关和提示配置
     */
    @GET("/ccauthorapp/hongbaov2/getHbInfoProps")
    Observable<HttpResponse<HbInfoProps>> getHbInfoProps();


    /**
     * 获取全部红包的配置
     */
    @GET("/ccauthorapp/hongbaov2/getHbCzConf")
    Observable<HttpResponse<EnvelopeConfBean>> getHbCzConf(@Query("CBID") String cbid);


    /**
     * banner 页，管理页面，作者消息通知页
     */
    @GET("/ccauthorapp/banner/getList")
    Observable<HttpResponse<List<MessageBanner>>> getBannerList(@Query("type") String type);

    /**
     * 消息页签到入口: type 1 可签到, 2 今日已签
     */
    @GET("/ccauthorapp/message/getSignInConf")
    Observable<HttpResponse<SignInConfigBean>> getSignInConf();

    @POST("/ccauthorapp/message/signIn")
    Observable<HttpResponse<SignInResultBean>> signIn();

    /**
     * 置顶常用消息类型, types 以逗号分隔
     */
    @FormUrlEncoded
    @POST("/ccauthorapp/message/setTopMess")
    Observable<HttpResponse> setTopMess(@Field("types") String types);
}
