/*
 * Real-name certification step in front of two flows chosen by the "IdEvent" extra: mode 0 leads
 * to resetting the VIP management password, and mode 1 to changing the phone number. onCreate
 * reads the AuthorInfo extra, picks one of three layouts by certification status and wires it in
 * setupViews. The unsubmitted layout's button fetches the remaining attempts and opens
 * CertSelectActivity; the reviewing layout only shows a hint; the certified layout shows name and
 * card label and takes the last four ID digits, which the server checks before openNextStep starts
 * the next screen. EventBus events either finish the screen or bring a new status that refetches
 * author info and re-inflates the layout.
 */
package com.app.activity.me;

import com.app.network.RetrofitClient;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 实名认证上传
 */
public class CertIdActivity extends RxActivity {
    private String realName;
    private String cardNoLabel;
    private int certStatus = -1;  //-1 未提交进行实名认证 2 提交审核中 1 已过实名认证审核
    /**
     * Static, so it is shared by every instance and overwritten on each onCreate; it stays -1 when
     * the extra is absent, and then no toolbar title or hint text is set.
     */
    public static int mode = -1; // 0 是vip管理密码 1 更换手机号

    /**
     * Assigned only when the certified layout is set up; it stays null for the other layouts,
     * which the onResume check relies on.
     */
    EditText cardFourNumEdit;

    /**
     * Makes the automatic focus and keyboard happen only once per instance rather than on every
     * resume.
     */
    private boolean focusRequested = false;

    AuthorInfo authorInfo;

    /**
     * Created in onCreate after the first layout is set and before any button can trigger a
     * request.
     */
    MeApi authRepository;


