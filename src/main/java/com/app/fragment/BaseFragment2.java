/*
 * Fragment base that holds a presenter of the given type and, when the fragment is destroyed,
 * detaches the view only from presenters that extend BasePresenterImpl.
 */
package com.app.fragment;

import androidx.fragment.app.Fragment;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.base.BasePresenterImpl;

public class BaseFragment2<T extends BasePresenter> extends Fragment implements BaseView<T>{

    protected T presenter;

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter!=null && presenter instanceof BasePresenterImpl){
            ((BasePresenterImpl)presenter).detachView();
        }
    }
}
