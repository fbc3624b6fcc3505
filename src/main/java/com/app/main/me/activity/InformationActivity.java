/*
 * An Android screen that shows and edits the signed-in author's profile. The profile arrives as a
 * JSON extra or, if that is missing or unparsable, from MeApi.getAuthorInfo. showAuthorInfo and
 * refreshViews then fill the SettingConfig rows. A row tap either opens an editor activity with
 * the profile serialized to JSON, or fetches an option list and shows a SelectDialog whose choice
 * is posted back through EventBus under a per-field code. Those events, and activity results, are
 * handed to AvatarEditPresenter. Every RxJava request runs on the io scheduler, is observed on the
 * main thread, and is tracked in one CompositeDisposable that onDestroy disposes.
 */
package com.app.main.me.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.application.App;
import com.app.beans.SelectBundle;
import com.app.beans.common.EditInfoCtrBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.KeyValue;
import com.app.beans.me.UniversityBean;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.RCView.RCRelativeLayout;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.SelectDialog;
import com.ixlefen.authorapp.R;

import app.api.MeApi;
import app.repository2.EditInfoRepository;

import app.common.base.mvp.InformationPresenter;
import app.common.base.mvp.InformationView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.app.activity.me.editinfo.info.AvatarEditPresenter;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

import com.app.network.ApiResult;

