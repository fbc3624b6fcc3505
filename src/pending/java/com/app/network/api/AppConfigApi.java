package com.app.network.api;

import com.app.beans.main.RegisterGuideBean;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.ScreenBanner;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.VideoInfoBean;
import com.app.network.HttpResponse;

import java.util.List;

import io.reactivex.e_2;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths beginning with "/" resolve against the host root. Any path in the base URL is ignored.
 */
public interface AppConfigApi {
    @GET("/portal/m/authorappsite?service=messageservice&action=getGuideTips")
    e_2<HttpResponse<RegisterGuideBean>> getGuideTips();

    @GET("/ccauthorapp/appservice/getActivityPopAdv")
    e_2<HttpResponse<MessageBanner>> getActivityPopAdv();

    @GET("/ccauthorapp/appservice/getConfList")
    e_2<HttpResponse<ConfigListBean>> getConfList();

    @GET("/portal/m/authorappsite?service=switchservice&action=all")
    e_2<HttpResponse> getSwitches();

    /**
     * The videoResUrl argument is sent under the form field name video.
     */
    @FormUrlEncoded
    @POST("/authornovel/getVideoInfo")
    e_2<HttpResponse<VideoInfoBean>> getVideoInfo(@Field("video") String videoResUrl);

    @GET("/ccauthorapp/appservice/authorLog")
    e_2<HttpResponse> logAuthorAction();

    /**
     * screenSize is passed through unchanged. A null value drops the parameter from the query.
     */
    @GET("/ccauthorapp/adv/getScreenAD")
    e_2<HttpResponse<List<ScreenBanner>>> getScreenAd(@Query("screenSize") String screenSize);
}
