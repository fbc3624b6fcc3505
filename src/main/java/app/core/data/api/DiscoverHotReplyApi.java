package app.core.data.api;

import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.MultipartBodies;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The write calls of the viewpoint pages (publish a viewpoint, forward it, comment or reply on it)
 * over ReviewApi2. The text goes as the JSON of the editor's items (plain text and @-mentions).
 * Any code other than 2000 ends the stream with a ServerException.
 */
public class DiscoverHotReplyApi {

    /**
     * Comments on a viewpoint and returns the new comment.
     */
    public Flowable<HttpResponse<DiscoverHotReplyBean>> likeReply(String sourceId, String reviewId, String repRid,
                                                                  String isTurn, List<Object> content, String repGuid) {
        return RetrofitClient.getInstance().getReviewApi2().addComment(commentBody(sourceId, reviewId, repRid, isTurn, content, repGuid))
                .map(response -> {
                    check(response);
                    return response;
                });
    }

    /**
     * Comments or replies on a viewpoint; only the server's message comes back.
     */
    public Flowable<ApiResult> reportReply(String sourceId, String reviewId, String repRid,
                                           String isTurn, List<Object> content, String repGuid) {
        return RetrofitClient.getInstance().getReviewApi2().addComment(commentBody(sourceId, reviewId, repRid, isTurn, content, repGuid))
                .map(response -> {
                    check(response);
                    return new ApiResult(2000, response.getInfo());
                });
    }

    /**
     * Publishes a viewpoint on an article, with an optional picture and its size; the result's
     * data is the address of the new viewpoint's page.
     */
    public Flowable<ApiResult> publishPost(String caid, List<Object> content, String width, String height, String imagePath) {
        HashMap<String, String> form = new HashMap<>();
        form.put("caid", caid);
        form.put("viewContent", GsonUtil.getGson().toJson(content));
        form.put("width", width);
        form.put("height", height);
        return RetrofitClient.getInstance().getReviewApi2()
                .addReview(MultipartBodies.createBody(form, imagePath == null ? "" : imagePath, "image"))
                .map(response -> {
                    check(response);
                    Object results = response.getResults();
                    String data = results == null ? "" : results instanceof String ? (String) results : GsonUtil.getGson().toJson(results);
                    return new ApiResult(2000, response.getInfo(), data);
                });
    }

    /**
     * Forwards a viewpoint; type "2" is a forward without words of one's own.
     */
    public Flowable<ApiResult> favoritePost(String viewPointFeedId, String caid, String type, List<Object> content) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("viewPointFeedId", viewPointFeedId);
        params.put("caid", caid);
        params.put("subType", type);
        params.put("turnAdoptDesc", GsonUtil.getGson().toJson(content));
        return RetrofitClient.getInstance().getReviewApi2().turnAdopt(json(params))
                .map(response -> {
                    check(response);
                    return new ApiResult(2000, response.getInfo());
                });
    }

    private static RequestBody commentBody(String sourceId, String reviewId, String repRid, String isTurn,
                                           List<Object> content, String repGuid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sourceId", sourceId);
        params.put("reviewId", reviewId);
        params.put("repRid", repRid);
        params.put("repGuid", repGuid);
        params.put("isTurn", isTurn);
        params.put("content", GsonUtil.getGson().toJson(content));
        return json(params);
    }

    private static RequestBody json(Map<String, String> params) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(params));
    }

    private static void check(HttpResponse<?> response) throws ServerException {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
    }
}
