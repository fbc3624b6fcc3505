/*
 * Load-more list fragment base with a presenter slot filled through setPresenter. Detaching
 * happens in onDestroyView rather than onDestroy, so a BasePresenterImpl loses its view and
 * subscriptions each time the fragment's view is torn down. The instanceof check also skips a null
 * presenter.
 */
package com.app.base;

import com.app.adapters.LoadMoreAdapter;
import com.app.fragment.LoadMoreListFragment;
import com.app.utils.Logger;

public abstract class RxBaseFragment<P, T, U extends LoadMoreAdapter> extends LoadMoreListFragment<T, U> implements BaseView<P> {


    protected P presenter;



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter instanceof BasePresenterImpl) {
            Logger.info("RxBaseFragment","unsubscribe");
            ((BasePresenterImpl) presenter).detachView();
        }
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}
