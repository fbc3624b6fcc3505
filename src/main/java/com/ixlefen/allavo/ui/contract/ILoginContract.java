/*
 * Pairs the login screen with its presenter: the View declares callbacks for login success, errors
 * and the progress dialog, and the Presenter declares the login requests and detachView.
 */
package com.ixlefen.allavo.ui.contract;

/**
 * The login screen and its presenter.
 */
public interface ILoginContract {

    interface View extends IBaseView {

        void onQDLoginSuccess(boolean startRegister);

        void onQDLoginError(String errorMsg);

        void onQDLoginMultiError();

        void onQDLoginDialogStartToShow();

        void onQDLoginDialogDismiss();

        void onQDLoginPublishMessage(String msg);

        /**
         * This overload sits beside IBaseView's setPresenter(Object), so an implementing screen
         * must provide both.
         */
        void setPresenter(Presenter presenter);
    }

    interface Presenter {

        void loginByAccount(String id, String pwd);

        void loginByWebComplete(String pwdMd5, long uuid);

        void loginComplete();

        String getAccounts();

        void detachView();
    }
}
