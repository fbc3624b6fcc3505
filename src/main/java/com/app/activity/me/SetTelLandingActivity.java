/*
 * Shows whether a phone number is bound and routes to the next step. A bound number leads to
 * CertTelActivity to change it; otherwise SetTelActivity opens in its bind flow. The state comes
 * from intent extras. The activity stays registered with EventBus while alive and finishes itself
 * when event 65537 arrives.
 */
package com.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.report.EventTracker;
import com.app.utils.MaskUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class SetTelLandingActivity extends ActivityBase {

    private TextView hintView;
    private TextView nextText;
    private LinearLayout nextLayout;

    private boolean isBindMobile;
    private String phone;
    private String telPre;
    private boolean fromWeb;

    private CustomToolBar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tel);

        // The isRegistered check avoids registering twice; onDestroy removes the registration.
        if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)){
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        // True only when the extra equals 1. A missing extra defaults to -1 and counts as unbound.
        isBindMobile = getIntent().getIntExtra("isBindMobile",-1)==1;
        phone = getIntent().getStringExtra("Mobile");
        telPre = getIntent().getStringExtra("telPre");
        fromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        hintView = findViewById(R.id.landing_hint);
        nextText = findViewById(R.id.tv_next);
        nextLayout = findViewById(R.id.ll_next);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("手机号");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The bound case passes the current number and prefix on, with TelEvent set to 1.
                if(isBindMobile) {
                    EventTracker.trackClick("ZJ_E17");
                    intent = new Intent(SetTelLandingActivity.this, CertTelActivity.class);
                    intent.putExtra("TelEvent",1);//手机变更
                    intent.putExtra("Mobile",phone);
                    intent.putExtra("telPre",telPre);

                }else{
                    EventTracker.trackClick("ZJ_E18");
                    // isreset 0 selects SetTelActivity's bind flow, where Mobile prefills the
                    // number and isFromWeb controls how that screen exits.
                    intent = new Intent(SetTelLandingActivity.this, SetTelActivity.class);
                    intent.putExtra("isFromWeb", fromWeb);
                    intent.putExtra("isreset", 0);
                    intent.putExtra("authtype",1);//手机验证
                    intent.putExtra("Mobile",phone);
                }
                startActivity(intent);
            }
        });

        if(!isBindMobile) {
            hintView.setText("未绑定手机号");
            nextText.setText("绑定手机号");
        }else{
            String desposePhone = "";
            // Numbers with the +86 prefix use maskPhoneNumber; any other prefix uses maskMiddle.
            if("+86".equals(telPre)){
                desposePhone = telPre + " " + MaskUtils.maskPhoneNumber(phone);
            }else{
                desposePhone = telPre + " " + MaskUtils.maskMiddle(phone);
            }
            hintView.setText("已绑定手机号："+ desposePhone);
            nextText.setText("更换手机号");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(de.greenrobot.event.EventBus.getDefault().isRegistered(this)){
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers events to this method on the main thread; only id 65537 closes the screen.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        if (event.getId() == 65537) {
            finish();
        }
    }

}
