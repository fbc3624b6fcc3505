/*
 * Wraps every call made through the client it is added to. It logs the request and runs it, then
 * stores any AppAuthToken cookie from the reply. It then logs timing, headers and body, and hands
 * back a copy of the response with the body rebuilt from the read string.
 */
package com.app.network;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AuthTokenInterceptor implements Interceptor {

    private void saveAuthToken(Response response) {
        // Each cookie is followed by ";" so the lazy pattern also ends at the last one;
        // "AppAuthToken=abc; Path=/" yields "abc".
        StringBuffer sb = new StringBuffer();
        for (String s : response.headers().values ("Set-Cookie")) {
            sb.append (s);//拼成一个长字符串
            sb.append (";");
        }
        Pattern authToken = Pattern.compile ("AppAuthToken=(.+?);", Pattern.CASE_INSENSITIVE);
        Matcher authTokenMatcher = authToken.matcher (sb.toString ());
        // The token is kept only while a ywkey is stored; otherwise an empty token is saved. When
        // no such cookie comes back, the stored value stays as it was.
        if (authTokenMatcher.find ()) {
            String ywkey = UserInfo.getYwkey (App.getInstance ());
            if (!MiscUtils.isEmptyOrNull (ywkey)){
                App.getInstance ().perManager.putString (PerManager.Key.APP_AUTH_TOKEN, authTokenMatcher.group (1));
            } else {
                App.getInstance ().perManager.putString (PerManager.Key.APP_AUTH_TOKEN, "");
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //这个chain里面包含了request和response，所以你要什么都从这里拿
        Logger.info("OkHttp", "request:" + chain.request().toString());

        long t1 = System.nanoTime();//请求发起的时间

        Response response = chain.proceed(chain.request());
        saveAuthToken(response);

        long t2 = System.nanoTime();//收到响应的时间

        // Set-Cookie is dropped from the logged copy of the headers, so the token is not written
        // to the log.
        Logger.info("OkHttp", String.format(Locale.getDefault (), "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d,
                response.headers().newBuilder().removeAll("Set-Cookie").build()));

        //读取响应体后流会被关闭，需要用读出的内容创建新的response给应用层处理
        MediaType contentType = response.body().contentType();
        String bodyString = response.body().string();
        Logger.info("OkHttp", "response body:" + bodyString);
        return response.newBuilder()
                .body(ResponseBody.create(contentType, bodyString))
                .build();
    }
}
