/*
 * Login screen built on LoginBaseActivity, with nickname and password fields, a drop-down account
 * list, an email auto-complete adapter and a progress login button. Its behaviour is native; the
 * listener classes LoginActivity$1 to $6 hold a reference to this activity and reach its private
 * state through the static _access$ methods. The static block makes 37 vmppro.init calls, as many
 * as the native methods declared here, and runs once before any instance exists.
 */
package com.ixlefen.allavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.allavo.ui.adapter.AccountListAdapter;
import com.ixlefen.allavo.ui.adapter.EmailAutoCompleteAdapter;
import com.ixlefen.allavo.ui.view.loadbutton.CircularProgressButton;

import shellsuperv.vmppro;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText mNickNameEditText;
    private EditText mPassWordEditText;
    TextView titleTxt;
    private ImageView mNickNameDeleteIv;
    private ImageView mNickNameChooseIv;
    private ImageView mPassWordDeleteIv;
    private ImageView mShowPassWordIv;
    private ListView mAccountListView;
    private CircularProgressButton mLoginButton;
    private EmailAutoCompleteAdapter mEmailAdapter;
    private AccountListAdapter mAccountListViewAdapter;
    /**
     * Start as empty strings rather than null, so reading them before any input yields a length of
     * zero.
     */
    private String mUserName = "";
    private String mPassword = "";
    private boolean mShowPassWord = false;
    private boolean mIsAccountListShowing = false;
    private boolean mIsBottomArrowUp = false;
    RelativeLayout mLoginTitleLayout;
    /**
     * Public no-argument constructor, which Android needs to instantiate the activity.
     */
    public LoginActivity(){
    }
    static {
        vmppro.init(1364);
        vmppro.init(1363);
        vmppro.init(1362);
        vmppro.init(1361);
        vmppro.init(1360);
        vmppro.init(1359);
        vmppro.init(1358);
        vmppro.init(1357);
        vmppro.init(1356);
        vmppro.init(1355);
        vmppro.init(1354);
        vmppro.init(1353);
        vmppro.init(1352);
        vmppro.init(1351);
        vmppro.init(1350);
        vmppro.init(1349);
        vmppro.init(1348);
        vmppro.init(1347);
        vmppro.init(1346);
        vmppro.init(1345);
        vmppro.init(1344);
        vmppro.init(1343);
        vmppro.init(1342);
        vmppro.init(1341);
        vmppro.init(1340);
        vmppro.init(1339);
        vmppro.init(1338);
        vmppro.init(1337);
        vmppro.init(1336);
        vmppro.init(1335);
        vmppro.init(1334);
        vmppro.init(1333);
        vmppro.init(1332);
        vmppro.init(1331);
        vmppro.init(1330);
        vmppro.init(1329);
        vmppro.init(1328);
    }

    // Accessors used by the listener classes; bound natively by name
    static native AccountListAdapter _access$000(LoginActivity activity);

    static native EditText _access$100(LoginActivity activity);

    static native ImageView _access$1000(LoginActivity activity);

    static native boolean _access$1100(LoginActivity activity);

    static native ImageView _access$1200(LoginActivity activity);

    static native ListView _access$200(LoginActivity activity);

    static native EditText _access$300(LoginActivity activity);

    static native boolean _access$400(LoginActivity activity);

    /**
     * Takes a value as well as the activity and returns a boolean, the paired form of _access$400,
     * which takes the activity alone.
     */
    static native boolean _access$402(LoginActivity activity, boolean value);

    static native ImageView _access$500(LoginActivity activity);

    static native void _access$600(LoginActivity activity, View v);

    static native ImageView _access$700(LoginActivity activity);

    static native CircularProgressButton _access$800(LoginActivity activity);

    static native EmailAutoCompleteAdapter _access$900(LoginActivity activity);

    /**
     * Same pattern for the email adapter: takes an adapter and returns one, alongside the
     * one-argument _access$900.
     */
    static native EmailAutoCompleteAdapter _access$902(LoginActivity activity, EmailAutoCompleteAdapter adapter);

    protected native void onCreate(Bundle savedInstanceState);


    protected native void onNewIntent(Intent intent);

    protected native void onResume();



    /**
     * Per the Android contract, returning true consumes the key event; false lets the default
     * handling run.
     */
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Overrides LoginBaseActivity.onActivityResult, as onCreate does too.
     */
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);



    private native void setOnClickListener();



    private native void showPassword();

    private native void displayAccountListView(boolean show);

    /**
     * Receives the email strings as an array, the form EmailAutoCompleteAdapter's constructor
     * accepts.
     */
    private native void initAdapter(String[] emails);

    private native void enableButtons();

    /**
     * Takes a CharSequence, so an EditText's Editable can be checked without conversion to String.
     */
    private native boolean isBlank(CharSequence str);


    private native void configNickNameEditText();

    private native void configPassWordEditText();

    private native void initView();

    private native void loginByPassWord();

    public native void onClick(View v);

    private native int getScreenWidth();

    /**
     * LoginActivity overrides four of the six onQDLogin callbacks of LoginBaseActivity;
     * onQDLoginDialogStartToShow and onQDLoginPublishMessage fall through to the base versions.
     */
    public native void onQDLoginSuccess(boolean startRegister);

    public native void onQDLoginError(String errorMsg);

    public native void onQDLoginMultiError();

    private native void setRotateAnimation(View v);

    public native void onQDLoginDialogDismiss();


}
