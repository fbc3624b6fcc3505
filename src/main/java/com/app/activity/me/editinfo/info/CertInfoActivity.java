/*
 * Shows the author's real-name certification state, identity fields, bound phone and address, and
 * routes taps to the certification, phone and address screens. Author data arrives as a JSON extra
 * and is drawn by refreshViews. It is later replaced by server reloads, by EventBus events and by
 * phone-change intents through onNewIntent. The activity registers on the default EventBus in
 * onCreate and unregisters in onDestroy, so onEventMainThread fires only while it is alive.
 * Network calls go through MeApi on the io scheduler and are observed on the main thread, and each
 * subscription is handed to addDisposable.
 */
package com.app.activity.me.editinfo.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.RxActivity;
import com.app.activity.me.CertSelectActivity;
import com.app.activity.me.SetTelLandingActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.MaskUtils;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.StringUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.report.EventTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CertInfoActivity extends RxActivity {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.sc_cert)
    SettingConfig scCert;
    @BindView(R.id.ll_cert)
    LinearLayout llCert;
    @BindView(R.id.sc_name)
    SettingConfig scName;
    @BindView(R.id.sc_sex)
    SettingConfig scSex;
    @BindView(R.id.sc_certificate_type)
    SettingConfig scCertificateType;
    @BindView(R.id.sc_certificate_num)
    SettingConfig scCertificateNum;
    @BindView(R.id.ll_cert_info)
    LinearLayout llCertInfo;
    @BindView(R.id.sc_tel)
    SettingConfig scTel;
    @BindView(R.id.tv_local_address)
    TextView tvLocalAddress;
    @BindView(R.id.ll_author_address)
    LinearLayout llAuthorAddress;

    protected Context context;

    /**
     * Created in onCreate and used for both the verify-status request and the author reload.
     */
    MeApi repository;

    /**
     * Parsed from the AUTHOR_INFO extra; stays null when the extra is missing or cannot be parsed,
     * and onCreate then leaves the views unfilled.
     */
    @NonNull
    AuthorInfo authorInfo;

    /**
     * Mirrors the isBindMobile extra and defaults to 0; 1 is the only value that makes the phone
     * row show a number.
     */
    private int bindMobileFlag;
    private String mobile;
    private String telPrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_info);
        ButterKnife.bind(this);
        // The guard avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        context = this;
        // Any parse error is reported and swallowed; fields not yet read keep their defaults,
        // which are null strings and flag 0.
        try {
            String authorInfoStr = getIntent().getStringExtra("AUTHOR_INFO");
            authorInfo = GsonUtil.getGson().fromJson(authorInfoStr, AuthorInfo.class);
            bindMobileFlag = getIntent().getIntExtra("isBindMobile", 0);
            mobile = getIntent().getStringExtra("Mobile");
            telPrefix = getIntent().getStringExtra("telPre");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        repository = new MeApi();

        toolbar.setTitle("实名信息");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);

        // The toolbar is set up before this check so the back button works even when no author
        // data could be read.
        if (authorInfo == null) return;
        refreshViews();
    }

    private void refreshViews(){
        // isrealnamecert drives three states. With 1, the prompt row is hidden and the details
        // block is shown. With 2, the prompt row shows the in-progress title and text, is not
        // clickable and has no arrow. With any other value, the prompt row is clickable with an
        // arrow and the details are hidden.
        llCert.setVisibility(authorInfo.getIsrealnamecert() != 1 ? View.VISIBLE : View.GONE);
        scCert.setTitle(authorInfo.getIsrealnamecert() == 2 ? "实名认证" : "未实名认证");
        scCert.setText(authorInfo.getIsrealnamecert() == 2 ? "认证中" : "去实名");
        llCert.setClickable(authorInfo.getIsrealnamecert() != 2);
        scCert.setArrowVisible(authorInfo.getIsrealnamecert() != 2);
        llCertInfo.setVisibility(authorInfo.getIsrealnamecert() == 1 ?  View.VISIBLE : View.GONE);
        scName.setText(authorInfo.getRealname());
        scSex.setText(authorInfo.getSexText());
        scCertificateType.setText(authorInfo.getCardTypeText());
        scCertificateNum.setText(authorInfo.getCardId());
        // With flag 1 and prefix "+86" the text is "+86 " plus maskPhoneNumber(mobile). With flag
        // 1 and any other prefix it is the prefix, a space and maskMiddle(mobile). With any other
        // flag the row is blank.
        scTel.setText(bindMobileFlag == 1 ? "+86".equals(telPrefix) ? "+86 " + MaskUtils.maskPhoneNumber(mobile) : telPrefix + " " + MaskUtils.maskMiddle(mobile) : "");
        // The address label changes only if at least one of the four parts is non-empty. A null
        // part among them is shown as empty.
        if (!MiscUtils.isEmptyOrNull(authorInfo.getProvinceid()) || !MiscUtils.isEmptyOrNull(authorInfo.getCityid())  || !MiscUtils.isEmptyOrNull(authorInfo.getArea()) || !MiscUtils.isEmptyOrNull(authorInfo.getAddress())) {
            // The layout is "province city area" on the first line and the detail address on the
            // second; e.g. parts "P", "C", null, "D" give "P C " then "D".
            tvLocalAddress.setText(StringUtils.nullToEmpty(authorInfo.getProvinceid()) + " " + StringUtils.nullToEmpty(authorInfo.getCityid()) + " " + StringUtils.nullToEmpty(authorInfo.getArea()) + "\n" + StringUtils.nullToEmpty(authorInfo.getAddress()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * One handler serves three rows; the view binding forwards debounced clicks here and the id
     * picks the branch.
     */
    @OnClick({R.id.ll_cert, R.id.sc_tel, R.id.ll_author_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sc_tel:
                EventTracker.trackClick("ZJ_E30");
                // Without a network only a toast is shown and no screen opens.
                if (NetworkUtils2.isNetworkAvailable(context)) {
                    Intent telIntent = new Intent(context, SetTelLandingActivity.class);
                    // The current phone state is passed on so the next screen starts from it; a
                    // change comes back through onNewIntent.
                    telIntent.putExtra("Mobile", mobile);
                    telIntent.putExtra("isBindMobile", bindMobileFlag);
                    telIntent.putExtra("telPre", telPrefix);
                    startActivity(telIntent);
                }else {
                    ToastHelper.showResToast(R.string.network_unavailable);
                }
                break;
            case R.id.ll_cert:
                EventTracker.trackClick("ZJ_E13");
                // Requests the verify status first. Only a successful response opens the selection
                // screen via onCertResponse, while a server error shows a network-error toast.
                addDisposable(repository.fetchVerifyStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onCertResponse, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showResToast(R.string.error_net);
                            }
                        }));
                break;

            case R.id.ll_author_address:
                EventTracker.trackClick("ZJ_E47");
                Intent intent = new Intent(context, LocalAddressActivity.class);
                // The persisted ME_INFO JSON, or an empty string when absent, replaces authorInfo
                // when it parses to a non-null object. The same stored string is what the address
                // screen receives.
                AuthorInfo storedInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                if (storedInfo != null) authorInfo = storedInfo;
                intent.putExtra("AUTHOR_INFO", (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""));
                startActivity(intent);
                break;
        }
    }

    /**
     * Success path of the reload: ignores null data or a cleared context. Otherwise it redraws and
     * rebroadcasts the fresh info with event 196647 so other listeners pick it up.
     */
    private void onAuthorLoaded(AuthorInfo authorInfo) throws Exception {
        if (authorInfo == null || context == null) return;

        this.authorInfo = authorInfo;
        refreshViews();
        EventBus.getDefault().post(new EventBusType<>(
                196647, this.authorInfo));
    }

    /**
     * Fetches the full author record from the server; success goes to onAuthorLoaded.
     */
    private void loadAuthorInfo() {
        addDisposable(repository.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAuthorLoaded, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // On failure the views are redrawn from the local copy, which may already
                        // carry the certification flag set in onEventMainThread.
                        if (authorInfo != null) refreshViews();
                        ToastHelper.showResToast(R.string.error_net);
                    }
                }));
    }

    /**
     * Forwards the response results, cast to Double, as the LEFT_TIMES extra of
     * CertSelectActivity.
     */
    private void onCertResponse(HttpResponse response) throws Exception {
        Intent intent = new Intent(context, CertSelectActivity.class);
        intent.putExtra("CertSelectActivity.LEFT_TIMES", (Double) response.getResults());
        startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for posted EventBusType events; ids other than the
     * two handled here are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        int eventId = event.getId();
        switch (eventId) {
            case 69633:
                // Applies the Integer payload as the certification flag right away, then reloads
                // from the server to get the full record.
                if (authorInfo != null) authorInfo.setIsrealnamecert((Integer) event.getData());
                loadAuthorInfo();
                break;
            case 196643:
                // The payload replaces the whole author object, but only the address label is
                // rewritten, in the same two-line layout.
                authorInfo = (AuthorInfo) event.getData();
                tvLocalAddress.setText(authorInfo.getProvinceid() + " " + authorInfo.getCityid() + " " + authorInfo.getArea() + "\n" + authorInfo.getAddress());
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras read below; without it the launch intent
        // would still be read.
        setIntent(intent);
        boolean isPhoneChanged = getIntent().getBooleanExtra("isPhoneChanged", false);
        // Intents without isPhoneChanged set to true change nothing.
        if (isPhoneChanged) {
            mobile = getIntent().getStringExtra("phone");
            telPrefix = getIntent().getStringExtra("telPre");
            bindMobileFlag = 1;
            // The bound-phone format is always used here because the flag has just been set to 1.
            scTel.setText("+86".equals(telPrefix) ? "+86 " + MaskUtils.maskPhoneNumber(mobile) : telPrefix + " " + MaskUtils.maskMiddle(mobile));
            // With no author object the label is updated but nothing is persisted or broadcast.
            if (authorInfo == null) return;
            authorInfo.setIsbindmobile(bindMobileFlag);
            authorInfo.setMobile(mobile);
            authorInfo.setTelPre(telPrefix);
            // Stores the updated author JSON under ME_INFO so later reads of that preference, such
            // as the address branch above, see the new phone, then broadcasts it with event
            // 196647.
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
            EventBus.getDefault().post(new EventBusType<>(
                    196647, authorInfo));
        }
    }
}
