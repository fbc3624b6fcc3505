/*
 * Shows one of three layouts for checking an author's identity before setting a VIP management
 * password (mode 0) or changing the phone number (mode 1). The layout is chosen by the real-name
 * status in the AuthorInfo extra. onCreate reads the mode and status, layoutForStatus picks the
 * layout, and setupViews wires the views that layout holds. The same pair runs again in
 * applyAuthorInfo when an event-bus status change reloads the author info. In the certified layout
 * the typed digits are checked by submitCertId and handed on by openNextPage; from the entry
 * layout, fetchCertChoice opens CertSelectActivity.
 */
package com.app.main.me.activity;

import android.content.Context;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;
import de.greenrobot.event.EventBus;
import app.api.MeApi;

public class CertIdActivity extends RxActivity {
    /**
     * Stays -1 until onCreate reads the extra. Status 1 picks the certified layout and 2 the
     * reviewing one; every other value picks the entry layout.
     */
    private int realNameStatus = -1;
    /**
     * Indexed by layoutForStatus as entry, reviewing, certified, so this order must match that
     * mapping.
     */
    private int[] layoutIds = {R.layout.layout_cert_entry, R.layout.layout_cert_reviewing, R.layout.layout_vip_cert_id};
    /**
     * Filled in onCreate only for status 1, and on every reload in applyAuthorInfo; shown
     * read-only in the certified layout.
     */
    private String realName;
    private String cardNoLabel;
    /**
     * Read from the "AuthorInfo" serializable extra and dereferenced at once in onCreate, so that
     * extra must be present. Replaced by the server copy in applyAuthorInfo.
     */
    AuthorInfo authorInfo;
    /**
     * 已经弹出过键盘的，就不再浮出键盘了
     */
    private boolean focusRequested = false;
    /*
     * 0=设置VIP管理密码
     * 1=更换手机号
     */
    public static int certMode = -1;
    /**
     * Created in onCreate before setupViews, and used later by fetchCertChoice and
     * reloadAuthorInfo.
     */
    MeApi certApi;