    private void submitCertId() {
        EventTracker.trackEvent(mode == 0 ? "ZJ_D09" : "ZJ_E23");

        // Sends the typed digits; code 2000 moves on, code 3600 shows the server's message in a
        // dialog, any other code shows it as a toast, and server errors toast the exception
        // message.
        addDisposable(RetrofitClient.getInstance().getAuthorAccountApi().checkCardFourNo(cardFourNumEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse httpResponse) throws Exception {
                        if (httpResponse.getCode() == 2000) {
                            openNextStep();
                        } else if (httpResponse.getCode() == 3600){
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(CertIdActivity.this);
                            builder.content(httpResponse.getInfo());
                            builder.positiveText("确定");
                            builder.show();
                        } else {
                            ToastHelper.showToast(httpResponse.getInfo());
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException ex) {
                        ToastHelper.showToast(ex.getMessage());
                    }
                }));
    }

    /**
     * Both branches pass authtype 2, this screen's "callback" extra and the typed digits; the
     * phone branch also passes isreset 1. This screen is not finished, so back returns here.
     */
    private void openNextStep() {
        Intent intent = null;
        if (mode == 0) {
            intent = new Intent(this, ResetVipPwdActivity.class);
            intent.putExtra("authtype", 2);
            intent.putExtra("callback", this.getIntent().getStringExtra("callback"));
            intent.putExtra("cardFourNo", cardFourNumEdit.getText().toString());

        } else {
            intent = new Intent(this, SetTelActivity.class);
            intent.putExtra("authtype", 2);//实名认证
            intent.putExtra("isreset", 1);
            intent.putExtra("callback", this.getIntent().getStringExtra("callback"));
            intent.putExtra("cardFourNo", cardFourNumEdit.getText().toString());
        }
        startActivity(intent);
    }

    private void refreshAuthorInfo() {
        // Failures are ignored silently; a success replaces the layout through applyAuthorInfo.
        addDisposable(authRepository.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        authorInfo -> applyAuthorInfo(authorInfo),
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException ex) {
                            }
                        }));
    }

    /**
     * Maps 2 to the reviewing layout, 1 to the four-digit check and any other status (-1, or 0
     * when not yet applied) to the entry layout.
     */
    private int getLayoutForStatus() {
        int layout = 0;
        // Any status other than 1 or 2 falls into the entry layout, for example 0 or -1, so the
        // initial 0 is never returned.
        if (certStatus != 2 && certStatus != 1) {
            layout = R.layout.layout_cert_entry;
        } else if (certStatus == 2) {
            layout = R.layout.layout_cert_reviewing;
        } else if (certStatus == 1) {
            layout = R.layout.layout_vip_cert_id;
        }
        return layout;
    }

    private void fetchLeftTimes() {
        // A server error shows the generic network error toast; a success opens the attempt
        // selection screen.
        addDisposable(authRepository.fetchVerifyStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> openCertSelect(response),
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException ex) {
                                ToastHelper.showResToast(R.string.error_net);
                            }
                        }));
    }

    private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception {
        // A late response after the screen started finishing is dropped.
        if (authorInfo == null || isFinishing()) {
            return;
        }

        this.authorInfo = authorInfo;
        realName = this.authorInfo.getRealname();
        cardNoLabel = this.authorInfo.getCardNoLabel();
        // The layout follows certStatus, which the event handler set before this fetch, not a
        // status field of the fetched info.
        int newLayoutId = getLayoutForStatus();
        // Replacing the content view drops all earlier views and listeners, so setupViews has to
        // wire the new layout again.
        setContentView(newLayoutId);
        setupViews();
    }

    private void openCertSelect(HttpResponse response) throws Exception {
        Intent intent;
        intent = new Intent(this, CertSelectActivity.class);
        // The response results are cast to Double, so a result of any other type throws here and
        // goes to the error callback.
        intent.putExtra("CertSelectActivity.LEFT_TIMES", (Double) response.getResults());
        intent.putExtra("forceForwardToMePage", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this);
        // EventBus throws when the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = this.getIntent();
        // Writes the static mode, so it applies to every later use, including the tracking event
        // names.
        this.mode = intent.getIntExtra("IdEvent", -1);
        authorInfo = (AuthorInfo) intent.getSerializableExtra("AuthorInfo");
        // The AuthorInfo extra is required; without it this line throws.
        certStatus = authorInfo.getIsrealnamecert();
        // Name and card label are read only when certified, since only that layout displays them.
        if (certStatus == 1) {
            realName = authorInfo.getRealname();
            cardNoLabel = authorInfo.getCardNoLabel();
        }
        // inflate view by certStatus
        int newLayoutId = getLayoutForStatus();
        setContentView(newLayoutId);
        authRepository = new MeApi();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread; id 28727 finishes the screen, and id 69633 carries
     * the new certification status as its data.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        int id = event.getId();

        if (id == 28727) {
            CertIdActivity.this.finish();
        } else if (id == 69633) {
            // The event data must be an Integer, because the cast unboxes it.
            int cert_status = (int) event.getData();
            authorInfo.setIsrealnamecert(cert_status);
            certStatus = cert_status;
            refreshAuthorInfo();
        }
    }

    /**
     * Must run after every setContentView because it looks views up in the current layout; its
     * three branches match those in getLayoutForStatus.
     */
    void setupViews() {

        CustomToolBar toolBar = ((CustomToolBar) findViewById(R.id.toolbar));
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and the screen closes 300 ms later.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CertIdActivity.this.getWindow().getDecorView().getWindowToken(),0);
                // 等键盘收起后再关闭页面
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CertIdActivity.this.finish();
                    }
                }, 300);
            }
        });
        if(mode == 0) {
            toolBar.setTitle("设置 VIP 管理密码");
        } else if (mode == 1) {
            toolBar.setTitle("更换手机号");
        }
        if (certStatus != 2 && certStatus != 1) {
            // 实名认证开启入口（未提交）
            TextView cretHintView = ((TextView) findViewById(R.id.cert_entry_hint));
            if (mode == 0) {
                cretHintView.setText(R.string.vip_cert_entry_hint);
            } else if (mode == 1) {
                cretHintView.setText(R.string.phone_cert_entry_hint);
            }
            // The entry button records a tracking event chosen by mode, then fetches the remaining
            // attempts.
            findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackEvent(mode == 0 ? "ZJ_D08" : "ZJ_E26");
                    fetchLeftTimes();
                }
            });
        } else if (certStatus == 2) {
            // 审核中
            TextView cretHintView = ((TextView) findViewById(R.id.cert_reviewing_hint));
            if (mode == 0) {
                cretHintView.setText(R.string.vip_certing_hint);
            } else if (mode == 1) {
                cretHintView.setText(R.string.phone_certing_hint);
            }
        } else if (certStatus == 1) {
            // 已通过实名认证，回显真实姓名和证件信息
            EditText nameText = ((EditText) findViewById(R.id.et_id));
            nameText.setText(realName);
            // The real name is shown read-only; only the four-digit field takes input.
            nameText.setEnabled(false);
            TextView cardNo = ((TextView) findViewById(R.id.cardNoLabel));
            cardNo.setText(cardNoLabel);
            cardFourNumEdit = (EditText) findViewById(R.id.et_id_num_4);
            LinearLayout nextButton = (LinearLayout) findViewById(R.id.ll_next);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 按钮提交 身份证后4位校验
                    submitCertId();
                }
            });
            // The button starts unclickable and dimmed until some digits are typed.
            nextButton.setClickable(false);
            nextButton.setAlpha(0.4f);
            cardFourNumEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String cardNum = cardFourNumEdit.getText().toString();
                    // Any non-empty text enables the button, for example "12"; the length is not
                    // checked here, and the server judges the digits.
                    if (MiscUtils.isEmptyOrNull(cardNum)) {
                        nextButton.setClickable(false);
                        nextButton.setAlpha(0.4f);
                    } else {
                        nextButton.setClickable(true);
                        nextButton.setAlpha(1);
                    }
                }
            });

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The 300 ms delay lets the layout attach before focus and the keyboard are requested;
        // this happens only for the certified layout and only once per instance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(certStatus == 1) {
                    if (!focusRequested && cardFourNumEdit != null) {
                        cardFourNumEdit.requestFocus();
                        focusRequested = true;
                        //弹出键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) cardFourNumEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(cardFourNumEdit, 0);
                    }
                }
            }
        }, 300);
    }

}
