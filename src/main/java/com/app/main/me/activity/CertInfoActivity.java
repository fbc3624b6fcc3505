/*
 * Shows an author's real-name details: a status row while not certified or under review, the
 * certified name, sex, ID type and number, the bound phone masked, and the local address. onCreate
 * takes AuthorInfo as JSON and the phone values from the intent, and refreshInfo fills the views.
 * A status event updates the status and reloads from the server; onAuthorInfoLoaded then redraws
 * and posts event 196647 with the new info. Row clicks open other screens, and onNewIntent applies
 * a changed phone number, stores the updated info in preferences and posts 196647 as well.
 */
package com.app.main.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.MaskUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;
import app.api.MeApi;

import com.app.utils.prefs.PreferenceUtils;
public class CertInfoActivity extends RxActivity {
    /**
     * These views are set by ButterKnife.bind in onCreate and set to null again by unbind, so they
     * are usable only between the two.
     */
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
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    /**
     * Set to this in onCreate; onAuthorInfoLoaded returns early while it is still null.
     */
    protected Context context;
    /**
     * Can be null when the AUTHOR_INFO extra is missing or fails to parse; onCreate then skips
     * refreshInfo, and other paths check it before use.
     */
    @NonNull
    AuthorInfo authorInfo;
    /**
     * Created in onCreate and used by the status row click and by loadAuthorInfo.
     */
    MeApi certApi;

    /**
     * A null reply is dropped. Otherwise authorInfo is replaced and redrawn, and event 196647
     * carries the same object to other subscribers.
     */
    private void onAuthorInfoLoaded(AuthorInfo info) throws Exception {
        if (info == null || context == null) {
            return;
        }
        authorInfo = info;
        refreshInfo();
        //通知作者信息已更新
        EventBus.getDefault().post(new EventBusType<>(196647, authorInfo));
    }

    /**
     * The result must be a Double or the cast throws; unlike CertIdActivity, no
     * forceForwardToMePage extra is added and nothing is caught here.
     */
    private void openCertSelect(HttpResponse certResult) throws Exception {
        Intent intent = new Intent(context, CertSelectActivity.class);
        intent.putExtra("CertSelectActivity.LEFT_TIMES", (Double) certResult.getResults());
        startActivity(intent);
    }

    /**
     * Only value 1 shows the phone in refreshInfo; it comes from isBindMobile in onCreate (default
     * 0) and is forced to 1 by onNewIntent.
     */
    private int bindMobileFlag;
    private String mobile;
    /**
     * "+86" selects maskPhoneNumber and any other prefix maskMiddle, both here and in onNewIntent.
     */
    private String telPre;
    /**
     * Status 1 hides the status row and shows the detail block. Status 2 shows the row as under
     * review, unclickable and without an arrow. Any other status shows the prompt to certify with
     * the row clickable. The detail texts are set in every case, though visible only for status 1.
     */
    private void refreshInfo() {
        llCert.setVisibility(authorInfo.getIsrealnamecert() != 1 ? View.VISIBLE : View.GONE);
        scCert.setTitle(authorInfo.getIsrealnamecert() == 2 ? "实名认证" : "未实名认证");
        scCert.setText(authorInfo.getIsrealnamecert() == 2 ? "认证中" : "去实名");
        llCert.setClickable(authorInfo.getIsrealnamecert() != 2);
        scCert.setArrowVisible(authorInfo.getIsrealnamecert() != 2);
        llCertInfo.setVisibility(authorInfo.getIsrealnamecert() == 1 ? View.VISIBLE : View.GONE);
        scName.setText(authorInfo.getRealname());
        scSex.setText(authorInfo.getSexText());
        scCertificateType.setText(authorInfo.getCardTypeText());
        scCertificateNum.setText(authorInfo.getCardId());
        // For example, flag 1 with telPre "+86" gives "+86 " followed by maskPhoneNumber(mobile);
        // telPre "+1" gives "+1 " followed by maskMiddle(mobile); any flag other than 1 gives
        // empty text.
        scTel.setText(bindMobileFlag == 1 ?
                ("+86".equals(telPre) ? "+86 " + MaskUtils.maskPhoneNumber(mobile) :
                        telPre + " " + MaskUtils.maskMiddle(mobile)) : "");
        // The parts are joined, a missing one as empty, when any of them is non-empty. If all
        // four are empty, the text keeps its previous value.
        if (!StringUtils.isEmpty(authorInfo.getProvinceid())
                || !StringUtils.isEmpty(authorInfo.getCityid())
                || !StringUtils.isEmpty(authorInfo.getArea())
                || !StringUtils.isEmpty(authorInfo.getAddress())) {
            // For example, with only province "P" set the text is "P", two spaces, a newline, and
            // nothing after it.
            tvLocalAddress.setText(StringUtils.nullToEmpty(authorInfo.getProvinceid()) + " "
                    + StringUtils.nullToEmpty(authorInfo.getCityid()) + " "
                    + StringUtils.nullToEmpty(authorInfo.getArea()) + "\n"
                    + StringUtils.nullToEmpty(authorInfo.getAddress()));
        }

    }

