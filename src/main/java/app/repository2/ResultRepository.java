/*
 * Sends a target to RecordStatusApi and reduces the reply to an ApiResult. Code 2000 yields
 * ApiResult(2000, info), while any other code becomes a ServerException error on the Flowable; any
 * payload is ignored.
 */
package app.repository2;

import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;

import app.api.RecordStatusApi;

import io.reactivex.functions.Function;

public class ResultRepository {
    private RecordStatusApi service;

    public ResultRepository(RecordStatusApi service) {
        this.service = service;
    }

    public io.reactivex.Flowable<ApiResult> submitRequest(String target) {
        return service.fetchRecordStatus(target).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                return new ApiResult(2000, response.getInfo());
            }
        });
    }
}
