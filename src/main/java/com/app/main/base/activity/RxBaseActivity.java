package com.app.main.base.activity;

import com.app.activity.base.ActivityBase;
import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.base.BasePresenterImpl;

public class RxBaseActivity<T extends BasePresenter> extends ActivityBase implements BaseView<T> {
    protected T presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only BasePresenterImpl presenters are detached; other presenters and a null presenter are
        // left as they are.
        if (null != presenter && presenter instanceof BasePresenterImpl) {
            ((BasePresenterImpl) presenter).detachView();
        }
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }
}
