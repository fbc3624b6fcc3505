/*
 * Shows the locally stored log text on screen and copies it to the clipboard as soon as the screen
 * is built, then confirms the copy with a toast.
 */
package com.app.activity.me.setting;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.commponent.PerManager;
import com.app.utils.SpUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.zhihu.matisse.R;

/**
 * 设置日志
 */
public class LogActivity extends ActivityBase {

    private CustomToolBar toolbar;
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.activity_log);
        toolbar = (CustomToolBar) findViewById(com.ixlefen.authorapp.R.id.toolbar);
        toolbar.setTitle("LOG");
        toolbar.setLeftButtonIcon(com.ixlefen.authorapp.R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        logView = (TextView) findViewById(com.ixlefen.authorapp.R.id.tv_log);
        // Reads the log kept under the LOCAL_LOG key. When nothing is stored, the empty default
        // goes to both the view and the clipboard.
        String log = (String) SpUtils.get(this, PerManager.Key.LOCAL_LOG.toString(), "");
        logView.setText(log);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The copy runs each time onCreate runs, including recreation after a configuration
        // change, and replaces whatever the clipboard held.
        clipboard.setText(log);

        ToastHelper.showToast("日志内容已复制到粘贴板");
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}