import com.app.utils.prefs.PreferenceUtils;
@Route(path = "/writer/my/authorinfo")
public class InformationActivity extends ActivityBase implements InformationView {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.rl_author_image)
    RCRelativeLayout rlAuthorImage;
    @BindView(R.id.iv_author)
    ImageView ivAuthor;
    @BindView(R.id.sc_author_name)
    SettingConfig scAuthorName;
    @BindView(R.id.sc_author_sex)
    SettingConfig scAuthorSex;
    @BindView(R.id.sc_author_qq)
    SettingConfig scAuthorQq;
    @BindView(R.id.sc_author_email)
    SettingConfig scAuthorEmail;
    @BindView(R.id.sc_author_publish_state)
    SettingConfig scAuthorPublishState;
    @BindView(R.id.sc_author_association)
    SettingConfig scAuthorAssociation;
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
    @BindView(R.id.ll_bank)
    LinearLayout llBank;
    @BindView(R.id.sc_author_bank)
    SettingConfig scAuthorBank;
    @BindView(R.id.ll_author_job)
    LinearLayout llAuthorJob;
    @BindView(R.id.ll_author_info)
    LinearLayout llAuthorInfo;
    @BindView(R.id.ll_author_info_content)
    LinearLayout llAuthorInfoContent;
    @BindView(R.id.iv_author_info)
    ImageView ivAuthorInfo;
    @BindView(R.id.ll_author_education_job)
    LinearLayout llAuthorEducationJob;
    @BindView(R.id.ll_author_education_job_content)
    LinearLayout llAuthorEducationJobContent;
    @BindView(R.id.iv_author_education_job)
    ImageView ivAuthorEducationJob;
    @BindView(R.id.ll_author_bank)
    LinearLayout llAuthorBank;
    @BindView(R.id.ll_author_bank_content)
    LinearLayout llAuthorBankContent;
    @BindView(R.id.iv_author_bank)
    ImageView ivAuthorBank;
    @BindView(R.id.ll_author_cert)
    LinearLayout llAuthorCert;
    @BindView(R.id.ll_author_cert_content)
    LinearLayout llAuthorCertContent;
    @BindView(R.id.iv_author_cert)
    ImageView ivAuthorCert;
    @BindView(R.id.iv_completeness)
    ImageView ivCompleteness;
    @BindView(R.id.tv_completeness)
    TextView tvCompleteness;
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.iv_me_label)
    ImageView ivMeLabel;
    @BindView(R.id.iv_me_level)
    ImageView ivMeLevel;
    /**
     * Created lazily by addDisposable rather than at declaration, and disposed once in onDestroy;
     * it holds every network subscription this screen starts.
     */
    protected CompositeDisposable disposables;
    /**
     * Assigned to this in onCreate before any request is made; onAuthorInfoLoaded skips its work
     * while it is still null.
     */
    protected Context context;
    /**
     * Counts taps on the debug export row; it is reset to 0 on the fifth tap, so every fifth tap
     * triggers one export.
     */
    private int clickCount = 0;
    @NonNull
    private AuthorInfo authorInfo;
    /**
     * Built only once authorInfo is known, so onActivityResult and onEventMainThread drop anything
     * that arrives before the profile has loaded.
     */
    private AvatarEditPresenter presenter;
    private MeApi infoRepository;
    private EditInfoRepository editInfoRepository;
    /**
     * Read from preferences only in onCreate; it stays null when nothing is stored or parsing
     * throws, and then avatar and name taps only report and log.
     */
    private EditInfoCtrBean editInfoCtrBean = null;

    /**
     * Fetches the raw user-info JSON and reads its integer "result" as the completeness
     * percentage, then updates the crown icon and label and posts the updated profile on EventBus.
     * The crown is shiny only at exactly 100; for example, 99 shows the grey crown and "99%".
     */
    private void loadCompleteness() {
        addDisposable(infoRepository.fetchUserInfoJson().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResponse) throws Exception {
                        // JSONException is a checked exception, not a RuntimeException, so a
                        // missing "result" key escapes this catch; RxJava then routes it to the
                        // ErrorCallback below instead of the success path.
                        try {
                            JSONObject obj = new JSONObject(apiResponse.getData());
                            authorInfo.setCompleteness(obj.getInt("result"));
                            ImageLoader.loadResource(authorInfo.getCompleteness() == 100 ? R.drawable.crown_icon_shiny : R.drawable.crown_icon_grey, ivCompleteness);
                            tvCompleteness.setText(authorInfo.getCompleteness() + "%");
                            EventBus.getDefault().post(new EventBusType<>(196645, authorInfo));
                        } catch (RuntimeException exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new ErrorCallback() {
                    // Network failures fall through to the base ErrorCallback handling; only
                    // server errors are toasted here.
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Downloads the university list and hands it to applyUniversities, which stores it locally;
     * nothing on this screen is redrawn from it.
     */
    private void loadUniversities() {
        addDisposable(infoRepository.getUniversityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InformationActivity::applyUniversities,
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
    }

    /**
     * Sends the profile JSON cached in preferences under ME_INFO, with "" when absent, instead of
     * the in-memory authorInfo; the phone-binding extras are added only when authorInfo exists.
     */
    private void openCertInfo() {
        Intent intent = new Intent();
        intent.setClass(context, CertInfoActivity.class);
        intent.putExtra("AUTHOR_INFO", (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.ME_INFO.toString(), ""));
        if (authorInfo != null) {
            intent.putExtra("isBindMobile", authorInfo.getIsbindmobile());
            intent.putExtra("Mobile", authorInfo.getMobile());
            intent.putExtra("telPre", authorInfo.getTelPre());
        }
        startActivity(intent);
    }

    /**
     * The email editor receives the whole current profile as JSON, so it starts from what this
     * screen shows rather than from preferences.
     */
    private void openEditEmail() {
        ReportUtils.report("ZJ_E40");
        Intent intent = new Intent(context, EditEmailActivity.class);
        intent.putExtra("AUTHOR_INFO", JsonUtils.get().toJson(authorInfo));
        context.startActivity(intent);
    }

    /**
     * Avatar changes are allowed only when the control flag equals exactly 1. Otherwise the
     * server-supplied words are toasted, and with no control bean at all the tap only reports and
     * logs the "system under maintenance" message.
     */
    private void chooseAvatar() {
        ReportUtils.report("ZJ_E09");
        if (editInfoCtrBean != null && editInfoCtrBean.isCanModifyAvatar() == 1) {
            if (presenter != null) {
                presenter.showPhotoOptions();
            }
            Logger.log("InformationActivity", "进行头像选择");
        } else {
            if (editInfoCtrBean != null) {
                ToastHelper.showToast(editInfoCtrBean.getWords());
            }
            Logger.log("InformationActivity", "头像选择，系统维护中");
        }
    }

    /**
     * Even when renaming is allowed, a non-empty name tip is shown in place of opening the editor.
     * limitDays is passed along so the editor can enforce the rename interval.
     */
    private void editName() {
        ReportUtils.report("ZJ_E11");
        if (editInfoCtrBean != null && editInfoCtrBean.isCanModifyName() == 1) {
            String tips = editInfoCtrBean.getAuthorNameTips();
            if (!StringUtils.isEmpty(tips)) {
                ToastHelper.showToast(tips);
            } else {
                Intent intent = new Intent(context, EditNickNameActivity.class);
                intent.putExtra("AUTHOR_INFO", JsonUtils.get().toJson(authorInfo));
                intent.putExtra("limitDays", editInfoCtrBean.getLimitDays());
                context.startActivity(intent);
            }
        } else if (editInfoCtrBean != null) {
            ToastHelper.showToast(editInfoCtrBean.getWords());
        }
        // The edit-control data is requested again after every name tap, whichever branch ran
        // above.
        loadEditInfoCtrl();
    }

    /**
     * Like the email editor, the QQ editor gets the current profile serialized as JSON.
     */
    private void editContactQq() {
        ReportUtils.report("ZJ_E39");
        Intent intent = new Intent(context, EditContactQQActivity.class);
        intent.putExtra("AUTHOR_INFO", JsonUtils.get().toJson(authorInfo));
        context.startActivity(intent);
    }

    /**
     * The gender options come from the server on every tap; showSexDialog builds the dialog only
     * after the list arrives, and server errors are toasted.
     */
    private void selectSex() {
        ReportUtils.report("ZJ_E12");
        addDisposable(infoRepository.getGenderList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSexDialog,
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
    }

    /**
     * The two options are fixed locally, -1 for no and 1 for yes, so no request is made. This
     * matches refreshViews, which shows yes only for 1.
     */
    private void selectAssociation() {
        try {
            ReportUtils.report("ZJ_E42");
            List<KeyValue> keyValues = new ArrayList<>();
            keyValues.add(new KeyValue(-1, "否"));
            keyValues.add(new KeyValue(1, "是"));
            // The dialog is skipped while the activity is finishing, so no fragment transaction is
            // made on a screen that is going away.
            if (!isActivityFinishing()) {
                SelectDialog selectDialog = new SelectDialog();
                SelectBundle selectBundle = new SelectBundle.Builder()
                        .title("association")
                        .items(keyValues)
                        .select(authorInfo != null ? authorInfo.getAssociation() : -1)
                        .eventBusCode(196632)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SELECT_BUNDLE", selectBundle);
                selectDialog.setArguments(bundle);
                selectDialog.show(getSupportFragmentManager(), "dialog");
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Static, so the method reference in loadUniversities captures no activity instance. It
     * replaces the stored universities through the app component's DAO.
     */
    private static void applyUniversities(List universities) throws Exception {
        UniversityBean.replaceUniversitys(universities, App.getComponent().getUniversityDao());
    }

    /**
     * Receives the server gender list from selectSex and preselects the profile's current sex.
     * Like the other option dialogs, it reports its choice under its own event code.
     */
    private void showSexDialog(List keyValues) throws Exception {
        try {
            if (!isActivityFinishing()) {
                SelectDialog selectDialog = new SelectDialog();
                SelectBundle selectBundle = new SelectBundle.Builder()
                        .title("sex")
                        .items(keyValues)
                        .select(authorInfo.getSex())
                        .eventBusCode(196646)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SELECT_BUNDLE", selectBundle);
                selectDialog.setArguments(bundle);
                selectDialog.show(getSupportFragmentManager(), "dialog");
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Success path of the network profile fetch in onCreate. It runs the same four steps as the
     * branch taken when the profile came in the intent, and ignores a null profile or a context
     * not yet set.
     */
    private void onAuthorInfoLoaded(AuthorInfo info) throws Exception {
        if (info != null && context != null) {
            authorInfo = info;
            presenter = new AvatarEditPresenter(authorInfo, this, this);
            showAuthorInfo(authorInfo);
            loadUniversities();
            loadEditInfoCtrl();
        }
    }

    /**
     * Receives the list from getAuthorTags in selectDegree and preselects the profile's current
     * degree value.
     */
    private void showDegreeDialog(List keyValues) throws Exception {
        try {
            if (!isActivityFinishing()) {
                SelectDialog selectDialog = new SelectDialog();
                SelectBundle selectBundle = new SelectBundle.Builder()
                        .title("degree")
                        .items(keyValues)
                        .select(authorInfo.getDegree())
                        .eventBusCode(196641)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SELECT_BUNDLE", selectBundle);
                selectDialog.setArguments(bundle);
                selectDialog.show(getSupportFragmentManager(), "dialog");
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Receives the list from getIdentityList and preselects the current work status. The choice
     * feeds refreshViews, which hides the job row for statuses -1 and 1.
     */
    private void showWorkStatusDialog(List keyValues) throws Exception {
        try {
            if (!isActivityFinishing()) {
                SelectDialog selectDialog = new SelectDialog();
                SelectBundle selectBundle = new SelectBundle.Builder()
                        .title("workStatus")
                        .items(keyValues)
                        .select(authorInfo.getWorkStatus())
                        .eventBusCode(196633)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SELECT_BUNDLE", selectBundle);
                selectDialog.setArguments(bundle);
                selectDialog.show(getSupportFragmentManager(), "dialog");
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Receives the server job list and preselects the profile's current job; the chosen item is
     * posted under this dialog's own event code.
     */
    private void showJobDialog(List keyValues) throws Exception {
        try {
            if (!isActivityFinishing()) {
                SelectDialog selectDialog = new SelectDialog();
                SelectBundle selectBundle = new SelectBundle.Builder()
                        .title("job")
                        .items(keyValues)
                        .select(authorInfo.getJob())
                        .eventBusCode(196640)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SELECT_BUNDLE", selectBundle);
                selectDialog.setArguments(bundle);
                selectDialog.show(getSupportFragmentManager(), "dialog");
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    // Expands or collapses a section; an expanded section shows the down arrow
    private void toggleSection(int viewId) {
        // Reached through the default branch of onViewClicked, so it also handles the bank row,
        // which opens the card list instead of toggling anything.
        switch (viewId) {
            case R.id.ll_author_info:
                // The visibility is flipped first and the arrow is chosen from the new state. For
                // example, a VISIBLE section becomes GONE and then gets the up arrow.
                llAuthorInfoContent.setVisibility(llAuthorInfoContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ImageLoader.loadResource(llAuthorInfoContent.getVisibility() == View.VISIBLE ? R.drawable.icon_arrow_dark_down : R.drawable.icon_arrow_dark_up, ivAuthorInfo);
                break;
            case R.id.ll_author_education_job:
                llAuthorEducationJobContent.setVisibility(llAuthorEducationJobContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ImageLoader.loadResource(llAuthorEducationJobContent.getVisibility() == View.VISIBLE ? R.drawable.icon_arrow_dark_down : R.drawable.icon_arrow_dark_up, ivAuthorEducationJob);
                break;
            case R.id.ll_author_bank:
                llAuthorBankContent.setVisibility(llAuthorBankContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ImageLoader.loadResource(llAuthorBankContent.getVisibility() == View.VISIBLE ? R.drawable.icon_arrow_dark_down : R.drawable.icon_arrow_dark_up, ivAuthorBank);
                break;
            case R.id.ll_author_cert:
                llAuthorCertContent.setVisibility(llAuthorCertContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ImageLoader.loadResource(llAuthorCertContent.getVisibility() == View.VISIBLE ? R.drawable.icon_arrow_dark_down : R.drawable.icon_arrow_dark_up, ivAuthorCert);
                break;
            // The bank card list receives the whole profile as JSON, including the bank list that
            // refreshViews counts.
            case R.id.sc_author_bank:
                Intent intent = new Intent(context, BankCardInfoListActivity.class);
                intent.putExtra("AUTHOR_INFO", JsonUtils.get().toJson(authorInfo));
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Degree options are fetched with getAuthorTags on every tap, and the dialog opens only once
     * the response is observed on the main thread.
     */
    private void selectDegree() {
        ReportUtils.report("ZJ_E45");
        addDisposable(infoRepository.getAuthorTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDegreeDialog,
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
    }

    /**
     * Builds a drawable name from the grade and looks it up at runtime. Level 3 gives
     * "ic_level_03_new" and level 12 gives "ic_level_012_new". getIdentifier returns 0 when no
     * such drawable exists, and the level icon is then hidden.
     */
    private void showLevelIcon(int level) {
        // The rank badge comes from a URL and is visible only when that URL string is non-empty.
        ivMeLabel.setVisibility(!StringUtils.isEmpty(authorInfo.getRankIco()) ? View.VISIBLE : View.GONE);
        ImageLoader.loadUrl(authorInfo.getRankIco(), ivMeLabel);
        int iconId = getResources().getIdentifier("ic_level_0" + level + "_new", "drawable",
                context.getPackageName());
        if (iconId == 0) {
            ivMeLevel.setVisibility(View.GONE);
        } else {
            ivMeLevel.setImageResource(iconId);
            ivMeLevel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same fixed yes/no options and fallback as selectAssociation, but the choice is posted under
     * the publish-state event code.
     */
    private void selectPublishState() {
        try {
            ReportUtils.report("ZJ_E41");
            List<KeyValue> keyValues = new ArrayList<>();
            keyValues.add(new KeyValue(-1, "否"));
            keyValues.add(new KeyValue(1, "是"));
            if (!isActivityFinishing()) {
                SelectDialog selectDialog = new SelectDialog();
                SelectBundle selectBundle = new SelectBundle.Builder()
                        .title("ispublish")
                        .items(keyValues)
                        .select(authorInfo != null ? authorInfo.getIspublish() : -1)
                        .eventBusCode(196631)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SELECT_BUNDLE", selectBundle);
                selectDialog.setArguments(bundle);
                selectDialog.show(getSupportFragmentManager(), "dialog");
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Work-status options come from getIdentityList on every tap; server errors are toasted and no
     * dialog opens.
     */
    private void selectWorkStatus() {
        ReportUtils.report("ZJ_E43");
        addDisposable(infoRepository.getIdentityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showWorkStatusDialog,
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
    }

    /**
     * Job options are fetched fresh each time, so the dialog reflects the server list rather than
     * anything cached.
     */
    private void selectJob() {
        ReportUtils.report("ZJ_E44");
        addDisposable(infoRepository.getJobList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showJobDialog,
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
    }

    /**
     * The school is picked in a separate screen fed with the profile JSON; the list that screen
     * may read is the one loadUniversities stored.
     */
    private void openUniversity() {
        ReportUtils.report("ZJ_E46");
        Intent intent = new Intent(context, UniversityActivity.class);
        intent.putExtra("AUTHOR_INFO", JsonUtils.get().toJson(authorInfo));
        context.startActivity(intent);
    }

    /**
     * Writes every profile row from authorInfo and does nothing when it is null. showAuthorInfo
     * calls it last, after the completeness and avatar updates.
     */
    private void refreshViews() {
        if (authorInfo != null) {
            showLevelIcon(authorInfo.getAuthorgrade());
            // The name row is clickable and shows its arrow only when the can-edit flag is exactly
            // 1.
            scAuthorName.setEnabled(authorInfo.getIsCanEditName() == 1);
            scAuthorName.setArrowVisible(authorInfo.getIsCanEditName() == 1);
            // A name still waiting for audit is shown in place of the approved name, together with
            // its status label.
            String text = !StringUtils.isEmpty(authorInfo.getWaitAuditName()) ? authorInfo.getWaitAuditName() : authorInfo.getAuthorName();
            scAuthorName.setStatus(authorInfo.getAuthorNameStatusShow(), text);
            scAuthorSex.setText(authorInfo.getSexText());
            scAuthorQq.setText(authorInfo.getContactQQ());
            scAuthorEmail.setText(authorInfo.getEmail());
            scAuthorPublishState.setText(authorInfo.getIspublish() == 1 ? "是" : "否");
            scAuthorAssociation.setText(authorInfo.getAssociation() == 1 ? "是" : "否");
            updateCertText(authorInfo);
            // Work status -1 means unset and shows an empty row; statuses -1 and 1 also hide the
            // job row below.
            scAuthorWorkStatus.setText(authorInfo.getWorkStatus() == -1 ? "" : authorInfo.getWorkStatusText());
            llAuthorJob.setVisibility(authorInfo.getWorkStatus() == -1 || authorInfo.getWorkStatus() == 1 ? View.GONE : View.VISIBLE);
            scAuthorJob.setTitle("所在行业");
            scAuthorJob.setText(authorInfo.getJobText());
            scAuthorDegree.setText(authorInfo.getDegreeText());
            scAuthorSchool.setText(authorInfo.getSchool());
            // A null or empty bank list hides the bank block. The count label reads "共 N 张", for
            // example "共 2 张" for two cards, and "共 0 张" when there are none.
            llBank.setVisibility(authorInfo.getBankList() == null || authorInfo.getBankList().size() <= 0 ? View.GONE : View.VISIBLE);
            scAuthorBank.setText(authorInfo.getBankList() == null || authorInfo.getBankList().size() <= 0 ? "共 0 张" : "共 " + authorInfo.getBankList().size() + " 张");
        }
    }

    /**
     * Creates the container on first use. Once onDestroy has disposed it, CompositeDisposable
     * disposes any subscription added afterwards at once, so late requests are cancelled.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Public so other code can refresh the edit-control data; the response goes to
     * handleEditInfoCtrl, and server errors produce no toast here, unlike the other loaders.
     */
    public void loadEditInfoCtrl() {
        addDisposable(editInfoRepository.fetchEditInfoCtr()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InformationActivity::handleEditInfoCtrl,
                        new ErrorCallback() {

                            @Override
                            public void onServerError(ServerException exception) {
                            }
                        }));
    }

    /**
     * Order matters here. Views are bound before anything touches them, the context and both
     * repositories are set before any request, and the intent extra is parsed before deciding
     * whether to fetch the profile from the network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
        // EventBus refuses to register the same subscriber twice, so the check avoids an exception
        // when this runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must precede every request and intent below, since they use context and
        // onAuthorInfoLoaded does nothing while it is null.
        context = this;
        infoRepository = new MeApi();
        editInfoRepository = new EditInfoRepository();
        try {
            String authorJsonStr = getIntent().getStringExtra("AUTHOR_INFO");
            // Any exception in this block leaves authorInfo null, which sends onCreate into the
            // network fetch below instead of showing the intent data.
            authorInfo = JsonUtils.get().fromJson(authorJsonStr, AuthorInfo.class);
            String ctrlStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.EDIT_INFO_CTR.toString(), "");
            // The edit-control rules come from preferences under EDIT_INFO_CTR, with "" as the
            // default when nothing is stored.
            editInfoCtrBean = JsonUtils.parse(ctrlStr, EditInfoCtrBean.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ViewUtils.applyToolbarShadow(mTbShadow, mTbDivider);
        toolbar.setTitle(R.string.author);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        // With no usable extra the profile is fetched, and the remaining setup waits for
        // onAuthorInfoLoaded; otherwise it runs immediately.
        if (authorInfo == null) {
            addDisposable(infoRepository.getAuthorInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAuthorInfoLoaded,
                            new ErrorCallback() {
                                @Override
                                public void onServerError(ServerException exception) {
                                    ToastHelper.showToast(exception.getMessage());
                                }
                            }));
        } else {
            presenter = new AvatarEditPresenter(authorInfo, this, this);
            showAuthorInfo(authorInfo);
            loadUniversities();
            loadEditInfoCtrl();
        }
        //连续点击5次导出数据库
        if (llTest != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            llTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;
                    // The count resets before the export is attempted, so a failed export still
                    // needs five new taps.
                    if (clickCount >= 5) {
                        clickCount = 0;
                        try {
                            // Points at the app's private databases directory.
                            // FileProvider.getUriForFile throws when the path is outside the
                            // provider's configured paths, and the Throwable catch keeps that from
                            // crashing the tap.
                            String dbPath = "/data/data/" + mContext.getPackageName() + "/databases/data.db";
                            File file = new File(dbPath);

                            Uri uri = FileProvider.getUriForFile(context, "com.ixlefen.authorapp.fileprovider", file);

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            // The chooser is started with a new-task flag, and the read-permission
                            // flag lets the receiving app open the shared URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("application/octet-stream");
                            startActivity(Intent.createChooser(intent, "分享数据库"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Unregisters from EventBus and disposes every pending request, so no callback touches views
     * of a destroyed activity. The local copy reads the field only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Each profile row has its own case; the section headers and the bank row fall through to
     * toggleSection.
     */
    @OnClick({R.id.iv_author, R.id.sc_author_name, R.id.sc_author_sex,
            R.id.sc_author_qq, R.id.sc_author_email, R.id.sc_author_publish_state,
            R.id.sc_author_association, R.id.sc_author_cert, R.id.ll_author_info, R.id.ll_author_education_job,
            R.id.ll_author_bank, R.id.ll_author_cert, R.id.sc_author_bank,
            R.id.sc_author_work_status, R.id.sc_author_job, R.id.sc_author_degree,
            R.id.sc_author_school})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_author:
                chooseAvatar();
                break;
            case R.id.sc_author_name:
                editName();
                break;
            case R.id.sc_author_sex:
                selectSex();
                break;
            case R.id.sc_author_qq:
                editContactQq();
                break;
            case R.id.sc_author_email:
                openEditEmail();
                break;
            case R.id.sc_author_cert:
                openCertInfo();
                break;
            case R.id.sc_author_school:
                openUniversity();
                break;
            case R.id.sc_author_degree:
                selectDegree();
                break;
            case R.id.sc_author_work_status:
                selectWorkStatus();
                break;
            case R.id.sc_author_job:
                selectJob();
                break;
            case R.id.sc_author_association:
                selectAssociation();
                break;
            case R.id.sc_author_publish_state:
                selectPublishState();
                break;
            default:
                toggleSection(view.getId());
                break;
        }
    }

// InformationView
    @Override
    public void showAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
        if (authorInfo.getCompleteness() < 100) {
            loadCompleteness();
        } else {
            tvCompleteness.setText(authorInfo.getCompleteness() + "%");
            ImageLoader.loadResource(authorInfo.getCompleteness() == 100 ? R.drawable.crown_icon_shiny : R.drawable.crown_icon_grey, ivCompleteness);
        }
        if (ViewUtils.isDarkMode()) {
            ImageLoader.loadUrlWithDefault(authorInfo.getAvatar(), ivAuthor, R.drawable.ic_default_avatar_dark);
        } else {
            ImageLoader.loadUrlWithDefault(authorInfo.getAvatar(), ivAuthor, R.drawable.ic_default_avatar);
        }
        refreshViews();
    }

    private static void handleEditInfoCtrl(final ApiResult result) throws Exception {
    }

    /**
     * Cert status 1 or 2 shows "查看资料" (view details); any other value shows "完善资料" (complete
     * details).
     */
    public void updateCertText(AuthorInfo info) {
        scAuthorCert.setText(info.getIsrealnamecert() == 2 || info.getIsrealnamecert() == 1 ? "查看资料" : "完善资料");
    }

    /**
     * The cast means any InformationPresenter other than an AvatarEditPresenter throws
     * ClassCastException here.
     */
    @Override
    public void setPresenter(@NonNull InformationPresenter presenter) {
        this.presenter = (AvatarEditPresenter) presenter;
    }

    /**
     * Every result is forwarded without filtering, and the presenter decides by request code.
     * Results arriving before the presenter exists are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. Dialog selections
     * posted under the codes above arrive here and are passed to the presenter.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        if (presenter != null) {
            presenter.onEventMainThread(event);
        }
    }
}