    /**
     * Must run right after setContentView(layoutForStatus()) with the same realNameStatus, because
     * each branch looks up views only that layout has. Titles and hints are set only for certMode
     * 0 and 1; for any other mode the layout's own text stays.
     */
    void setupViews() {
        final CustomToolBar toolBar = this.findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first and the finish is posted 300 ms later, so the soft
                // input is dismissed before the activity closes.
                InputMethodManager imm = (InputMethodManager) CertIdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CertIdActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CertIdActivity.this.finish();
                    }
                }, 300);

            }
        });
        if (certMode == 0) {
            toolBar.setTitle("设置 VIP 管理密码");
        } else if (certMode == 1) {
            toolBar.setTitle("更换手机号");
        }
        // Each branch looks up views that exist only in the layout picked by layoutForStatus for
        // the same status. Any status other than 1 or 2 (such as 0, not yet applied) gets the entry.
        if (realNameStatus != 2 && realNameStatus != 1) {
            TextView certEntryHint = this.findViewById(R.id.cert_entry_hint);
            if (certMode == 0) {
                certEntryHint.setText(R.string.vip_cert_entry_hint);
            } else if (certMode == 1) {
                certEntryHint.setText(R.string.phone_cert_entry_hint);
            }
            LinearLayout nextLayout = (LinearLayout) this.findViewById(R.id.ll_next);
            nextLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mode 0 reports one event code and every other mode reports the other, before
                    // the verify status is fetched.
                    ReportUtils.report(certMode == 0 ? "ZJ_D08" : "ZJ_E26");
                    fetchCertChoice();
                }
            });
        } else if (realNameStatus == 2) {//审核中
            TextView hintTextView = this.findViewById(R.id.cert_reviewing_hint);
            if (certMode == 0) {
                hintTextView.setText(R.string.vip_certing_hint);
            } else if (certMode == 1) {
                hintTextView.setText(R.string.phone_certing_hint);
            }
        } else if (realNameStatus == 1) {//实名认证成功
            // In the certified layout the name is shown but cannot be edited; the user only types
            // into the digit field.
            EditText editText = this.findViewById(R.id.et_id);
            editText.setText(realName);
            editText.setEnabled(false);
            TextView cardNoLabel = this.findViewById(R.id.cardNoLabel);
            cardNoLabel.setText(CertIdActivity.this.cardNoLabel);
            // Assigned only in this branch, so cardFourNoInput stays null while another layout has
            // been shown from the start; onResume checks for that.
            cardFourNoInput = this.findViewById(R.id.et_id_num_4);
            LinearLayout nextLayout = (LinearLayout) this.findViewById(R.id.ll_next);
            nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitCertId();
                }
            });
            // setOnClickListener makes a view clickable, so disabling must come after it. Next
            // starts unclickable at 0.4 alpha.
            nextLayout.setClickable(false);
            nextLayout.setAlpha(0.4f);
            cardFourNoInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only emptiness is checked here, for example typing "1" enables Next at full
                    // alpha and clearing the field dims it again; the server judges the digits.
                    if (StringUtils.isEmpty(cardFourNoInput.getText().toString())) {
                        nextLayout.setClickable(false);
                        nextLayout.setAlpha(0.4f);
                    } else {
                        nextLayout.setClickable(true);
                        nextLayout.setAlpha(1f);
                    }
                }
            });
        }
    }

    /**
     * 验证输入的4位证件号码是否正确
     */
    private void submitCertId() {
        // Reports one event code for mode 0 and another for any other mode, then sends the field's
        // text as typed.
        ReportUtils.report(certMode == 0 ? "ZJ_D09" : "ZJ_E23");
        String certId = cardFourNoInput.getText().toString();
        // The request runs on an io thread and the reply is handled on the main thread; the
        // subscription is registered through addDisposable.
        addDisposable(
                RetrofitClient.getInstance().getAuthorAccountApi().checkCardFourNo(certId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HttpResponse>() {
                            @Override
                            public void accept(HttpResponse ret) throws Exception {
                                // Code 2000 opens the next page, code 3600 shows the server's info
                                // in a dialog, and any other code shows that info as a toast. A
                                // server error goes to ErrorCallback and toasts its message.
                                if (ret.getCode() == 2000) {
                                    openNextPage();
                                } else if (ret.getCode() == 3600) {
                                    try {
                                        // The dialog is skipped when the activity is finishing,
                                        // and any RuntimeException from building it is swallowed.
                                        if (isActivityFinishing()) {
                                            return;
                                        }
                                        new MaterialDialog.Builder(CertIdActivity.this).content(ret.getInfo()).positiveText("确定").show();
                                    } catch (RuntimeException e) {
                                    }
                                } else {
                                    ToastHelper.showToast(ret.getInfo());
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException ex) {
                                ToastHelper.showToast(ex.getMessage());

                            }
                        }));
    }

    /**
     * Mode 0 opens ResetVipPwdActivity; every other mode, including -1, opens SetTelActivity with
     * isreset 1. Both get authtype 2, the incoming "callback" extra, and the typed digits as
     * cardFourNo. A RuntimeException from the launch is swallowed.
     */
    private void openNextPage() {
        try {
            Intent intent;
            if (certMode == 0) {
                intent = new Intent(this, ResetVipPwdActivity.class);
                intent.putExtra("authtype", 2);
            } else {
                intent = new Intent(this, SetTelActivity.class);
                intent.putExtra("authtype", 2);
                intent.putExtra("isreset", 1);
            }
            intent.putExtra("callback", getIntent().getStringExtra("callback"));
            intent.putExtra("cardFourNo", cardFourNoInput.getText().toString());
            startActivity(intent);
        } catch (RuntimeException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this);
        // The isRegistered guard keeps a single registration with the default bus, so
        // onEventMainThread receives events; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        // certMode is static, so it holds the mode of the most recently created CertIdActivity; a
        // missing "IdEvent" extra gives -1.
        certMode = intent.getIntExtra("IdEvent", -1);
        authorInfo = (AuthorInfo) intent.getSerializableExtra("AuthorInfo");
        realNameStatus = authorInfo.getIsrealnamecert();
        // Name and card label are read only for status 1, the only layout that shows them.
        if (realNameStatus == 1) {
            realName = authorInfo.getRealname();
            cardNoLabel = authorInfo.getCardNoLabel();
        }
        // The content view must be set before setupViews, which looks its views up in it.
        setContentView(layoutForStatus());
        certApi = new MeApi();
        setupViews();
    }

    /**
     * Maps status -1 to 0, 2 to 1 and 1 to 2 in layoutIds. Any other status (such as 0, not yet
     * applied) gets the entry layout, as -1 does.
     */
    private int layoutForStatus() {
        // For example status 2 gives index 1, the reviewing layout, and status 0 falls to the last
        // branch, giving index 0.
        int index;
        if (realNameStatus == -1) {
            index = 0;
        } else if (realNameStatus == 2) {
            index = 1;
        } else if (realNameStatus == 1) {
            index = 2;
        } else {
            index = 0;
        }
        return layoutIds[index];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Set only by setupViews in the certified branch; read by submitCertId, openNextPage and
     * onResume.
     */
    EditText cardFourNoInput;

    /**
     * 处理事件总线消息
     *
     * @param event
     */
    public void onEventMainThread(EventBusType<Object> event) {
        // Event 28727 finishes the activity. Event 69633 must carry the new status as an Integer;
        // it is written into authorInfo and the field at once, then the server reload rebuilds the
        // page.
        switch (event.getId()) {
            case 28727: // 关闭页面
                finish();
                break;
            case 69633: // 实名认证状态变化
                int realNameStatus = (int) event.getData();
                authorInfo.setIsrealnamecert(realNameStatus);
                this.realNameStatus = realNameStatus;
                reloadAuthorInfo();
                break;
            default:
                break;
        }
    }

    private void reloadAuthorInfo() {
        // A server error is ignored, so the current layout stays as it is.
        addDisposable(certApi.getAuthorInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(authorInfo -> CertIdActivity.this.applyAuthorInfo(authorInfo), new ErrorCallback() {

            @Override
            public void onServerError(ServerException exception) {
            }
        }));
    }

    private void fetchCertChoice() {
        // The reply goes to openCertSelect; a server error shows the network-error toast instead.
        addDisposable(certApi.fetchVerifyStatus().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(certResult -> openCertSelect(certResult), new ErrorCallback() {
            @Override
            public void onServerError(ServerException exception) {
                ToastHelper.showResToast(R.string.error_net);
            }
        }));
    }

    /**
     * Returns on a null reply or a finishing activity. Otherwise it swaps in the new info and
     * rebuilds the page; setContentView replaces the view tree, so setupViews must run again to
     * rewire listeners. realNameStatus is not read from the reply and keeps the value the event
     * set.
     */
    private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception {
        try {
            if (authorInfo == null || isActivityFinishing()) {
                return;
            }
            this.authorInfo = authorInfo;
            realName = authorInfo.getRealname();
            cardNoLabel = this.authorInfo.getCardNoLabel();
            setContentView(layoutForStatus());
            setupViews();
        } catch (RuntimeException e) {
        }
    }

    private void openCertSelect(HttpResponse certResult) throws Exception {
        try {
            Intent intent = new Intent(this, CertSelectActivity.class);
            // The result must be a Double, passed as the remaining count; a failed cast or launch
            // throws a RuntimeException, which is swallowed.
            intent.putExtra("CertSelectActivity.LEFT_TIMES", (Double) certResult.getResults());
            intent.putExtra("forceForwardToMePage", false);
            startActivity(intent);
        } catch (RuntimeException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 300 ms after every resume. Focus and keyboard are requested only in the certified
        // layout and only once per instance, since focusRequested is then set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((realNameStatus == 1) && (!focusRequested) && (cardFourNoInput != null)) {
                    cardFourNoInput.requestFocus();
                    focusRequested = true;
                    InputMethodManager imm = (InputMethodManager) cardFourNoInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(cardFourNoInput, 0);
                }
            }
        }, 300);
    }
}
