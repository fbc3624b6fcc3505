/*
 * Teenager-mode status screen with a title, a description, an action button and a change-password
 * button; it handles clicks, back presses and new intents, and redraws through refreshView from an
 * int status. Every method is native, and the static block calls vmppro.init six times when the
 * class loads.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import shellsuperv.vmppro;

public class TeenagerStatusActivity extends TeenagerBaseActivity implements View.OnClickListener{
    static {
        vmppro.init(799);
        vmppro.init(798);
        vmppro.init(797);
        vmppro.init(796);
        vmppro.init(795);
        vmppro.init(794);
    }
    private TextView titleTv;
    private TextView descTv;
    private TextView btn;
    private TextView changePwdBtn;
    private TeenagerConfig teenagerConfig;

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    /**
     * Android calls this when a running instance receives a new Intent instead of a fresh
     * onCreate.
     */
    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    public native void onBackPressed();

    @Override
    public native void onClick(View v);

    /**
     * Takes the status as a plain int.
     */
    private native void refreshView(int status);

    public native static void start(Activity activity, TeenagerConfig teenagerConfig);
}
