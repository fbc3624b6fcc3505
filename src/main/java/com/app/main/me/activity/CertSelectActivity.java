/*
 * Lets the user choose between online and manual certification, and is reachable through the route
 * "/writer/my/authorCertInfo". The online option becomes clickable only when the LEFT_TIMES extra
 * is above zero; otherwise a toast is shown instead. Both choices pass forceForwardToMePage on to
 * the next activity. Independently, loadTips fetches an optional tips text and reveals the tips
 * area when one arrives.
 */
package com.app.main.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.main.base.activity.CertBaseActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.Map;

import com.app.network.RetrofitClient;

import io.reactivex.schedulers.Schedulers;
@Route(path="/writer/my/authorCertInfo")
public class CertSelectActivity extends CertBaseActivity implements View.OnClickListener {


    private LinearLayout tipsContent;
    private AppCompatTextView tipsText;

    private void loadTips() {

        // The server- and network-error overrides do nothing, so a failed request leaves the tips
        // area as the layout defines it.
        addDisposable(RetrofitClient.getInstance().getAuthorConfigApi().getRealNameCert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> showTips(httpResponse), new ErrorCallback() {

                    @Override
                    public void onServerError(ServerException exception) {
                        ;
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        ;
                    }
                }));
    }

    private void showTips(HttpResponse httpResponse) throws Exception {
        try {
            // Expects the results to be a Map holding "realNameCertTips". A cast failure is caught
            // and printed, and the tips area is not revealed.
            String tipsMsg = (String) ((Map) httpResponse.getResults()).get("realNameCertTips");
            tipsText.setText(tipsMsg);
            tipsContent.setVisibility(View.VISIBLE);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_cert_online) {
            Intent intent = new Intent(this, CertOnlineTelActivity.class);
            intent.putExtra("forceForwardToMePage", this.forceForwardToMePage);
            startActivity(intent);
        } else if (id == R.id.ll_cert_artificial) {
            Intent certArtificialIntent = new Intent(this, CertArtificialActivity.class);
            certArtificialIntent.putExtra("forceForwardToMePage", this.forceForwardToMePage);
            startActivity(certArtificialIntent);
        }
    }

    /**
     * getDrawable(int) on a Context needs API 21; this annotation suppresses that lint check for
     * the call below.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_select_cert, rootLayout, true);
        toolBar.setTitle(R.string.cert_select_type);
        LinearLayout onlineCert = (LinearLayout) this.findViewById(R.id.ll_cert_online);
        LinearLayout artificialCert = (LinearLayout) this.findViewById(R.id.ll_cert_artificial);
        onlineCert.setOnClickListener(this);
        artificialCert.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is switched off again
        // afterwards and only restored below.
        onlineCert.setClickable(false);
        tipsContent = (LinearLayout)findViewById(R.id.ll_tips_content);
        tipsText = (AppCompatTextView)findViewById(R.id.tv_tips);
        // A missing extra reads as 0 and keeps the online option disabled. A value such as 3.0
        // enables it and swaps in the selector background.
        if (0.0d < getIntent().getDoubleExtra("CertSelectActivity.LEFT_TIMES", 0.0d)) {
            onlineCert.setClickable(true);
            onlineCert.setBackground(getDrawable(R.drawable.selector_itemcolor));
        } else {
            ToastHelper.showToast("在线验证次数已用完,请选择人工审核");
        }
        loadTips();
    }
}
