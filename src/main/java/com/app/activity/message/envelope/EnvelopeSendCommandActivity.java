/*
 * Form for sending a command red envelope: the user picks a book, types an amount and a command,
 * then sends. Setup starts two independent requests. One loads the novels for this envelope type
 * into the book selector; the other loads the limits and fee data into hbInfo. The activity is the
 * TextWatcher for both fields. Each edit re-trims the command, recomputes the displayed total with
 * the fee, and re-validates the amount range and the command length to enable or disable the send
 * button. Sending posts the selected book, amount, command and type. A 2000 response opens the
 * result screen with the returned id. Server error 3006 offers a recharge that fetches payment
 * config and starts YWPay.
 */
package com.app.activity.message.envelope;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.message.HbInfoProps;
import com.app.beans.write.Novel;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.PreciseMath;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;
import com.ixlefen.pay.YWPay;

import app.api.MessageApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One watcher serves both EditTexts. Its callbacks ignore the changed sequence and re-read both
 * fields each time.
 */
public class EnvelopeSendCommandActivity extends RxActivity implements View.OnClickListener, TextWatcher {
    MessageApi repository;
    private Context context;
    public CustomToolBar toolbar;
    private SettingConfig bookSelectView;
    private EditText passwordEdit;
    private TextView ruleAmountText;
    private EditText amountEdit;
    private TextView amountFeeText;
    private TextView validityText;
    private TextView activeDescText;
    /**
     * Starts with a fresh instance so the watcher can read it before getHbInfo answers. showHbInfo
     * then replaces it.
     */
    private HbInfoProps hbInfo = new HbInfoProps();
    private TextView cautionText;
    private TextView limitText;
    private RelativeLayout toastLayout;
    /**
     * Empty until onNovelsLoaded runs. The book picker and the selection callback index into it by
     * position.
     */
    private List<Novel> novelList = new ArrayList<>();
    /**
     * Null until novels arrive. The send click checks it before building the request, and recharge
     * reads its CBID.
     */
    private Novel selectedNovel;
    private String envelopeName = "";
    /**
     * Comes from EnvelopeSendActivity. It filters the novel list and is sent as ruleType.
     */
    private int envelopeType = 0;

