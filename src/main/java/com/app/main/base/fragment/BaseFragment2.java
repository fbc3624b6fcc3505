/*
 * Fragment that holds a presenter given through setPresenter and, when destroyed, detaches the
 * view from a BasePresenterImpl presenter.
 */
package com.app.main.base.fragment;

import androidx.fragment.app.Fragment;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.base.BasePresenterImpl;

public class BaseFragment2<T extends BasePresenter> extends Fragment implements BaseView<T> {
    protected T presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only BasePresenterImpl presenters are detached, and only once the fragment itself is
        // destroyed.
        if (null != presenter && presenter instanceof BasePresenterImpl) {
            ((BasePresenterImpl)presenter).detachView();
        }
    }

    public void setPresenter(T presenter) {
        // Replaces any earlier presenter without detaching it; only the one held at onDestroy is
        // detached.
        this.presenter = presenter;
    }
}
