/*
 * Declares Retrofit endpoints for author-side settings: reporting the locally counted word total,
 * the skin list, task center data, the author's control list, home title-button config, real-name
 * certification status, and reading or updating push settings. Retrofit builds the implementation,
 * and each method maps to one HTTP request. Each reply arrives as an HttpResponse inside an RxJava
 * Flowable or Single.
 */
package com.app.network.api;

import com.app.beans.RobotParamBean;
import com.app.beans.write.Skin;
import com.app.network.HttpResponse;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root of the base URL.
 * updatePushConf sends its map as form fields, and Retrofit rejects a null value in that map.
 */
public interface AuthorConfigApi {
    /**
     * 上传本地记下的书写字数（LocalWordCount.getRequestBody 的 JSON）
     */
    @POST("/ccauthorweb/authorsetting/reportWordCount")
    io.reactivex.Flowable<HttpResponse> reportWordCount(@Body RequestBody body);

    /**
     * 获取换肤列表
     */
    @GET("/ccauthorweb/authorsetting/getSkinList")
    io.reactivex.Single<HttpResponse<Skin>> getSkinList();

    /**
     * 获取任务中心数据
     */
    @GET("/ccauthorweb/newtask/getNewTask")
    io.reactivex.Single<HttpResponse<RobotParamBean>> getNewTask();

    /**
     * 获取作者可操作的控制列表
     */
    @GET("/ccauthorweb/app/author/modifyCtrls")
    io.reactivex.Flowable<HttpResponse> modifyCtrls();

    /**
     * 创作中心首页title按钮配置
     */
    @GET("/ccauthorweb/app/statistics/getTitleButton")
    io.reactivex.Flowable<HttpResponse> getTitleButton(@Query("type") int type);

    /**
     * 获取认证审核状态
     */
    @GET("/ccauthorapp/author/getRealNameCert")
    io.reactivex.Single<HttpResponse> getRealNameCert();

    /**
     * 设置推送信息
     */
    @POST("/pushconf/updateConf/")
    @FormUrlEncoded
    io.reactivex.Flowable<HttpResponse> updatePushConf(@FieldMap HashMap<String, String> map);

    /**
     * 查询推送设置
     */
    @GET("/Pushconf/queryConf/")
    io.reactivex.Flowable<HttpResponse> queryPushConf();
}
