/*
 * Runs online identity verification from a typed name and ID number, with the number of remaining
 * attempts passed in as an intent extra. The next button is enabled by the same name and ID checks
 * the manual form uses. Pressing it submits at once, or first asks for confirmation when exactly
 * one attempt remains. A successful submit shows a success dialog that posts events and closes the
 * screen. A server error with code 3002 refetches the remaining count, and when it reaches zero
 * the user is offered the manual screen, CertArtificialActivity.
 */
package com.app.activity.me.cert;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.MainPageActivity;
import com.app.activity.base.CertBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.main.MainPageTabConfig;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.MiscUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CertOnlineNameActivity extends CertBaseActivity implements View.OnClickListener {

    /**
     * Remaining online attempts, held as a double; it stays 0 when the intent has no extras.
     */
    private double leftTimes;
    private TextView leftTimesText, nextButton;
    private EditText nameEdit, idNumberEdit;

    MeApi certRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the intent carries no extras, so the count is read only when
        // they are present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            leftTimes = bundle.getDouble("CertOnlineNameActivity.LEFT_TIMES");
        }

        initView();
    }

    private void initView() {
        LayoutInflater.from(this).inflate(R.layout.activity_cert_online_name, mRootLayout, true);

        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setBackButtonOnClickListener(this::onBackClicked);
        mToolBar.setTitle(R.string.cert_type_online);

        certRepository = new MeApi();

        nameEdit = findViewById(R.id.et_name);
        idNumberEdit = findViewById(R.id.et_id_number);
        leftTimesText =findViewById(R.id.tv_left_times);
        nextButton = findViewById(R.id.tv_next);

        // Concatenating a double renders it with a decimal part, e.g. 3 shows as "3.0".
        leftTimesText.setText(leftTimes+"");
        nameEdit.addTextChangedListener(inputWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);

        nextButton.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as the manual form without the type and photo checks: a name of 2 to 15 characters
     * and a non-empty ID.
     */
    private void updateNextButton() {
        nextButton.setEnabled(nameEdit.getText().toString().length() >= 2
                && nameEdit.getText().toString().length() <= 15
                && !MiscUtils.isEmptyOrNull(idNumberEdit.getText().toString())
        );
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_next:
                // Exact comparison with 1.0; any other value, including 0, submits without a
                // confirmation.
                if (1.0 == leftTimes) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext3);
                    builder.content("剩余 1 次在线认证机会，确认信息后继续");
                    builder.positiveText("继续");
                    builder.negativeText("修改");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            submitOnlineCert();
                        }
                    });
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                else {
                    submitOnlineCert();
                }
                break;
        }
    }

    /**
     * Submits on an IO thread and handles the outcome on the main thread; success goes to
     * showCertSuccess, which dismisses the loading dialog.
     */
    private void submitOnlineCert() {
        LoadingDialog.showInstance(mContext3);

        HashMap<String, String> params = new HashMap<>();
        params.put("cardid", idNumberEdit.getText().toString());
        params.put("realname", nameEdit.getText().toString());

        addDisposable(certRepository
                .submitAuthorVerify(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult result) throws Exception {
                showCertSuccess();
            }
        }, new ApiErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onNetError(ExceptionHandler.NetException exception) {
                super.onNetError(exception);
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onServerError(ServerException exception) {
                // Only code 3002 is handled here: the loading dialog stays up, and the server
                // message is passed to fetchLeftTimes, whose result path dismisses it.
                if (exception.getCode() == 3002) {
                    fetchLeftTimes(exception.getMessage());
                }
            }
        }));
    }

    /**
     * A second request, chained after a 3002 error; on success the earlier server message is
     * reused when the result is shown.
     */
    private void fetchLeftTimes(String message) {
        addDisposable(certRepository
                .fetchVerifyStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onLeftTimesLoaded(message, response);

                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                    }
                }));
    }

    private void onLeftTimesLoaded(String message, HttpResponse response) throws Exception {
        // Casting an Object to double unboxes it as a Double, so results must hold a Double or a
        // ClassCastException is thrown.
        leftTimes = (double)response.getResults();
        showLeftTimesResult(message);
    }

    /**
     * At zero attempts the server message becomes a dialog whose two buttons both post event 65537
     * and finish; only the positive one first opens CertArtificialActivity. Any other count just
     * shows the message as a toast.
     */
    private void showLeftTimesResult(String message) {
        LoadingDialog.dismissInstance();
        leftTimesText.setText(leftTimes + "");

        if (0 == leftTimes) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext3);
            builder.content(message);
            builder.positiveText("好的");
            builder.negativeText("不了");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(CertOnlineNameActivity.this, CertArtificialActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new EventBusType<>(65537));
                    finish();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new EventBusType<>(65537));
                    finish();
                }
            })
            .show();
        }
        else {
            ToastHelper.showToast(message);
        }
    }

    /**
     * Once the user confirms, posts event 65537 and then 69633 with value 1, and forwards to the
     * Me tab under the same mForceForwardToMe rule as the manual screen.
     */
    private void showCertSuccess() {
        LoadingDialog.dismissInstance();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext3);
        builder.content("认证成功");
        builder.positiveText("确定");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                EventBus.getDefault().post(new EventBusType<>(65537));
                EventBus.getDefault().post(new EventBusType<>
                        (69633,
                        1));

                if (mForceForwardToMe) {
                    Intent intent = new Intent(CertOnlineNameActivity.this, MainPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tabkey",
                            MainPageTabConfig.TabKey.MeFragment);
                    startActivity(intent);
                }

                finish();
            }
        })
        .show();
    }
}
