/*
 * Turns an OkHttp callback into three typed callbacks that run on the main thread. A subclass
 * fixes T through its type argument, and the instance initializer reads that argument into clazz
 * by reflection. The Gson built below uses clazz both as its registered type and as its parse
 * target. onFailure and onResponse never call the abstract methods directly. Each outcome becomes
 * a Message to mHandler, whose handleMessage passes it to onFailure, onError or onSuccess on the
 * main looper.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.qq.reader.liveshow.utils.SxbLog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class RequestListener<T> implements okhttp3.Callback {

    private static final int MSG_REQUEST_ERROR   = 1;
    private static final int MSG_REQUEST_FAILURE = 0;
    private static final int MSG_REQUEST_SUCCESS_OBJ = 2;
    private Class<T> clazz;

    {
        // This works only when getClass() is a subclass whose direct superclass is RequestListener
        // with a concrete type argument, such as new RequestListener<RoomDetail>() {}; a raw use
        // fails the cast. This block must stay above the gson field, because initializers run in
        // textual order and gson needs clazz to be set.
        clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REQUEST_ERROR:
                    // msg.arg1 carries the HTTP status and msg.obj the raw body text, as packed in
                    // onResponse.
                    onError(msg.arg1, (String) msg.obj);
                    break;
                case MSG_REQUEST_FAILURE:
                    onFailure((Exception) msg.obj);
                    break;
                case MSG_REQUEST_SUCCESS_OBJ:
                    onSuccess(msg.arg1, (T)msg.obj);
                    break;
            }
        }
    };

    private Gson gson = new GsonBuilder().registerTypeAdapter(clazz ,new JsonDeserializer<T>() {
            @Override
            public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // A fresh Gson without this adapter parses the element, so the call does not
                // recurse back into this deserializer.
                Gson gson = new Gson();
                T t = null;
                try {
                    t = gson.fromJson(json, typeOfT);
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    t = null;
                }
                // On a syntax error or a null parse, this falls back to an empty instance built
                // through the no-argument constructor. If that constructor cannot be used, t stays
                // null.
                if (t == null) {
                    try {
                        t = clazz.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                return t;
            }
        }
    ).create();

    /**
     * 访问连接Fail调用
     *
     * @param e 异常
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        mHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
    }

    /**
     * 访问连接Sucess调用
     *
     * @param call
     * @param response 后台返回结果
     * @throws IOException
     */
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String result = null;
        try {
            // If reading the body throws, a failure is sent and the method returns early. The
            // finally block closes the body on both paths.
            result = response.body().string();
            SxbLog.v("OKHTTP", response.toString() + "   ---->   result = " + result);
        } catch (Exception e) {
            mHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
            return;
        }finally {
            response.body().close();
        }
        try {
            // A non-2xx status skips parsing and passes the raw text to onError; for example,
            // status 404 with body "not found" becomes onError(404, "not found"). handleMessage
            // never reads the arg2 values 1 and 0.
            if (response.isSuccessful()) {
                T res =  gson.fromJson(result, clazz);
                mHandler.obtainMessage(MSG_REQUEST_SUCCESS_OBJ, response.code(), 1, res).sendToTarget();;
            } else {
                mHandler.obtainMessage(MSG_REQUEST_ERROR, response.code(), 0, result).sendToTarget();
            }
        } catch (JsonSyntaxException e) {
            SxbLog.e("OKHTTP", e.getMessage());
            mHandler.obtainMessage(MSG_REQUEST_FAILURE,e).sendToTarget();
        }
    }

    /**
     * 访问连接fail回调
     *
     * @param err
     */
    public abstract void onFailure(Exception err);

    /**
     * 访问连接返回的HTTP状态码表示失败
     * @param code HTTP状态码
     * @param message 后台返回内容
     */
    public abstract void onError(int code, String message);

    /**
     * 访问连接成功，返回数据解析为T
     *
     * @param response
     */
    public abstract void onSuccess(int httpCode, @Nullable T response);
}
