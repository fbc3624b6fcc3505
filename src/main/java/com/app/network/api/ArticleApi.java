/*
 * Declares the Retrofit endpoints for live messages and circle articles. Each method returns an
 * RxJava Observable, so no request is sent until a caller subscribes, and the reply comes wrapped
 * in HttpResponse, typed where the method names a payload and raw where it does not.
 */
package com.app.network.api;

import com.app.beans.AuthorDynamicConfigBean;
import com.app.beans.authortalk.AuthorTalk;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries; the live-message image or audio goes out as a
 * MultipartBody, while articles go out as a prebuilt JSON RequestBody.
 */
public interface ArticleApi {

    /**
     * 创建直播消息
     */
    @POST("/ccauthorapp/livemsgservice/createLiveMsg")
    Observable<HttpResponse> createLiveMsg(@Body MultipartBody body);

    /**
     * 直播语音配置
     */
    @GET("/ccauthorapp/livemsgservice/getLiveConf")
    Observable<HttpResponse<AuthorDynamicConfigBean>> getLiveConf(@Query("liveType") int type);

    /**
     * 作者说列表：我发表的动态，新的在前，每页10条
     */
    @GET("/ccauthorapp/livemsgservice/getLiveMsgList")
    Observable<HttpResponse<List<AuthorTalk>>> getLiveMsgList(@Query("page") int page);

    /******************************圈子部分****************************************/

    /**
     * 动态配置
     */
    @GET("/ccauthorapp/article/config")
    Observable<HttpResponse<HashMap<String, Object>>> getArticleConfig();

    /**
     * 添加文章
     * @param body json body
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/ccauthorapp/article/add")
    Observable<HttpResponse> addArticle(@Body RequestBody body);

}
