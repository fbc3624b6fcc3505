/*
 * Base for a sequence of full-screen certification steps: onCreate inflates a shared layout whose
 * toolbar carries a cancel button, and subclasses put their own content in rootLayout. Each
 * instance is registered with the default EventBus for its lifetime. Pressing cancel posts an
 * event with id 65537, and every registered instance that receives it finishes, so one cancel
 * closes all open screens of this type. Screens slide in from the bottom on resume and out on
 * pause.
 */
package com.app.main.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.beans.event.EventBusType;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class CertBaseActivity extends RxActivity {
    protected Context context;
    protected LinearLayout rootLayout;
    protected CustomToolBar toolBar;
    protected boolean forceForwardToMePage;
    private View toolbarShadow;
    private View toolbarDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_base);
        context = this;
        // Read from the launching intent; false when the extra is absent.
        forceForwardToMePage = getIntent().getBooleanExtra("forceForwardToMePage", false);
        // The check keeps a second register call from being made for the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider=findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarShadow(toolbarShadow,toolbarDivider);
        rootLayout = (LinearLayout) findViewById(R.id.ll_cert_root);

        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setRightText1Title(R.string.cancel);
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusType<>(65537));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    public void onEventMainThread(EventBusType<Object> msg) {
       if(msg.getId() == 65537){
           finish();
       }
    }
}
