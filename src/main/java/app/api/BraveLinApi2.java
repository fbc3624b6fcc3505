/*
 * Two calls to the BraveLin service through the shared RetrofitClient, each turned into a buffered
 * Flowable and mapped to a simpler value. One posts an action string and reports it as an
 * ApiResult. The other loads a MidPageBean and turns any code other than 2000 into a
 * ServerException.
 */
package app.api;

import com.app.beans.midpage.MidPageBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class BraveLinApi2 {

    public Flowable<ApiResult> submitBraveLinAction(String params) {
        // The action string goes to the service's deleteBraveLin call. BUFFER queues every emitted
        // response if the subscriber falls behind.
        return RetrofitClient.getInstance().getMyBraveLinApi().deleteBraveLin(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse httpResponse) throws Exception {
                        // The ApiResult is built with code 2000 and the server's info text; the
                        // response code is not read here.
                        return new ApiResult(2000, httpResponse.getInfo());
                    }
                });
    }

    public Flowable<MidPageBean> getBraveLin(int delay) {
        return RetrofitClient.getInstance().getMyBraveLinApi().getMyMidPages(delay).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<MidPageBean>, MidPageBean>() {
                    @Override
                    public MidPageBean apply(HttpResponse<MidPageBean> braveLinBeanHttpResponse) throws Exception {
                        // Any code other than 2000 ends the stream with a ServerException holding
                        // the server's code and info. Only on 2000 is the MidPageBean unwrapped.
                        if (braveLinBeanHttpResponse.getCode() != 2000) {
                            throw new ServerException(braveLinBeanHttpResponse.getCode(), braveLinBeanHttpResponse.getInfo());
                        }
                        return braveLinBeanHttpResponse.getResults();
                    }
                });
    }
}
