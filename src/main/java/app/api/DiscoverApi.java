package app.api;

import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;

import io.reactivex.Flowable;

/**
 * The discover page's warm-up calls at start-up; only the server's message comes back. Any code
 * other than 2000 becomes a ServerException.
 */
public class DiscoverApi {

    /**
     * The discover tabs.
     */
    public Flowable<ApiResult> getDiscoverTabs() {
        return RetrofitClient.getInstance().getDiscoverApi().getSectionList()
                .map(DiscoverApi::toResult);
    }

    /**
     * The first page of the default discover feed.
     */
    public Flowable<ApiResult> getDiscoverPreload() {
        return RetrofitClient.getInstance().getDiscoverApi().getViewList("", "", "prev", "")
                .map(DiscoverApi::toResult);
    }

    private static ApiResult toResult(HttpResponse<?> response) {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(2000, response.getInfo());
    }
}
