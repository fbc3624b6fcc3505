/*
 * Wraps the BraveLin endpoints of RetrofitClient as RxJava Flowables. Each call turns the
 * interface's Observable into a Flowable with toFlowable(BUFFER), so items a slow subscriber
 * cannot take yet are queued, not dropped. The four getters unwrap the results bean, and
 * fetchIntermediatePageRaw passes the reply on untouched. saveIntermediatePage and uploadMidImage
 * turn the results back into JSON and pick one string field into an ApiResult. Request bodies are
 * built from a bean with the shared GsonUtil instance and sent as UTF-8 JSON.
 */
package app.api;

import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.beans.midpage.MidPageBean;
import com.app.beans.midpage.MidPageChapterBean;
import com.app.beans.write.IntermediatePageBean;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.MultipartBodies;
import com.app.network.RetrofitClient;
import com.app.network.ApiResult;
import com.app.utils.GsonUtil;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Calls go through the BraveLinApi Retrofit interface. The getters return results as is after a 2000 code and throw
 * ServerException with the server's code and info otherwise.
 */
public class BraveLinApi {
    // 人物关系列表
    public Flowable<IntermediatePagesRelationsBean> getIntermediatePagesRelations(){
       // Takes no arguments and emits at most one relations bean per request.
       return RetrofitClient.getInstance().getBraveLinApi()
                .getBraveLinRelations().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<IntermediatePagesRelationsBean>, IntermediatePagesRelationsBean>() {
                    @Override
                    public IntermediatePagesRelationsBean apply(HttpResponse<IntermediatePagesRelationsBean> recordStatusHttpResponse) throws Exception {
                        if (recordStatusHttpResponse.getCode() != 2000) {
                            throw new ServerException(recordStatusHttpResponse.getCode(), recordStatusHttpResponse.getInfo());
                        }else {
                            // RxJava 2's map does not accept null, so a 2000 reply with no results
                            // ends the stream with a NullPointerException instead of emitting.
                            return recordStatusHttpResponse.getResults();
                        }
                    }
                });
    }
    // 根据卡片id获取中间页列表

    public Flowable<MidPageBean.ListBean> getBraveLin(String cardId){
        // cardId goes to getBraveLinDetail unchanged, and the emitted value is the single ListBean
        // inside the results.
        return RetrofitClient.getInstance().getBraveLinApi()
                .getBraveLinDetail(cardId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse<MidPageBean.ListBean>, MidPageBean.ListBean>() {
                    @Override
                    public MidPageBean.ListBean apply(HttpResponse<MidPageBean.ListBean> recordStatusHttpResponse) throws Exception {
                        if (recordStatusHttpResponse.getCode() != 2000) {
                            throw new ServerException(recordStatusHttpResponse.getCode(), recordStatusHttpResponse.getInfo());
                        }else {
                            return recordStatusHttpResponse.getResults();
                        }
                    }
                });
    }
    // 人物关系中间页
    public Flowable<MidPageChapterBean> getBraveLinChapter(HashMap<String,String>params){
        // params is sent as given. This method and getBraveLinChapterDetail both yield
        // MidPageChapterBean but hit different endpoints.
        return RetrofitClient.getInstance().getBraveLinApi()
                .getTimeChapterList(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<MidPageChapterBean>, MidPageChapterBean>() {
                    @Override
                    public MidPageChapterBean apply(HttpResponse<MidPageChapterBean> recordStatusHttpResponse) throws Exception {
                        if (recordStatusHttpResponse.getCode() != 2000) {
                            throw new ServerException(recordStatusHttpResponse.getCode(), recordStatusHttpResponse.getInfo());
                        }else {
                            return recordStatusHttpResponse.getResults();
                        }
                    }
                });
    }
    // 获取人物关系章节详情
    public Flowable<MidPageChapterBean> getBraveLinChapterDetail(HashMap<String,String> params){
        // The params map reaches getPubChapterList as is, and this method adds no keys of its own.
        return RetrofitClient.getInstance().getBraveLinApi()
                .getPubChapterList(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<MidPageChapterBean>, MidPageChapterBean>() {
                    @Override
                    public MidPageChapterBean apply(HttpResponse<MidPageChapterBean> recordStatusHttpResponse) throws Exception {
                        if (recordStatusHttpResponse.getCode() != 2000) {
                            throw new ServerException(recordStatusHttpResponse.getCode(), recordStatusHttpResponse.getInfo());
                        }else {
                            return recordStatusHttpResponse.getResults();
                        }
                    }
                });
    }

    /**
     * Builds the body exactly as saveIntermediatePage does but posts it to publishBraveLin with no
     * code check. A failure code therefore reaches the subscriber as an ordinary response, and the
     * caller must read getCode and the results itself.
     */
    public Flowable<HttpResponse> fetchIntermediatePageRaw(IntermediatePageBean postBean){
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(postBean);
        // The charset is part of the media type, so the server is told the Gson text is UTF-8.
        RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json);
        return RetrofitClient.getInstance().getBraveLinApi().publishBraveLin(body).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }
    // 保存中间页
    public Flowable<ApiResult> saveIntermediatePage(IntermediatePageBean postBean){
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(postBean);
        RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json);
        // Posts to saveBraveLin. Unlike the getters, the success value is rebuilt into an
        // ApiResult rather than passed through.
        return RetrofitClient.getInstance().getBraveLinApi().saveBraveLin(body).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            // The body goes along: the caller reads result.pageId of a 3300 answer.
                            throw new ServerException(response.getCode(), response.getInfo(), GsonUtil.getGson().toJson(response));
                        }
                        // Gson writes the results object back to JSON so org.json can read it as
                        // an object. Null results serialize to "null", which JSONObject rejects
                        // with a JSONException, and that ends the stream with an error.
                        JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
                        // optString gives an empty string when the results have no pageId entry,
                        // so a successful save can still yield an empty id.
                        String pageId = jsonObject.optString("pageId");
                        // The id goes in the third slot of ApiResult, beside code 2000 and the
                        // server's info.
                        return new ApiResult(2000, response.getInfo(),pageId);
                    }
                });
    }
    // 上传中间页图片
    public Flowable<ApiResult> uploadMidImage(String imagePath){
        // The file at imagePath is sent as a multipart part named "midImg".
        MultipartBody multipartBody = MultipartBodies.createBodyFromPath(null, imagePath,"midImg");
        return RetrofitClient.getInstance().getBraveLinApi().uploadMidImg(multipartBody).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    // Same round trip as in saveIntermediatePage: null or non-object results make
                    // the JSONObject constructor throw.
                    JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
                    String url = jsonObject.optString("imgUrl");
                    // The image URL goes in the slot that other methods fill with the server's
                    // info text. A missing imgUrl entry yields an empty string.
                    return new ApiResult(2000, url);
                });
    }

}
