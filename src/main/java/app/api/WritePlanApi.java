/*
 * Wraps the plan endpoints of the service from RetrofitClient's getWritePlanApi(). Each method
 * calls one endpoint and unwraps the HttpResponse, turning any code other than 2000 into a
 * ServerException delivered through onError. Two methods post JSON bodies built with String.format
 * and sent as UTF-8 JSON. The class holds no state, so its methods can be called in any order.
 */
package app.api;

import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.writeplan.AddWritePlanBean;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.RetrofitClient;
import com.app.view.ToastHelper;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WritePlanApi {

    public WritePlanApi() {
    }

    /**
     * plan is inserted without quotes, so it must already be valid JSON text such as a number or
     * an array; showCard is sent as the number syncLiveMsg.
     */
    public Flowable<AddWritePlanBean> addWritePlan(String plan, int showCard) {
        String jsonStr = String.format("{\"planDaywords\": %s,\"syncLiveMsg\": %d}", plan, showCard);
        RequestBody params = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
        return RetrofitClient.getInstance().getWritePlanApi().addCreationPlan(params)
                .map(new Function<HttpResponse<AddWritePlanBean>, AddWritePlanBean>() {
            @Override
            public AddWritePlanBean apply(HttpResponse<AddWritePlanBean> response) throws Exception {
                // The same code check as elsewhere, written as an anonymous Function: a non-2000
                // code throws, otherwise the AddWritePlanBean payload is emitted.
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                } else {
                    return response.getResults();
                }
            }
        });
    }

    public Flowable<WritePlanConfigBean> getWritePlanConfig() {
        // getPlanSetConf takes no arguments; its payload arrives typed as WritePlanConfigBean.
        return RetrofitClient.getInstance().getWritePlanApi().getPlanSetConf().map(new Function<HttpResponse<WritePlanConfigBean>, WritePlanConfigBean>() {
            @Override
            public WritePlanConfigBean apply(HttpResponse<WritePlanConfigBean> response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                } else {
                    return response.getResults();
                }
            }
        });
    }

    // 获取计划列表
    public Flowable<WritePlanListBean> getWritePlanList() {
        // getCreationPlan's payload is emitted as a WritePlanListBean once the code check passes.
        return RetrofitClient.getInstance().getWritePlanApi().getCreationPlan().map(new Function<HttpResponse<WritePlanListBean>, WritePlanListBean>() {
            @Override
            public WritePlanListBean apply(HttpResponse<WritePlanListBean> response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                } else {
                    return response.getResults();
                }
            }
        });
    }



    public Flowable<Object> deleteWritePlan(String planId, String plan) {
        // plan again goes in raw as a JSON value, while planId is wrapped in quotes and sent as
        // the string field idx; the body is posted to saveCreationPlan.
        String jsonStr = String.format("{\"planDaywords\": %s,\"idx\": \"%s\"}", plan, planId);
        RequestBody params = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
        return RetrofitClient.getInstance().getWritePlanApi().saveCreationPlan(params).map(new Function<HttpResponse<Object>, Object>() {
            @Override
            public Object apply(HttpResponse<Object> objectHttpResponse) throws Exception {
                if (objectHttpResponse.getCode() != 2000) {
                    throw new ServerException(objectHttpResponse.getCode(), objectHttpResponse.getInfo());
                } else {
                    // On success the server's info text is shown as a toast before the payload is
                    // passed on. This side effect runs inside map, once per successful response,
                    // and is skipped when the code check throws.
                    ToastHelper.showToast(objectHttpResponse.getInfo());
                    return objectHttpResponse.getResults();
                }
            }
        });
    }
}
