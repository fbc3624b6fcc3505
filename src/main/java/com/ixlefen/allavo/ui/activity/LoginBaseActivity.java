/*
 * Shared login base that implements ILoginContract.View on top of BaseActivity, holding the
 * presenter, a loading dialog and a flag for whether a result was set. All 20 of its methods are
 * native, matched by 20 vmppro.init calls in the static block; subclasses such as LoginActivity
 * override the login callbacks and reuse the rest.
 */
package com.ixlefen.allavo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlefen.allavo.ui.contract.ILoginContract;
import com.ixlefen.allavo.ui.dialog.LoadingRechargeDialog;
import com.ixlefen.allavo.ui.presenter.LoginPresenter;

import shellsuperv.vmppro;

public class LoginBaseActivity extends BaseActivity implements ILoginContract.View {
    protected boolean mAlreadySetResult = false;
    protected LoadingRechargeDialog mLoadingDialog;
    protected LoginPresenter mPresenter;

    public LoginBaseActivity() {
    }

    static {
        vmppro.init(1321);
        vmppro.init(1320);
        vmppro.init(1319);
        vmppro.init(1318);
        vmppro.init(1317);
        vmppro.init(1316);
        vmppro.init(1315);
        vmppro.init(1314);
        vmppro.init(1313);
        vmppro.init(1312);
        vmppro.init(1311);
        vmppro.init(1310);
        vmppro.init(1309);
        vmppro.init(1308);
        vmppro.init(1307);
        vmppro.init(1306);
        vmppro.init(1305);
        vmppro.init(1304);
        vmppro.init(1303);
        vmppro.init(1302);
    }

    protected native void onCreate(Bundle savedInstanceState);


    protected native void onStart();

    protected native void onStop();

    public native void finish();

    protected native void onDestroy();

    protected native void onActivityResult(int requestCode, int resultCode, Intent data);


    public native void onQDLoginSuccess(boolean startRegister);

    public native void onQDLoginError(String errorMsg);

    protected native void dismissDialog();

    public native void onQDLoginMultiError();

    public native void onQDLoginDialogStartToShow();

    public native void onQDLoginDialogDismiss();

    public native void setPresenter(ILoginContract.Presenter presenter);

    public native void onQDLoginPublishMessage(String msg);

    protected native void showToast(String msg);

    protected native void showDialog(String message);

    /**
     * Static and takes a Context, so it can be called without a LoginBaseActivity instance.
     */
    public static native void showLoginErrorDialog(Context context);

    /**
     * A second setPresenter overload taking Object alongside the typed ILoginContract.Presenter
     * one; which is chosen depends on the argument's static type.
     */
    public native void setPresenter(Object paramObject);

    public native BaseActivity getActivity();

    /**
     * A new overload with an int and a boolean, not an override of Activity.setResult(int) or
     * setResult(int, Intent).
     */
    protected native void setResult(int originalResultCode, boolean isRegisterOK);
}
