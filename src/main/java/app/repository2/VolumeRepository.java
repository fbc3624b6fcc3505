/*
 * Supplies volume lists and form submissions by combining VolumeApi with a local cache repository.
 * Volume reads come from the cache when there is no network and from the server otherwise, and
 * each successful fetch is written back to the cache. Server responses with a code other than 2000
 * become ServerExceptions.
 */
package app.repository2;

import com.app.application.App;
import com.app.beans.write.Volume;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.utils.NetworkUtils2;

import app.api.VolumeApi;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public class VolumeRepository {
    private VolumeApi volumeApi;
    /**
     * Fully qualified because the cache class shares this class's simple name in another package.
     */
    private app.repository.VolumeRepository cache;

    public VolumeRepository(VolumeApi volumeApi, app.repository.VolumeRepository cache) {
        this.volumeApi = volumeApi;
        this.cache = cache;
    }

    // Offline: read from the local cache; online: fetch and store the result in the cache
    public Flowable<List<Volume>> getVolumes(final String clazzSign) {
        // Connectivity is checked once, when getVolumes is called rather than when the Flowable is
        // subscribed, so a stream built while online stays a network stream even if the connection
        // drops later.
        if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            return cache.observeVolumes(clazzSign);
        } else {
            return volumeApi.fetchVolumes(clazzSign).map((Function<HttpResponse<List<Volume>>, List<Volume>>) (listHttpResponse) -> {
                if (listHttpResponse.getCode() != 2000) {
                    throw new ServerException(listHttpResponse.getCode(), listHttpResponse.getInfo());
                } else {
                    // The cache is written only after the code check passes, so a failed response
                    // never overwrites cached volumes.
                    cache.saveVolumes(listHttpResponse.getResults(), clazzSign);
                    return listHttpResponse.getResults();
                }
            });
        }
    }

    public Flowable<ApiResult> submitForm(HashMap<String, String> param) {
        return volumeApi.submitData(param).map((Function<HttpResponse, ApiResult>) (apiResult) -> {
            if (apiResult.getCode() != 2000) {
                throw new ServerException(apiResult.getCode(), apiResult.getInfo());
            } else {
                // The response body is discarded; only the success code and the server's info
                // reach the subscriber.
                return new ApiResult(2000, apiResult.getInfo());
            }
        });
    }
}
