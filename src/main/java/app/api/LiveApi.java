/*
 * Builds and sends live-post requests and reads live and article configuration, each through
 * RetrofitClient's article service. Form fields go out either as a multipart body or as a JSON
 * body. Every response passes the same check: code 2000 lets the whole HttpResponse through, and
 * any other code becomes a ServerException carrying the server's code and info.
 */
package app.api;

import com.app.beans.AuthorDynamicConfigBean;
import com.app.network.HttpResponse;
import com.app.network.MultipartBodies;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LiveApi {
    public Flowable<HttpResponse> createLive(String content, String liveType, String shareImgUrl, int imgWidth, int imgHeight) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("liveType", liveType);
        // shareImgUrl must not be null, since startsWith is called on it. Only a value beginning
        // with "http" is sent as the shareImgUrl field.
        if (shareImgUrl.startsWith("http")) {
            params.put("shareImgUrl", shareImgUrl);
        }
        // Sizes travel as decimal strings, so 720 becomes "720".
        params.put("width", String.valueOf(imgWidth));
        params.put("height", String.valueOf(imgHeight));
        // The same shareImgUrl string is passed to createBody with the part name "shareImg",
        // whether or not it began with "http".
        MultipartBody body = MultipartBodies.createBody(params, shareImgUrl, "shareImg");
        return RetrofitClient.getInstance().getArticleApi().createLiveMsg(body).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    // The response is emitted whole rather than unwrapped, so the caller reads its
                    // results and info itself.
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response;
                });
    }

    public Flowable<HttpResponse> createLiveTitle(String content, String imgUrl) {
        HashMap<String, String> params = new HashMap<>();
        // The JSON body is {"title": content, "content": imgUrl}. The HashMap's key order does not
        // matter inside a JSON object.
        params.put("title", content);
        params.put("content",imgUrl);
        String data = GsonUtil.getGson().toJson(params);
        // OkHttp encodes the string with the UTF-8 charset named in the media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        return RetrofitClient.getInstance().getArticleApi().addArticle(body).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response;
                });
    }

    public Flowable<HttpResponse<AuthorDynamicConfigBean>> getAuthorDynamicConfig(int scene) {
        return RetrofitClient.getInstance().getArticleApi().getLiveConf(scene).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    // The whole response is returned, not just its results, so the caller unwraps
                    // the AuthorDynamicConfigBean itself.
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response;
                });
    }

    /**
     * Takes no input. The configuration comes back as a map of string keys to plain objects inside
     * the checked response.
     */
    public Flowable<HttpResponse<HashMap<String, Object>>> getLiveConfig() {
        return RetrofitClient.getInstance().getArticleApi().getArticleConfig().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response;
                });
    }
}
