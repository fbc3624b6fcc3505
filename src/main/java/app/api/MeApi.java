/*
 * Wraps account, profile and calendar requests as Flowables. Each reply is reduced to an ApiResult
 * with code 2000 and the server's info, to the unwrapped results, or to the raw response. Several
 * methods also keep what they receive. getAuthorInfo stores the profile in preferences, and
 * uploadPhoto shows the server's info as a toast. The two calendar readers upsert their JSON into
 * local DAOs from App.getComponent(), keyed by the current author id. Those readers need a params
 * map holding a "date" or "month" entry, which is both sent to the server and used to key the
 * cached row.
 */
package app.api;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarDayData;
import com.app.beans.calendar.CalendarDayDataBean;
import com.app.beans.calendar.CalendarMonthData;
import com.app.beans.calendar.CalendarMonthDataBean;
import com.app.beans.me.AreaBean;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.KeyValue;
import com.app.beans.me.UniversityBean;
import com.app.beans.me.UserInfo;
import com.app.beans.web.RewardThankConfig;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.MultipartBodies;
import com.app.network.RetrofitClient;
import com.app.network.ApiResult;
import com.app.utils.CalendarUtil;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Every call here goes through AuthorAccountApi (the real-name check through AuthorConfigApi). Methods that unwrap the response throw
 * ServerException carrying the server's code and info when the code is anything but 2000. Methods
 * that return HttpResponse hand it back unchecked, so a failure code arrives as an ordinary
 * response and the caller must test it.
 */
