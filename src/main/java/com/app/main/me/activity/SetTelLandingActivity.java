/*
 * Landing screen that shows whether a phone number is bound and routes the next button. When a
 * number is bound, it hands the current number and prefix to CertTelActivity with TelEvent 1. When
 * none is bound, it opens SetTelActivity in bind mode, passing the isFromWeb flag. It registers
 * with EventBus in onCreate and unregisters in onDestroy, so the event with id 65537 can close it.
 */
package com.app.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.beans.event.EventBusType;
import com.app.activity.base.ActivityBase;
import com.app.report.ReportUtils;
import com.app.utils.ViewUtils;
import com.app.utils.MaskUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;
public class SetTelLandingActivity extends ActivityBase {

    private View toolbarShadow;
    private View toolbarDivider;
    private TextView hintView;
    private TextView nextButton;
    private LinearLayout nextLayout;

    private boolean isBound;
    private String mobile;
    private String telPre;

    private CustomToolBar toolBar;
    private boolean fromWeb;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tel);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Counts as bound only when the extra is exactly 1; a missing extra defaults to -1 and
        // means unbound.
        isBound = getIntent().getIntExtra("isBindMobile", -1) == 1;
        mobile = getIntent().getStringExtra("Mobile");
        telPre = getIntent().getStringExtra("telPre");
        fromWeb = getIntent().getBooleanExtra("isFromWeb", false);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.applyToolbarShadow(toolbarShadow, toolbarDivider);
        hintView = findViewById(R.id.landing_hint);
        nextButton = findViewById(R.id.tv_next);
        nextLayout = findViewById(R.id.ll_next);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("手机号");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isBound) {
                    ReportUtils.report("ZJ_E17");
                    intent = new Intent(SetTelLandingActivity.this, CertTelActivity.class);
                    intent.putExtra("TelEvent", 1);
                    intent.putExtra("Mobile", mobile);
                    intent.putExtra("telPre", telPre);
                } else {
                    ReportUtils.report("ZJ_E18");
                    intent = new Intent(SetTelLandingActivity.this, SetTelActivity.class);
                    intent.putExtra("isFromWeb", fromWeb);
                    // authtype is passed, but SetTelActivity only reads it when isreset is 1.
                    intent.putExtra("isreset", 0);
                    intent.putExtra("authtype", 1);
                    intent.putExtra("Mobile", mobile);
                }
                startActivity(intent);
            }
        });
        if (!isBound) {
            hintView.setText("未绑定手机号");
            nextButton.setText("绑定手机号");
        } else {
            // "+86" numbers use maskPhoneNumber. Other prefixes use maskMiddle after their own
            // prefix; for example, telPre "+1" shows "+1 " followed by maskMiddle(mobile).
            hintView.setText("已绑定手机号：" +
                    (("+86".equals(telPre)) ? "+86 " + MaskUtils.maskPhoneNumber(mobile) : telPre + " " + MaskUtils.maskMiddle(mobile)));
            nextButton.setText("更换手机号");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread. Only id 65537 is acted on, which SetTelActivity
     * posts after a successful update in the web flow, so this landing screen closes as well.
     */
    public void onEventMainThread(EventBusType<Object> type) {
        if (type.getId() == 65537) {
            finish();
        }
    }
}
