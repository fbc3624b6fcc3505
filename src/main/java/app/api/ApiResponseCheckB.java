package app.api;

import com.app.network.HttpResponse;

import io.reactivex.functions.Function;

/**
 * 交给 ResponseHelper 处理后原样返回响应
 */
public final class ApiResponseCheckB implements Function<HttpResponse, HttpResponse> {

    public static final ApiResponseCheckB INSTANCE = new ApiResponseCheckB();

    private ApiResponseCheckB() {

    }

    @Override
    public HttpResponse apply(HttpResponse response) throws Exception {
        // Returns the same response object; any exception from the check propagates to the caller.
        ResponseHelper.check(response);
        return response;
    }

}
