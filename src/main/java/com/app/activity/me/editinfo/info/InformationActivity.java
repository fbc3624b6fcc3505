/*
 * Shows an author's profile as collapsible sections of setting rows and routes each row tap to an
 * editor screen, a choice dialog or a toggle. The profile comes from a JSON string in the
 * launching intent, or from a `getAuthorInfo` fetch when that string is missing or fails to parse.
 * Once the profile exists, the activity creates the avatar presenter, fills the views, caches the
 * university list and starts a refresh, always in that order. Every Rx subscription is collected
 * in one `CompositeDisposable`, which is disposed in `onDestroy`. Activity results and main-thread
 * EventBus events are forwarded to the presenter only after it exists.
 */
package com.app.activity.me.editinfo.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.SelectBundle;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.KeyValue;
import com.app.beans.me.UniversityBean;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RCView.RCRelativeLayout;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.SelectDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.common.base.mvp.InformationPresenter;
import app.common.base.mvp.InformationView;
import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资料
 */
@Route(path = "/writer/my/authorinfo")
public class InformationActivity extends ActivityBase implements InformationView {

    /**
     * These view fields are injected by `ButterKnife.bind` in `onCreate` and stay null until that
     * call.
     */
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.iv_author)
    ImageView ivAuthor;
    @BindView(R.id.rl_author_image)
    RCRelativeLayout rlAuthorImage;
    @BindView(R.id.sc_author_name)
    SettingConfig scAuthorName;
    @BindView(R.id.sc_author_sex)
    SettingConfig scAuthorSex;
    @BindView(R.id.sc_author_qq)
    SettingConfig scAuthorQq;
    @BindView(R.id.sc_author_email)
    SettingConfig scAuthorEmail;
    @BindView(R.id.sc_author_cert)
    SettingConfig scAuthorCert;
    @BindView(R.id.sc_author_work_status)
    SettingConfig scAuthorWorkStatus;
    @BindView(R.id.sc_author_job)
    SettingConfig scAuthorJob;
    @BindView(R.id.sc_author_degree)
    SettingConfig scAuthorDegree;
    @BindView(R.id.sc_author_school)
    SettingConfig scAuthorSchool;
    @BindView(R.id.sc_author_bank)
    SettingConfig scAuthorBank;
    @BindView(R.id.sc_author_publish_state)
    SettingConfig scAuthorPublishState;
    @BindView(R.id.sc_author_association)
    SettingConfig scAuthorAssociation;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.ll_bank)
    LinearLayout llBank;
    @BindView(R.id.ll_author_info)
    LinearLayout llAuthorInfo;
    @BindView(R.id.ll_author_info_content)
    LinearLayout llAuthorInfoContent;
    @BindView(R.id.ll_author_education_job)
    LinearLayout llAuthorEducationJob;
    @BindView(R.id.ll_author_education_job_content)
    LinearLayout llAuthorEducationJobContent;
    @BindView(R.id.ll_author_job)
    LinearLayout llAuthorJob;
    @BindView(R.id.ll_author_bank)
    LinearLayout llAuthorBank;
    @BindView(R.id.ll_author_bank_content)
    LinearLayout llAuthorBankContent;
    @BindView(R.id.ll_author_cert)
    LinearLayout llAuthorCert;
    @BindView(R.id.ll_author_cert_content)
    LinearLayout llAuthorCertContent;
    @BindView(R.id.iv_author_info)
    ImageView ivAuthorInfo;
    @BindView(R.id.iv_author_education_job)
    ImageView ivAuthorEducationJob;
    @BindView(R.id.iv_author_bank)
    ImageView ivAuthorBank;
    @BindView(R.id.iv_author_cert)
    ImageView ivAuthorCert;
    @BindView(R.id.iv_completeness)
    ImageView ivCompleteness;
    @BindView(R.id.tv_completeness)
    TextView tvCompleteness;
    @BindView(R.id.iv_me_level)
    ImageView ivMeLevel;
    @BindView(R.id.ll_author_level)
    RelativeLayout llAuthorLevel;

    /**
     * Created lazily by `addDisposable` and disposed as a whole in `onDestroy`, so every network
     * callback below is cut off when the screen is destroyed.
     */
    protected CompositeDisposable disposables;
    /**
     * Holds the profile being shown. It is set from the intent extra or the first fetch, replaced
     * on each `showAuthorInfo` call, and updated in place by `loadCompleteness`.
     */
    private @NonNull AuthorInfo authorInfo;
    /**
     * Used for every request on this screen except the refresh, which goes through its own
     * `refreshManager` instance.
     */
    private MeApi dataManager;
    private MeApi refreshManager;
    /**
     * Stays null until author info is available, so every forward to it checks for null first.
     */
    private AvatarEditPresenter presenter;
    /**
     * Points at this activity; it is set in `onCreate` and used to build intents and look up
     * resources.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // Must run before any view field is touched; the toolbar calls below depend on the bound
        // views.
        ButterKnife.bind(this);
        // The `isRegistered` check is needed because greenrobot EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        dataManager = new MeApi();
        refreshManager = new MeApi();
        try {
            // Gson returns null for a null string, so a missing extra leaves `authorInfo` null. A
            // parse exception is caught and reported, which also leaves it null and sends control
            // to the fetch branch below.
            String authorStr = this.getIntent().getStringExtra("AUTHOR_INFO");
            this.authorInfo = GsonUtil.getGson().fromJson(authorStr, AuthorInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        toolbar.setTitle(R.string.author);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        // A server error on this fetch is shown as a toast. The screen then stays without data and
        // the presenter stays null.
        if (this.authorInfo == null) {
            // When no usable profile arrived with the intent, it is loaded from the server first,
            // and `onAuthorInfoLoaded` then runs the same setup steps as the else branch.
            this.addDisposable(dataManager.getAuthorInfo()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAuthorInfoLoaded, new ApiErrorCallback() {
                        @Override
                        public void onServerError(ServerException exception) {
                            ToastHelper.showToast(exception.getMessage());
                        }
                    }));
        } else {
            // The presenter must be built before `showAuthorInfo`, because avatar clicks, activity
            // results and bus events all go through it.
            presenter = new AvatarEditPresenter(this.authorInfo, this, this);
            this.showAuthorInfo(this.authorInfo);
            loadUniversities();
            this.refreshAuthorInfo();
        }
    }

    /**
     * This is the success path of the initial fetch. A null result leaves the screen empty and the
     * presenter unset.
     */
    private void onAuthorInfoLoaded(AuthorInfo info) throws Exception {
        if (info != null && context != null) {
            this.authorInfo = info;
            presenter = new AvatarEditPresenter(info, this, this);
            this.showAuthorInfo(this.authorInfo);
            loadUniversities();
            this.refreshAuthorInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister check mirrors the guarded register in `onCreate`.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposing cancels pending requests, so no callback updates views after destruction.
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }

    /**
     * Once the composite has been disposed, RxJava disposes any disposable added to it immediately
     * rather than keeping it.
     */
    protected void addDisposable(Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    /**
     * Sends a separate `getAuthorInfo` request through `refreshManager`. It runs after the first
     * display and after every name-row tap.
     */
    public void refreshAuthorInfo() {
        this.addDisposable(refreshManager.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((obj)->{

                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                    }
                }));
    }

    @Override
    public void showAuthorInfo(AuthorInfo author) {
        this.authorInfo = author;
        // A completeness below 100 triggers `loadCompleteness`, which fills the text and crown
        // from the server value. Otherwise the stored value is shown directly.
        if(authorInfo.getCompleteness()<100){
            loadCompleteness();
        }else{
            tvCompleteness.setText(authorInfo.getCompleteness()+"%");
            // The crown is shiny only at exactly 100. For example, 100 shows "100%" with the shiny
            // crown, while a stored 120 would show "120%" with the grey one.
            ImageLoadUtils.showResourceImage(authorInfo.getCompleteness()==100? R.drawable.crown_icon_shiny: R.drawable.crown_icon_grey,ivCompleteness);
        }
        // With no avatar URL, the loader falls back to the `default_avatar` drawable.
        ImageLoadUtils.loadCenterCropImageWithRes(
                author != null ? author.getAvatar() : "",
                ivAuthor,
                R.drawable.default_avatar);
        if (author != null) {
            // The level badge appears only for grades 1 through 5, and grade 0 hides it. For
            // example, grade 3 loads "ic_level_03", while grade 6 takes the else branch and hides
            // the whole row.
            if(author.getAuthorgrade()!=0 && author.getAuthorgrade()<=5){
                showAuthorLevel(author.getAuthorgrade());
                ShapeUtils.setRoundRectBackground(llAuthorLevel, 0, 12, R.color.blue_4, R.color.blue_4);
                llAuthorLevel.setVisibility(View.VISIBLE);
            }else{
                llAuthorLevel.setVisibility(View.GONE);
            }
            ShapeUtils.setRoundRectBackground(tvLabel,0,12,R.color.blue_1,R.color.blue_1);
            // The rank label is hidden when the rank is empty or null, but the text is still set
            // either way.
            tvLabel.setVisibility(MiscUtils.isEmptyOrNull(author.getRank())?View.GONE:View.VISIBLE);
            tvLabel.setText(author.getRank());
            scAuthorName.setEnabled(author.getIsCanEditName() == 1);
            scAuthorName.setArrowVisible(author.getIsCanEditName() == 1);
            // A name still waiting for audit takes precedence over the approved name. For example,
            // a pending "B" is shown instead of the current "A", together with the status text.
            String authorName = !MiscUtils.isEmptyOrNull(author.getWaitAuditName())?author.getWaitAuditName(): author.getAuthorName();
            scAuthorName.setStatus(author.getAuthorNameStatusShow(), authorName);
            scAuthorSex.setText(author.getSexText());
            scAuthorQq.setText(author.getContactQQ());
            scAuthorEmail.setText(author.getEmail());
            // Only the value 1 is shown as "是"; every other value, including the -1 offered by the
            // dialogs below, is shown as "否".
            scAuthorPublishState.setText(author.getIspublish()== 1?"是":"否");
            scAuthorAssociation.setText(author.getAssociation() ==1?"是":"否");
            showCertStatus(author);
            // A work status of -1 shows an empty row. The job row is shown only when the status is
            // neither -1 nor 1; for example, status 2 shows it and status 1 hides it.
            scAuthorWorkStatus.setText(author.getWorkStatus()!=-1?author.getWorkStatusText():"");
            llAuthorJob.setVisibility(author.getWorkStatus()!=-1&&author.getWorkStatus()!=1?View.VISIBLE:View.GONE);
            scAuthorJob.setTitle("所在行业");
            scAuthorJob.setText(author.getJobText());
            scAuthorDegree.setText(author.getDegreeText());
            scAuthorSchool.setText(author.getSchool());
            // A list of two cards shows the bank block with "共 2 张", while a null or empty list
            // hides the block and sets "共 0 张".
            llBank.setVisibility(author.getBankList()!=null && author.getBankList().size()>0?View.VISIBLE:View.GONE);
            scAuthorBank.setText((author.getBankList()!=null && author.getBankList().size()>0)?"共 "+author.getBankList().size()+" 张":"共 0 张");
        }
    }

    /**
     * Fetches the completeness value only, and on success updates both the stored profile and the
     * two completeness views.
     */
    private void loadCompleteness() {
        this.addDisposable(dataManager.fetchUserInfoJson().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        try {
                            // The response data is parsed as a JSON object and its int field
                            // "result" is read. A missing field or bad JSON throws here and is
                            // only printed, so the views keep their old values.
                            JSONObject jsonObject = new JSONObject(result.getData());
                            authorInfo.setCompleteness(jsonObject.getInt("result"));
                            ImageLoadUtils.showResourceImage(authorInfo.getCompleteness()==100? R.drawable.crown_icon_shiny: R.drawable.crown_icon_grey,ivCompleteness);
                            tvCompleteness.setText(authorInfo.getCompleteness()+"%");
                            // Broadcasts the updated profile under event code 196645. This
                            // activity is also subscribed, so the event reaches
                            // `onEventMainThread` and from there the presenter.
                            EventBus.getDefault().post(new EventBusType<>(196645,authorInfo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },new ApiErrorCallback(){
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // Network errors keep the default handling of `ApiErrorCallback`; only
                        // server errors get a toast here.
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }
        ));
    }

    /**
     * Fetches the university list and passes it, together with the app's university DAO, to
     * `UniversityBean.replaceUniversitys`.
     */
    private void loadUniversities() {
        this.addDisposable(dataManager.getUniversityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                    UniversityBean.replaceUniversitys(list, App.component.getUniversityDao());
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    @OnClick({R.id.sc_author_cert,R.id.ll_author_bank,R.id.ll_author_cert,R.id.sc_author_bank,R.id.ll_author_info,R.id.ll_author_education_job,R.id.sc_author_degree,R.id.sc_author_school,R.id.sc_author_association,R.id.sc_author_publish_state,R.id.sc_author_job,R.id.sc_author_work_status,R.id.sc_author_sex,R.id.sc_author_qq,R.id.sc_author_email,R.id.sc_author_name,R.id.iv_author})
    public void onViewClicked(View view) {
        // Rows with their own case go to a handler. Every other bound id falls to `toggleSection`:
        // the four section headers and the bank row.
        switch (view.getId()) {
            case R.id.iv_author:
                onAvatarClicked();
                break;
            case R.id.sc_author_association:
                showAssociationDialog();
                break;
            case R.id.sc_author_cert:
                 openCertInfo();
                break;
            case R.id.sc_author_degree:
                onDegreeClicked();
                break;
            case R.id.sc_author_email:
                openEditEmail();
                break;
            case R.id.sc_author_job:
                onJobClicked();
                break;
            case R.id.sc_author_name:
                onNameClicked();
                break;
            case R.id.sc_author_publish_state:
                showPublishDialog();
                break;
            case R.id.sc_author_qq:
                openEditQq();
                break;
            case R.id.sc_author_school:
                openUniversity();
                break;
            case R.id.sc_author_sex:
                onSexClicked();
                break;
            case R.id.sc_author_work_status:
                onWorkStatusClicked();
                break;
            default:
                toggleSection(view.getId());
                break;
        }
    }

    /**
     * Each header flips its content between `VISIBLE` and `GONE`, and a view that is `INVISIBLE`
     * counts as hidden and becomes `VISIBLE`. The arrow is chosen from the new state, so an opened
     * section shows the down arrow and a closed one the up arrow.
     */
    private void toggleSection(int id) {
        switch (id) {
            case R.id.ll_author_info:
                llAuthorInfoContent.setVisibility(llAuthorInfoContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                ImageLoadUtils.showResourceImage(llAuthorInfoContent.getVisibility()==View.VISIBLE?R.drawable.icon_arrow_dark_down:R.drawable.icon_arrow_dark_up,ivAuthorInfo);
                break;
            case R.id.ll_author_education_job:
                llAuthorEducationJobContent.setVisibility(llAuthorEducationJobContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                ImageLoadUtils.showResourceImage(llAuthorEducationJobContent.getVisibility()==View.VISIBLE?R.drawable.icon_arrow_dark_down:R.drawable.icon_arrow_dark_up,ivAuthorEducationJob);

                break;
            case R.id.ll_author_bank:
                llAuthorBankContent.setVisibility(llAuthorBankContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                ImageLoadUtils.showResourceImage(llAuthorBankContent.getVisibility()==View.VISIBLE?R.drawable.icon_arrow_dark_down:R.drawable.icon_arrow_dark_up,ivAuthorBank);
                break;
            case R.id.ll_author_cert:
                llAuthorCertContent .setVisibility(llAuthorCertContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                ImageLoadUtils.showResourceImage(llAuthorCertContent.getVisibility()==View.VISIBLE?R.drawable.icon_arrow_dark_down:R.drawable.icon_arrow_dark_up,ivAuthorCert);
                break;
            // The bank row is handled here rather than in `onViewClicked`. It opens the card list
            // with the current profile serialized as JSON.
            case R.id.sc_author_bank:
                Intent intent = new Intent(context, BankCardInfoListActivity.class);
                intent.putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(authorInfo));
                context.startActivity(intent);
                break;
        }
    }

    public void showCertStatus(AuthorInfo author) {
        // Cert states 1 and 2 show "查看资料"; any other value shows "完善资料".
        scAuthorCert .setText(author.getIsrealnamecert()==2||author.getIsrealnamecert()==1?"查看资料":"完善资料");
    }

    /**
     * Loads the gender options first and opens the dialog only when they arrive. A server error
     * shows a toast and opens no dialog.
     */
    private void onSexClicked() {
        EventTracker.trackClick("ZJ_E12");
        this.addDisposable(dataManager.getGenderList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> showSexDialog(list), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    private void openCertInfo() {
        Intent intent = new Intent();
        intent.setClass(context, CertInfoActivity.class);
        // The cert screen receives the profile JSON stored in preferences under `ME_INFO`, or ""
        // if nothing is stored, rather than the in-memory `authorInfo`.
        intent.putExtra("AUTHOR_INFO", (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(),""));
        // The mobile extras are added only when a profile is loaded, so the cert screen can be
        // opened without them.
        if (authorInfo != null) {
            intent.putExtra("isBindMobile", authorInfo.getIsbindmobile());
            intent.putExtra("Mobile", authorInfo.getMobile());
            intent.putExtra("telPre", authorInfo.getTelPre());
        }
        startActivity(intent);
    }

    /**
     * Called from the job-list subscriber. Builder or dialog failures are caught and reported, so
     * a failure here means no dialog appears.
     */
    private void showJobDialog(List list) throws Exception {
        try {
            SelectDialog dialog = new SelectDialog();
            // The selection bundle carries the title key, the options, the current job as the
            // preselected value, and event code 196640. Each dialog on this screen uses a
            // different code.
            SelectBundle selectParams = new SelectBundle.Builder()
                .title("job")
                .items(list)
                .select(authorInfo.getJob())
                .eventBusCode(196640)
                .build();
            // The dialog reads its setup from its arguments under the key "SELECT_BUNDLE", which
            // is why the bundle goes through `setArguments`.
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECT_BUNDLE", selectParams);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Same pattern as the job dialog, with the work-status options, the current status preselected
     * and event code 196633.
     */
    private void showWorkStatusDialog(List list) throws Exception {
        try {
            SelectDialog dialog = new SelectDialog();
            SelectBundle selectParams = new SelectBundle.Builder()
                .title("workStatus")
                .items(list)
                .select(authorInfo.getWorkStatus())
                .eventBusCode(196633)
                .build();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECT_BUNDLE", selectParams);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Opens the QQ editor with the current profile serialized as JSON; the other single-field
     * editors follow the same pattern.
     */
    private void openEditQq() {
        EventTracker.trackClick("ZJ_E39");
        Intent intent = new Intent(context, EditContactQQActivity.class);
        intent.putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(authorInfo));
        context.startActivity(intent);
    }

    private void openUniversity() {
        EventTracker.trackClick("ZJ_E46");
        Intent intent = new Intent(context, UniversityActivity.class);
        intent.putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(authorInfo));
        context.startActivity(intent);
    }

    private void onNameClicked() {
        EventTracker.trackClick("ZJ_E11");
        // Modification is allowed when the preference holds 1, and 1 is also the default when the
        // key is absent.
        if(((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",PerManager.Key.IS_CAN_MODIFY_NAME.toString(), 1)) == 1){
            String nameTips = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",PerManager.Key.AUTHOR_NAME_TIPS.toString(),"");
            // A non-empty tip stored in preferences blocks the editor and is shown as a toast
            // instead.
            if(!MiscUtils.isEmptyOrNull(nameTips)){
                ToastHelper.showToast(nameTips);
            }else {
                Intent intent = new Intent(context, EditNickNameActivity.class);
                intent.putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(authorInfo));
                // The editor gets the day limit from preferences, falling back to 60 when none is
                // stored.
                intent.putExtra("limitDays", (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",PerManager.Key.LIMIT_DAYS.toString(), 60));
                context.startActivity(intent);
            }
        }else{
            // When modification is disabled, the toast text comes from preferences, with a fixed
            // fallback message.
            ToastHelper.showToast((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",PerManager.Key.TOAST_FOR_NOT.toString(),"系统维护中，暂时限制修改"));
        }
        // A refresh runs after every name-row tap, whichever branch was taken above.
        refreshAuthorInfo();
    }

    private void openEditEmail() {
        EventTracker.trackClick("ZJ_E40");
        Intent intent = new Intent(context, EditEmailActivity.class);
        intent.putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(authorInfo));
        context.startActivity(intent);
    }

    /**
     * 点击头像：允许修改时交给 presenter 处理，否则提示
     */
    private void onAvatarClicked() {
        EventTracker.trackClick("ZJ_E09");
        // A missing preference counts as allowed, because the default is 1. If the presenter is
        // still null, an allowed tap does nothing.
        if(((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",PerManager.Key.IS_CAN_MODIFY_AVATAR.toString(), 1)) == 1){
            if (this.presenter != null) {
                this.presenter.showPhotoOptions();
            }
        }else{
            ToastHelper.showToast((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",PerManager.Key.TOAST_FOR_NOT.toString(),"系统维护中，暂时限制修改"));
        }
    }

    /**
     * Called from the gender-list subscriber; unlike the other dialog builders, it has no
     * try/catch of its own.
     */
    private void showSexDialog(List list) throws Exception {
        SelectDialog dialog = new SelectDialog();
        SelectBundle selectParams = new SelectBundle.Builder()
            .title("sex")
            .items(list)
            .select(authorInfo.getSex())
            .eventBusCode(196646)
            .build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECT_BUNDLE", selectParams);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Results are forwarded only once the presenter exists; before the profile loads they are
     * dropped after the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * greenrobot EventBus delivers events to this method on the main thread because of its name.
     * The method passes every event, including the 196645 one posted above, to the presenter once
     * it exists.
     */
    public void onEventMainThread(EventBusType<Object> o) {
        if (presenter != null) {
            presenter.onEventMainThread(o);
        }
    }

    /**
     * Same pattern as the job dialog, with the current degree preselected and event code 196641.
     * Its options come from `getAuthorTags`.
     */
    private void showDegreeDialog(List list) throws Exception {
        try {
            SelectDialog dialog = new SelectDialog();
            SelectBundle selectParams = new SelectBundle.Builder()
                .title("degree")
                .items(list)
                .select(authorInfo.getDegree())
                .eventBusCode(196641)
                .build();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECT_BUNDLE", selectParams);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialog");
           } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * Loads the identity list and shows it as work-status choices; a server error only shows a
     * toast.
     */
    private void onWorkStatusClicked() {
        EventTracker.trackClick("ZJ_E43");
        this.addDisposable(this.dataManager.getIdentityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((list) -> showWorkStatusDialog(list), new ApiErrorCallback() {
                @Override
                public void onServerError(ServerException exception) {
                    ToastHelper.showToast(exception.getMessage());
                }
            }));
    }

    /**
     * Loads the job list before opening the job dialog.
     */
    private void onJobClicked() {
        EventTracker.trackClick("ZJ_E44");
        this.addDisposable(this.dataManager.getJobList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((list) -> showJobDialog(list), new ApiErrorCallback() {
                @Override
                public void onServerError(ServerException exception) {
                    ToastHelper.showToast(exception.getMessage());
                }
            }));
    }

    /**
     * The degree options are fetched through `getAuthorTags` before the degree dialog opens.
     */
    private void onDegreeClicked() {
        EventTracker.trackClick("ZJ_E45");
        this.addDisposable(this.dataManager.getAuthorTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((list) -> showDegreeDialog(list), new ApiErrorCallback() {
                @Override
                public void onServerError(ServerException exception) {
                    ToastHelper.showToast(exception.getMessage());
                }
            }));
    }

    private void showAuthorLevel(int autherrank) {
         // The drawable is looked up by name, for example grade 2 gives "ic_level_02" in this
         // app's package.
         String levelName = "ic_level_0" +autherrank;
         int levelId = getResources().getIdentifier(levelName, "drawable", context.getPackageName());
         // `getIdentifier` returns 0 when no drawable has that name, and then only the badge image
         // is hidden.
         if(levelId == 0){
            ivMeLevel.setVisibility(View.GONE);
            return ;
        }
         // The level icon is tinted with the `guidance_progress_valid_color` resource from the
         // matisse library.
         ivMeLevel.setImageDrawable(DrawableUtils.getTintedDrawable(context, levelId, com.zhihu.matisse.R.color.guidance_progress_valid_color));
     }



    /**
     * The options are fixed locally rather than fetched, as -1 "否" and 1 "是". The current value is
     * preselected, or -1 when no profile is loaded, and the dialog uses event code 196631.
     */
    private void showPublishDialog() {
        try {
            EventTracker.trackClick("ZJ_E41");
            List<KeyValue> publishList = new ArrayList<KeyValue>();
            publishList.add(new KeyValue(-1, "否"));
            publishList.add(new KeyValue(1, "是"));

            SelectDialog dialog = new SelectDialog();
            SelectBundle selectParams = new SelectBundle.Builder()
                    .title("ispublish")
                    .items(publishList)
                    .select(authorInfo!=null?authorInfo.getIspublish():-1)
                    .eventBusCode(196631)
                    .build();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECT_BUNDLE", selectParams);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Uses the same local yes/no options as the publish dialog, preselecting the current
     * association value and using event code 196632.
     */
    private void showAssociationDialog() {
        try {
            EventTracker.trackClick("ZJ_E42");
            List<KeyValue> publishList = new ArrayList<KeyValue>();
            publishList.add(new KeyValue(-1, "否"));
            publishList.add(new KeyValue(1, "是"));

            SelectDialog dialog = new SelectDialog();
            SelectBundle selectParams = new SelectBundle.Builder()
                    .title("association")
                    .items(publishList)
                    .select(authorInfo!=null?authorInfo.getAssociation():-1)
                    .eventBusCode(196632)
                    .build();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECT_BUNDLE", selectParams);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public void setPresenter(@NonNull InformationPresenter presenter) {
        // The cast means any `InformationPresenter` that is not an `AvatarEditPresenter` fails
        // here with a `ClassCastException`.
        this.presenter = (AvatarEditPresenter) presenter;
    }
}
