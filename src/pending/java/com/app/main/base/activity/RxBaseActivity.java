package com.app.main.base.activity;

import com.app.activity.base.ActivityBase;
import mvp.BasePresenter;
import mvp.BaseView;
import presenter.BasePresenter2;

public class RxBaseActivity<T extends BasePresenter> extends ActivityBase implements BaseView<T> {
    protected T presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only BasePresenter2 presenters are detached; other presenters and a null presenter are
        // left as they are.
        if (null != presenter && presenter instanceof BasePresenter2) {
            ((BasePresenter2) presenter).detach();
        }
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }
}
