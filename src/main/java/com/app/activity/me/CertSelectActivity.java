/*
 * Shows the real-name verification choice page. onCreate inflates the selection layout into the
 * base activity's root and wires both option rows to onClick. The online option can be tapped only
 * when the LEFT_TIMES extra is above zero. onClick opens the manual or online verification page
 * and passes on the inherited mForceForwardToMe flag. loadCertTips then fetches a tips text on an
 * IO thread, and showCertTips writes it into the tips row on the main thread.
 */
package com.app.activity.me;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.activity.base.CertBaseActivity;
import com.app.activity.me.cert.CertArtificialActivity;
import com.app.activity.me.cert.CertOnlineTelActivity;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.Map;

/**
 * 实名认证入口页
 */
public class CertSelectActivity extends CertBaseActivity implements View.OnClickListener {

    private LinearLayout tipsLayout;
    private AppCompatTextView tipsTextView;

    /**
     * Both error callbacks are empty, so after a server or network error the tips row is simply
     * not shown.
     */
    private void loadCertTips() {
        addDisposable(RetrofitClient.getInstance().getAuthorConfigApi()
                .getRealNameCert()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse httpResponse) throws Exception {
                        showCertTips(httpResponse);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {

                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {

                    }
                }));
    }


    @SuppressWarnings("unchecked")
    private void showCertTips(HttpResponse response) throws Exception {
        try {
            // Results are expected to be a string map. A non-map or null result throws here, the
            // catch below swallows it, and the tips row is not made visible.
            Map<String, String> data = (Map<String, String>) response.getResults();
            String content = data.get("realNameCertTips");
            tipsTextView.setText(content);
            tipsLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two option rows register this listener, and the online row fires only while it
        // is clickable.
        switch (v.getId()) {
            case R.id.ll_cert_artificial:
                Intent intent = new Intent(CertSelectActivity.this, CertArtificialActivity.class);
                intent.putExtra("forceForwardToMePage", mForceForwardToMe);
                startActivity(intent);
                break;
            case R.id.ll_cert_online:
                Intent intentOnline = new Intent(CertSelectActivity.this, CertOnlineTelActivity.class);
                intentOnline.putExtra("forceForwardToMePage", mForceForwardToMe);
                startActivity(intentOnline);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, which is treated as no online attempts left.
        double left = getIntent().getDoubleExtra("CertSelectActivity.LEFT_TIMES", 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.activity_select_cert, mRootLayout, true);
        mToolBar.setTitle(R.string.cert_select_type);

        LinearLayout layoutOnlineCert = (LinearLayout) findViewById(R.id.ll_cert_online);
        LinearLayout layoutCertArtificial = (LinearLayout) findViewById(R.id.ll_cert_artificial);

        layoutOnlineCert.setOnClickListener(this);
        layoutCertArtificial.setOnClickListener(this);

        // This must follow setOnClickListener, which marks the view clickable; in the reverse
        // order the online option would stay tappable with no attempts left.
        layoutOnlineCert.setClickable(false);

        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips_content);
        tipsTextView = (AppCompatTextView) findViewById(R.id.tv_tips);

        if (left > 0) {
            layoutOnlineCert.setClickable(true);
            // Picks the background call by API level: getDrawable(int) on the context from 21 up,
            // setBackground with Resources.getDrawable from 16 to 20, and setBackgroundDrawable
            // below 16. The NewApi suppression on onCreate covers these branches.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layoutOnlineCert.setBackground(getDrawable(R.drawable.selector_itemcolor));
                } else {
                    layoutOnlineCert.setBackground(getResources().getDrawable(R.drawable.selector_itemcolor));
                }
            } else {
                layoutOnlineCert.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_itemcolor));
            }
        } else {
            // With no attempts left the online row keeps its plain background and stays
            // unclickable, so only the manual option responds.
            ToastHelper.showToast("在线验证次数已用完,请选择人工审核");
        }
        loadCertTips();
    }
}
