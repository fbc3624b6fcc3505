package com.app.network.api;

import com.app.beans.me.AreaBean;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.DecorateInfo;
import com.app.beans.me.KeyValue;
import com.app.beans.me.UniversityBean;
import com.app.beans.web.RewardThankConfig;
import com.app.network.HttpResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.e_2;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every path starts with "/". Retrofit therefore resolves it against the host root and drops any
 * path segment in the base URL.
 */
public interface AuthorAccountApi {
    /**
     * The form body carries only authorPass. A null argument is left out of the form rather than
     * sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/Author/authorLoginSubmit")
    e_2<HttpResponse> loginAuthor(@Field("authorPass") String psw);

    @FormUrlEncoded
    @POST("/public/checkMobileMsg")
    e_2<HttpResponse> checkMobileMessage(@FieldMap HashMap<String, String> param);

    @POST("/ccauthorweb/app/Author/saveHeadphoto")
    e_2<HttpResponse> saveHeadphoto(@Body MultipartBody body);

    @GET("/ccauthorweb/app/author/getsexlist")
    e_2<HttpResponse<List<KeyValue>>> getSexList();

    @GET("/ccauthorapp/reward/getThankWord")
    e_2<HttpResponse<RewardThankConfig>> getThankWordConfig();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorweb/decorate/useDecoration")
    e_2<HttpResponse> useDecoration(@Body RequestBody json);

    @GET("/ccauthorweb/app/author/getarealist")
    e_2<HttpResponse<List<AreaBean>>> getAreaList();

    @GET("/ccauthorweb/app/Author/getAuthorInfov2")
    e_2<HttpResponse<AuthorInfo>> getAuthorInfo();

    @GET("/ccauthorweb/app/Author/getAuthorFans")
    e_2<HttpResponse> getAuthorFans();

    @FormUrlEncoded
    @POST("/report/androidrept")
    e_2<HttpResponse> reportAndroid(@FieldMap HashMap<String, String> param);

    @GET("/public/logout")
    e_2<HttpResponse> logout();

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/saveVipPsw")
    e_2<HttpResponse> saveVipPassword(@FieldMap HashMap<String, String> body);

    /**
     * The value is sent under the field name cardFourNo exactly as given, with no trimming or
     * length check here.
     */
    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/checkCardFourNo")
    e_2<HttpResponse> checkCardFourNo(@Field("cardFourNo") String nos);

    @GET("/ccauthorweb/app/author/getjoblist")
    e_2<HttpResponse<List<KeyValue>>> getJobList();

    @GET("/ccauthorweb/app/author/getFansDetail")
    e_2<HttpResponse> getFansDetail();

    /**
     * A null phone or telPre is omitted from the form instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("/public/sendMobileMsg")
    e_2<HttpResponse> sendMobileMessage(@Field("phone") String phone, @Field("telPre") String telPre);

    @GET("/ccauthorweb/app/Author/getLeftTimes")
    e_2<HttpResponse> getLeftTimes();

    /**
     * Entries become query parameters in map iteration order, which HashMap does not fix.
     */
    @GET("/ccauthorweb/app/Author/getMonthCalendar")
    e_2<HttpResponse> getMonthCalendar(@QueryMap HashMap<String, String> params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ccauthorweb/app/public/checkAuthorname")
    e_2<HttpResponse> checkAuthorName(@Body RequestBody json);

    @POST("/ccauthorweb/app/Author/handauth")
    e_2<HttpResponse> submitHandAuth(@Body MultipartBody body);

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/doAuth")
    e_2<HttpResponse> doAuth(@FieldMap HashMap<String, String> body);

    @POST("/ccauthorapp/reward/sendThanks")
    e_2<HttpResponse> sendThanks(@Body MultipartBody body);

    @GET("/ccauthorweb/app/author/getcompleteness")
    e_2<HttpResponse> getCompleteness();

    @GET("/ccauthorweb/app/Author/getDayCalendar")
    e_2<HttpResponse> getDayCalendar(@QueryMap HashMap<String, String> params);

    @GET("/ccauthorweb/app/Author/getCardaddrs")
    e_2<HttpResponse> getCardAddresses();

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/saveauthorinfov2")
    e_2<HttpResponse> saveAuthorInfo(@FieldMap HashMap<String, String> body);

    @FormUrlEncoded
    @POST("/ccauthorweb/app/author/bindMobile")
    e_2<HttpResponse> bindMobile(@FieldMap HashMap<String, String> body);

    @GET("/ccauthorweb/app/Author/getAbroadCountry")
    e_2<HttpResponse> getAbroadCountries();

    @GET("/ccauthorweb/app/author/getworkstatuslist")
    e_2<HttpResponse<List<KeyValue>>> getWorkStatusList();

    @GET("/ccauthorweb/decorate/getDecoration")
    e_2<HttpResponse<DecorateInfo>> getDecoration();

    @GET("/ccauthorweb/app/author/getuniversitylist")
    e_2<HttpResponse<List<UniversityBean>>> getUniversityList();

    @GET("/ccauthorweb/app/author/getdegreelist")
    e_2<HttpResponse<List<KeyValue>>> getDegreeList();

    @FormUrlEncoded
    @POST("/public/loginGuid")
    e_2<HttpResponse> loginByGuid(@FieldMap HashMap<String, String> body);
}
