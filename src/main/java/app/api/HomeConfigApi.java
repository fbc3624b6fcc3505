/*
 * Fetches app configuration from the config interface of RetrofitClient. For three calls it stores
 * the result in local preferences before passing anything on. The two config-list calls write
 * their results as JSON under separate keys of the PERSISTENT_DATA_INFO store. getShareSwitch
 * writes to the PERSISTENT_DATA store and emits only a status. Every write sits after the code
 * check inside map, so a failing code leaves the stored copy as it was. The write also runs on
 * whatever thread the map step runs on.
 */
package app.api;

import com.app.beans.main.RegisterGuideBean;
import com.app.beans.message.MessageBanner;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.VideoInfoBean;
import com.app.commponent.PerManager;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.RetrofitClient;
import com.app.network.ApiResult;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * 配置相关接口
 */

public class HomeConfigApi {
    // 消息 banner
    public Flowable<MessageBanner> getMessageBanner(){
        // Beans from getAppConfigApi are returned as is once the code is 2000; any other code
        // becomes a ServerException.
        return RetrofitClient.getInstance().getAppConfigApi().getActivityPopAdv()
                .map(response -> {
                    if (response.getCode()!=2000)
                        throw new ServerException(response.getCode(),response.getInfo());
                    else return response.getResults();
                });
    }
    // 功能配置列表，成功后缓存到本地
    public Flowable<ConfigListBean> getConfigList(){
        return RetrofitClient.getInstance().getAppConfigApi().getConfList()
                .map(response -> {
                    if (response.getCode()!=2000)
                        throw new ServerException(response.getCode(),response.getInfo());
                    else {
                        // The same results object is serialized and returned, so the cached JSON
                        // matches what subscribers receive.
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",PerManager.Key.CONFIG_LIST_KEY.toString(),
                                GsonUtil.getGson().toJson(response.getResults()));
                        return response.getResults();

                    }
                });
    }
    // 功能配置列表（v3 页面读的字段），成功后缓存到本地，CONFIG_NEW_LIST_KEY 下
    public Flowable<ConfigNewListBean> getNewConfigList(){
        return RetrofitClient.getInstance().getAppConfigApi().getNewConfList()
                .map(response -> {
                    if (response.getCode()!=2000)
                        throw new ServerException(response.getCode(),response.getInfo());
                    // There is no else branch here, but the throw leaves the lambda, so the cache
                    // is still written only for code 2000.
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",PerManager.Key.CONFIG_NEW_LIST_KEY.toString(),
                            GsonUtil.getGson().toJson(response.getResults()));
                    return response.getResults();
                });
    }
    // 注册用户引导
    public Flowable<RegisterGuideBean> getRegisterGuide(){
        return RetrofitClient.getInstance().getAppConfigApi().getGuideTips()
                .map(response -> {
                    if (response.getCode()!=2000)
                        throw new ServerException(response.getCode(),response.getInfo());
                    else return  response.getResults();
                });
    }

    /**
     * The switch values reach callers only through the stored preference. The emitted ApiResult
     * carries just code 2000 and the server's info.
     */
    public Flowable<ApiResult> getShareSwitch(){
        return RetrofitClient.getInstance().getAppConfigApi().getSwitches()
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        } else {
                            // The whole results object is stored as JSON under SHARE_SWITCH,
                            // replacing any earlier value.
                            PreferenceUtils.putPreference("PERSISTENT_DATA",PerManager.Key.SHARE_SWITCH.toString(),"" + GsonUtil.getGson().toJson(response.getResults()));
                        }
                        return new ApiResult(2000,response.getInfo());
                    }
                });
    }
    // 获取视频信息
    public Flowable<VideoInfoBean>getVideoInfo(String label){
        // label goes to getVideoInfo unchanged, and one VideoInfoBean is emitted per reply.
        return RetrofitClient.getInstance().getAppConfigApi().getVideoInfo(label)
                .map(response -> {
                    if (response.getCode()!=2000)
                        throw new ServerException(response.getCode(),response.getInfo());
                    else return response.getResults();
                });
    }

}
