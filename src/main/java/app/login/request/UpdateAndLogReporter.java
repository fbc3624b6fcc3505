/*
 * Two reporting calls built on BaseApi helpers. checkVersion sends params to the given url,
 * compares the server's Version with the installed version code, and stores the newer version
 * string in preferences, or an empty value on every other outcome, before calling the
 * ResultCallback. uploadLogFile sends one log file with a timestamp token and, only when the
 * server answers code 2000, deletes the queued LogQueueBean record and its file.
 */
package app.login.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.app.application.App;
import com.app.beans.LogQueueBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.FileUtils;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;

import app.login.params.BaseApi;

import java.io.File;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class UpdateAndLogReporter  extends BaseApi {

    public UpdateAndLogReporter(Context context) {
        super(context);
    }

    public void checkVersion(String url, HashMap<String, String> params, final ResultCallback<JSONObject> callback) {

        sendRequest(1, url, params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    // A newer version needs code 2000, a non-null result and a non-null Version;
                    // every other path, the error listener included, resets NEW_VERSION_CODE and
                    // calls onFail.
                    if(code == 2000 && !jsonObject.isNull("result")){

                        JSONObject object = jsonObject.getJSONObject("result");
                        if(!object.isNull("Version")){

                            // Only the part after the last dot is compared: "v1.2.345" loses its
                            // v's to become "1.2.345", then "345" is parsed; a value with no dot
                            // is used whole, since lastIndexOf gives -1.
                            String remoteVersionCode = object.getString("Version").replaceAll("v", "");
                            remoteVersionCode = remoteVersionCode.substring(remoteVersionCode.lastIndexOf(".") + 1);

                            long currentVersionCode = AppInfoUtils.getVersionCode(App.getInstance());
                            // A non-numeric part throws NumberFormatException into the catch; an
                            // equal or lower number falls through to the reset below.
                            if(Long.parseLong(remoteVersionCode) > currentVersionCode){
                                // The full server string, prefix included, is stored, and result
                                // is handed to onSuccess.
                                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), object.getString("Version"));
                                callback.onSuccess(object);
                                return;
                            }
                        }

                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
                        callback.onFail(new Exception());

                    }else{
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
                        callback.onFail(new Exception());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
                    callback.onFail(e);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
                callback.onFail(error);
            }
        } );
    }

    public void uploadLogFile(final LogQueueBean item, File file) {

        String tst = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("tst", tst);
        // The token is the MD5 hex of the timestamp followed by a fixed suffix, sent together with
        // tst.
        params.put("token", MiscUtils.md5Hex(tst + "YOUR_TOKEN_SALT"));

        // The file goes out under the form field name optfiles; progress updates are ignored.
        uploadFile(HttpTool.Url.REPORT_LOG_FILE.toString(), file, "optfiles",
                params, new ProgressCallback<Response>(){

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(Response response) {
                        try{

                            // A body that is not JSON or lacks code throws here and is only
                            // printed.
                            String responseStr = response.body().string();
                            JSONObject obj = new JSONObject(responseStr);
                            int code = obj.getInt("code");
                            if (code == 2000) {
                                // 上传成功后，删除本地记录及文件
                                item.delete();
                                // Record and file are removed only on code 2000; any other code or
                                // failure leaves both in place.
                                FileUtils.deletePath(item.getPath());
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
