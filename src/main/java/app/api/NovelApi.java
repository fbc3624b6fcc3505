/*
 * Offers three review-interface calls as Flowables. One posts a params map and reports success as
 * an ApiResult. One emits the list of Novel beans, and one emits the plain string results of the
 * submit-token call.
 */
package app.api;

import com.app.beans.write.Novel;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

/**
 * Calls go through ReviewApi. Any code other than 2000 becomes a ServerException with the
 * server's code and info.
 */
public class NovelApi {

    /**
     * params go to createReview unchanged. On success only code 2000 and the server's info are
     * kept.
     */
    public Flowable<ApiResult> addNovel(HashMap<String,String> params) {
        return RetrofitClient.getInstance().getReviewApi().createReview(params)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000,response.getInfo());
                    }
                });
    }
    // 获取小说列表
    public Flowable<List<Novel>> getNovelList(){
        // The emitted list is the results object itself. Null results end the stream with an
        // error, because map cannot emit null.
        return RetrofitClient.getInstance().getReviewApi().getNovelList()
                .map(new Function<HttpResponse<List<Novel>>,List<Novel>>() {
                    @Override
                    public List<Novel> apply(HttpResponse<List<Novel>> novelHttpResponse) throws Exception {
                        if (novelHttpResponse.getCode()!=2000){
                            throw new ServerException(novelHttpResponse.getCode(), novelHttpResponse.getInfo());
                        }
                        return novelHttpResponse.getResults();
                    }
                });
    }

    /**
     * Emits the string results of getSubmitToken. A 2000 reply with null results errors the
     * stream, as map rejects null.
     */
    public Flowable<String> getNovelText(){
        return RetrofitClient.getInstance().getReviewApi().getSubmitToken()
                .map(new Function<HttpResponse<String>,String>() {
                    @Override
                    public String apply(HttpResponse<String> string) throws Exception {
                        if (string.getCode()!=2000){
                            throw new ServerException(string.getCode(), string.getInfo());
                        }
                        return string.getResults();
                    }
                });

    }

}
