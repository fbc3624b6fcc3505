/*
 * Rewrites each outgoing request body through RestApiClient.convertToYWRequestData, while requests
 * to the two log-report hosts pass through untouched.
 */
package com.ixlefen.push.net.interceptor;

import android.text.TextUtils;

import com.ixlefen.push.net.RestApiClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YWRequestDataInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        Request mRequest=request.newBuilder().build();
        String url=request.url().toString();
        //埋点不劫持
        if(url.contains("ptlogreport.push.example")||url.contains("logreport.push.example")){
            return chain.proceed(mRequest);
        }
        RequestBody body=request.body();
        String data=RestApiClient.requestBodyToString(body);

        String mData=RestApiClient.convertToYWRequestData(data);
        // An empty conversion result keeps the original body; a non-empty one is sent as a JSON
        // POST body, whatever the original method was.
        if(!TextUtils.isEmpty(mData)){
            RequestBody mBody = RequestBody.create(RestApiClient.MEDIA_TYPE_JSON, mData);
            mRequest=request.newBuilder().post(mBody).build();
        }
        return chain.proceed(mRequest);
    }
}
