package app.api;

import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.e_2;

public class RecordStatusApi {

    public e_2<HttpResponse> fetchRecordStatus(String cardid ) {
        // Raw response from getApiServiceE, returned without a code check.
        return RetrofitClient.getInstance().getApiServiceE().fetchRecordStatus(cardid);
    }
}
