/*
 * Declares Retrofit endpoints for writing plans: fetching plan settings and the plan list, adding
 * and saving a plan, and reading the QR code switch as an Integer. Each reply comes back as an
 * HttpResponse inside a Flowable.
 */
package com.app.network.api;

import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.writeplan.AddWritePlanBean;
import com.app.network.HttpResponse;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * getPlanSetConf and getCreationPlan take no arguments and send POST requests with an empty body.
 * The add and save calls send JSON bodies instead.
 */
public interface WritePlanApi {
    /**
     * 获取写作计划设置配置
     */
    @POST("/ccauthorweb/app/author/getPlanSetConf")
    io.reactivex.Flowable<HttpResponse<WritePlanConfigBean>> getPlanSetConf();
    /**
     * 获取写作计划列表
     */
    @POST("/ccauthorweb/app/author/getCreationPlan")
    io.reactivex.Flowable<HttpResponse<WritePlanListBean>> getCreationPlan();
    /**
     * 添加写作计划
     */

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/authorplan/addCreationPlan")
    io.reactivex.Flowable<HttpResponse<AddWritePlanBean>> addCreationPlan(@Body RequestBody body);

    /**
     * saveCreationPlan sends the same kind of JSON body as addCreationPlan but types its data as
     * Object, so no specific bean is bound to the reply.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorapp/authorplan/saveCreationPlan")
    io.reactivex.Flowable<HttpResponse<Object>> saveCreationPlan(@Body RequestBody body);

    //二维码开关
    @GET("/portal/m/authorappsite?service=switchservice&action=qrCodeSwitch")
    io.reactivex.Flowable<HttpResponse<Integer>> qrCodeSwitch();

}
