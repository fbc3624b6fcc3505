/*
 * Activity built on TakePhotoActivity that holds an AgentWeb instance, the TeenagerConfig it was
 * started with, a web view helper and a title TextView. It receives photo results through
 * takeSuccess, takeFail and takeCancel. It answers web file-chooser requests through two
 * openFileChooser overloads. The lifecycle, click, back-key and result handlers are all native, so
 * the flow between the web page, the photo picker and the config runs inside them.
 */
package com.ixlefen.allavo.ui.teenager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.ixlefen.allavo.ui.agentweb.AgentWeb;
import com.ixlefen.allavo.ui.takephoto.app.TakePhotoActivity;
import com.ixlefen.allavo.ui.takephoto.model.TResult;

import shellsuperv.vmppro;

public class TeenagerAppealActivity extends TakePhotoActivity implements View.OnClickListener, TeenagerWebViewListener {
    private AgentWeb agentWeb;
    private TeenagerConfig teenagerConfig;
    private TeenagerWebViewUtils teenagerWebviewUtils;
    private TextView titleTv;

    static {
        vmppro.init(750);
        vmppro.init(749);
        vmppro.init(748);
        vmppro.init(747);
        vmppro.init(746);
        vmppro.init(745);
        vmppro.init(744);
        vmppro.init(743);
        vmppro.init(742);
        vmppro.init(741);
        vmppro.init(740);
        vmppro.init(739);
        vmppro.init(738);
        vmppro.init(737);
    }

    @Override
    protected native void onCreate(Bundle bundle);

    private native void syncCookie();

    /**
     * Static entry point typed to take the launching Context and the TeenagerConfig the activity
     * should use.
     */
    public static native void start(Context context, TeenagerConfig teenagerConfig);

    @Override
    public native void onClick(View v);

    @Override
    protected native void onResume();

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    public native void onBackPressed();

    @Override
    protected native void onPause();

    @Override
    protected native void onDestroy();

    @Override
    public native void takeCancel();

    @Override
    public native void takeFail(TResult tResult, String msg);

    @Override
    public native void takeSuccess(TResult tResult);

    /**
     * This overload takes a Uri array callback with FileChooserParams, and the next takes a single
     * Uri callback with an accept type string. These are the two callback shapes WebView file
     * selection uses.
     */
    @Override
    public native void openFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    @Override
    public native void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);
}
