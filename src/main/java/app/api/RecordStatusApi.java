package app.api;

import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

public class RecordStatusApi {

    public Flowable<HttpResponse> fetchRecordStatus(String cardid ) {
        // Raw response from ChapterApi, returned without a code check.
        return RetrofitClient.getInstance().getChapterApi().checkBookWords(cardid);
    }
}