    private TextView sendButton;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_envelope_send_command);
        context = this;
        repository = new MessageApi();

        toolbar = findViewById(R.id.toolbar);

        // Missing extras leave the defaults of "" and 0.
        try {
            Intent intent = getIntent();
            envelopeName = intent.getStringExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY");
            envelopeType = intent.getIntExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar.setTitle(envelopeName);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> goBack(view));

        initViews();
    }


    /**
     * A server error disables both the book selector and the send button, the same state as an
     * empty list.
     */
    private void loadNovels() {
        addDisposable(repository.getNovels("" + envelopeType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> onNovelsLoaded(o), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        bookSelectView.setText("暂无作品");
                        bookSelectView.setClickable(false);
                        setSendEnabled(false);
                    }
                }));
    }

    /**
     * Fetches the payment config for the selected book. On success it closes the loader and the
     * dialog, initialises YWPay with the returned appId and areaId, and starts it with the stored
     * user credentials.
     */
    private void recharge(DialogInterface dialog) {
        LoadingDialog.showInstance(context);
        addDisposable(repository.getEnvelopeConf(selectedNovel.getCBID())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> {
                    LoadingDialog.dismissInstance();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    YWPay.init(App.getInstance(), o.getAppId(), o.getAreaId(), AppInfoUtils.getQimei2(), "", 2);
                    YWPay.start(UserInfo.getYwguid(App.getInstance()), UserInfo.getYwkey(App.getInstance()));
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast("初始化失败,请重试");
                    }
                }));
    }

    private void initViews() {
        toastLayout = findViewById(R.id.rl_show_envelope_toast);
        limitText = findViewById(R.id.tv_limit_send_envelope);
        bookSelectView = findViewById(R.id.sc_envelope_send_select_book_command);
        bookSelectView.setOnClickListener(this);

        passwordEdit = findViewById(R.id.et_envelope_send_command);
        passwordEdit.addTextChangedListener(this);

        ruleAmountText = findViewById(R.id.tv_rules_amount_command);
        activeDescText = findViewById(R.id.tv_active_desc);

        amountEdit = findViewById(R.id.et_envelope_send_amount_command);
        amountEdit.addTextChangedListener(this);

        amountFeeText = findViewById(R.id.tv_envelope_send_amount);
        cautionText = findViewById(R.id.tv_envelope_caution);

        validityText = findViewById(R.id.tv_envelope_validity);

        sendButton = findViewById(R.id.tv_send_command_envelope);
        sendButton.setOnClickListener(this);
        // Send stays disabled until afterTextChanged sees a valid amount and command.
        setSendEnabled(false);

        // This request and getHbInfo below run independently; either may finish first.
        loadNovels();

        /**request hb**/
        addDisposable(repository.getHbInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showHbInfo, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    private void onNovelsLoaded(List list) throws Exception {
        if (list.size() > 0 && list != null) {
            // The first novel is preselected. Its footTips replace the caution text only when
            // non-empty; otherwise the layout's text stays.
            novelList = list;
            selectedNovel = new Novel();
            selectedNovel = (Novel) list.get(0);
            bookSelectView.setText(selectedNovel.getTitle());
            bookSelectView.setClickable(true);
            if (!MiscUtils.isEmptyOrNull(selectedNovel.getFootTips())) {
                cautionText.setText(selectedNovel.getFootTips());
            }
        } else {
            bookSelectView.setText("暂无作品");
            bookSelectView.setClickable(false);
            setSendEnabled(false);
        }
    }

    private void showHbInfo(HbInfoProps o) throws Exception {
        // The min and max shown here are the same values afterTextChanged validates against.
        hbInfo = o;

        ruleAmountText.setText("总额最低不能低于" + hbInfo.getPwdRPMinMoney() + "点，最多不多于" + hbInfo.getPwdRPMaxMoney() + "点");
        activeDescText.setText(hbInfo.getPlatformFeeTipText3());
        validityText.setText(hbInfo.getUnUseExpiredDays3());
    }

    /**
     * Any code other than 2000 just closes the loader. Send stays disabled after the click until a
     * later text change re-validates.
     */
    private void onSendResult(HttpResponse response) throws Exception {
        LoadingDialog.dismissInstance();
        if (response.getCode() == 2000) {
            // Round-trips results through Gson JSON to read data.hongBaoId. A missing data object
            // makes getJSONObject throw, which RxJava routes to the error callback. A missing id
            // is passed on as "".
            JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
            JSONObject secondObject = jsonObject.getJSONObject("data");
            String jumpActs = secondObject.optString("hongBaoId", "");

            Intent it = new Intent();
            it.setClass(this, EnvelopeSendResultActivity.class);
            it.putExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY", envelopeName);
            it.putExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", envelopeType);
            it.putExtra("EnvelopeSendResultActivity.ENVELOPE_ID_KEY", jumpActs);
            startActivity(it);
            // Finished so that going back from the result screen does not return to this filled
            // form.
            finish();
        }
    }

    private void goBack(View view) {
        onBackPressed();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //trim the command
        String pwd = passwordEdit.getText().toString();
        String trim = pwd.trim();
        // setText re-enters this watcher. The second pass finds the text already trimmed and
        // stops, so " abc1234 " settles as "abc1234" with the cursor at its end.
        if (!pwd.equals(trim)) {
            passwordEdit.setText(trim);
            passwordEdit.setSelection(trim.length());
        }


        if (!MiscUtils.isEmptyOrNull(amountEdit.getText().toString())) {
            String fee;
            // With a ratio of 0 the typed amount is shown as typed. Otherwise amount × (ratio + 1)
            // is rounded up; for example 100 at ratio 0.05 gives 105.0, ceil 105, formatted with
            // formatThousands.
            if (hbInfo.getPlatformFeeRatio3() == 0) {
                fee = amountEdit.getText().toString();
            } else {
                double max = PreciseMath.multiply2(Long.parseLong(amountEdit.getText().toString()), hbInfo.getPlatformFeeRatio3() + 1.0);
                fee = MiscUtils.formatThousands(Math.ceil(max));
            }

            amountFeeText.setText(fee);
        } else {
            amountFeeText.setText("0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks run in this order: empty amount, below minimum, above maximum, command length,
        // empty command. Only the first failure is shown. For example, with an amount under the
        // minimum the command is not checked at all.
        if (MiscUtils.isEmptyOrNull(amountEdit.getText().toString())) {
            toastLayout.setVisibility(View.GONE);
            setSendEnabled(false);
        } else {
            if (Long.parseLong(amountEdit.getText().toString()) < hbInfo.getPwdRPMinMoney()) {
                toastLayout.setVisibility(View.VISIBLE);
                limitText.setText("总额最低不能低于" + hbInfo.getPwdRPMinMoney() + "点");
                setSendEnabled(false);
            } else if (Long.parseLong(amountEdit.getText().toString()) > hbInfo.getPwdRPMaxMoney()) {
                toastLayout.setVisibility(View.VISIBLE);
                limitText.setText("总额最多不多于" + hbInfo.getPwdRPMaxMoney() + "点");
                setSendEnabled(false);
            } else if (!MiscUtils.isEmptyOrNull(passwordEdit.getText().toString())) {
                // The length is counted in chars, and 6 and 10 are both accepted.
                if (passwordEdit.getText().toString().length() < 6 || passwordEdit.getText().toString().length() > 10) {
                    toastLayout.setVisibility(View.VISIBLE);
                    limitText.setText("6-10个汉字或数字");
                    setSendEnabled(false);
                } else {
                    toastLayout.setVisibility(View.GONE);
                    setSendEnabled(true);
                }
            } else {
                toastLayout.setVisibility(View.GONE);
                setSendEnabled(false);
            }
        }
    }

    /**
     * Disabled means dimmed to half alpha and not clickable; enabled restores both.
     */
    protected void setSendEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setAlpha(1f);
            sendButton.setClickable(true);
        } else {
            sendButton.setAlpha(.5f);
            sendButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sc_envelope_send_select_book_command) {
            int number = novelList.size();
            // Titles are copied in list order, so the dialog position maps directly to novelList.
            String arrays[] = new String[number];
            if (number > 0) {
                for (int i = 0; i < novelList.size(); i++) {
                    arrays[i] = novelList.get(i).getTitle();
                }
                MaterialDialog.Builder dBuilder = new MaterialDialog.Builder(this);
                dBuilder.title(R.string.select_works);
                dBuilder.items(arrays);
                dBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        selectedNovel = novelList.get(position);
                        bookSelectView.setText(selectedNovel.getTitle());
                        if (!MiscUtils.isEmptyOrNull(selectedNovel.getFootTips())) {
                            cautionText.setText(selectedNovel.getFootTips());
                        }
                    }
                });
                final MaterialDialog dlgMain = dBuilder.build();
                // With more than four books the dialog is fixed at 300dp tall so the list scrolls
                // instead of growing.
                if (novelList.size() > 4){
                    int newHeight = DensityUtils2.dp2px(this, 300.0F);
                    dlgMain.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, newHeight);
                }
                dlgMain.show();
            } else {
                ToastHelper.showToast("暂无可选作品");
            }
        } else if (id == R.id.tv_send_command_envelope) {
            EventTracker.trackClick("ZJ_D09");
            LoadingDialog.showInstance(this);
            // The loader was shown just above, so it is dismissed again before returning.
            if (selectedNovel == null) {
                LoadingDialog.dismissInstance();
                ToastHelper.showToast("没有可以发红包的书籍");
                return;
            }

            // Disabled while the request is in flight so repeated taps cannot send twice. The
            // server-error branches below re-enable it.
            setSendEnabled(false);

            if (!MiscUtils.isEmptyOrNull(amountEdit.getText().toString()) && !MiscUtils.isEmptyOrNull(passwordEdit.getText().toString())) {
                HashMap<String, String> map = new HashMap<>();
                // The CBID parameter is filled from getNovelId, while recharge uses getCBID.
                map.put("CBID", "" + selectedNovel.getNovelId());
                map.put("totalMoney", amountEdit.getText().toString());
                map.put("passwd", passwordEdit.getText().toString());
                map.put("ruleType", "" + envelopeType);

                addDisposable(repository.requestWithParams(map)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((o) -> onSendResult(o), new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                LoadingDialog.dismissInstance();
                                // Code 3006 re-enables send and shows a dialog whose positive
                                // button calls recharge with that dialog, so it closes once
                                // payment config arrives. Other server errors show their message.
                                if (e.getCode() == 3006) {
                                    setSendEnabled(true);
                                    MaterialDialog.Builder dlgInBuilder = new MaterialDialog.Builder(context);
                                    dlgInBuilder.title("余额不足");
                                    dlgInBuilder.content("你的当前余额不足，请在充值之后完成支付。");
                                    dlgInBuilder.negativeText(R.string.cancel);
                                    dlgInBuilder.positiveText("立即充值");
                                    dlgInBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            recharge(dialog);
                                        }
                                    });
                                    dlgInBuilder.show();
                                } else {
                                    ToastHelper.showToast(e.getMessage());
                                    setSendEnabled(true);

                                }
                            }
                        }));
            }
        }
    }
}
