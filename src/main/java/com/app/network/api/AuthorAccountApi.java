/*
 * Declares Retrofit endpoints for the author's account: login and guid login, SMS codes and mobile
 * binding, and profile reads and saves with their picker lists. It also covers avatar and
 * hand-auth uploads, decorations, thank-you words, calendars, income tabs and emotion status.
 * Requests carry their data as form fields or a FieldMap on @FormUrlEncoded calls, as a
 * caller-built JSON RequestBody, as a MultipartBody for uploads, as query parameters, or with no
 * data at all. Each method returns a cold Flowable, so the request is sent once per subscription.
 */
package com.app.network.api;

import com.app.beans.me.AreaBean;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.DecorateInfo;
import com.app.beans.me.EmotionStatusBean;
import com.app.beans.me.KeyValue;
import com.app.beans.me.UniversityBean;
import com.app.beans.web.RewardThankConfig;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;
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

public interface AuthorAccountApi {
    /**
     * The password travels as a form field in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/Author/authorLoginSubmit")
    Flowable<HttpResponse> loginAuthor(@Field("authorPass") String psw);

    /**
     * Each map entry becomes a form field, and Retrofit throws IllegalArgumentException for a null
     * key or value while building the request.
     */
    @FormUrlEncoded
    @POST("/public/checkMobileMsg")
    Flowable<HttpResponse> checkMobileMessage(@FieldMap HashMap<String, String> param);

    /**
     * Reports that the author stayed on the discover page for the activity's required time today.
     */
    @POST("/ccauthorweb/app/Author/postAttendance")
    Flowable<HttpResponse> postAttendance();

    @POST("/ccauthorweb/app/Author/saveHeadphoto")
    Flowable<HttpResponse> saveHeadphoto(@Body MultipartBody body);

    @GET("/ccauthorweb/app/author/getsexlist")
    Flowable<HttpResponse<List<KeyValue>>> getSexList();

    @GET("/ccauthorapp/reward/getThankWord")
    Flowable<HttpResponse<RewardThankConfig>> getThankWordConfig();

    /**
     * The caller must wrap the JSON in a RequestBody, and Retrofit applies the declared
     * application/json Content-Type to that body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorweb/decorate/useDecoration")
    Flowable<HttpResponse> useDecoration(@Body RequestBody json);

    @GET("/ccauthorweb/app/author/getarealist")
    Flowable<HttpResponse<List<AreaBean>>> getAreaList();

    @GET("/ccauthorweb/app/Author/getAuthorInfov2")
    Flowable<HttpResponse<AuthorInfo>> getAuthorInfo();

    @GET("/ccauthorweb/app/Author/getAuthorFans")
    Flowable<HttpResponse> getAuthorFans();

    @FormUrlEncoded
    @POST("/report/androidrept")
    Flowable<HttpResponse> reportAndroid(@FieldMap HashMap<String, String> param);

    @GET("/public/logout")
    Flowable<HttpResponse> logout();

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/saveVipPsw")
    Flowable<HttpResponse> saveVipPassword(@FieldMap HashMap<String, String> body);

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/checkCardFourNo")
    Flowable<HttpResponse> checkCardFourNo(@Field("cardFourNo") String nos);

    @GET("/ccauthorweb/app/author/getjoblist")
    Flowable<HttpResponse<List<KeyValue>>> getJobList();

    @GET("/ccauthorweb/app/author/getFansDetail")
    Flowable<HttpResponse> getFansDetail();

    /**
     * Retrofit leaves a null phone or telPre out of the form rather than sending an empty field.
     */
    @FormUrlEncoded
    @POST("/public/sendMobileMsg")
    Flowable<HttpResponse> sendMobileMessage(@Field("phone") String phone, @Field("telPre") String telPre);

    @GET("/ccauthorweb/app/Author/getLeftTimes")
    Flowable<HttpResponse> getLeftTimes();

    /**
     * The map entries are appended to the URL as query parameters, and a null key or value is
     * rejected by Retrofit.
     */
    @GET("/ccauthorweb/app/Author/getMonthCalendar")
    Flowable<HttpResponse> getMonthCalendar(@QueryMap HashMap<String, String> params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorweb/app/public/checkAuthorname")
    Flowable<HttpResponse> checkAuthorName(@Body RequestBody json);

    @POST("/ccauthorweb/app/Author/handauth")
    Flowable<HttpResponse> submitHandAuth(@Body MultipartBody body);

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/doAuth")
    Flowable<HttpResponse> doAuth(@FieldMap HashMap<String, String> body);

    @POST("/ccauthorapp/reward/sendThanks")
    Flowable<HttpResponse> sendThanks(@Body MultipartBody body);

    @GET("/ccauthorweb/app/author/getcompleteness")
    Flowable<HttpResponse> getCompleteness();

    @GET("/ccauthorweb/app/Author/getDayCalendar")
    Flowable<HttpResponse> getDayCalendar(@QueryMap HashMap<String, String> params);

    @GET("/ccauthorweb/app/Author/getCardaddrs")
    Flowable<HttpResponse> getCardAddresses();

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/saveauthorinfov2")
    Flowable<HttpResponse> saveAuthorInfo(@FieldMap HashMap<String, String> body);

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/bindMobile")
    Flowable<HttpResponse> bindMobile(@FieldMap HashMap<String, String> body);

    @GET("/ccauthorweb/app/Author/getAbroadCountry")
    Flowable<HttpResponse> getAbroadCountries();

    @GET("/ccauthorweb/app/author/getworkstatuslist")
    Flowable<HttpResponse<List<KeyValue>>> getWorkStatusList();

    @GET("/ccauthorweb/decorate/getDecoration")
    Flowable<HttpResponse<DecorateInfo>> getDecoration();

    @GET("/ccauthorweb/app/author/getuniversitylist")
    Flowable<HttpResponse<List<UniversityBean>>> getUniversityList();

    @GET("/ccauthorweb/app/author/getdegreelist")
    Flowable<HttpResponse<List<KeyValue>>> getDegreeList();

    @FormUrlEncoded
    @POST("/public/loginGuid")
    Flowable<HttpResponse> loginByGuid(@FieldMap HashMap<String, String> body);

    /**
     * Retrofit URL-encodes authorname into the query string, so names with spaces or non-ASCII
     * characters can be passed as they are.
     */
    @GET("/ccauthorweb/app/author/getAuthorByName")
    Flowable<HttpResponse> fetchUserByName(@Query("authorname") String authorName);

    /**
     * type is a primitive int, so it is always present in the query, written in its decimal form.
     */
    @GET("/ccauthorweb/app/Author/getIncomeTabs")
    Flowable<HttpResponse> getIncomeTabs(@Query("type") int type);

    @GET("/ccauthorweb/app/Author/getSignedFlag")
    Flowable<HttpResponse<Integer>> getSignedFlag();

    @GET("/ccauthorweb/app/author/getEmotionStatus")
    Flowable<HttpResponse<EmotionStatusBean>> getEmotionStatus();

    /**
     * Unlike the JSON endpoints above, no Content-Type header is declared here, so the media type
     * comes from the RequestBody the caller builds.
     */
    @POST("/ccauthorweb/app/author/publishEmotionStatus")
    Flowable<HttpResponse> publish(@Body RequestBody body);
}
