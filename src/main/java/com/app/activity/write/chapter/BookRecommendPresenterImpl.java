package com.app.activity.write.chapter;

import com.app.base.BasePresenterImpl;

import mvp.presenter.write.recommend.BookRecommendPresenter;
import mvp.presenter.write.recommend.BookRecommendView;

/**
 * Binds the recommended-books screen; the screen itself keeps the books it edits.
 */
public class BookRecommendPresenterImpl extends BasePresenterImpl<BookRecommendView> implements BookRecommendPresenter {
    public BookRecommendPresenterImpl(BookRecommendView view) {
        super(view);
    }
}
