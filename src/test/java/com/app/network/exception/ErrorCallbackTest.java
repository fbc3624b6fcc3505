/*
 * Checks how an ApiErrorCallback, used as an ErrorCallback, routes each Throwable given to accept.
 * A ServerException reaches onServerError with its code and message. A ConnectException or a
 * Retrofit HttpException reaches onNetError inside a NetException whose cause is the original
 * throwable. Anything else reaches onError. The anonymous subclass appends one line to heard per
 * call, so the entries follow the order of the accept calls.
 */
package com.app.network.exception;

import com.app.network.ServerException;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * Every request's error consumer sorts what went wrong: the server's refusal, a server that could
 * not be reached, anything else.
 */
public class ErrorCallbackTest {

    private final List<String> heard = new ArrayList<>();

    private final ErrorCallback callback = new ApiErrorCallback() {
        @Override
        public void onServerError(ServerException exception) {
            heard.add("server " + exception.getCode() + " " + exception.getMessage());
        }

        @Override
        public void onNetError(ExceptionHandler.NetException exception) {
            heard.add("net " + exception.getCause().getClass().getSimpleName());
        }

        @Override
        public void onError(Throwable throwable) {
            heard.add("other " + throwable.getClass().getSimpleName());
        }
    };

    @Test
    public void errorsAreSortedByWhatWentWrong() throws Exception {
        callback.accept(new ServerException(4004, "视频不存在"));
        callback.accept(new ConnectException("refused"));
        // An HTTP 502 reply is sorted with the network failures, not with the ServerException
        // case, so the server's own error codes and HTTP status errors take different callbacks.
        callback.accept(new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "bad gateway"))));
        callback.accept(new IllegalStateException("parse"));

        assertEquals("server 4004 视频不存在", heard.get(0));
        assertEquals("net ConnectException", heard.get(1));
        assertEquals("net HttpException", heard.get(2));
        assertEquals("other IllegalStateException", heard.get(3));
    }
}
