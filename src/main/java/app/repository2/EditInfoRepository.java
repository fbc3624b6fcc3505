package app.repository2;

import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;

import java.util.HashMap;

import io.reactivex.Flowable;

/**
 * Requests of the settings, push and profile screens. Any code other than 2000 is raised as
 * ServerException; a success carries the server's info as message and its results as JSON data.
 */
public class EditInfoRepository {

    public Flowable<ApiResult> getAccountInfo() {
        return RetrofitClient.getInstance().getAuthorAccountApi().getAuthorInfo().map(EditInfoRepository::toResult);
    }

    public Flowable<ApiResult> getConfigInfo() {
        return RetrofitClient.getInstance().getAppConfigApi().getConfList().map(EditInfoRepository::toResult);
    }

    public Flowable<ApiResult> fetchEditInfoCtr() {
        return RetrofitClient.getInstance().getAuthorConfigApi().modifyCtrls().map(EditInfoRepository::toResult);
    }

    public Flowable<ApiResult> updatePushConfig(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getAuthorConfigApi().updatePushConf(params).map(EditInfoRepository::toResult);
    }

    private static ApiResult toResult(HttpResponse<?> response) throws ServerException {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(2000, response.getInfo(), GsonUtil.getGson().toJson(response.getResults()));
    }
}
