/*
 * Sends a red envelope for one of the user's works. onCreate reads the envelope name and type from
 * the intent and binds the views. It then starts two requests that can finish in either order: the
 * work list, which sets the default work and platform, and the envelope config, which fills the
 * rule texts and reveals the form. Each edit to the count or amount fields recomputes the fee and
 * checks the count and per-envelope amount against the type's limits, and only that check turns
 * the send button on. Sending posts the form. On success it opens the result screen. On code 3006
 * it offers a recharge dialog that loads the payment config and starts YWPay.
 */
package com.app.main.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.message.EnvelopeConfBean;
import com.app.beans.message.HbInfoProps;
import com.app.beans.write.Novel;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.BundleUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.PreciseMath;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;
import com.ixlefen.pay.YWPay;

import app.api.MessageApi;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
 * 发送红包
 */
public class EnvelopeSendNormalActivity extends RxActivity implements View.OnClickListener, TextWatcher {

    /**
     * Created in onCreate before initViews, because initViews ends by calling loadNovels, which
     * needs it.
     */
    MessageApi service;
    /**
     * The view is never pulled by the user. showRefreshing and hideRefreshing drive its animation
     * as a loading indicator around loadHbInfo.
     */
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private LinearLayout contentLayout;
    private Context context;

    /**
     * Shown as the toolbar title and passed on to the result screen.
     */
    private String envelopeName = "";//红包名称
    /**
     * Values 0, 1 and 2 pick which numbered set of hbInfo getters applies. Type 1 uses the plain
     * title picker and sends no target. Types 0 and 2 use the rich picker and send platformId as
     * the target.
     */
    private int envelopeType = 0;//红包类型
    /**
     * Starts as a fresh instance so the text watchers have something to read before the config
     * arrives. onHbInfoLoaded overwrites it with the response, which may be null, so both watchers
     * check for null.
     */
    private HbInfoProps hbInfo = new HbInfoProps();//红包配置信息
    /**
     * Filled by onNovelsLoaded. It is indexed by position in the type-1 dialog, serialized to the
     * platform screen, and searched by id in onActivityResult.
     */
    private ArrayList<Novel> novels = new ArrayList<>();//作品列表
    /**
     * Stays null until a non-empty work list arrives, and the send handler checks for that.
     * Otherwise it is set by the type-1 dialog or by the platform screen's result.
     */
    private Novel novel;//作品
    /**
     * Set only by refreshSelectedNovel. It keeps its earlier value when no target choice matches
     * platformId.
     */
    private String targetName;//投放名称
    /**
     * Starts as the first work's default platform and is replaced by the platform screen's result.
     * It is sent as "target" for every type except 1.
     */
    private int platformId;//渠道id