public class MeApi {
    // 作者个人信息接口
    public Flowable<HttpResponse> fetchMeStatus() {
        // Returns the logout call's response with no code check and no unwrapping.
        return RetrofitClient.getInstance().getAuthorAccountApi().logout();

    }
    // 作者个人信息接口
    public Flowable<ApiResult> submitMeForm(HashMap<String,String> params) {
        // params go to saveVipPassword unchanged. On success the ApiResult holds only code 2000
        // and the server's info, and any results are dropped.
        return RetrofitClient.getInstance().getAuthorAccountApi().saveVipPassword(params)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000,response.getInfo());
                    }
                });
    }
    // 保存修改的个人设置信息
    public Flowable<ApiResult> submitMeSettings(HashMap<String,String> params) {
            // params go to saveAuthorInfo unchanged, and results are dropped on success.
            return RetrofitClient.getInstance().getAuthorAccountApi()
                    .saveAuthorInfo(params)
                    .map(new Function<HttpResponse, ApiResult>() {
                @Override
                public ApiResult apply(HttpResponse response) throws Exception {

                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return new ApiResult(2000, response.getInfo());
                }
            });
    }
    // 上传文件
    public Flowable<ApiResult> uploadMeFile(MultipartBody multipartBody) {
        // The caller builds the multipart body, and it is sent to sendThanks as is.
        return RetrofitClient.getInstance().getAuthorAccountApi().sendThanks(multipartBody)
                .map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                // Code 2000 is the only value that can reach this line, so the ApiResult matches
                // the other methods' success value.
                return new ApiResult(response.getCode(), response.getInfo());
            }
        });
    }
    // 更新基础信息
    public Flowable<ApiResult> updateMeInfo(HashMap<String,String> params) {
            // params go to bindMobile unchanged, and success reduces to code 2000 plus info.
            return RetrofitClient.getInstance().getAuthorAccountApi()
                    .bindMobile(params)
                    .map(new Function<HttpResponse, ApiResult>() {
                @Override
                public ApiResult apply(HttpResponse response) throws Exception {

                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }

                    return new ApiResult(2000, response.getInfo());
                }
            });
    }
    // 上传卡片图片
    public Flowable<ApiResult> uploadCardImage(HashMap<String, String> params, File file) {
        // The params and the file are packed into one multipart body, with the file under the part
        // name "cardimg".
        MultipartBody multipartBody =
                MultipartBodies.createBodyFromFile(params, file, "cardimg");
        // The body is posted to submitHandAuth, and any results the server sends are dropped.
        return RetrofitClient.getInstance().getAuthorAccountApi().submitHandAuth(multipartBody)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }

                    return new ApiResult(2000, response.getInfo());
                });
    }
    // 上传头像
    public Flowable<ApiResult> uploadPhoto(File photoFile) {
        // photoFile is read when this method is called, so a null file throws a
        // NullPointerException right away, before any Flowable exists. The image is sent under the
        // part name "phoImg".
        MultipartBody multipartBody = MultipartBodies.createBodyFromPath(null, photoFile.getAbsolutePath(),"phoImg");
        return RetrofitClient.getInstance().getAuthorAccountApi().saveHeadphoto(multipartBody)
                .map(response -> {

                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        // The toast appears only on success and before the ApiResult is emitted,
                        // using whatever thread the map step runs on.
                        ToastHelper.showLongToast(response.getInfo());
                    }

                    // String.valueOf turns null results into the text "null", not an empty string,
                    // so a caller that tests for an empty value will not see one.
                    return new ApiResult(2000, String.valueOf(response.getResults()));
                });
    }
    // 提交作者名字
    public Flowable<ApiResult> submitAuthorName(String authorName) {
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        // The body is a JSON object with the single key "authorname", written by a new Gson
        // instance instead of GsonUtil.
        map.put("authorname", authorName);
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return RetrofitClient.getInstance().getAuthorAccountApi().checkAuthorName(body)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

    /**
     * Passes username straight to fetchUserByName and returns the reply unchecked.
     */
    public Flowable<HttpResponse> fetchUserByName(String username) {
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .fetchUserByName(username);

    }

    /**
     * params go to checkMobileMessage unchanged, and success reduces to code 2000 plus info.
     */
    public Flowable<ApiResult> submitAuthorProfile(HashMap<String,String>params) {
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .checkMobileMessage(params)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {

                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }
    // 认证作者提交
    public Flowable<ApiResult> submitAuthorVerify(HashMap<String,String>params) {
        // params go to doAuth unchanged, and results are dropped on success.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .doAuth(params).map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {

                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }
    // 城市列表
    public Flowable<List<AreaBean>> getAreaList() {
        // Emits the area list from the results. Null results end the stream with an error, because
        // map cannot emit null.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getAreaList()
                .map(new Function<HttpResponse<List<AreaBean>>, List<AreaBean>>() {
                    @Override
                    public List<AreaBean> apply(HttpResponse<List<AreaBean>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();

                    }
                });
    }

    /**
     * Returns the raw getLeftTimes reply. fetchTaskStatus makes the same call.
     */
    public Flowable<HttpResponse> fetchVerifyStatus() {
        return RetrofitClient.getInstance().getAuthorAccountApi().getLeftTimes();

    }

    /**
     * Returns the raw getAuthorFans reply without a code check.
     */
    public Flowable<HttpResponse> fetchProfileRaw() {
        return RetrofitClient.getInstance().getAuthorAccountApi().getAuthorFans();

    }
    // 获取个人信息
    public Flowable<AuthorInfo> getAuthorInfo() {
        return RetrofitClient.getInstance().getAuthorAccountApi().getAuthorInfo()
                .map(new Function<HttpResponse<AuthorInfo>, AuthorInfo>() {
                    @Override
                    public AuthorInfo apply(@NonNull HttpResponse<AuthorInfo> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // The profile is cached as JSON under ME_INFO before it is returned. A
                        // failing code therefore never overwrites the stored profile.
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",PerManager.Key.ME_INFO.toString(),
                                GsonUtil.getGson().toJson(response.getResults()));
                        return response.getResults();
                    }
                });
    }
    // 退出登录
    public Flowable<HttpResponse> signOut() {
        // Returns the raw getAbroadCountries reply without a code check.
        return RetrofitClient.getInstance().getAuthorAccountApi().getAbroadCountries();

    }

    public Flowable<HttpResponse> fetchAccountStatus() {
        // Returns the raw getCardAddresses reply without a code check.
        return RetrofitClient.getInstance().getAuthorAccountApi().getCardAddresses();

    }

    public Flowable<ApiResult> fetchUserInfoJson() {

        // getCompleteness is read here, and the JSON of the whole reply goes into the ApiResult.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getCompleteness()
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // The whole response, code and info included, is serialized as the
                        // ApiResult's data, not just its results.
                        return new ApiResult(2000,response.getInfo(),GsonUtil.getGson().toJson(response));

                    }
                });

    }
    // 获取日记
    public Flowable<List<CalendarDayDataBean>> getCalendarDayList(HashMap<String, String> params) {
        // params go to getDayCalendar, and the same params.get("date") value is then used to pick
        // that day's entry out of the reply.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getDayCalendar(params)
                .map(new Function<HttpResponse, List<CalendarDayDataBean>>() {
                    @Override
                    public List<CalendarDayDataBean> apply(@NonNull HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // The results are treated as an object keyed by date. optString returns
                        // the value under the requested date as text; an array value becomes its
                        // JSON text. A missing key gives an empty string.
                        String json = new JSONObject(GsonUtil.getGson().toJson(response.getResults())).optString(params.get("date"));
                        // The cache row is keyed by the requested date and the current author id,
                        // and it holds the raw JSON of that day.
                        CalendarDayData calendarDayData = new CalendarDayData();
                        calendarDayData.setDate(params.get("date"));
                        calendarDayData.setAuthorId(UserInfo.getAuthorid(App.getInstance()));
                        calendarDayData.setData(json);
                        // The row is written before parsing. An empty or unparsable day is
                        // therefore still cached, even if the stream then errors.
                        saveCalendarDay(calendarDayData);
                        // Gson returns null for an empty string. When the date key is absent, map
                        // therefore rejects the null and the stream ends with an error.
                        return GsonUtil.getGson().fromJson(json
                                , new TypeToken<List<CalendarDayDataBean>>() {
                                }.getType());
                    }
                });
    }

    /**
     * Upserts one row per date and author. The existing row is looked up by date and author id
     * through the calendar-day DAO from App.getComponent().
     */
    private void saveCalendarDay(CalendarDayData calendarDayData) {
        CalendarDayData calendarDayDataSave = CalendarDayData.queryCalendarDayDataByDateAddAuthorId(calendarDayData.getDate(), calendarDayData.getAuthorId(),
                App.getComponent().getCalendarDayDao());
        if (calendarDayDataSave == null) {
            calendarDayData.save(App.getComponent().getCalendarDayDao());
        } else {
            // The found row's id is copied in, so update overwrites that stored row for the date
            // and author.
            calendarDayData.setId(calendarDayDataSave.getId());
            calendarDayData.update(App.getComponent().getCalendarDayDao());
        }
    }
    // 社交标签
    public Flowable<List<KeyValue>> getAuthorTags() {
        // Emits the getDegreeList results as a list of KeyValue pairs.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getDegreeList()
                .map(new Function<HttpResponse<List<KeyValue>>, List<KeyValue>>() {
                    @Override
                    public List<KeyValue> apply(HttpResponse<List<KeyValue>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }
    // 性别
    public Flowable<List<KeyValue>> getGenderList() {
        // Emits the getSexList results unchanged after the code check.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getSexList().map(new Function<HttpResponse<List<KeyValue>>, List<KeyValue>>() {
                    @Override
                    public List<KeyValue> apply(HttpResponse<List<KeyValue>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }
    // 任务状态
    public Flowable<HttpResponse> fetchTaskStatus() {
        // Makes the same getLeftTimes call as fetchVerifyStatus and returns the reply unchecked.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getLeftTimes();
    }
    // 获取月日记
    public Flowable<List<CalendarMonthDataBean>> getCalendarMonthList(HashMap<String, String> params) {
        // params go to getMonthCalendar, and params.get("month") is also stored on the cache row.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getMonthCalendar(params)
                .map(new Function<HttpResponse, List<CalendarMonthDataBean>>() {
                    @Override
                    public List<CalendarMonthDataBean> apply(@NonNull HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // The cache row is keyed by the author id and the requested month, and it
                        // holds the month's JSON text.
                        CalendarMonthData calendarMonthData = new CalendarMonthData();
                        calendarMonthData.setAuthorId(UserInfo.getAuthorid(App.getInstance()));
                        calendarMonthData.setMonth(params.get("month"));
                        // The same JSON text is cached here and parsed below, so the cache
                        // holds exactly what was read: results sent as text are kept as they are,
                        // a parsed list is written back as JSON.
                        Object results = response.getResults();
                        String json = results instanceof String ? (String) results : GsonUtil.getGson().toJson(results);
                        calendarMonthData.setData(json);
                        // Caching comes before parsing, so JSON that later fails to parse is still
                        // kept, as long as saveCalendarMonth decides to store it.
                        saveCalendarMonth(calendarMonthData);
                        List<CalendarMonthDataBean> calendarMonthDataBeans = GsonUtil.getGson()
                                .fromJson(json,
                                        new TypeToken<List<CalendarMonthDataBean>>() {
                                        }.getType());

                        // Each bean's day comes from characters 8 and 9 of its date text. A date
                        // such as yyyy-MM-07 yields 7. A shorter date throws
                        // StringIndexOutOfBoundsException, and a non-digit pair throws
                        // NumberFormatException, either of which ends the stream.
                        for (int i = 0; i < calendarMonthDataBeans.size(); i++) {
                            calendarMonthDataBeans.get(i).setDay(Integer.parseInt(calendarMonthDataBeans.get(i).getDate().substring(8, 10)));
                        }
                        return calendarMonthDataBeans;
                    }
                });
    }

    /**
     * Upserts one row per month and author, but only after the range check below passes.
     */
    private void saveCalendarMonth(CalendarMonthData calendarMonthData) {
        // 只有该月1号超出范围时才缓存
        if (!CalendarUtil.isOutOfRange(new CalendarDate(calendarMonthData.getYear(),calendarMonthData.getMonth(),1)))
            return;
        // The lookup uses the month in string form and the author id, so repeated fetches of one
        // month keep a single row.
        CalendarMonthData calendarMonthDataSave = CalendarMonthData.queryCalendarMonthDataByMonthAddAuthorId(calendarMonthData.getMonthInString(),
                calendarMonthData.getAuthorId(),
                App.getComponent().getCalendarMonthDao());
        if (calendarMonthDataSave == null) {
            calendarMonthData.save(App.getComponent().getCalendarMonthDao());
        } else {
            // Copying the found id makes update replace the stored month instead of writing a
            // second row.
            calendarMonthData.setId(calendarMonthDataSave.getId());
            calendarMonthData.update(App.getComponent().getCalendarMonthDao());
        }
    }

    /**
     * Emits the thank-word config bean from getThankWordConfig after the code check.
     */
    public Flowable<RewardThankConfig> getRewardThankConfig() {
       return  RetrofitClient.getInstance().getAuthorAccountApi()
                 .getThankWordConfig()
                 .map(new Function<HttpResponse<RewardThankConfig>, RewardThankConfig>() {
                     @Override
                     public RewardThankConfig apply(HttpResponse<RewardThankConfig> response) throws Exception {
                         if (response.getCode() != 2000) {
                             throw new ServerException(response.getCode(), response.getInfo());
                         }
                         return response.getResults();

                     }
                 });
    }
    // 获取职业列表
    public Flowable<List<KeyValue>> getJobList() {
        // Emits the getJobList results unchanged after the code check.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getJobList()
                .map(new Function<HttpResponse<List<KeyValue>>, List<KeyValue>>() {
                    @Override
                    public List<KeyValue> apply(HttpResponse<List<KeyValue>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();

                    }
                });
    }

    /**
     * Emits the university list from getUniversityList after the code check.
     */
    public Flowable<List<UniversityBean>> getUniversityList(){
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getUniversityList()
                .map(new Function<HttpResponse<List<UniversityBean>>, List<UniversityBean>>() {
                    @Override
                    public List<UniversityBean> apply(HttpResponse<List<UniversityBean>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();

                    }
                });
    }
    // 绑定手机
    public Flowable<ApiResult> bindPhone(String phoneNumber,String code){
        // phoneNumber and code go as separate arguments to sendMobileMessage. Success reduces to
        // code 2000 plus info.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .sendMobileMessage(phoneNumber,code)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }
    // 身份
    public Flowable<List<KeyValue>> getIdentityList(){
        // Emits the getWorkStatusList results unchanged after the code check.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .getWorkStatusList()
                .map(new Function<HttpResponse<List<KeyValue>>, List<KeyValue>>() {
                    @Override
                    public List<KeyValue> apply(HttpResponse<List<KeyValue>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();

                    }
                });
    }
    // 解除第三方绑定
    public Flowable<ApiResult> submitUnbind(String typeId){
        // typeId goes to loginAuthor unchanged, and success reduces to code 2000 plus info.
        return RetrofitClient.getInstance().getAuthorAccountApi()
                .loginAuthor(typeId)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

}
