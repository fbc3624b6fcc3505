/*
 * Declares Retrofit endpoints for app-wide settings: guide tips, pop-up and splash-screen ads, the
 * config list, feature switches, video info, an author log ping and a voice-app check. Each call
 * returns a cold Flowable, so no request is sent until something subscribes. Every path starts
 * with a slash, so it resolves from the host root of the base URL.
 */
package com.app.network.api;

import com.app.beans.VoiceCheckBean;
import com.app.beans.main.RegisterGuideBean;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.ScreenBanner;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.VideoInfoBean;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.network.HttpResponse;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppConfigApi {
    @GET("/portal/m/authorappsite?service=messageservice&action=getGuideTips")
    Flowable<HttpResponse<RegisterGuideBean>> getGuideTips();

    @GET("/ccauthorapp/appservice/getActivityPopAdv")
    Flowable<HttpResponse<MessageBanner>> getActivityPopAdv();

    @GET("/ccauthorapp/appservice/getConfList")
    Flowable<HttpResponse<ConfigListBean>> getConfList();

    /**
     * The same list, read with the fields that the v3 screens use (ConfigNewListBean).
     */
    @GET("/ccauthorapp/appservice/getConfList")
    Flowable<HttpResponse<ConfigNewListBean>> getNewConfList();

    /**
     * Declared with the raw HttpResponse type, so no typed data class is bound to the switch
     * reply.
     */
    @GET("/portal/m/authorappsite?service=switchservice&action=all")
    Flowable<HttpResponse> getSwitches();

    @FormUrlEncoded
    @POST("/authornovel/getVideoInfo")
    Flowable<HttpResponse<VideoInfoBean>> getVideoInfo(@Field("video") String videoResUrl);

    @GET("/ccauthorapp/appservice/authorLog")
    Flowable<HttpResponse> logAuthorAction();

    /**
     * screenSize goes into the query string, and a null value is left out of the URL rather than
     * sent empty.
     */
    @GET("/ccauthorapp/adv/getScreenAD")
    Flowable<HttpResponse<List<ScreenBanner>>> getScreenAd(@Query("screenSize") String screenSize);

    @GET("/ccauthorapp/appservice/checkInkToVoiceApp")
    Flowable<HttpResponse<VoiceCheckBean>> checkInkToVoiceApp();
}
