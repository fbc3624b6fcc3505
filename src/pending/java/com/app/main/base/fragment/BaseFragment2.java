package com.app.main.base.fragment;

import androidx.fragment.app.Fragment;

import mvp.BasePresenter;
import mvp.BaseView;
import presenter.BasePresenter2;

public class BaseFragment2<T extends BasePresenter> extends Fragment implements BaseView<T> {
    protected T presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only BasePresenter2 presenters are detached, and only once the fragment itself is
        // destroyed.
        if (null != presenter && presenter instanceof BasePresenter2) {
            ((BasePresenter2)presenter).detach();
        }
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }
}
