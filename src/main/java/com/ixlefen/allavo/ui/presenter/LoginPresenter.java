/*
 * Presenter for the login screen: it attaches a login view, builds a LoginModel from that view's
 * activity and registers itself as the model's callback, so the model's success, error and dialog
 * events come back through the callback overrides below. Account login and account lookup are the
 * operations the view calls.
 */
package com.ixlefen.allavo.ui.presenter;

import com.ixlefen.allavo.ui.contract.ILoginContract;
import com.ixlefen.allavo.ui.model.LoginModel;

import shellsuperv.vmppro;

/**
 * 登录页面的 presenter
 */
public class LoginPresenter extends BasePresenter<ILoginContract.View> implements ILoginContract.Presenter, LoginModel.ILoginCallBack {

    // Registers the protected native method bodies.
    static {
        vmppro.init(834);
        vmppro.init(833);
        vmppro.init(832);
        vmppro.init(831);
        vmppro.init(830);
        vmppro.init(829);
        vmppro.init(828);
        vmppro.init(827);
        vmppro.init(826);
        vmppro.init(825);
        vmppro.init(824);
    }

    /**
     * Instantiates a new login presenter.
     *
     * @param view the view
     */
    public LoginPresenter(ILoginContract.View view) {
        // The view is attached before the model is built, and the model is created from
        // view.getActivity(), so view must be non-null here.
        super.attachView(view);
        qdLoginUtil = new LoginModel(view.getActivity());
        // Passing this makes the presenter the target of the LoginModel.ILoginCallBack methods it
        // implements.
        qdLoginUtil.setCallBack(this);
    }

    private LoginModel qdLoginUtil;

    @Override
    public native void onSuccess(boolean isFromWeb);

    @Override
    public native void loginComplete();

    @Override
    public native void onDialogStartToShow();

    @Override
    public native void onError(String errorMsg);

    @Override
    public native void onDialogDismiss();

    @Override
    public native void onPublishMessage(String errorMsg);

    @Override
    public native void loginByWebComplete(String pwdMd5, long uuid);

    @Override
    public native void onMultiError();



    @Override
    public native void detachView();


    @Override
    public native void loginByAccount(String id, String pwd);


    @Override
    public native String getAccounts();
}
