/*
 * Runs the online identity step: the user enters a real name and an ID number and submits them for
 * verification. The remaining attempt count arrives as an intent extra and is shown on screen. The
 * text watcher enables the next button only for plausible input. When exactly one attempt is left,
 * a confirmation dialog comes before submitCert. A success opens a success dialog. A rejection
 * with code 3002 refetches the count through loadLeftTimes and handleLeftTimes. showSubmitError
 * then shows a toast, or, once the count reaches zero, a dialog offering manual certification.
 */
package com.app.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.main.base.activity.CertBaseActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.StringUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

import com.app.network.ApiResult;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
public class CertOnlineNameActivity extends CertBaseActivity implements View.OnClickListener {

    /**
     * Remaining online attempts. It is a double because the intent extra and the server result are
     * doubles, and it is compared exactly with 1.0 and 0.
     */
    private double leftTimes;
    private EditText nameInput;
    private EditText idNumberInput;
    private TextView leftTimesText;
    private TextView nextButton;
    MeApi certService;

    /**
     * The same watcher is attached to both inputs, so an edit in either one re-evaluates the next
     * button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitEnabled();
            return;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Sends the raw field text, untrimmed, with the ID number under "cardid" and the name under
     * "realname". The loading indicator stays up until a result or error handler hides it.
     */
    private void submitCert() {
        showLoading(false);
        HashMap<String, String> map = new HashMap();
        map.put("cardid",idNumberInput.getText().toString());
        map.put("realname",nameInput.getText().toString());
        // Network work runs on the io scheduler, and results come back on the main thread because
        // every handler touches views. addDisposable registers the subscription with the base
        // activity.
        addDisposable(certService.submitAuthorVerify(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    // Any successful emission counts as success, whatever the ApiResult contains.
                    public void accept(ApiResult response) throws Exception {
                        showCertSuccess();
                    }
                }, new ErrorCallback(){
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        hideLoading();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        hideLoading();
                    }


                    @Override
                    public void onServerError(ServerException exception) {
                        // On code 3002 the remaining attempts are reloaded before the message is shown
                        if (3002 == exception.getCode()) {
                            // Loading is still visible at this point. It is hidden later by
                            // showSubmitError, or by the server-error handler in loadLeftTimes.
                            loadLeftTimes(exception.getMessage());
                        }
                    }

                }));
    }

    /**
     * After a rejected submission, refetches the remaining count, then reports msg together with
     * the new count.
     */
    private void loadLeftTimes(String msg) {
        // The rejection message is captured by the lambda and reaches showSubmitError through
        // handleLeftTimes together with the refetched count.
        addDisposable(certService.fetchVerifyStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hr -> handleLeftTimes(msg, hr), new ErrorCallback() {
                    // A server error here only hides loading; msg is never shown.
                    @Override
                    public void onServerError(ServerException exception) {
                        hideLoading();
                    }
                }));
    }

    /**
     * Hides loading and refreshes the count label first; the (int) cast turns 2.0 into "2". A
     * count of zero shows a dialog instead of a toast. Its positive button opens
     * CertArtificialActivity. Both buttons post event 65537 and finish this activity.
     */
    private void showSubmitError(String msg) {
        hideLoading();
        leftTimesText.setText((int) leftTimes + "");
        if (0 == leftTimes) {
            // No dialog is built for a finishing activity. The RuntimeException catch below also
            // absorbs any failure from show().
            if (isActivityFinishing()) {
                return;
            }
            try {
                new MaterialDialog.Builder(context).content(msg).positiveText("好的").negativeText("不了").onPositive(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(CertOnlineNameActivity.this, CertArtificialActivity.class);
                        CertOnlineNameActivity.this.startActivity(intent);
                        EventBus.getDefault().post(new EventBusType<>(65537));
                        CertOnlineNameActivity.this.finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new EventBusType<>(65537));
                        CertOnlineNameActivity.this.finish();
                    }
                }).show();
                return;
            } catch (RuntimeException e) {
                return;
            }
        }
        ToastHelper.showToast(msg);
    }

    /**
     * On confirm, posts event 65537 and then event 69633 with argument 1. If forceForwardToMePage
     * is set, it opens MainPageActivity on the Me tab in a new task, then finishes.
     */
    private void showCertSuccess() {
        if (!isActivityFinishing()) {
            try {
            hideLoading();
            new MaterialDialog.Builder(context).content("认证成功").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    EventBus.getDefault().post(new EventBusType<>(65537));
                    EventBus.getDefault().post(new EventBusType<>(69633, 1));
                    if (CertOnlineNameActivity.this.forceForwardToMePage) {
                        Intent intent = new Intent(CertOnlineNameActivity.this, MainPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);
                        CertOnlineNameActivity.this.startActivity(intent);
                    }
                    CertOnlineNameActivity.this.finish();
                }
            }).show();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * The results are cast to Double, so the server must return the count as a number.
     */
    private void handleLeftTimes(String msg, HttpResponse hr) throws Exception {
        leftTimes = (Double) hr.getResults();
        showSubmitError(msg);
    }

    /**
     * The name length is counted in UTF-16 chars. A 1-char or 16-char name disables the button,
     * while a 2 to 15 char name plus any non-empty ID enables it.
     */
    private void updateSubmitEnabled() {
        nextButton.setEnabled(nameInput.getText().toString().length() >= 2 && nameInput.getText().toString().length() <= 15
                && (!StringUtils.isEmpty(idNumberInput.getText().toString())) );
    }

    /**
     * Only the next button uses this listener. A count of exactly 1.0 asks for confirmation first,
     * and "修改" just dismisses the dialog. Any other count, including 0, submits at once.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {
            if (1.0d == leftTimes) {
                try {
                    if (!isActivityFinishing()) {
                        new MaterialDialog.Builder(context).content("剩余 1 次在线认证机会，确认信息后继续").positiveText("继续").negativeText("修改").onPositive(new MaterialDialog.SingleButtonCallback() {
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                submitCert();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    }
                    return;
                } catch (RuntimeException e) {
                    return;
                }
            }
            submitCert();
        }
    }

    /**
     * Reads the count before layout setup so that the label shows it. Without extras the count
     * stays 0. The button state is recomputed only on the first text change, not here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            leftTimes = bundle.getDouble("CertOnlineNameActivity.LEFT_TIMES");
        }
        LayoutInflater.from(this).inflate(R.layout.activity_cert_online_name, rootLayout, true);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> onBackPressed());
        toolBar.setTitle(R.string.cert_type_online);
        certService = new MeApi();
        nameInput = (EditText) findViewById(R.id.et_name);
        idNumberInput = (EditText) findViewById(R.id.et_id_number);
        leftTimesText = (TextView) findViewById(R.id.tv_left_times);
        nextButton = (TextView) findViewById(R.id.tv_next);
        leftTimesText.setText((int) leftTimes + "");
        nameInput.addTextChangedListener(textWatcher);
        idNumberInput.addTextChangedListener(textWatcher);
        nextButton.setOnClickListener(this);
    }
}
