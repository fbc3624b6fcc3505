package com.ixlefen.allavo.ui.contract;

import com.ixlefen.allavo.ui.activity.BaseActivity;

/**
 * A screen that a presenter drives.
 */
public interface IBaseView {

    void setPresenter(Object presenter);

    BaseActivity getActivity();
}
