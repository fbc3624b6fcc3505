package app.api;

import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

public class RecordStatusApi {

    public Flowable<HttpResponse> fetchRecordStatus(String cardid ) {
        // Raw response from getApiServiceE, returned without a code check.
        return RetrofitClient.getInstance().getApiServiceE().fetchRecordStatus(cardid);
    }
}
