/*
 * One request per loadData call. fetchRandomMessage runs on the io scheduler, its message reaches
 * showHint on the main thread, and the subscription goes to addDisposable.
 */
package com.app.activity.write.novel;

import com.app.base.BasePresenterImpl;
import com.app.mvp.novel.FirstPageContract;
import com.app.network.exception.ApiErrorCallback;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the suggested message to readers and hands it to the page as its hint. A failed request
 * leaves the page's own hint.
 */
public class NovelCreateFirstPagePresenter extends BasePresenterImpl<FirstPageContract.FirstPageView>
        implements FirstPageContract.FirstPagePresenter {

    /**
     * Built once per presenter from a new NovelApi2 and a new BookRepository.
     */
    private final NovelRepository repository = new NovelRepository(new NovelApi2(), new BookRepository());

    public NovelCreateFirstPagePresenter(FirstPageContract.FirstPageView view) {
        super(view);
    }

    @Override
    public void loadData() {
        addDisposable(repository.fetchRandomMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Skipped when the view is gone. Errors go to ApiErrorCallback, and the view
                    // is not told of them.
                    if (view != null) {
                        view.showHint(result.getMessage());
                    }
                }, new ApiErrorCallback()));
    }
}
