/*
 * Declares the Retrofit endpoints for write-competition rooms: version and shared settings, mode
 * limit config, creating rooms and changing their settings, joining, leaving, kicking, readying or
 * starting, chat messages and tags, room and history lists, and the final word-count report. Every
 * method targets the same portal path with service=spellingservice and differs only in its fixed
 * action value, plus any @Query parameters appended after it. POST calls carry JSON bodies built
 * by the caller. Every other call is a GET, including state changes such as joinHome, quitHome and
 * kickOutMember.
 */
package com.app.network.api;

import com.app.beans.writecompetition.WCCreateRoomBean;
import com.app.beans.writecompetition.WCHistorySplingListBean;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.beans.writecompetition.WCRoomListBean;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.beans.writecompetition.WCRoomUserListBean;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Most methods take homeId as an int, but joinHome and reportWordNum take it as a String, so
 * callers convert it first. Retrofit drops a String query whose value is null, so such a request
 * goes out without homeId. An int is sent as its decimal text: homeId 42 becomes homeId=42. Names
 * such as cauthorid, oepratorType, upOrDown and idx are sent exactly as written. getHomeList and
 * getHisSpellingHomeList page with pageNo and pageSize. A HashMap reply holds untyped data that
 * callers read by key.
 */
public interface JallaBexApi {
    /**
     * 获取写作擂版本号
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getSpellingVersion")
    io.reactivex.Flowable<HttpResponse<String>> getSpellingVersion();

    /**
     * 获取写作擂通用配置
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getSpellingCommonSetting")
    io.reactivex.Flowable<HttpResponse<HashMap>> getSpellingCommonSetting();

    /**
     * 获取模式限制配置
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getPatternLimitConstent")
    io.reactivex.Flowable<HttpResponse<WCRoomConfigBean>> getPatternLimitConstent();

    /**
     * 根据房间id获取写作擂详情
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getSpellingHomeDetailPage")
    io.reactivex.Flowable<HttpResponse<WCResultSplingDetailBean>> getSpellingHomeDetailPage(@Query("homeId") int homeId);

    /**
     * 根据房间id获取用户写作擂详情
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getHisSpellingDetailList")
    io.reactivex.Flowable<HttpResponse<WCResultSpllingFinishedDetailBean>> getHisSpellingDetailList(@Query("homeId") int homeId);


    /**
     * 获取消息描述标签
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getMessageDesTags")
    io.reactivex.Flowable<HttpResponse<List<String>>> getMessageDesTags();


    /**
     * 创建房间
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=spellingservice&action=createhome")
    io.reactivex.Flowable<HttpResponse<WCCreateRoomBean>> createHome(@Body RequestBody body);


    /**
     * 写作擂房间配置修改接口
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=spellingservice&action=updatehomesetting")
    io.reactivex.Flowable<HttpResponse<HashMap>> updateHomeSetting(@Body RequestBody body);


    /**
     * 聊天发送快捷消息
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/portal/m/authorappsite?service=spellingservice&action=addHomeMessage")
    io.reactivex.Flowable<HttpResponse<HashMap>> addHomeMessage(@Body RequestBody body);


    /**
     * 退出房间
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=quitHome")
    io.reactivex.Flowable<HttpResponse<HashMap>> quitHome(@Query("homeId") int homeId);

    /**
     * 加入房间
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=joinHome")
    io.reactivex.Flowable<HttpResponse<HashMap>> joinHome(@Query("homeId") String homeId);

    /**
     * 踢人
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=kickOutMember")
    io.reactivex.Flowable<HttpResponse> kickOutMember(@Query("homeId") int homeId, @Query("cauthorid") String cauthorid);

    /**
     * 获取当前作者的房间id
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getCauthorHomeid")
    io.reactivex.Flowable<HttpResponse<WCRoomStatusBean>> getCauthorHomeid();

    /**
     * 获取房间列表
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getHomeList")
    io.reactivex.Flowable<HttpResponse<WCRoomListBean>> getHomeList(@Query("filterType") int filterType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 获取房间内用户列表
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getHomeUserList")
    io.reactivex.Flowable<HttpResponse<WCRoomUserListBean>> getHomeUserList(@Query("homeId") int homeId);

    /**
     * 获取已结算房间信息
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getHisSpellingHomeList")
    io.reactivex.Flowable<HttpResponse<WCHistorySplingListBean>> getHisSpellingHomeList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * 获取房间聊天信息
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=getHomeMessageList")
    io.reactivex.Flowable<HttpResponse<WCRoomMessageListBean>> getHomeMessageList(@Query("homeId") int homeId, @Query("upOrDown") int upOrDown, @Query("idx") String idx);

    /**
     * 最后字数提交
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=reportWordNum")
    io.reactivex.Flowable<HttpResponse> reportWordNum(@Query("homeId") String homeId, @Query("cauthorid") String cauthorid, @Query("num") String num);

    /**
     * 准备、开始
     */
    @GET("/portal/m/authorappsite?service=spellingservice&action=readyStart")
    io.reactivex.Flowable<HttpResponse> readyStart(@Query("homeId") int homeId, @Query("oepratorType") int oepratorType);

}