    public CustomToolBar toolBar;
    private TextView cautionText;
    private EditText sendNumEdit;
    private EditText sendAmountEdit;
    private RelativeLayout toastLayout;
    private TextView limitText;
    private TextView sendButton;
    /**
     * Used only for type 1. initViews hides it for types 0 and 2.
     */
    private SettingConfig rawSelectConfig;
    private LinearLayout richDockerLayout;
    private LinearLayout richSelectLayout;
    private RoundCornerImageView bookCover;
    private TextView bookTitleText;
    private TextView platformText;
    private TextView rulesAmountText;
    private TextView activeDescText;
    private TextView feeText;
    private TextView validityText;
    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * The null check lets this run safely from any callback, even one that arrives before
     * initViews has bound the layout.
     */
    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    //获取作品列表
    private void loadNovels() {
        // Requests the works for the current type, with the type sent as a string. On a server
        // error only the raw selector is marked empty, so for types 0 and 2 the rich selector
        // stays unclickable, as initViews left it.
        addDisposable(service.getNovels(envelopeType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    onNovelsLoaded(baseResponse);
                }, new ErrorCallback(){
                    @Override
                    public void onServerError(ServerException e) {
                        rawSelectConfig.setText("暂无作品");
                        rawSelectConfig.setClickable(false);
                    }
                }));
    }

    /**
     * Called from the recharge dialog's positive button with that dialog. It looks up the payment
     * config by the selected work's CBID. On success startYwPay dismisses the dialog. On a server
     * error the dialog stays open and a toast asks the user to retry.
     */
    private void requestPayInfo(DialogInterface dialogInterface) {
        showLoading(false);
        addDisposable(service.getEnvelopeConf(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    startYwPay(dialogInterface, baseResponse);
                }, new ErrorCallback(){
                    @Override
                    public void onServerError(ServerException e) {
                        hideLoading();
                        ToastHelper.showToast("初始化失败,请重试");
                    }
                }));
    }

    //根据红包类型拿到一次最多的红包个数
    private int getPieceMaxCount(int type) {
        // A type outside 0–2 yields 0. Any positive count then fails the "at most" check in
        // afterTextChanged.
        switch (type) {
            case 0: {
                return hbInfo.getPieceMaxCount0();
            }
            case 1: {
                return hbInfo.getPieceMaxCount1();
            }
            case 2: {
                return hbInfo.getPieceMaxCount2();
            }
        }
        return 0;
    }

    //根据红包类型拿到单个红包最大金额
    private long getPieceMaxMoney(int type) {
        // afterTextChanged compares this against the ceiling of amount / count. A type outside 0–2
        // yields 0.
        switch (type) {
            case 0: {
                return hbInfo.getPieceMaxMoney0();
            }
            case 1: {
                return hbInfo.getPieceMaxMoney1();
            }
            case 2: {
                return hbInfo.getPieceMaxMoney2();
            }
        }
        return 0;
    }

    //根据红包类型拿到一次最少的红包个数
    private int getPieceMinCount(int type) {
        // A type outside 0–2 yields 0, which puts no lower limit on the count.
        switch (type) {
            case 0: {
                return hbInfo.getPieceMinCount0();
            }
            case 1: {
                return hbInfo.getPieceMinCount1();
            }
            case 2: {
                return hbInfo.getPieceMinCount2();
            }
        }
        return 0;
    }

    //根据红包类型拿到单个红包最小金额
    private long getPieceMinMoney(int type) {
        // Compared in afterTextChanged against the exact quotient amount / count, with no
        // rounding.
        switch (type) {
            case 0: {
                return hbInfo.getPieceMinMoney0();
            }
            case 1: {
                return hbInfo.getPieceMinMoney1();
            }
            case 2: {
                return hbInfo.getPieceMinMoney2();
            }
        }
        return 0;
    }

    //获取红包配置信息
    private void loadHbInfo() {
        // Starts the indicator while contentLayout is still invisible from initViews. The success
        // path and the server-error path both stop the indicator and reveal the form.
        showRefreshing();
        addDisposable(service.getHbInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    onHbInfoLoaded(baseResponse);

                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // The error is shown as a toast, and the refresh stops on the form.
                        ToastHelper.showToast(e.getMessage());
                        hideRefreshing();
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Must run after onCreate has read envelopeType, because the type decides which work selector
     * is shown and which book views are bound.
     */
    private void initViews() {
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.verticalSwipeRefreshLayout);
        // Refreshing is turned off for the user, so only showRefreshing and hideRefreshing drive
        // the header.
        refreshLayout.setEnabled(false);
        refreshHeader = (MaterialHeader) findViewById(R.id.srl_header);
        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Kept invisible until loadHbInfo completes, so the form is not shown without its rule
        // texts.
        contentLayout = (LinearLayout) findViewById(com.tencent.aai.R.id.content);
        //隐藏布局
        contentLayout.setVisibility(View.INVISIBLE);

        toastLayout = (RelativeLayout) findViewById(R.id.rl_show_envelope_toast);
        limitText = (TextView) findViewById(R.id.tv_limit_send_envelope);
        rawSelectConfig = (SettingConfig) findViewById(R.id.sc_envelope_send_select_book_raw);
        rawSelectConfig.setOnClickListener(this);
        //正版书展示处理
        richDockerLayout = (LinearLayout) findViewById(R.id.sc_envelope_send_select_book_rich_docker);
        richSelectLayout = (LinearLayout) findViewById(R.id.sc_envelope_send_select_book_rich);
        richSelectLayout.setOnClickListener(this);
        //根据红包类型作个性化修改
        if (envelopeType == 0 || envelopeType == 2) {
            // For types 0 and 2 the rich selector replaces the raw one. The cover, title and
            // platform views are bound only here, so for type 1 they stay null, and onNovelsLoaded
            // checks for type 1 before touching them.
            rawSelectConfig.setVisibility(View.GONE);
            richSelectLayout.setVisibility(View.VISIBLE);
            richDockerLayout.setVisibility(View.VISIBLE);
            // Must follow setOnClickListener, which makes the view clickable. The selector stays
            // off until a work is loaded and novel is non-null for its click handler.
            richSelectLayout.setClickable(false);
            bookCover = (RoundCornerImageView) findViewById(R.id.book_cover);
            bookTitleText = (TextView) findViewById(R.id.book_title);
            platformText = (TextView) findViewById(R.id.book_envelope_platform);

        }

        rulesAmountText = (TextView) findViewById(R.id.tv_rules_amount);
        activeDescText = (TextView) findViewById(R.id.tv_active_desc);

        sendNumEdit = (EditText) findViewById(R.id.et_envelope_send_num);
        // Both fields share this activity as their watcher, so an edit in either one recomputes
        // the fee and revalidates the form. onDestroy removes both watchers.
        sendNumEdit.addTextChangedListener(this);
        sendAmountEdit = (EditText) findViewById(R.id.et_envelope_send_amount);
        sendAmountEdit.addTextChangedListener(this);
        feeText = (TextView) findViewById(R.id.tv_envelope_send_amount);
        validityText = (TextView) findViewById(R.id.tv_envelope_validity);
        cautionText = (TextView) findViewById(R.id.tv_envelope_caution);
        sendButton = (TextView) findViewById(R.id.tv_send_normal_envelope);
        sendButton.setOnClickListener(this);
        // Must follow setOnClickListener, which would otherwise leave the button clickable. From
        // here on only afterTextChanged turns it back on.
        setSendButtonEnabled(false);

        // loadHbInfo starts right after this in onCreate, so the two requests run at the same
        // time.
        loadNovels();
    }

    //加载作品回调
    private void onNovelsLoaded(List<Novel> baseResponse) throws Exception {
        // An empty list leaves novels unchanged and novel null.
        if (baseResponse.size() > 0) {
            novels.clear();
            novels.addAll(baseResponse);
            novel = new Novel();
            // The first work becomes the default selection.
            novel = baseResponse.get(0);
            if (envelopeType == 1) {
                rawSelectConfig.setText(novel.getTitle());
                rawSelectConfig.setClickable(true);
            } else {
                ImageLoader.load(this, novel.getCoverUrl(), bookCover, R.color.gray_3);
                bookTitleText.setText(novel.getTitle());
                platformText.setText("发放至 " + novel.getDefaultPlatform());
                // Taking the default platform means a send for types 0 and 2 carries a target even
                // if the platform screen is never opened.
                platformId = novel.getDefaultPlatformId();
                richSelectLayout.setClickable(true);
            }
            if (!StringUtils.isEmpty(novel.getFootTips())) {
                cautionText.setText(novel.getFootTips());
            }
        } else {
            // novel stays null, so tapping send shows the no-book toast instead of posting.
            rawSelectConfig.setText("暂无作品");
            rawSelectConfig.setClickable(false);
            setSendButtonEnabled(false);
        }
    }

    //初始化并启动YWPay充值
    private void startYwPay(DialogInterface dialogInterface, EnvelopeConfBean baseResponse) throws Exception {
        // Guarded so that a RuntimeException while hiding the loader or dismissing the dialog does
        // not stop the payment SDK from starting below.
        try {
            hideLoading();
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        } catch (RuntimeException e) {

        }

        // The SDK is set up with the app and area ids from the config response and the device id
        // from AppInfoUtils, and only then started with the user's credentials.
        YWPay.init(App.getInstance(), baseResponse.getAppId(), baseResponse.getAreaId(), AppInfoUtils.getQimei2(), "", 2);
        YWPay.start(UserInfo.getYwguid(App.getInstance()), UserInfo.getYwkey(App.getInstance()));

    }

    /**
     * hbInfo is assigned before the null check. A null response therefore leaves hbInfo null, the
     * refresh still running and the form hidden, and the watchers then skip their work.
     */
    private void onHbInfoLoaded(HbInfoProps baseResponse) throws Exception {
        hbInfo = baseResponse;
        if (hbInfo == null) {
            return;
        }
        // Only the current type's values are shown: the minimum count in the hint, the minimum
        // per-envelope amount, the fee tip and the validity text. Any other type leaves them
        // unset.
        switch (envelopeType) {
            case 0: {
                sendNumEdit.setHint(String.format(getString(R.string.envelope_num_hint), hbInfo.getPieceMinCount0()));
                rulesAmountText.setText("单个红包不低于" + hbInfo.getPieceMinMoney0() + "点");
                activeDescText.setText(hbInfo.getPlatformFeeTipText0());
                validityText.setText(hbInfo.getUnUseExpiredDays0());
                break;
            }
            case 1: {
                sendNumEdit.setHint(String.format(getString(R.string.envelope_num_hint), hbInfo.getPieceMinCount1()));
                rulesAmountText.setText("单个红包不低于" + hbInfo.getPieceMinMoney1() + "点");
                activeDescText.setText(hbInfo.getPlatformFeeTipText1());
                validityText.setText(hbInfo.getUnUseExpiredDays1());
                break;
            }
            case 2: {
                sendNumEdit.setHint(String.format(getString(R.string.envelope_num_hint), hbInfo.getPieceMinCount2()));
                rulesAmountText.setText("单个红包不低于" + hbInfo.getPieceMinMoney2() + "点");
                activeDescText.setText(hbInfo.getPlatformFeeTipText2());
                validityText.setText(hbInfo.getUnUseExpiredDays2());
                break;
            }
        }

        // The indicator stops and the form appears only after its texts are filled.
        hideRefreshing();
        //显示内容
        contentLayout.setVisibility(View.VISIBLE);
    }

    //发红包回调
    private void onSendSuccess(HttpResponse baseResponse) throws Exception {
        // The loader is hidden for every response. Any code other than 2000 just stops here, and
        // the send button stays off until the next edit revalidates.
        hideLoading();
        if (baseResponse.getCode() == 2000) {
            // The results are serialized back to JSON and parsed again to read data.hongBaoId,
            // which falls back to "" when absent. getJSONObject throws if there is no data object,
            // and RxJava sends that exception from the lambda to the error callback.
            JSONObject dataJson = new JSONObject(JsonUtils.getInstance().toJson(baseResponse.getResults()));
            JSONObject responseData = dataJson.getJSONObject("data");
            String redPacketId = responseData.optString("hongBaoId", "");
            Intent intent = new Intent();
            intent.setClass(EnvelopeSendNormalActivity.this, EnvelopeSendResultActivity.class);
            // The name and type go under this activity's key strings and the envelope id under the
            // result screen's key.
            intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY", envelopeName);
            intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", envelopeType);
            intent.putExtra("EnvelopeSendResultActivity.ENVELOPE_ID_KEY", redPacketId);
            startActivity(intent);
            // Finishing means that pressing back on the result screen does not return to the
            // filled form.
            finish();
        }
    }

    /**
     * Plays the header animation programmatically, since the layout ignores user pulls.
     */
    private void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Reached only after the platform screen returns. The target name comes from the work's target
     * choice whose valId equals platformId. Unlike onNovelsLoaded, the foot tips are set even when
     * empty.
     */
    private void refreshSelectedNovel() {
        ImageLoader.load(this, novel.getCoverUrl(), bookCover, R.color.gray_3);
        bookTitleText.setText(novel.getTitle());
        for (Novel.TarChoose tarChoose : novel.getTarChoose()) {
            if (tarChoose.valId == platformId) {
                targetName = tarChoose.tgName;
            }
        }
        platformText.setText("发放至 " + targetName);
        cautionText.setText(novel.getFootTips());
        richSelectLayout.setClickable(true);

    }

    /**
     * A disabled button stays visible at half alpha and stops receiving clicks, so onClick never
     * reaches the send case while it is off.
     */
    protected void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setAlpha(1.f);
            sendButton.setClickable(true);
        } else {
            sendButton.setAlpha(0.5f);
            sendButton.setClickable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recomputes the fee from the amount field only, whichever field changed. With a zero fee
     * ratio the amount text is shown as typed. Otherwise it shows the ceiling of
     * PreciseMath.multiply2(amount, 1 + ratio): a product of 34.65, for example, is shown as 35.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hbInfo == null) {
            return;
        }
        // Amount text that does not parse throws NumberFormatException, which is caught below, and
        // the fee text keeps its previous value.
        if (!StringUtils.isEmpty(sendAmountEdit.getText().toString())) {
            try {
                switch (envelopeType) {
                    case 0: {
                        feeText.setText(hbInfo.getPlatformFeeRatio0() == 0 ? sendAmountEdit.getText().toString() :
                                StringUtils.formatDouble(Math.ceil(PreciseMath.multiply2(Double.parseDouble(sendAmountEdit.getText().toString()), (1 + hbInfo.getPlatformFeeRatio0())))));
                        break;
                    }
                    case 1: {
                        feeText.setText(hbInfo.getPlatformFeeRatio1() == 0 ? sendAmountEdit.getText().toString() :
                                StringUtils.formatDouble(Math.ceil(PreciseMath.multiply2(Double.parseDouble(sendAmountEdit.getText().toString()), (1 + hbInfo.getPlatformFeeRatio1())))));
                        break;
                    }
                    case 2: {
                        feeText.setText(hbInfo.getPlatformFeeRatio2() == 0 ? sendAmountEdit.getText().toString() :
                                StringUtils.formatDouble(Math.ceil(PreciseMath.multiply2(Double.parseDouble(sendAmountEdit.getText().toString()), (1 + hbInfo.getPlatformFeeRatio2())))));
                        break;
                    }
                }
            } catch (NumberFormatException e) {

            }
        } else {
            // With no amount entered the fee shown is zero.
            feeText.setText("0");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Checks run in this order: count present, count at least the minimum, count at most the
        // maximum, amount present, count above zero, per-envelope minimum, per-envelope maximum.
        // The button turns on only if all pass. For example, amount 100 and count 3 with limits
        // 10–50 gives 33.33 and a ceiling of 34, so the button is enabled.
        try {
            if (!StringUtils.isEmpty(sendNumEdit.getText().toString())) {
                // Missing config blocks sending, but only once a count has been entered.
                if (hbInfo == null) {
                    setSendButtonEnabled(false);
                    return;
                }
                if (Double.parseDouble(sendNumEdit.getText().toString()) < getPieceMinCount(envelopeType)) {
                    toastLayout.setVisibility(View.VISIBLE);
                    limitText.setText("一次最少" + getPieceMinCount(envelopeType) + "个红包");
                    setSendButtonEnabled(false);
                } else if (Double.parseDouble(sendNumEdit.getText().toString()) > getPieceMaxCount(envelopeType)) {
                    toastLayout.setVisibility(View.VISIBLE);
                    limitText.setText("一次最多" + getPieceMaxCount(envelopeType) + "个红包");
                    setSendButtonEnabled(false);
                } else {
                    if (!StringUtils.isEmpty(sendAmountEdit.getText().toString())) {
                        if (Double.parseDouble(sendNumEdit.getText().toString()) > 0) {
                            // The exact quotient is used here. With amount 100, count 3 and a
                            // minimum of 34, 33.33 is below it and the form is rejected.
                            if ((Double.parseDouble(sendAmountEdit.getText().toString()) / Double.parseDouble(sendNumEdit.getText().toString())) < getPieceMinMoney(envelopeType)) {
                                toastLayout.setVisibility(View.VISIBLE);
                                limitText.setText("单个红包不低于" + getPieceMinMoney(envelopeType) + "点");
                                setSendButtonEnabled(false);
                            } else if (Math.ceil(Double.parseDouble(sendAmountEdit.getText().toString()) / Double.parseDouble(sendNumEdit.getText().toString())) > getPieceMaxMoney(envelopeType)) {
                                toastLayout.setVisibility(View.VISIBLE);
                                limitText.setText("单个红包不高于" + getPieceMaxMoney(envelopeType) + "点");
                                setSendButtonEnabled(false);
                            } else {
                                toastLayout.setVisibility(View.GONE);
                                setSendButtonEnabled(true);
                            }
                        } else {
                            // A count of zero or less passes the minimum check only when the
                            // minimum is zero or below. It disables sending without showing a
                            // message.
                            toastLayout.setVisibility(View.GONE);
                            setSendButtonEnabled(false);
                        }

                    } else {
                        toastLayout.setVisibility(View.GONE);
                        setSendButtonEnabled(false);
                    }
                }
            } else {
                toastLayout.setVisibility(View.GONE);
                setSendButtonEnabled(false);
            }
        } catch (NumberFormatException e) {
            // A field that does not parse as a number disables sending. The limit message keeps
            // whatever visibility it had before.
            e.printStackTrace();
            setSendButtonEnabled(false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2306 is the request code used when the rich selector opens the platform screen.
        // platformId is updated even when no work matches the returned novelId, in which case
        // novel keeps its earlier selection.
        if (resultCode == RESULT_OK && requestCode == 2306) {
            long novelId = data.getLongExtra("novelId", 0);
            platformId = data.getIntExtra("platformId", 0);
            for (Novel candidate : novels) {
                if (candidate.getNovelId() == novelId) {
                    this.novel = candidate;
                    break;
                }
            }
            refreshSelectedNovel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sc_envelope_send_select_book_raw: {//原创作品选择
                try {
                    // Titles are built in list order, so the dialog's position indexes novels
                    // directly.
                    int length = novels.size();
                    String[] books = new String[length];
                    if (length > 0) {
                        for (int i = 0; i < novels.size(); i++) {
                            books[i] = novels.get(i).getTitle();
                        }
                        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                                .title(R.string.select_works)
                                .items(books)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                        // Only novel changes here. platformId is not used for type
                                        // 1.
                                        novel = novels.get(position);
                                        rawSelectConfig.setText(novel.getTitle());
                                        if (!StringUtils.isEmpty(novel.getFootTips())) {
                                            cautionText.setText(novel.getFootTips());
                                        }
                                    }
                                }).build();
                        //作品超过4个时，限制弹窗的高度
                        if (novels.size() > 4) {
                            // With more than four works, the dialog is capped at 300dp tall so the
                            // list scrolls.
                            int height = DensityUtils2.dp2px(this, 300);
                            materialDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                        }
                        // Skips showing the dialog when isActivityFinishing reports true.
                        if (!isActivityFinishing()) {
                            materialDialog.show();
                        }
                    } else {
                        ToastHelper.showToast("暂无可选作品");
                    }
                } catch (RuntimeException e) {

                }
                break;
            }
            case R.id.sc_envelope_send_select_book_rich: {//正版作品选择
                // The whole work list goes as JSON in a bundle under PARAMS_KEY, together with the
                // current work and platform so the next screen can preselect them. novel is
                // non-null here because the selector becomes clickable only after a work is
                // loaded.
                Intent intent = new Intent(this, EnvelopeSendPlatformActivity.class);
                String params = JsonUtils.getInstance().toJson(novels, new TypeToken<ArrayList<Novel>>() {
                }.getType());
                intent.putExtra("NOVEL", BundleUtils.getInstance().putParam("PARAMS_KEY", params));
                intent.putExtra("selectedNovelId", novel.getNovelId());
                intent.putExtra("selectedPlatformId", platformId);
                startActivityForResult(intent, 2306);
                break;
            }
            case R.id.tv_send_normal_envelope: {//发送红包
                // The loader is shown first, and each branch that posts or fails hides it again
                // through the callbacks.
                showLoading(false);
                if (novel == null) {
                    ToastHelper.showToast("没有可以发红包的书籍");
                    hideLoading();
                } else {
                    // Turned off to block repeat taps while the request is in flight. Server
                    // errors turn it back on, and a 2000 response finishes the activity.
                    setSendButtonEnabled(false);
                    if (!StringUtils.isEmpty(sendNumEdit.getText().toString())
                            && !StringUtils.isEmpty(sendAmountEdit.getText().toString())) {
                        // CBID carries the work's id, and both totals are the raw field text that
                        // afterTextChanged has already checked.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("CBID", novel.getNovelId() + "");
                        params.put("totalMoney", sendAmountEdit.getText().toString());
                        params.put("totalCount", sendNumEdit.getText().toString());
                        params.put("message", "");
                        params.put("ruleType", envelopeType + "");
                        if (envelopeType != 1) {
                            params.put("target", platformId + "");
                        }
                        addDisposable(service.requestWithParams(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(baseResponse -> {
                                    onSendSuccess(baseResponse);
                                }, new ErrorCallback(){
                                    @Override
                                    public void onServerError(ServerException e) {
                                        try {
                                            hideLoading();
                                            // Code 3006 means the balance is too low. The button
                                            // is turned back on so the user can send again after
                                            // recharging. The dialog is built with the context
                                            // field because this is an anonymous class.
                                            if (e.getCode() == 3006) {
                                                setSendButtonEnabled(true);
                                                if (!isActivityFinishing()) {
                                                    new MaterialDialog.Builder(context)
                                                            .title("余额不足")
                                                            .content("你的当前余额不足，请在充值之后完成支付。")
                                                            .negativeText(R.string.cancel)
                                                            .positiveText("立即充值")
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    // Passes the dialog so that it is dismissed only
                                                                    // once the payment config has loaded.
                                                                    requestPayInfo(dialog);
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } else {
                                                // Every other server error shows the server's
                                                // message and allows another attempt.
                                                ToastHelper.showToast(e.getMessage());
                                                setSendButtonEnabled(true);
                                            }
                                        } catch (RuntimeException ex) {

                                        }
                                    }
                                }));
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before views are looked up, the service must
        // exist before initViews loads works, and the intent extras must be read before the title
        // and views depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envelope_send_normal);
        this.context = this;
        service = new MessageApi();
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);

        try {
            envelopeName = getIntent().getStringExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY");
            // A missing type extra falls back to 0, which uses the rich selector.
            envelopeType = getIntent().getIntExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", 0);

        }catch (Exception e){
            e.printStackTrace();
        }
        toolBar.setTitle(envelopeName);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(v -> onBackPressed());

        initViews();
        // Runs after initViews, because it drives refreshLayout and its callbacks write into views
        // that initViews binds.
        loadHbInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same watcher object was added to both fields in initViews and is detached from both
        // here.
        sendAmountEdit.removeTextChangedListener(this);
        sendNumEdit.removeTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        // After the superclass call, a page-exposure event is reported each time the activity
        // resumes, including on return from the platform screen.
        super.onResume();
        //普通红包首页曝光
        ReportUtils.report("ZJ_P_putonghb");
    }
}
