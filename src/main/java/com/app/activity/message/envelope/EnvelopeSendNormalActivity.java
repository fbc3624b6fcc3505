/*
 * Screen for sending an ordinary red envelope: it loads the author's works and the envelope limits
 * from MessageApi, lets the user pick a work (and, for types 0 and 2, a target platform), takes a
 * count and a total amount, and posts the send request. onCreate reads the envelope name and type
 * from the Intent. initViews builds the layout for that type and starts the works request, then
 * loadProps fetches the limits, and the content stays hidden until they arrive. Both EditTexts
 * share one TextWatcher: onTextChanged refreshes the payable total including the platform fee, and
 * afterTextChanged checks the count and the per-envelope amount against the limits and toggles the
 * send button. A successful send opens the result screen and finishes this one, while a balance
 * error offers a recharge through YWPay.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.MessageApi;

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
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.PreciseMath;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoadUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;
import com.ixlefen.pay.YWPay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 发红包页面：选择作品，填写红包个数和总金额后发送红包
 */
public class EnvelopeSendNormalActivity extends RxActivity implements View.OnClickListener, TextWatcher {

    /**
     * Created in onCreate; every request in this screen goes through it and is registered with
     * addDisposable.
     */
    MessageApi apiService;
    private Context context;
    /**
     * Starts as an empty instance so the limit getters have an object before the props request
     * returns; onPropsLoaded replaces it with the server result, which may be null, so the text
     * watchers check for null.
     */
    private HbInfoProps envelopeProps = new HbInfoProps();
    /**
     * Works returned by getNovels, kept in server order; both the picker dialog's item index and
     * the platform screen's returned novelId are resolved against this list.
     */
    private ArrayList<Novel> novels = new ArrayList<>();
    /**
     * Current work; it stays null until the works list arrives and then defaults to the first
     * entry.
     */
    private Novel selectedNovel;
    /**
     * Platform id sent as target for every type except 1; it comes from the work's default
     * platform or from the platform screen's result.
     */
    private int selectedPlatformId;
    private String selectedPlatformName;
    /**
     * Picked at random from the props' default messages and sent when the user writes no message
     * of their own.
     */
    public String defaultMessage = "";

    private String envelopeName = "";
    /**
     * Rule type from the Intent, default 0; type 1 uses the single work picker, 0 and 2 use the
     * work-and-platform row, and the type selects which numbered set of limits and fee ratio
     * applies.
     */
    private int envelopeType = 0;

    public CustomToolBar toolbar;
    private SettingConfig rawBookConfig, descConfig;
    private RoundCornerImageView bookCover;
    private TextView bookTitle, platformText;
    private LinearLayout richDocker, richBookLayout;
    private LinearLayout contentLayout;

