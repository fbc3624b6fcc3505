/*
 * Requests room info page by page through JallaBexApi, running on the io scheduler and reporting
 * to a PagingCallback on the main thread. The offset field is the only state carried between
 * calls. Every request asks for offset plus pageSize, a failure advances offset by pageSize, and a
 * success resets it to zero. Subscriptions collect in a CompositeDisposable that is created on
 * first use and released by dispose.
 */
package app.jallabex.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.api.JallaBexApi;

import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PagingLoader {
    private int offset;
    private JallaBexApi repository = new JallaBexApi();
    protected CompositeDisposable disposables;

    public PagingLoader() {
    }

    protected void addDisposable(Disposable cDisposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(cDisposable);
    }

    /**
     * RxJava disposes anything added to an already disposed composite at once, so a loadMore after
     * dispose has its request cancelled right away.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void loadMore(String roomId, String authorId, int pageSize, PagingCallback callback) {
        // The third argument is offset + pageSize as text. With pageSize 20, the first call sends
        // "20", a call after one failure sends "40", and a call after a success sends "20" again.
        addDisposable(repository.getRoomInfo(roomId, authorId, String.valueOf(offset + pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    PagingLoader.this.onPageLoaded(callback, response);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        offset += pageSize;
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        offset += pageSize;
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                }));

    }

    /**
     * The response content is not read; a success only resets offset and signals completion.
     */
    private void onPageLoaded(PagingCallback callback, Object response) throws Exception {
        offset = 0;
        if (callback != null) {
            callback.onFinished();
        }


    }

    public interface PagingCallback {
        void onFinished();
    }
}
