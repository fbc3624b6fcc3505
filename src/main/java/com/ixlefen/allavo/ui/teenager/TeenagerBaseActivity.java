/*
 * Base activity for the teenager screens. It keeps a single ProgressDialog field and declares
 * native protected hooks that show and hide loading and set the soft input mode.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.ProgressDialog;

import com.ixlefen.allavo.ui.activity.BaseActivity;

import shellsuperv.vmppro;

public class TeenagerBaseActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    static {
        vmppro.init(823);
        vmppro.init(822);
        vmppro.init(821);
    }

    protected native void hideLoading();

    protected native void setSoftInputMode();

    protected native void showLoading();
}