    private EditText envelopeNumInput, amountInput;
    private TextView sendAmountText, validityText, cautionText, sendButton, limitText;
    private TextView rulesAmountText, activeDescText;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private RelativeLayout toastLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envelope_send_normal);

        context = this;
        apiService = new MessageApi();

        toolbar = (CustomToolBar) this.findViewById(R.id.toolbar);
        try {
            // The extra keys are plain strings that onSendSuccess also passes on to
            // EnvelopeSendResultActivity; a missing name extra gives null, and a missing type
            // falls back to 0.
            envelopeName = getIntent().getStringExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY");
            envelopeType = getIntent().getIntExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar.setTitle(envelopeName);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackClick(view));

        // initViews must run after envelopeType is read, because it picks the layout from it, and
        // before loadProps, whose beginRefresh needs refreshLayout to be found.
        initViews();
        loadProps();
    }

    /**
     * The null check covers calls made before initViews has found the layout.
     */
    private void beginRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires the page event on every return to the foreground, not only on first creation.
        EventTracker.trackClick("ZJ_P_putonghb");
    }

    private void loadNovels() {
        // Works are requested for the current type, passed as a string; on a server error the
        // single picker shows a no-works placeholder and stops taking clicks.
        addDisposable(apiService.getNovels(envelopeType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onNovelsLoaded(list),
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                rawBookConfig.setText("暂无作品");
                                rawBookConfig.setClickable(false);
                            }
                        }));
    }

    private void loadProps() {
        // Starts the spinner, which onPropsLoaded or the error callback stops; the error path also
        // reveals the content so the form is not left hidden.
        beginRefresh();
        addDisposable(apiService.getHbInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(props -> onPropsLoaded(props),
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showToast(e.getMessage());
                                stopRefresh();
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }));
    }

    private void initViews() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.verticalSwipeRefreshLayout);
        // Pull to refresh is turned off; the layout only serves as a loading indicator driven by
        // autoRefresh and finishRefresh.
        refreshLayout.setEnabled(false);

        header = (MaterialHeader) findViewById(R.id.srl_header);
        header.setColorSchemeColors(getResources().getColor(R.color.global_blue));// 下拉圆形
        refreshLayout.setEnableHeaderTranslationContent(false);

        contentLayout = (LinearLayout) findViewById(R.id.content);
        contentLayout.setVisibility(View.INVISIBLE);

        toastLayout = (RelativeLayout) findViewById(R.id.rl_show_envelope_toast);
        limitText = (TextView) findViewById(R.id.tv_limit_send_envelope);

        // 只选择作品的布局
        rawBookConfig = (SettingConfig) findViewById(R.id.sc_envelope_send_select_book_raw);
        rawBookConfig.setOnClickListener(this);

        // 选择作品和发放平台的布局
        richDocker = (LinearLayout) findViewById(R.id.sc_envelope_send_select_book_rich_docker);
        richBookLayout = (LinearLayout) findViewById(R.id.sc_envelope_send_select_book_rich);
        richBookLayout.setOnClickListener(this);
        // Types 0 and 2 swap the single picker for the cover, title and platform row, which stays
        // unclickable until onNovelsLoaded fills it; only these types look up bookCover, bookTitle
        // and platformText, so those views stay null for other types.
        if (envelopeType == 0 || envelopeType == 2) {
            rawBookConfig.setVisibility(View.GONE);
            richBookLayout.setVisibility(View.VISIBLE);
            richDocker.setVisibility(View.VISIBLE);
            richBookLayout.setClickable(false);

            bookCover = (RoundCornerImageView) findViewById(R.id.book_cover);
            bookTitle = (TextView) findViewById(R.id.book_title);
            platformText = (TextView) findViewById(R.id.book_envelope_platform);
        }

        // 留言
        descConfig = (SettingConfig) findViewById(R.id.sc_envelope_send_desc);
        descConfig.setOnClickListener(this);

        rulesAmountText = (TextView) findViewById(R.id.tv_rules_amount);
        activeDescText = (TextView) findViewById(R.id.tv_active_desc);

        // 输入个数
        envelopeNumInput = (EditText) findViewById(R.id.et_envelope_send_num);
        envelopeNumInput.addTextChangedListener(this);

        // 输入红包总金额
        amountInput = (EditText) findViewById(R.id.et_envelope_send_amount);
        amountInput.addTextChangedListener(this);

        sendAmountText = (TextView) findViewById(R.id.tv_envelope_send_amount);
        validityText = (TextView) findViewById(R.id.tv_envelope_validity);

        cautionText = (TextView) findViewById(R.id.tv_envelope_caution);

        sendButton = (TextView) findViewById(R.id.tv_send_normal_envelope);
        sendButton.setOnClickListener(this);
        // Sending starts disabled; afterTextChanged enables it once both inputs pass every limit
        // check.
        setSendEnabled(false);

        // Works are requested here, alongside the props request that onCreate starts right after
        // this method returns.
        loadNovels();
    }

    /**
     * Stores the works, selects the first one and fills whichever picker matches the type; for the
     * rich row the first work's default platform also becomes the target.
     */
    private void onNovelsLoaded(List list) throws Exception {
        if (list.size() > 0 && list != null) {
            novels.clear();
            novels.addAll(list);

            this.selectedNovel = new Novel();
            this.selectedNovel = novels.get(0);
            if (envelopeType == 1) {
                this.rawBookConfig.setText(selectedNovel.getTitle());
                this.rawBookConfig.setClickable(true);
            } else {
                ImageLoadUtils.loadCenterCropImageWithRes(selectedNovel.getCoverUrl(),
                        bookCover,
                        R.color.global_text_hint);
                bookTitle.setText(selectedNovel.getTitle());
                platformText.setText("发放至 " + selectedNovel.getDefaultPlatform());
                selectedPlatformId = selectedNovel.getDefaultPlatformId();
                richBookLayout.setClickable(true);
            }

            // Foot tips replace the caution text only when present, so an empty value keeps the
            // text already shown.
            if (!MiscUtils.isEmptyOrNull(selectedNovel.getFootTips())) {
                cautionText.setText(selectedNovel.getFootTips());
            }

        } else {
            // With no works the single picker shows a placeholder and sending is kept disabled.
            this.rawBookConfig.setText("暂无作品");
            this.rawBookConfig.setClickable(false);
            setSendEnabled(false);
        }
    }

    /**
     * Applies the server limits for the current type to the count hint, rule text, fee note and
     * validity text, then reveals the form; when props is null none of this runs.
     */
    private void onPropsLoaded(HbInfoProps props) throws Exception {
        this.envelopeProps = props;
        if (envelopeProps != null) {

            if (envelopeProps.getDefaultMessage() != null && envelopeProps.getDefaultMessage().length > 0) {
                // Picks one default message uniformly; with three messages nextInt(3) yields index
                // 0, 1 or 2, and that text becomes both the message hint and the fallback message
                // on send.
                int randomIndex = new Random().nextInt(envelopeProps.getDefaultMessage().length);
                defaultMessage = envelopeProps.getDefaultMessage()[randomIndex];
                descConfig.setHint(defaultMessage);
            }

            // Each type reads its own numbered set of getters; an unknown type leaves these texts
            // as laid out.
            switch (envelopeType) {
                case 1:
                    envelopeNumInput.setHint(String.format(MiscUtils.getStringResource(R.string.envelope_num_hint), envelopeProps.getPieceMinCount1()));
                    rulesAmountText.setText("单个红包不低于" + envelopeProps.getPieceMinMoney1() + "点");
                    activeDescText.setText(envelopeProps.getPlatformFeeTipText1());
                    validityText.setText(envelopeProps.getUnUseExpiredDays1());
                    break;
                case 2:
                    envelopeNumInput.setHint(String.format(MiscUtils.getStringResource(R.string.envelope_num_hint), envelopeProps.getPieceMinCount2()));
                    rulesAmountText.setText("单个红包不低于" + envelopeProps.getPieceMinMoney2() + "点");
                    activeDescText.setText(envelopeProps.getPlatformFeeTipText2());
                    validityText.setText(envelopeProps.getUnUseExpiredDays2());
                    break;
                case 0:
                    envelopeNumInput.setHint(String.format(MiscUtils.getStringResource(R.string.envelope_num_hint), envelopeProps.getPieceMinCount0()));
                    rulesAmountText.setText("单个红包不低于" + envelopeProps.getPieceMinMoney0() + "点");
                    activeDescText.setText(envelopeProps.getPlatformFeeTipText0());
                    validityText.setText(envelopeProps.getUnUseExpiredDays0());
                    break;
                default:
                    break;
            }

            stopRefresh();
            // Content stays invisible from initViews until the props request completes, so the
            // limits are not shown blank while loading.
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs for every response that reaches onNext; only code 2000 moves on, and any other code
     * just closes the loading dialog.
     */
    private void onSendSuccess(HttpResponse response) throws Exception {
        LoadingDialog.dismissInstance();
        if (response.getCode() == 2000) {
            // The results object is serialised back to JSON with Gson so org.json can read
            // data.hongBaoId; a missing id becomes an empty string, while a missing data object
            // makes getJSONObject throw.
            JSONObject resultJson = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
            JSONObject json = resultJson.getJSONObject("data");
            String envelopeId = json.optString("hongBaoId", "");

            Intent intent = new Intent();
            intent.setClass(this, EnvelopeSendResultActivity.class);
            intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY", envelopeName);
            intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", envelopeType);
            intent.putExtra("EnvelopeSendResultActivity.ENVELOPE_ID_KEY", envelopeId);
            startActivity(intent);

            // finish removes this screen from the back stack, so going back from the result screen
            // skips it.
            finish();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Redraws the rich row after the platform screen returns, taking cover and title from
     * selectedNovel and the platform name from the tarChoose entry whose valId equals
     * selectedPlatformId; with no matching entry the previously set name is kept.
     */
    private void refreshSelectedNovel() {
        ImageLoadUtils.loadCenterCropImageWithRes(selectedNovel.getCoverUrl(),
                bookCover,
                R.color.global_text_hint);
        bookTitle.setText(selectedNovel.getTitle());

        for (Novel.TarChoose tarChoose : selectedNovel.getTarChoose()) {
            if (tarChoose.valId == selectedPlatformId) {
                selectedPlatformName = tarChoose.tgName;
            }
        }

        platformText.setText("发放至 " + selectedPlatformName);

        // Unlike the other paths, the foot tips are applied here even when empty.
        cautionText.setText(selectedNovel.getFootTips());

        richBookLayout.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sc_envelope_send_desc:
                // The current message is handed over so the editor starts from it; the edited text
                // comes back in onActivityResult under request 2305.
                Intent postIntent = new Intent(this, EnvelopePostScriptActivity.class);
                postIntent.putExtra("EnvelopePostScriptActivity.ENVELOPE_POST_SCRIPT_KEY", descConfig.getText());
                startActivityForResult(postIntent, 2305);
                break;

            case R.id.sc_envelope_send_select_book_raw:
                int size = novels.size();
                // Titles are built in list order, so the dialog's which index maps straight back
                // into novels.
                final String[] novelTitles = new String[size];

                if (novels.size() > 0) {
                    for (int i = 0; i < novels.size(); i++) {
                        novelTitles[i] = novels.get(i).getTitle();
                    }
                } else {
                    ToastHelper.showToast("暂无可选作品");
                    return;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.select_works);
                builder.items(novelTitles);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // This picker is used for types other than 0 and 2, so only the work
                        // changes; the typed count and amount are left as they are.
                        selectedNovel = novels.get(which);
                        rawBookConfig.setText(selectedNovel.getTitle());
                        Logger.e("EnvelopeSendNormalActivity", "foottips =" + selectedNovel.getFootTips());
                        if (!MiscUtils.isEmptyOrNull(selectedNovel.getFootTips())) {
                            cautionText.setText(selectedNovel.getFootTips());
                        }
                    }
                });
                MaterialDialog mMaterialDialog = builder.build();
                // More than four works caps the dialog height at 300dp, converted to pixels for
                // the screen density, while its width wraps the content.
                if(novels.size() > 4){
                    int maxHeight = DensityUtils2.dp2px(this, 300.0F);
                    mMaterialDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, maxHeight);
                }

                mMaterialDialog.show();
                break;

            case R.id.sc_envelope_send_select_book_rich:
                Intent richIntent = new Intent(this, EnvelopeSendPlatformActivity.class);
                // The whole list is sent as JSON with a TypeToken so Gson keeps the Novel element
                // type; the current work and platform ids let the next screen preselect them, and
                // the choice returns under request 2306.
                richIntent.putExtra("novels", GsonUtil.getGson().toJson(novels, new com.google.gson.reflect.TypeToken<ArrayList<Novel>>() {
                }.getType()));
                richIntent.putExtra("selectedNovelId", selectedNovel.getNovelId());
                richIntent.putExtra("selectedPlatformId", selectedPlatformId);
                startActivityForResult(richIntent, 2306);
                break;

            case R.id.tv_send_normal_envelope:
                // The loading dialog is shown first and closed again in the null case; the button
                // is then made unclickable so it cannot fire a second request while one is
                // pending.
                LoadingDialog.showInstance(this);
                if(selectedNovel == null) {
                    ToastHelper.showToast("没有可以发红包的书籍");
                    LoadingDialog.dismissInstance();
                    return;
                }

                setSendEnabled(false);
                if (MiscUtils.isEmptyOrNull(envelopeNumInput.getText().toString())) {
                    return;
                }
                if (MiscUtils.isEmptyOrNull(amountInput.getText().toString())) {
                    return;
                }

                // Every parameter is a string: CBID from the work id, the typed total and count as
                // entered, and ruleType from the type.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("CBID", selectedNovel.getNovelId() + "");
                hashMap.put("totalMoney", amountInput.getText().toString());
                hashMap.put("totalCount", envelopeNumInput.getText().toString());
                // An empty message falls back to the random default chosen in onPropsLoaded.
                hashMap.put("message", !MiscUtils.isEmptyOrNull(descConfig.getText()) ? descConfig.getText() : defaultMessage);
                hashMap.put("ruleType", envelopeType + "");

                // Every type except 1 also sends the chosen platform id as target.
                if (envelopeType != 1) {
                    hashMap.put("target", selectedPlatformId + "");
                }

                addDisposable(apiService.requestWithParams(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onSendSuccess(response),
                                new ApiErrorCallback() {
                                    @Override
                                    public void onServerError(ServerException e) {
                                        LoadingDialog.dismissInstance();
                                        // Code 3006 is handled as an insufficient balance: sending
                                        // is re-enabled and a dialog offers a recharge, whose
                                        // positive button passes that dialog to startRecharge.
                                        if (e.getCode() == 3006) {
                                            setSendEnabled(true);
                                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
                                            dialogBuilder.title("余额不足");
                                            dialogBuilder.content("你的当前余额不足，请在充值之后完成支付。");
                                            dialogBuilder.negativeText(R.string.cancel);
                                            dialogBuilder.positiveText("立即充值");
                                            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    startRecharge(materialDialog);
                                                }
                                            });
                                            dialogBuilder.show();
                                        } else {
                                            ToastHelper.showToast(e.getMessage());
                                            setSendEnabled(true);
                                        }
                                    }
                                }));
                break;

            default:
                break;
        }
    }

    /**
     * The disabled state is shown by half opacity and by refusing clicks; the view itself stays
     * visible.
     */
    protected void setSendEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setAlpha(1);
            sendButton.setClickable(true);
        } else {
            sendButton.setAlpha((float) 0.5);
            sendButton.setClickable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, keeping the current message, work and platform.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2305:
                    String postScript = data.getStringExtra("EnvelopePostScriptActivity.ENVELOPE_POST_SCRIPT_KEY");
                    descConfig.setText(postScript);
                    break;
                case 2306:
                    // Both extras fall back to 0; a novelId that is absent from novels leaves
                    // selectedNovel unchanged, while the platform id is taken anyway.
                    long novelId = data.getLongExtra("novelId", 0);
                    selectedPlatformId = data.getIntExtra("platformId", 0);

                    for (Novel novel : novels) {
                        if (novel.getNovelId() == novelId) {
                            selectedNovel = novel;
                            break;
                        }
                    }
                    refreshSelectedNovel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the type to its numbered minimum count in envelopeProps; any other type yields 0.
     */
    private int getPieceMinCount(int envelopeType) {
        int minCount = 0;
        switch (envelopeType) {
            case 1:
                minCount = envelopeProps.getPieceMinCount1();
                break;
            case 2:
                minCount = envelopeProps.getPieceMinCount2();
                break;
            case 0:
                minCount = envelopeProps.getPieceMinCount0();
                break;
            default:
                break;
        }
        return minCount;
    }

    /**
     * An unknown type yields 0, so any count above 0 then fails the maximum check in
     * afterTextChanged.
     */
    private int getPieceMaxCount(int envelopeType) {
        int maxCount = 0;
        switch (envelopeType) {
            case 1:
                maxCount = envelopeProps.getPieceMaxCount1();
                break;
            case 2:
                maxCount = envelopeProps.getPieceMaxCount2();
                break;
            case 0:
                maxCount = envelopeProps.getPieceMaxCount0();
                break;
            default:
                break;
        }
        return maxCount;
    }

    /**
     * Returned as a long so it can be compared with the rounded-down integer share computed in
     * afterTextChanged.
     */
    private long getPieceMinMoney(int envelopeType) {
        long minMoney = 0;
        switch (envelopeType) {
            case 1:
                minMoney = envelopeProps.getPieceMinMoney1();
                break;
            case 2:
                minMoney = envelopeProps.getPieceMinMoney2();
                break;
            case 0:
                minMoney = envelopeProps.getPieceMinMoney0();
                break;
            default:
                break;
        }
        return minMoney;
    }

    /**
     * Compared in afterTextChanged against the share rounded up, not the rounded-down share used
     * for the minimum.
     */
    private long getPieceMaxMoney(int envelopeType) {
        long maxMoney = 0;
        switch (envelopeType) {
            case 1:
                maxMoney = envelopeProps.getPieceMaxMoney1();
                break;
            case 2:
                maxMoney = envelopeProps.getPieceMaxMoney2();
                break;
            case 0:
                maxMoney = envelopeProps.getPieceMaxMoney0();
                break;
            default:
                break;
        }
        return maxMoney;
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs for edits in both inputs, though the shown total depends only on amountInput; it
        // does nothing while props are null.
        if (envelopeProps == null) return;

        if (!MiscUtils.isEmptyOrNull(amountInput.getText().toString())) {
            switch (envelopeType) {
                case 1:
                    // With a zero fee ratio the typed amount is shown unchanged; otherwise
                    // PreciseMath.multiply2 of the amount and 1 + ratio is rounded up and passed
                    // to MiscUtils.formatThousands, so 999 with a ratio of 0.05 gives 1048.95,
                    // which is shown from 1049.
                    sendAmountText.setText(envelopeProps.getPlatformFeeRatio1() == 0
                            ? amountInput.getText().toString()
                            : MiscUtils.formatThousands(Math.ceil(PreciseMath.multiply2(Long.parseLong(amountInput.getText().toString()), 1 + envelopeProps.getPlatformFeeRatio1()))
                    ));
                    break;
                case 2:
                    sendAmountText.setText(envelopeProps.getPlatformFeeRatio2() == 0
                            ? amountInput.getText().toString()
                            : MiscUtils.formatThousands(Math.ceil(PreciseMath.multiply2(Long.parseLong(amountInput.getText().toString()), 1 + envelopeProps.getPlatformFeeRatio2()))
                    ));
                    break;
                case 0:
                    sendAmountText.setText(envelopeProps.getPlatformFeeRatio0() == 0
                            ? amountInput.getText().toString()
                            : MiscUtils.formatThousands(Math.ceil(PreciseMath.multiply2(Long.parseLong(amountInput.getText().toString()), 1 + envelopeProps.getPlatformFeeRatio0()))
                    ));
                    break;
                default:
                    break;
            }
        } else {
            // An empty amount shows a payable total of 0.
            sendAmountText.setText("0");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Validates both inputs on every change to either, in a fixed order: count present, count at
     * least the minimum, count at most the maximum, amount present, count above 0, rounded-down
     * share at least the minimum money, and rounded-up share at most the maximum money. The first
     * failure shows its limit message, or hides the hint, and disables sending; only input that
     * passes every check enables it.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        try {
            if (!MiscUtils.isEmptyOrNull(envelopeNumInput.getText().toString())) {
                // Without props the limits are unknown, so sending stays blocked.
                if(envelopeProps == null) {
                    setSendEnabled(false);
                    return;
                }

                if (Long.parseLong(envelopeNumInput.getText().toString()) < getPieceMinCount(envelopeType)) {
                    toastLayout.setVisibility(View.VISIBLE);
                    limitText.setText("一次最少" + getPieceMinCount(envelopeType) + "个红包");
                    setSendEnabled(false);
                    return;
                } else if (Long.parseLong(envelopeNumInput.getText().toString()) > getPieceMaxCount(envelopeType)) {
                    toastLayout.setVisibility(View.VISIBLE);
                    limitText.setText("一次最多" + getPieceMaxCount(envelopeType) + "个红包");
                    setSendEnabled(false);
                    return;
                } else if (!MiscUtils.isEmptyOrNull(amountInput.getText().toString())) {
                    // Guards the division below; a count of 0 or less only gets this far when the
                    // minimum count is 0 or less.
                    if (Long.parseLong(envelopeNumInput.getText().toString()) <= 0) {
                        toastLayout.setVisibility(View.GONE);
                        setSendEnabled(false);
                        return;
                    }

                    // Integer division rounds down, so 95 spread over 10 envelopes gives 9, which
                    // fails a minimum of 10 even though the average is 9.5.
                    if ((Long.parseLong(amountInput.getText().toString()) / Long.parseLong(envelopeNumInput.getText().toString()) < getPieceMinMoney(envelopeType))) {
                        toastLayout.setVisibility(View.VISIBLE);
                        limitText.setText("单个红包不低于" + getPieceMinMoney(envelopeType) + "点");
                        setSendEnabled(false);
                        return;
                    } else {
                        // The maximum uses the share rounded up instead: 105 over 10 is 10.5, ceil
                        // gives 11, and that fails a maximum of 10.
                        if (Math.ceil(
                                Double.parseDouble(amountInput.getText().toString())
                                        / (double) Long.parseLong(envelopeNumInput.getText().toString())) > getPieceMaxMoney(envelopeType)) {
                            toastLayout.setVisibility(View.VISIBLE);
                            limitText.setText("单个红包不高于" + getPieceMaxMoney(envelopeType) + "点");
                            setSendEnabled(false);
                            return;
                        }
                    }
                } else {
                    toastLayout.setVisibility(View.GONE);
                    setSendEnabled(false);
                    return;
                }
            } else {
                toastLayout.setVisibility(View.GONE);
                setSendEnabled(false);
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            setSendEnabled(false);
            return;
        }
        // Reached only when every check above has passed.
        toastLayout.setVisibility(View.GONE);
        setSendEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches this activity as the watcher of both inputs.
        amountInput.removeTextChangedListener(this);
        envelopeNumInput.removeTextChangedListener(this);
    }

    private void startRecharge(final DialogInterface dialog) {
        LoadingDialog.showInstance(context);
        // Fetches the pay configuration for the selected work's CBID; on success it closes the
        // balance dialog and starts YWPay with the returned app and area ids,
        // AppInfoUtils.getQimei2() and the user's ywguid and ywkey.
        addDisposable(apiService.getEnvelopeConf(selectedNovel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                            LoadingDialog.dismissInstance();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            YWPay.init(App.getInstance(), bean.getAppId(), bean.getAreaId(), AppInfoUtils.getQimei2(), "", 2);
                            YWPay.start(UserInfo.getYwguid(App.getInstance()), UserInfo.getYwkey(App.getInstance()));
                        },
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                LoadingDialog.dismissInstance();
                                // On failure the balance dialog stays open, so its recharge button
                                // can be pressed again.
                                ToastHelper.showToast("初始化失败,请重试");
                            }
                        }));
    }
}
