/*
 * Fetches the write topics for a date through the shared RetrofitClient instance's diary API and
 * hands them to the view. The request runs on the IO scheduler and its outcome arrives on the
 * Android main thread, where the list is reversed before display. Both error paths end in onFail,
 * and server errors are also shown as a toast.
 */
package app.diary.presenter;

import com.app.base.BasePresenterImpl;
import com.app.beans.diary.DiaryTopicList;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.diary.calendar.DiaryTopicPresenter;
import app.diary.calendar.DiaryTopicView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.Collections;

public class DiaryTopicPresenterImpl extends BasePresenterImpl<DiaryTopicView> implements DiaryTopicPresenter {

    public DiaryTopicPresenterImpl(DiaryTopicView v) {
        super(v);
    }

    @Override
    public void loadTopic(String diaryDate) {
        addDisposable(RetrofitClient.getInstance().getDiaryApi()
                .getWriteTopics(diaryDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<DiaryTopicList>>() {
                    @Override
                    public void accept(HttpResponse<DiaryTopicList> result) throws Exception {
                        // Reverses the list inside the response in place, so the view gets it in
                        // the opposite of server order: [a, b, c] arrives as [c, b, a].
                        Collections.reverse(result.getResults().getWriteTopics());
                        // The diary word is read from the response's show info in the same step,
                        // so both the results and the show info must be present for the view to be
                        // called.
                        view.showTopics(result.getResults().getWriteTopics(), result.getResults().getShowInfo().getDiaryWord());
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        view.onFail();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        view.onFail();
                    }
                }));
    }
}
