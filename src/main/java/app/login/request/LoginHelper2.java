/*
 * Sends the author login request and a heartbeat report through Retrofit with RxJava, keeping each
 * subscription in one shared CompositeDisposable. login runs the call on the io scheduler and
 * delivers the reply on the Android main thread to parseLoginResponse, which saves user data and
 * turns the server code into a ResultCallback outcome. Every error path of either request clears
 * the shared container, which also cancels any other request still held in it.
 */
package app.login.request;

import android.content.Context;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginHelper2 extends BaseApi {

    /**
     * Created lazily by addDisposable and null until the first request, which is why
     * clearDisposables checks for null.
     */
    protected CompositeDisposable disposables;
    private App app = App.getInstance();

    public LoginHelper2(Context context) {
        super(context);
    }

    /**
     * 解析登录反馈结果, 并在中途进行错误处理
     */
    private void parseLoginResponse(HashMap requestParams, ResultCallback callback, HttpResponse response) throws Exception {

        try {
            // The response is re-serialised with Gson and parsed as JSON so code, info and result
            // can be read by name; a missing code or info throws into the catch below.
            JSONObject obj = new JSONObject(GsonUtil.getGson().toJson(response));

            int code = obj.getInt("code");
            String info = obj.getString("info");

            if (code == 2000) {
                // User data is saved under the ywGuid and ywKey entries of the request map, so
                // login params must carry both keys; a false return is reported as failure 2.
                if (UserInfo.parserAndSave((String) requestParams.get("ywGuid"),
                        (String) requestParams.get("ywKey"), obj, app)) {


                    boolean isAuthor = obj.getJSONObject("result").optBoolean("isAuthor");  // 是否是作者
                    boolean isAutoRegister = obj.getJSONObject("result").optBoolean("isAutoRegister");  // 是否是自动注册
                    // The tab falls back to 1 when result has no locateTab, and is stored before
                    // the author check, so non-author logins keep it too.
                    int locateTab = obj.getJSONObject("result").optInt("locateTab", 1);  // 配置默认打开页面
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.DEFAULT_TAB.toString(), locateTab);

                    // Non-author accounts are reported through onSuccess with code 3001 instead of
                    // 2000, so callers must check the ApiResponse code.
                    if (isAuthor) {

                        // An author login passes only if saving produced a session; on success a
                        // flag is stored asking for saved cookies to be cleared.
                        if (UserInfo.hasSession(app)) {
                            // 通知登录成功
                            callback.onSuccess(new ApiResponse(2000, isAutoRegister));

                            // 登录成功后清除已保存的Cookie
                            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), Boolean.TRUE);

                        } else {
                            callback.onFail(new Exception("登录失败：1"));
                        }
                    } else {
                        // 非作者账号
                        callback.onSuccess(new ApiResponse(3001, isAutoRegister));
                    }

                } else {
                    callback.onFail(new Exception("登录失败：2"));
                }
            } else if (code == 5000) {
                // 清除用户缓存
                UserInfo.logout(app);

                // Code 5000 first clears the cached user through logout, then passes the server's
                // info text to onFail; any other code only passes info on.
                callback.onFail(new Exception(info));
            } else {
                callback.onFail(new Exception(info));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON error, such as a reply without result, is reported as failure 3 rather than
            // rethrown.
            callback.onFail(new Exception("登录失败:3"));
        }
    }

    /**
     * 添加销毁参数
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable){
        if (disposables == null){
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 请求服务器端进行用户登录
     */
    public void login(HashMap<String, String> param, ResultCallback<ApiResponse> callback) {
        // The subscription is added before the reply arrives, so clearDisposables can cancel a
        // login still in flight.
        addDisposable(
                RetrofitClient.getInstance().getAuthorAccountApi().loginByGuid(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> parseLoginResponse(param, callback, baseResponse),
                        new ApiErrorCallback() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                clearDisposables();
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                callback.onFail(e);
                                clearDisposables();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                callback.onFail(e);
                                clearDisposables();
                            }
                        }));
    }

    public void sendHeartbeat(HashMap<String, String> param) {

        // The heartbeat result is ignored; success leaves the subscription in the container, and
        // any error clears it.
        addDisposable(
                RetrofitClient.getInstance().getAuthorAccountApi().reportAndroid(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {

                },
                new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        clearDisposables();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        clearDisposables();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        clearDisposables();
                    }
                }));

    }


    public void clearDisposables(){
        if (disposables != null){
            // clear disposes every held subscription but leaves the container usable, so later
            // addDisposable calls still work.
            disposables.clear();
        }
    }


}
