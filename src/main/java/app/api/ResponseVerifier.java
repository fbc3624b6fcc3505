package app.api;

import com.app.network.HttpResponse;

import io.reactivex.functions.Function;

// Runs the response through ResponseHelper's check and passes it on unchanged
public final class ResponseVerifier implements Function<Object, Object> {
    /**
     * The class holds no state, so this one shared instance serves every caller.
     */
    public static final ResponseVerifier instance = new ResponseVerifier();

    private ResponseVerifier() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        HttpResponse response = (HttpResponse) obj;
        ResponseHelper.check(response);
        return response;
    }
}
