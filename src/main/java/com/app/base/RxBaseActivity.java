/*
 * Activity base that stores its presenter through setPresenter. When the activity is destroyed it
 * detaches the presenter if that presenter is a BasePresenterImpl, which nulls its view reference
 * and clears its disposables.
 */
package com.app.base;

import com.app.activity.base.ActivityBase;

public class RxBaseActivity<T extends BasePresenter> extends ActivityBase implements BaseView<T> {

    protected T presenter;



    public void bindPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(T presenter) {
        bindPresenter(presenter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null&&presenter instanceof BasePresenterImpl) {
            ((BasePresenterImpl) presenter).detachView();
        }
    }
}
