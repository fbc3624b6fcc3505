/*
 * Base for certification screens. It inflates a shared layout whose toolbar cancel button posts
 * event 65537 and finishes, and every instance registered on EventBus finishes on that same event,
 * so one cancel closes the whole certification stack. Screens slide in from the bottom on resume
 * and out on pause. The forceForwardToMePage intent flag, false by default, is kept for
 * subclasses.
 */
package com.app.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.beans.event.EventBusType;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class CertBaseActivity extends RxActivity {

    protected Context mContext3;
    protected LinearLayout mRootLayout;
    protected CustomToolBar mToolBar;
    protected boolean mForceForwardToMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_cert_base);
        mContext3 = this;
        mForceForwardToMe = getIntent().getBooleanExtra("forceForwardToMePage", false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRootLayout = (LinearLayout) findViewById(R.id.ll_cert_root);
        mToolBar = (CustomToolBar) findViewById(R.id.toolbar);
        mToolBar.setRightText1Title(R.string.cancel);
        mToolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventBusType<>(65537));
                CertBaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The transitions are applied in onResume and onPause, so they also play when a screen is
        // returned to or left for another, not only on start and finish.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    public void onEventMainThread(EventBusType<Object> eventBus) {
        if (eventBus.getId() == 65537) {
            finish();
        }
    }

}