    /**
     * On a server error it redraws from the current authorInfo, which the status event already
     * updated, and shows the network-error toast.
     */
    private void loadAuthorInfo() {
        addDisposable(certApi.getAuthorInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(authorInfo -> CertInfoActivity.this.onAuthorInfoLoaded(authorInfo), new ErrorCallback() {
            @Override
            public void onServerError(ServerException exception) {
                if (authorInfo != null) refreshInfo();
                ToastHelper.showResToast(R.string.error_net);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which finds the bound views in it.
        setContentView(R.layout.activity_cert_info);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = this;
        // A parse failure is only printed; authorInfo may then stay null, and the phone extras
        // after it are not read, keeping their defaults.
        try {
            String author = getIntent().getStringExtra("AUTHOR_INFO");
            authorInfo = JsonUtils.getGson().fromJson(author, AuthorInfo.class);
            bindMobileFlag = getIntent().getIntExtra("isBindMobile", 0);
            mobile = getIntent().getStringExtra("Mobile");
            telPre = getIntent().getStringExtra("telPre");
        } catch (Exception e) {
            e.printStackTrace();
        }
        certApi = new MeApi();
        ViewUtils.setupToolbarShadow(mTbShadow, mTbDivider);
        toolbar.setTitle("实名信息");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        // The toolbar is set up first so the back button works even without author info.
        if (authorInfo == null) {
            return;
        }
        refreshInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({2131362937, 2131363787, 2131362893})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // refreshInfo makes this row unclickable while the status is 2, so this branch runs
            // for other statuses.
            case R.id.ll_cert:
                ReportUtils.report("ZJ_E13");
                addDisposable(certApi.fetchVerifyStatus().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(certResult -> openCertSelect(certResult), new ErrorCallback() {

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showResToast(R.string.error_net);
                    }
                }));
                break;
            case R.id.ll_author_address:
                ReportUtils.report("ZJ_E47");
                Intent localIntent = new Intent(context, LocalAddressActivity.class);
                // Reloads authorInfo from the stored ME_INFO JSON, when one is stored, and passes
                // the same string on. The default is an empty string.
                AuthorInfo storedInfo = JsonUtils.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                if (storedInfo != null) {
                    authorInfo = storedInfo;
                }
                localIntent.putExtra("AUTHOR_INFO", (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""));
                startActivity(localIntent);
                break;
            case R.id.sc_tel:
                ReportUtils.report("ZJ_E30");
                // The event is reported first, even when the network check then stops the
                // navigation.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastHelper.showResToast(R.string.network_unavailable);
                    return;
                }
                Intent intent = new Intent(context, SetTelLandingActivity.class);
                // Passes the same three values that refreshInfo uses for the phone row.
                intent.putExtra("Mobile", mobile);
                intent.putExtra("isBindMobile", bindMobileFlag);
                intent.putExtra("telPre", telPre);
                startActivity(intent);
                break;
        }
    }

    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            // Applies the new status at once, then reloads the full info from the server.
            case 69633: // 实名认证状态变化
                int realNameStatus = (int) event.getData();
                // With no authorInfo the new status is not kept, but the reload still runs and can
                // supply a fresh object.
                if (authorInfo != null) authorInfo.setIsrealnamecert(realNameStatus);
                loadAuthorInfo();
                break;
            case 196643: // 地址信息更新
                // The event data must be an AuthorInfo; it replaces authorInfo and only the
                // address text is rewritten, with no full redraw.
                authorInfo = (AuthorInfo) event.getData();
                tvLocalAddress.setText(
                        authorInfo.getProvinceid()
                                + " " + authorInfo.getCityid()
                                + " " + authorInfo.getArea()
                                + "\n" + authorInfo.getAddress());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the reads below see its extras.
        setIntent(intent);

        // Only an intent with isPhoneChanged true is handled; the row shows the new number masked
        // as in refreshInfo.
        if (getIntent().getBooleanExtra("isPhoneChanged", false)) {
            mobile = getIntent().getStringExtra("phone");
            telPre = getIntent().getStringExtra("telPre");
            bindMobileFlag = 1;
            scTel.setText("+86".equals(telPre) ? "+86 " + MaskUtils.maskPhoneNumber(mobile) :
                    telPre + " " + MaskUtils.maskMiddle(mobile));
            // The phone row is updated even when authorInfo is null; only the copy into
            // authorInfo, the save under ME_INFO and the post are skipped.
            if (authorInfo == null) return;
            authorInfo.setIsbindmobile(bindMobileFlag);
            authorInfo.setMobile(mobile);
            authorInfo.setTelPre(telPre);

            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.ME_INFO.toString(),
                    JsonUtils.getGson().toJson(authorInfo));

            EventBus.getDefault().post(new EventBusType<>(196647, authorInfo));
        }
    }
}
