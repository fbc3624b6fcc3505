/*
 * Edits one page made of trimmed text (at most 50 characters are counted), one image or one video,
 * optional audio and an optional vote, plus a linked book, chapter, activity, interaction type and
 * reward, then saves or publishes it. Form state lives in the page bean; pickers and editors
 * report back through onActivityResult and onEventMainThread, and the presenter's view callbacks
 * fill in relations, vote config and upload results. Saving ends in presenter.createPage and
 * publishing in presenter.savePage, but audio or video is first sent through the shared UploadTask
 * and a local image through presenter.compressAndUpload, and onResult resumes the chain. The
 * uploading, publishing, uploadIdle and hasUnsavedChanges flags are shared by all these paths, and
 * refreshToolbar turns them into the enabled state of the two toolbar buttons. The presenter must
 * be set before bindBraveLin runs, and bindBraveLin runs again once an existing page has loaded.
 */
package com.app.main.message.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.beans.midpage.MidPageBean;
import com.app.beans.midpage.MidPageChapterBean;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.IntermediatePageBean;
import com.app.beans.write.BraveLinReward;
import com.app.beans.write.BraveLinVoteBean;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxBaseActivity;
import com.app.activity.preview.PhotoBrowseActivity;
import com.app.main.message.other.UploadIntermediatePageLoadingView;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.FileUtils;
import com.app.utils.ImageSizeUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectSingleItemDialog;
import com.app.view.customview.view.OptionListDialog;
import com.app.view.customview.view.AudioRecordDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.PreviewCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import app.calendar.DialogUtil;
import com.app.application.App;
import com.app.activity.message.intermediatepages.IntermediatePagePresenter;

import app.bravelin.contract.MidPagePresenter;
import app.bravelin.contract.MidPageView;


import com.app.utils.KeyboardChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.app.utils.prefs.PreferenceUtils;

import video.upload.net.UploadResult;
import video.upload.net.UploadTask;

/**
 * Acts as the presenter's view through MidPageView and as the listener for audio and video uploads
 * through UploadTask.UploadListener, so upload progress, media ids, errors and completion all
 * arrive here.
 */
public class AddIntermediatePagesActivity extends RxBaseActivity<MidPagePresenter> implements MidPageView,
        UploadTask.UploadListener {

    /**
     * Holds only one task at a time. startAudioUpload and startVideoUpload cancel the previous
     * task before building a new one, and onDestroy cancels and then releases it.
     */
    UploadTask uploader;
    /**
     * Recreated on every bindBraveLin call. Only the character counter depends on it.
     */
    private KeyboardChangeListener keyboardObserver;
    /**
     * Paths from the last picker result. Only the first entry is read, because both pickers are
     * set to maxSelectable(1).
     */
    List<String> selectedPaths;
    Context context;
    /**
     * Recomputed before each use. refreshToolbar and onBackPressed use different formulas, so the
     * value left here reflects whichever of them ran last.
     */
    boolean hasContent;
    /**
     * A null value means no vote is attached. bindBraveLin and the vote result handler use it to
     * switch between the add-vote icon and the added-vote row.
     */
    BraveLinVoteBean vote;
    /**
     * Stays empty until the presenter calls setVoteConfig. While it is empty, openVoteEditor asks
     * for the config instead of opening the editor.
     */
    String voteConfig;
    /**
     * Starts true so a new page can be saved at once. bindBraveLin clears it after filling the form
     * from an existing page.
     */
    boolean hasUnsavedChanges = true;
    /**
     * Set once publishPage has dispatched its work. It is cleared by onPublishResult, onError and
     * resetUploadState, and while it is set both toolbar buttons are disabled.
     */
    boolean publishing = false;
    /**
     * The save-path counterpart of publishing. onResult reads both flags to choose between
     * createPage and savePage after an upload finishes.
     */
    boolean uploading = false;
    /**
     * Cleared when an upload task starts and set back in onError and onResult. While it is
     * false, the submit paths only show the progress view and skip the save or publish call.
     */
    boolean uploadIdle = true;
    /**
     * Set only by the save-and-exit option of the back dialog. When onPublishResult then reports
     * code 2000, it schedules the delayed finish.
     */
    boolean saveAndExit = false;
    /**
     * The bean that is sent to the presenter. bookId, chapterId, interactionType and activityId
     * mirror its fields and are copied into it whenever a selection changes.
     */
    IntermediatePageBean page = new IntermediatePageBean();
    /**
     * Book id of the current selection. The book event handler compares it with page.getCbid() to
     * tell whether an existing page has changed.
     */
    String bookId = "";
    String chapterId = "";
    Integer interactionType = 0;
    /**
     * -1 means no linked activity. Only in that state is the reward row enabled and the publish
     * confirmation dialog skipped.
     */
    long activityId = -1;
    /**
     * Local recording path or stored media URL. The recorder dialog and the deletion paths reset
     * it to an empty string.
     */
    String audioUrl = "";
    /**
     * Starts as the local picked path. onImageUploaded replaces it with the uploaded origin URL,
     * and from then on submit skips the image upload and loadImageSize skips measuring.
     */
    String imageUrl = "";
    String videoUrl = "";
    /**
     * Taken from the launch intent and returned to the caller in buildResultIntent. The id the
     * server assigns later is stored only on page.
     */
    String braveLinId = "";
    String braveLinImg = "";
    String videoDuration = "";
    /**
     * onCreate replaces this default with the bean parsed from the launch intent. bindBraveLin
     * treats a null bean as a new page.
     */
    MidPageBean.ListBean braveLinBean = new MidPageBean.ListBean();
    /**
     * Empty until onRelationsLoaded. Each picker that finds its list empty calls
     * presenter.loadRelations(true) and returns without opening.
     */
    IntermediatePagesRelationsBean relationsBean = new IntermediatePagesRelationsBean();
    /**
     * Set to null in onDestroy, so scheduleFinish no longer posts anything after the screen is
     * gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Interaction types allowed by the selected activity, kept in that activity's order. When the
     * list is not empty, the type picker offers only these types.
     */
    private List<IntermediatePagesRelationsBean.InteractionTypeBean> interactionTypes = new ArrayList<>();
    /**
     * Lets onEditTextClicked force focus and the keyboard on the first tap only.
     */
    private boolean firstFocus = true;

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.sv_layout)
    NestedScrollView mSvLayout;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.sc_book)
    SettingConfig scBook;
    @BindView(R.id.sc_activity)
    SettingConfig scActivity;
    @BindView(R.id.sc_chapter)
    SettingConfig scChapter;
    @BindView(R.id.sc_reward)
    SettingConfig scReward;
    @BindView(R.id.sc_type)
    SettingConfig scType;
    @BindView(R.id.iv_audio)
    ImageView ivAddAudio;
    @BindView(R.id.rl_added_audio)
    RelativeLayout rlAddedAudio;
    @BindView(R.id.iv_added_audio_delete)
    ImageView ivAddedAudioDelete;
    @BindView(R.id.tv_added_audio_length)
    TextView tvAddedAudioLength;
    @BindView(R.id.iv_vote)
    ImageView ivAddVote;
    @BindView(R.id.rl_added_vote)
    RelativeLayout rlAddedVote;
    @BindView(R.id.iv_added_vote_delete)
    ImageView ivAddedVoteDelete;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_check_sync)
    ImageView ivCheckSync;
    @BindView(R.id.tv_tooltip_sync)
    TextView tvTooltip;
    /**
     * Shows uploading progress, success or failure for save and publish. Background uploads
     * started by picking media stay hidden.
     */
    @BindView(R.id.upload_view)
    UploadIntermediatePageLoadingView uploadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on this order. Views must be bound before the toolbar is set up,
        // and the presenter must exist before loadBraveLinDetail, start and bindBraveLin call it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_intermediate_pages);
        ButterKnife.bind(this);
        // The isRegistered check prevents a second registration. onDestroy unregisters with the
        // same guard.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        context = this;
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(v -> {
            hideTooltip();
            onBackPressed();
        });
        toolbar.setTitle("发表彩蛋章");
        toolbar.setRightText1Title("保存");
        toolbar.setRightText4Title("发表");
        // Created before any presenter call in this method, because each of those calls
        // dereferences presenter.
        setPresenter(new IntermediatePagePresenter(this));
        ivAdd.setVisibility(View.GONE);
        ivDelete.setVisibility(View.VISIBLE);
        // Preselected media passed by the caller. If MID_PAGE_STRING holds an existing page,
        // bindBraveLin uses it first and these values are overwritten.
        imageUrl = getIntent().getStringExtra("IMAGE_URL");
        videoUrl = getIntent().getStringExtra("VIDEO_URL");
        braveLinBean = JsonUtils.getInstance()
                .fromJson(getIntent().getStringExtra("MID_PAGE_STRING"), MidPageBean.ListBean.class);
        braveLinId = getIntent().getStringExtra("MID_PAGE_ID");
        videoDuration = getIntent().getStringExtra("VIDEO_DURATION");
        // The id decides what counts as a change later. Many handlers mark unsaved changes only
        // when page.getId() is non-empty, that is, only for an existing page.
        page.setId(braveLinId);
        if (!StringUtils.isEmpty(braveLinId)) {
            // onBraveLinLoaded runs bindBraveLin again with the loaded page.
            presenter.loadBraveLinDetail(braveLinId);
        }
        presenter.start();
        // Runs with the intent data first, so the form is filled at once. The detail load above
        // may refill it later through onBraveLinLoaded.
        bindBraveLin();
        // Runs after bindBraveLin, so after the first bind the stored sync preference, not the
        // intent bean, decides page's syncLiveMsg.
        initTooltipAndSync();
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallows the Enter key so the description stays on one line. IME actions come
                // with a null event, return false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * With no activity linked (-1), shows the current reward as "interaction-reward" text or, when
     * none is set, a branded hint, and enables the row. With an activity linked, disables the row
     * and shows a gray hint.
     */
    private void updateRewardSetting() {
        if (activityId == -1) {
            BraveLinReward reward = page.getBraveLinReward();
            if (page.getBraveLinReward() != null) {
                scReward.setText(reward.getInteractTypeShow() + "-" + reward.getRewardTypeShow());
            } else {
                scReward.setHint("限时福利，让互动更活跃");
                scReward.setTextHintColor(getColor(R.color.brand_1_1));
            }
            scReward.setEnabled(true);
        } else {
            scReward.setHint("关联活动不支持奖励设置");
            scReward.setTextHintColor(getColor(R.color.gray_4));
            scReward.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared after super so a pending delayed finish cannot run. The uploader
        // is cancelled before it is released.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        if (uploader != null) {
            uploader.cancel();
        }
        if (uploader != null) {
            uploader.release();
        }
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {
        // The count covers the untrimmed text. For example, typing a 50th character shows "50/50"
        // together with the limit toast; the counter itself enforces no cut-off.
        int countStr = etContent.getText().length();
        tvCount.setText(String.format("%d/50", countStr));
        if (countStr >= 50) {
            ToastHelper.showToast("不能超过50个字");
        }
        // Every text edit marks the page as changed, new or existing, unlike the media and
        // selection handlers.
        hasUnsavedChanges = true;
        refreshToolbar();
    }

    /**
     * Save path, chosen per media type. An image that has a local path but no uploaded origin URL
     * is uploaded first; otherwise the page is saved at once. The second and third compressAndUpload
     * arguments follow the uploading and publishing flags, as onResult passes them.
     */
    private void submitPage() {
        try {
            // Hides the keyboard and drops focus even when the network check below fails.
            prepareSubmit();

            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.showResToast(R.string.error_net);
                return;
            }

            // Stored trimmed, so a description made only of spaces is sent as empty.
            page.setText(etContent.getText().toString().trim());
            switch (page.getMediaType()) {
                case 3:
                    // For example, with no image (imageUrl "") or with an image already uploaded
                    // (origin URL set), the page is saved at 70% progress. With a local path and
                    // no origin URL, the image is compressed and uploaded first at 30%.
                    if (StringUtils.isEmpty(imageUrl) || !StringUtils.isEmpty(page.getImgOriginUrl())) {
                        uploadView.showUploading();
                        uploadView.setProgress(70);
                        presenter.createPage(page);
                    } else {
                        uploadView.showUploading();
                        uploadView.setProgress(30);
                        presenter.compressAndUpload(imageUrl, true, false, page);
                    }
                    break;
                case 2:
                    // Audio with no media id yet starts its upload first. The rest of the chain
                    // continues from onResult once the uploader reports back.
                    if (StringUtils.isEmpty(page.getMediaId()) && !StringUtils.isEmpty(audioUrl) && uploadIdle) {
                        startAudioUpload();
                    } else {
                        // Reached when the audio already has a media id, or when an upload is
                        // running. A pending local image still has to be uploaded before the save.
                        if (!StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(page.getImgOriginUrl())) {
                            uploadView.showUploading();
                            uploadView.setProgress(30);
                            presenter.compressAndUpload(imageUrl, true, false, page);
                        } else {
                            uploadView.showUploading();
                            // If an upload is still running, only the progress view appears.
                            // Because uploading is set to true below, onResult later calls
                            // createPage once the uploader reports back.
                            if (uploadIdle) {
                                uploadView.setProgress(70);
                                presenter.createPage(page);
                            }
                        }
                    }
                    break;
                case 1:
                    // Same rule as audio: a picked video with no media id yet starts its upload,
                    // and onResult finishes the save once uploadIdle is back.
                    if (StringUtils.isEmpty(page.getMediaId()) && !StringUtils.isEmpty(videoUrl) && uploadIdle) {
                        startVideoUpload();
                    } else {
                        uploadView.showUploading();
                        if (uploadIdle) {
                            uploadView.setProgress(70);
                            presenter.createPage(page);
                        }
                    }
                    break;
            }

            // Set after dispatch. onResult reads it to decide between save and publish, and
            // refreshToolbar uses it to lock both buttons.
            uploading = true;
            refreshToolbar();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the single-choice dialog for the linked activity once relations hold at least one
     * activity. The current activityId is passed so the dialog can mark it.
     */
    private void showActivityPicker() {
        try {
            if (relationsBean == null || relationsBean.getRelatedActList() == null
                    || relationsBean.getRelatedActList().size() <= 0) {
                // Asks for the relations and returns. The user has to tap again after they load.
                presenter.loadRelations(true);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_TYPE", 4);
            bundle.putLong("SELECTED_ACTIVITY", activityId);
            bundle.putString("VALUE_INTERMEDIATE_PAGES_RELATIONS",
                    JsonUtils.getInstance().toJson(relationsBean));
            // Showing the dialog while the activity finishes could fail, so it is skipped then.
            if (!isActivityFinishing()) {
                SelectSingleItemDialog dialog = new SelectSingleItemDialog();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "sc_activity");
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as the activity picker, keyed by the book list and the selected book id.
     */
    private void showBookPicker() {
        try {
            if (relationsBean == null || relationsBean.getBookList() == null
                    || relationsBean.getBookList().size() <= 0) {
                presenter.loadRelations(true);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_TYPE", 0);
            bundle.putString("SELECTED_CBID", bookId);
            bundle.putString("VALUE_INTERMEDIATE_PAGES_RELATIONS",
                    JsonUtils.getInstance().toJson(relationsBean));
            if (!isActivityFinishing()) {
                SelectSingleItemDialog dialog = new SelectSingleItemDialog();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "sc_book");
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs a loaded book list rather than a chapter list. It passes the current book and chapter
     * ids to the chapter screen and starts it without asking for a result.
     */
    private void openChapterPicker() {
        if (relationsBean == null || relationsBean.getBookList() == null
                || relationsBean.getBookList().size() <= 0) {
            presenter.loadRelations(true);
            return;
        }
        Intent intent = new Intent(context, SelectChapterActivity.class);
        intent.putExtra("SELECTED_CBID", bookId);
        intent.putExtra("SELECTED_CCID", chapterId);
        startActivity(intent);
    }

    /**
     * With an activity-filtered type list, the dialog receives a new bean holding only those
     * types; otherwise it receives the full relations. The local relationsBean hides the field
     * only inside that branch.
     */
    private void showInteractionTypePicker() {
        try {
            if (relationsBean == null || relationsBean.getInteractionType() == null
                    || relationsBean.getInteractionType().size() <= 0) {
                presenter.loadRelations(true);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_TYPE", 1);
            bundle.putInt("SELECTED_INTERACTION_TYPE", interactionType);
            if (interactionTypes != null && interactionTypes.size() > 0) {
                IntermediatePagesRelationsBean relationsBean = new IntermediatePagesRelationsBean();
                relationsBean.setInteractionType(interactionTypes);
                bundle.putString("VALUE_INTERMEDIATE_PAGES_RELATIONS",
                        JsonUtils.getInstance().toJson(relationsBean));
            } else {
                bundle.putString("VALUE_INTERMEDIATE_PAGES_RELATIONS",
                        JsonUtils.getInstance().toJson(relationsBean));
            }
            if (!isActivityFinishing()) {
                SelectSingleItemDialog dialog = new SelectSingleItemDialog();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "sc_type");
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enabled tints the mic icon gray_5, disabled tints it gray_3. Audio is disabled while a
     * recording is attached, so only the added-audio row reopens the recorder.
     */
    private void setAudioEnabled(boolean enabled) {
        ivAddAudio.setEnabled(enabled);
        if (enabled) {
            ivAddAudio.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_mic, com.zhihu.matisse.R.color.gray_5));
        } else {
            ivAddAudio.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_mic, R.color.gray_3));
        }
    }

    /**
     * Same pattern for the vote icon. It is disabled while a vote is attached, so the added-vote
     * row is the way back into the editor.
     */
    private void setVoteEnabled(boolean enabled) {
        ivAddVote.setEnabled(enabled);
        if (enabled) {
            ivAddVote.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_poll_bravelin, com.zhihu.matisse.R.color.gray_5));
        } else {
            ivAddVote.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_poll_bravelin, R.color.gray_3));
        }
    }

    /**
     * Asks for confirmation first. Only the positive button runs clearAudio, which also cancels a
     * running upload.
     */
    private void confirmDeleteAudio() {
        try {
            if (isActivityFinishing()) {
                return;
            }
            new MaterialDialog.Builder(context)
                    .title("确定要删除音频吗？")
                    .content("删除后音频将无法恢复")
                    .negativeText(R.string.cancel)
                    .positiveText("删除音频")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            clearAudio();
                        }
                    })
                    .show();

        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ivAdd is visible only while no image or video is attached, so this visibility chooses
     * between picking new media and previewing the current one.
     */
    private void handleImageClick() {
        if (ivAdd.getVisibility() == View.VISIBLE) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Images open the picker at once. For video the picker needs limits from a
                // ConfigListBean, so the configs are loaded first and openVideoPicker takes them.
                if (page.getMediaType() != 1) {
                    openImagePicker();
                } else {
                    presenter.loadConfigs();
                }
            } else {
                try {
                    if (!isActivityFinishing()) {
                        // Title, message and button colors follow dark mode. The button then asks
                        // for both storage permissions.
                        new AlertDialog.Builder(context, R.style.MyDialog3)
                                .setTitle(ViewUtils.isDarkMode() ? Html.fromHtml("<font color='#E0E0E0'>开启存储空间权限</font>")
                                        : Html.fromHtml("<font color='#292929'>开启存储空间权限</font>"))
                                .setCancelable(false)
                                .setMessage(ViewUtils.isDarkMode()
                                        ? Html.fromHtml("<font color='#A3A3A3'>为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限</font>")
                                        : Html.fromHtml("<font color='#7A7A7A'>为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限</font>"))
                                .setPositiveButton(ViewUtils.isDarkMode()
                                        ? Html.fromHtml("<b><font color='#4596F8'>知道了</font></b>")
                                        : Html.fromHtml("<b><font color='#0067E5'>知道了</font></b>"),
                                        (dialog, which) -> requestStoragePermission(dialog, which))
                                .show();
                    }
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }

            }
        } else {
            // Previews the image full screen with request code 11666. A deletion made there comes
            // back as isDelete and clears the image in onActivityResult.
            if (page.getMediaType() != 1) {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(imageUrl));
                PhotoBrowseActivity.startForResult(this, list, 0,
                        ivImage, page.getImgWidth(), page.getImgHeight(), true, 11666);
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(context, R.style.MyDialog3)
                        .setTitle(Html.fromHtml("<font color='#292929'>开启存储空间权限</font>"))
                        .setCancelable(false)
                        .setMessage(Html.fromHtml("<font color='#7A7A7A'>为了正常预览视频，我们将征求你的同意来获取系统权限</font>"))
                        .setPositiveButton(Html.fromHtml("<b><font color='#0067E5'>知道了</font></b>"),
                                (dialog, which) -> requestVideoPermission(dialog, which))
                        .show();
            } else {
                openPreview();
            }
        }
    }

    /**
     * Opens the recorder with the current audio path and a max time of 60.
     */
    private void showAudioRecorder() {
        try {
            if (isActivityFinishing()) {
                return;
            }
            AudioRecordDialog recordDialog = new AudioRecordDialog(context);
            recordDialog.setLocalUrl(audioUrl);
            recordDialog.setMaxTime(60);
            recordDialog.setListener(new AudioRecordDialog.AudioDialogListener() {
                @Override
                public void onConfirm(String audioUrl) {
                    page.setMediaType(2);
                    AddIntermediatePagesActivity.this.audioUrl = audioUrl;
                    startAudioUpload();
                    setAudioEnabled(false);
                    rlAddedAudio.setVisibility(View.VISIBLE);
                    presenter.showAudioDuration(audioUrl);
                }

                @Override
                public void onCancel() {
                    clearAudio();
                }
            });
            recordDialog.show();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Result for the caller holds braveLinId, the id taken from the launch intent.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("MID_PAGE_ID", braveLinId);
        return intent;
    }

    private void toggleSyncLiveMsg() {
        // Flips the stored flag, which defaults to true. For example, a stored true becomes false,
        // the checkbox turns off and page.syncLiveMsg becomes 0. Only an existing page is marked
        // as changed.
        Boolean value = !(Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.CHECK_SYNC_BRAVELIN.toString(), true);
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.CHECK_SYNC_BRAVELIN.toString(), value);
        ivCheckSync.setImageResource(value ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
        page.setSyncLiveMsg(value ? 1 : 0);
        if (!StringUtils.isEmpty(page.getId())) {
            hasUnsavedChanges = true;
        }
        refreshToolbar();
    }

    /**
     * Cancels whatever task the shared uploader holds and marks it idle, then clears the image.
     * For video it also drops the media id, the path, the duration and the cover, so a new pick
     * starts clean.
     */
    private void deleteImage() {
        if (uploader != null) {
            uploader.cancel();
            uploadIdle = true;
        }
        resetImageSize();
        page.setImgOriginUrl("");
        ImageLoader.load("", ivImage);
        ivDelete.setVisibility(View.GONE);
        ivAdd.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.GONE);
        // Only video keeps a media id tied to the picked file. An image's upload state lives in
        // the origin URL, which is cleared above for every type.
        if (page.getMediaType() == 1) {
            page.setMediaId("");

            videoUrl = "";
            videoDuration = "";
            if (braveLinBean != null) {
                braveLinBean.setBraveLinImg("");
            }
        }
        imageUrl = "";
        if (!StringUtils.isEmpty(page.getId())) {
            hasUnsavedChanges = true;
        }
        refreshToolbar();
    }

    /**
     * After confirmation, clears the vote bean and the vote id on page, and shows the add-vote
     * icon again.
     */
    private void confirmDeleteVote() {
        try {
            if (isActivityFinishing()) {
                return;
            }
            new MaterialDialog.Builder(context)
                    .title("确定要删除投票吗？")
                    .content("删除后投票将无法恢复")
                    .negativeText(R.string.cancel)
                    .positiveText("删除投票")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            vote = null;
                            page.setVoteId("");
                            setVoteEnabled(true);
                            rlAddedVote.setVisibility(View.GONE);
                            if (!StringUtils.isEmpty(page.getId())) {
                                hasUnsavedChanges = true;
                            }
                            refreshToolbar();
                        }
                    })
                    .show();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Needs a reward-setting URL from relations and a selected book. The web screen receives the
     * whole page as JSON next to that URL.
     */
    private void openRewardSetting() {
        if(relationsBean != null && !StringUtils.isEmpty(relationsBean.getQdRewardSetUrl())){
            if(StringUtils.isEmpty(page.getCbid())){
                ToastHelper.showToast("请先选择关联作品");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, BaseWebViewActivity.class);
            intent.putExtra("braveLin", JsonUtils.getInstance().toJson(page));
            intent.putExtra("url", relationsBean.getQdRewardSetUrl());
            startActivity(intent);
        }else{
            ToastHelper.showToast("获取奖励设置失败，请稍后再试");
        }
    }

    /**
     * Opens the vote editor with the config and the current vote, both as JSON, under request
     * 1111. Without a config it only requests one, and the user taps again once it is loaded.
     */
    private void openVoteEditor() {
        if (!StringUtils.isEmpty(voteConfig)) {
            Intent intent = new Intent();
            intent.setClass(this, AddBraveLinVoteActivity.class);
            intent.putExtra("VOTE_CONFIG", voteConfig);
            intent.putExtra("DEFAULT_VOTE", JsonUtils.getInstance().toJson(vote));
            startActivityForResult(intent, 1111);
        } else {
            presenter.loadVoteConfig(true);
        }
    }

    /**
     * Called with configs when a video has to be picked. Size and time limits come from the
     * config, and request code 3555 is shared with the image picker; handleMatisseResult tells the
     * two apart by obtainType.
     */
    @Override
    public void openVideoPicker(ConfigListBean configListBean) {
        // 视频选择器
        Matisse.from(this)
                .choose(MimeType.ofVideo(), true)
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(
                        DensityUtils2.dp2px(context, 120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(200)
                .autoHideToolbarOnSingleTap(true)
                .vedioLimitSto(configListBean.getBraveLinConf().getVedioLimitSto())
                .vedioLimitTime(configListBean.getBraveLinConf().getVedioLimitTime())
                .forResult(3555);
    }

    /**
     * Handles the result of the video preview (3666). When extra_result_apply is true, the
     * attached video or image is removed and the add button comes back.
     */
    private void handleApplyResult(Intent data) {
        boolean isChange = data.getBooleanExtra("extra_result_apply", false);

        if (isChange) {
            if (page.getMediaType() == 1) {
                videoUrl = "";
                videoDuration = "";
                ImageLoader.load("", ivImage);
                page.setMediaId("");
                if (braveLinBean != null) {
                    braveLinBean.setBraveLinImg("");
                }
                ivVideo.setVisibility(View.GONE);
            } else {
                imageUrl = "";
                ImageLoader.load("", ivImage);
                page.setImgOriginUrl("");
                resetImageSize();
            }
            ivAdd.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(page.getId())) {
                hasUnsavedChanges = true;
            }
            refreshToolbar();
        }
    }

    /**
     * Removing audio puts the page back to media type 3 and drops the audio media id, so any later
     * recording is uploaded again.
     */
    public void clearAudio() {
        if (uploader != null) {
            uploader.cancel();
        }
        page.setMediaType(3);
        page.setMediaId("");
        audioUrl = "";
        if (!StringUtils.isEmpty(page.getId())) {
            hasUnsavedChanges = true;
        }
        setAudioEnabled(true);
        rlAddedAudio.setVisibility(View.GONE);
        refreshToolbar();
    }

    /**
     * Clears only the image fields and the size. Unlike deleteImage, it leaves the uploader and
     * any video state as they are.
     */
    void clearImage() {
        imageUrl = "";
        ImageLoader.load("", ivImage);
        page.setImgOriginUrl("");
        resetImageSize();
        ivAdd.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(page.getId())) {
            hasUnsavedChanges = true;
        }
        refreshToolbar();
    }

    private void handleMatisseResult(Intent data) {
        selectedPaths = Matisse.obtainPathResult(data);
        // Result type 1 is an image, checked before it is used; type 2 is a video. Any other type
        // changes nothing but the change flag and the toolbar.
        if (Matisse.obtainType(data) == 1) {
            // 限制图片长宽不能超过15000 长宽比不能超过25
            try {
                String path = selectedPaths.get(0);
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the bounds, so a very large image is measured without loading its
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int h = options.outHeight;
                int w = options.outWidth;
                if (h > 15000 || w > 15000) {
                    ToastHelper.showResToastOnView(R.string.image_too_long, mSvLayout);
                    return;
                }
                // Multiplying by 1.0 avoids integer division. For example, 400 by 12000 gives an
                // aspect of 30, over 25, so the image is rejected even though both sides are under
                // 15000.
                double wh = w * 1.0 / h;
                double hw = h * 1.0 / w;
                if (wh > 25 || hw > 25) {
                    ToastHelper.showResToastOnView(R.string.image_too_long, mSvLayout);
                    return;
                }
                // 限制图片大小不能超过5M
                Long size = FileUtils.getFileSize(new File(path));
                Logger.debug("AddIntermediatePagesActivity", "image size: " + size);
                // The limit is 5 × 1,048,576 = 5,242,880 bytes.
                if (size > (1024 * 1024) * 5) {
                    ToastHelper.showResToastOnView(R.string.image_too_large, mSvLayout);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageLoader.load(selectedPaths.get(0), ivImage);
            imageUrl = selectedPaths.get(0);
            loadImageSize();
            ivAdd.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            // Uploads in the background with both save and publish flags false, so a later submit
            // usually finds the origin URL already set.
            presenter.compressAndUpload(selectedPaths.get(0), false, false, page);
        } else if (Matisse.obtainType(data) == 2) {
            // Prefers the compressed file from the picker and falls back to the selected original
            // when there is none.
            videoUrl = StringUtils.isEmpty(Matisse.obtainCompressPath(data)) ?
                    selectedPaths.get(0) : Matisse.obtainCompressPath(data);
            videoDuration = Matisse.obtainDuration(data);
            ImageLoader.load(videoUrl, ivImage);
            ivAdd.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            ivVideo.setVisibility(View.VISIBLE);
            startVideoUpload();
        }
        if (!StringUtils.isEmpty(page.getId())) {
            hasUnsavedChanges = true;
        }
        refreshToolbar();
    }

    private void hideTooltip() {
        try {
            // Fades out over 150 ms, and only while the tooltip is still visible, so repeated taps
            // don't restart the fade.
            if (tvTooltip.getAlpha() != 0) {
                tvTooltip.animate().alpha(0).setDuration(150).start();
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private void initTooltipAndSync() {
        boolean hasShown = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_SYNC_TOOLTIP.toString(), false);
        // The tooltip is shown once per install. After 200 ms, when its height is known, it
        // springs from its left-center pivot, and the flag is stored right away; later opens hide
        // it with alpha 0.
        if (!hasShown) {
            tvTooltip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvTooltip.setPivotY((float) tvTooltip.getHeight() / 2);
                    tvTooltip.setPivotX(0f);
                    SpringAnimation x = new SpringAnimation(tvTooltip, DynamicAnimation.SCALE_X, 1.0f);
                    x.getSpring().setStiffness(380f).setDampingRatio(0.72f);
                    x.start();
                    SpringAnimation y = new SpringAnimation(tvTooltip, DynamicAnimation.SCALE_Y, 1.0f);
                    y.getSpring().setStiffness(380f).setDampingRatio(0.72f);
                    y.start();
                }
            }, 200);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_SYNC_TOOLTIP.toString(), true);
        } else {
            tvTooltip.setAlpha(0);
        }
        // The sync checkbox and page.syncLiveMsg start from the stored preference, which defaults
        // to true.
        Boolean value = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.CHECK_SYNC_BRAVELIN.toString(), true);
        ivCheckSync.setImageResource(value ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
        page.setSyncLiveMsg(value ? 1 : 0);
    }

    /**
     * Measures only local files. A URL starting with "http" keeps whatever width and height page
     * already has. getImageSize returns the width first and the height second.
     */
    void loadImageSize() {
        if (!imageUrl.startsWith("http")) {
            int[] wh = ImageSizeUtils.getImageSize(imageUrl);
            int height = wh[1];
            int width = wh[0];
            page.setImgHeight(height);
            page.setImgWidth(width);
        }
    }

    void resetImageSize() {
        page.setImgHeight(0);
        page.setImgWidth(0);
    }

    /**
     * Waits 2000 ms so the success state stays on screen, then returns the result intent and
     * finishes. With handler already null, nothing is scheduled.
     */
    void scheduleFinish() {
        try {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setResult(RESULT_OK, buildResultIntent());
                            AddIntermediatePagesActivity.this.finish();
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 2000L);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * RxPermissions emits one combined grant for both permissions. A denial leads to a dialog
     * offering the app settings or, through onPermissionDenied, a fallback.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        openImagePicker();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle("作家助手温馨提示")
                                .setMessage("请前往设置打开存储权限，否则将无法使用相册")
                                .setPositiveButton("去授权", (dialog1, which1) -> openPermissionSettings(dialog1, which1))
                                .setNegativeButton("暂不授权", (dialog2, which2) -> onPermissionDenied(dialog2, which2))
                                .show();
                    }
                });
    }

    /**
     * Single image, with camera capture offered only above API 28 through the given file provider
     * authority. The result comes back under 3555.
     */
    void openImagePicker() {
        Matisse.from(AddIntermediatePagesActivity.this)
                .choose(MimeType.ofImage(), true)
                .countable(false)
                .maxSelectable(1)
                .capture(Build.VERSION.SDK_INT > 28)
                .captureStrategy(new CaptureStrategy(true, "com.ixlefen.authorapp.fileprovider", "bravelin"))
                .gridExpectedSize(
                        DensityUtils2.dp2px(context, 120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(3555);
    }

    /**
     * Plays the attached video under request 3666. The cover comes from the page bean when it has
     * one, otherwise an empty string is passed.
     */
    void openPreview() {
        PreviewCreator previewCreator = Matisse.from(this)
                .preview()
                .collectionType(2)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .autoHideToolbarOnSingleTap(false)
                .isPreview(true)
                .path(videoUrl);
        String coverImage = "";
        if (braveLinBean != null && !StringUtils.isEmpty(braveLinBean.getBraveLinImg())) {
            coverImage = braveLinBean.getBraveLinImg();
        }
        previewCreator.coverImage(coverImage)
                .imageX(1000)
                .imageY(1000)
                .duration(videoDuration)
                .forOnlineResult(3666);
    }

    /**
     * Cancels any earlier task before replacing it. uploadIdle turns false before upload starts,
     * and onResult or onError sets it back.
     */
    void startAudioUpload() {
        try {
            if (uploader != null) {
                uploader.cancel();
            }
            uploader = UploadTask.newBuilder()
                    .withConfig(context, 1, 2, 2)
                    .setFilePath(audioUrl)
                    .setListener(AddIntermediatePagesActivity.this)
                    .build();
            uploadIdle = false;
            uploader.upload();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the audio upload but for videoUrl; the two configs differ only in their second
     * argument.
     */
    void startVideoUpload() {
        try {
            if (uploader != null) {
                uploader.cancel();
            }
            uploader = UploadTask.newBuilder()
                    .withConfig(context, 1, 1, 2)
                    .setFilePath(videoUrl)
                    .setListener(AddIntermediatePagesActivity.this)
                    .build();
            uploadIdle = false;
            uploader.upload();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared first step of save and publish: closes the keyboard and drops focus from the text
     * field.
     */
    void prepareSubmit() {
        KeyboardUtils.hideKeyboard(this);
        etContent.clearFocus();
    }

    void publishPage() {
        prepareSubmit();

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showResToast(R.string.error_net);
            return;
        }

        page.setText(etContent.getText().toString().trim());
        // The same checks as canPublish, but they report which part is missing. A cbid of "0"
        // counts as no book.
        if (page.getMediaType() != 1) {
            if (StringUtils.isEmpty(imageUrl)) {
                ToastHelper.showToast("请添加图片");
                return;
            }
        } else {
            if (StringUtils.isEmpty(videoUrl)) {
                ToastHelper.showToast("请添加视频");
                return;
            }
        }

        if (StringUtils.isEmpty(page.getText())) {
            ToastHelper.showToast("文字描述不能为空");
            return;
        }

        if (StringUtils.isEmpty(page.getCbid()) || "0".equals(page.getCbid())) {
            ToastHelper.showToast("请选择关联作品");
            return;
        }

        // Dispatches the upload or publish first; the flag is set after it. onResult reads it when
        // an upload started here completes.
        uploadAndSave();
        // Set after dispatch; onResult uses it to continue with publish instead of save.
        publishing = true;
        refreshToolbar();
    }

    /**
     * Publish twin of submitPage's media switch: the image is uploaded with the publish flag, and
     * savePage replaces the save.
     */
    void uploadAndSave() {
        switch (page.getMediaType()) {
            case 3:
                if (StringUtils.isEmpty(imageUrl) || !StringUtils.isEmpty(page.getImgOriginUrl())) {
                    uploadView.showUploading();
                    uploadView.setProgress(70);
                    presenter.savePage(page);
                } else {
                    uploadView.showUploading();
                    uploadView.setProgress(30);
                    presenter.compressAndUpload(imageUrl, false, true, page);
                }
                break;
            case 2:
                if (StringUtils.isEmpty(page.getMediaId()) && !StringUtils.isEmpty(audioUrl) && uploadIdle) {
                    startAudioUpload();
                } else {
                    if (!StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(page.getImgOriginUrl())) {
                        uploadView.showUploading();
                        uploadView.setProgress(30);
                        presenter.compressAndUpload(imageUrl, false, true, page);
                    } else {
                        uploadView.showUploading();
                        // As in submitPage, a running upload only shows progress. onResult then
                        // calls savePage because publishing is set.
                        if (uploadIdle) {
                            uploadView.setProgress(70);
                            presenter.savePage(page);
                        }
                    }
                }
                break;
            case 1:
                if (StringUtils.isEmpty(page.getMediaId()) && !StringUtils.isEmpty(videoUrl) && uploadIdle) {
                    startVideoUpload();
                } else {
                    uploadView.showUploading();
                    if (uploadIdle) {
                        uploadView.setProgress(70);
                        presenter.savePage(page);
                    }
                }
                break;
        }
    }

    void refreshToolbar() {
        // Save needs some content. Text, the media matching the type, audio, an interaction type
        // other than 0 or an empty cbid each count as content.
        hasContent = !StringUtils.isEmpty(etContent.getText().toString().trim())
                || page.getMediaType() == 1 && !StringUtils.isEmpty(videoUrl)
                || page.getMediaType() != 1 && !StringUtils.isEmpty(imageUrl)
                || page.getMediaType() != 1 && !StringUtils.isEmpty(audioUrl)
                || StringUtils.isEmpty(page.getCbid()) || page.getInteraction() != 0;
        // Save is enabled only when nothing is in progress and there are unsaved changes and
        // content. The listeners are attached again on every refresh together with the clickable
        // state.
        toolbar.setRightText1Clickable(!publishing && !uploading && hasUnsavedChanges && hasContent,
                this::onSaveClick);
        toolbar.setRightText4Clickable(canPublish() && !publishing && !uploading,
                this::onPublishClick);
    }

    /**
     * Requires the media of the current type (video for 1, image otherwise), non-blank text and a
     * book other than empty or "0".
     */
    boolean canPublish() {
        if (page.getMediaType() != 1) {
            if (StringUtils.isEmpty(imageUrl)) {
                return false;
            }
        } else {
            if (StringUtils.isEmpty(videoUrl)) {
                return false;
            }
        }

        if (StringUtils.isEmpty(etContent.getText().toString().trim())) {
            return false;
        }
        if (StringUtils.isEmpty(page.getCbid()) || "0".equals(page.getCbid())) {
            return false;
        }
        return true;
    }

    @Override
    public void onError(int code, String msg) {
        // Clearing the media id makes the next save or publish start the audio or video upload
        // again.
        page.setMediaId("");

        if (publishing || uploading) {
            uploadView.showFailure("");
        }
        // All progress flags are cleared so both buttons are enabled again after a failure.
        uploadIdle = true;
        publishing = false;
        uploading = false;
        refreshToolbar();
    }

    @Override
    public void onVideoId(String mediaId) {
        // Once set, the submit paths skip the upload for this media.
        page.setMediaId(mediaId);
        if (!StringUtils.isEmpty(page.getId())) {
            hasUnsavedChanges = true;
        }
        refreshToolbar();
    }

    @Override
    public void onProgress(long bytesRead, long contentLength) {
        // Progress appears only during a save or publish. For example, 512 of 2048 bytes read
        // shows 25.
        if (publishing || uploading) {
            uploadView.showUploading();
            uploadView.setProgress((int) ((100 * bytesRead) / contentLength));
        }
    }

    @Override
    public void onImageUploaded(String httpPathOrigin) {
        // Both fields take the remote URL, so submit sees the origin URL set and loadImageSize no
        // longer measures it.
        page.setImgOriginUrl(httpPathOrigin);
        imageUrl = httpPathOrigin;
    }

    @Override
    public void updateAudioLength(String filePath, String duration) {
        // A duration that arrives for a path that is no longer the current recording is ignored.
        if (audioUrl.equals(filePath)) {
            tvAddedAudioLength.setText(duration);
        }
    }

    /**
     * The vote is set before bindBraveLin because bindBraveLin reads the field to show the vote row.
     */
    @Override
    public void onBraveLinLoaded(MidPageBean.ListBean braveLin) {
        this.page.setData(braveLin);
        // The vote is set before bindBraveLin because bindBraveLin reads this field.
        this.vote = braveLin.getVote();
        braveLinBean = braveLin;
        bindBraveLin();
    }

    @Override
    public void setVoteConfig(String config) {
        this.voteConfig = config;
    }

    @Override
    public void onRelationsLoaded(IntermediatePagesRelationsBean relations, boolean hasData) {
        relationsBean = relations;
        // Shows a toast only when the caller asked (hasData) and the loaded book list is empty.
        if (hasData && relations != null && relations.getBookList() != null
                && relations.getBookList().size() <= 0) {
            ToastHelper.showToast("暂无符合条件的作品，无法操作");
        }
        // A new page gets defaults: the first book, the suggested chapter, the first activity or
        // -1, and an interaction type. An existing page keeps its values and only updates the
        // activity lock and the filtered type list.
        if (StringUtils.isEmpty(page.getId())) {
            scBook.setText(relations.getBookList() != null && relations.getBookList().size() > 0
                    ? relations.getBookList().get(0).getBookName() : "");
            bookId = relations.getBookList() != null && relations.getBookList().size() > 0
                    ? relations.getBookList().get(0).getCbid() : "";

            scChapter.setText(relations.getBravelinChapter() != null ?
                    relations.getBravelinChapter().getChaptertitle() : "");
            // A chapter ccid of "-1" becomes no chapter, though its title is still shown.
            chapterId = relations.getBravelinChapter() != null
                    && !"-1".equals(relations.getBravelinChapter().getCcid())
                    ? relations.getBravelinChapter().getCcid() : "";

            scActivity.setText(relations.getRelatedActList() != null && relations.getRelatedActList().size() > 0
                    ? relations.getRelatedActList().get(0).getActivityName() : "");
            activityId = relations.getRelatedActList() != null && relations.getRelatedActList().size() > 0
                    ? relations.getRelatedActList().get(0).getActivityId() : -1;

            if (relations.getRelatedActList() != null && relations.getRelatedActList().size() > 0 &&
                    relations.getInteractionType() != null && relations.getInteractionType().size() > 0) {
                interactionTypes.clear();
                // Keeps the activity's order. For example, if the activity allows types [2, 1] and
                // relations hold [1, 2, 3], the list becomes [2, 1] and type 2 is the default.
                for (int i = 0; i < relations.getRelatedActList().get(0).getInteractionType().length; i++) {
                    for (IntermediatePagesRelationsBean.InteractionTypeBean bean : relations.getInteractionType()) {
                        if (bean.getType() == relations.getRelatedActList().get(0).getInteractionType()[i]) {
                            interactionTypes.add(bean);
                        }
                    }
                }

                if (interactionTypes.size() > 0) {
                    scType.setText(interactionTypes.get(0).getActtionName());
                    interactionType = interactionTypes.get(0).getType();
                }
            } else {
                scType.setText(relations.getInteractionType() != null && relations.getInteractionType().size() > 0
                        ? relations.getInteractionType().get(0).getActtionName() : "");
                interactionType = relations.getInteractionType() != null && relations.getInteractionType().size() > 0
                        ? relations.getInteractionType().get(0).getType() : 0;
            }
            // Writes the defaults into page so save and publish send them without any picker being
            // opened.
            page.setCbid(bookId);
            page.setCcid(chapterId);
            page.setActivityId(activityId);
            page.setInteraction(interactionType);
            updateRewardSetting();
        } else {
            // An existing page linked to an activity locks the activity row when its status is 1
            // or 4, matching bindBraveLin and the click guard.
            if (braveLinBean != null && braveLinBean.getActivityId() != -1 &&
                    (braveLinBean.getStatus() == 1 || braveLinBean.getStatus() == 4)) {
                scActivity.setEnabled(false);
                scActivity.setTextColor(getColor(R.color.gray_4));
            } else {
                scActivity.setEnabled(true);
                scActivity.setTextColor(getColor(com.zhihu.matisse.R.color.gray_5));
            }
            // Rebuilds the filtered types for the page's own activity, so the type picker matches
            // that activity.
            if (activityId != -1 && relations.getRelatedActList() != null) {
                interactionTypes.clear();
                for (IntermediatePagesRelationsBean.RelatedActListBean act : relations.getRelatedActList()) {
                    if (act.getActivityId() != activityId) {
                        continue;
                    }
                    for (int i = 0; i < act.getInteractionType().length; i++) {
                        for (IntermediatePagesRelationsBean.InteractionTypeBean bean : relations.getInteractionType()) {
                            if (bean.getType() == act.getInteractionType()[i]) {
                                interactionTypes.add(bean);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(UploadResult result) {
        // Marked idle before the branch below may start the next step.
        uploadIdle = true;
        // A local image that has not been uploaded yet is uploaded next, and the current flags go
        // along so the save or publish still follows.
        if (page.getMediaType() != 1 && StringUtils.isEmpty(page.getImgOriginUrl()) && !StringUtils.isEmpty(imageUrl)) {
            presenter.compressAndUpload(imageUrl, uploading, publishing, page);
        } else {
            // With neither flag set, the upload started when the media was picked, so nothing more
            // runs here.
            if (publishing) {
                presenter.savePage(page);
            } else if (uploading) {
                presenter.createPage(page);
            }
        }
    }

    @Override
    public void resetUploadState() {
        if (publishing || uploading) {
            uploadView.showFailure("");
        }
        publishing = false;
        uploading = false;
        refreshToolbar();
    }

    @OnClick({2131362564, 2131362472, 2131362804, 2131363736, 2131363722, 2131363788, 2131363776, 2131362612,
            2131363755, 2131362459, 2131363530, 2131363531, 2131362460, 2131362533, 2131361978, 2131364021, 2131362100})
    public void onViewClicked(View view) {
        // Any tap on these views hides the sync tooltip first.
        hideTooltip();
        switch (view.getId()) {
            case R.id.iv_image:
                handleImageClick();
                break;
            case R.id.sc_book:
                ReportUtils.report("ZJ_B53");
                showBookPicker();
                break;
            case R.id.sc_activity:
                // Same lock as in bindBraveLin: a linked activity with status 1 or 4 cannot be
                // changed.
                if (braveLinBean != null && braveLinBean.getActivityId() != -1 &&
                        (braveLinBean.getStatus() == 1 || braveLinBean.getStatus() == 4)) {
                    return;
                }
                showActivityPicker();
                break;
            case R.id.sc_chapter:
                openChapterPicker();
                break;
            case R.id.sc_type:
                showInteractionTypePicker();
                break;
            case R.id.sc_reward:
                // 关联活动时，奖励设置不可点击
                if(activityId == -1){
                    openRewardSetting();
                }
                break;
            case R.id.iv_delete:
                deleteImage();
                break;
            case R.id.iv_check_sync:
                toggleSyncLiveMsg();
                break;
            case R.id.iv_audio:
            case R.id.rl_added_audio:
                showAudioRecorder();
                break;
            case R.id.iv_vote:
            case R.id.rl_added_vote:
                openVoteEditor();
                break;
            case R.id.iv_added_audio_delete:
                confirmDeleteAudio();
                break;
            case R.id.iv_added_vote_delete:
                confirmDeleteVote();
                break;
        }
    }

    /**
     * Runs from onCreate and again from onBraveLinLoaded. An existing page fills the form.
     * Otherwise a caller-provided image or video is attached and its upload starts.
     */
    void bindBraveLin() {
        ViewUtils.applyShadow(mTbShadow, mTbDivider);
        etContent.setOnClickListener(this::onEditTextClicked);

        // The character counter is visible only while the keyboard is open.
        keyboardObserver = KeyboardChangeListener.create(this);
        keyboardObserver.setKeyboardListener(new KeyboardChangeListener.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardChange(boolean isVisible, int delta) {
                tvCount.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
        if (braveLinBean != null) {
            page.setData(braveLinBean);
            // A video page shows its cover image and other pages show the origin image.
            ImageLoader.load(braveLinBean.getMediaType() == 1 ?
                    braveLinBean.getBraveLinImg() : braveLinBean.getImgOriginUrl(), ivImage);
            etContent.setText(braveLinBean.getText());
            scBook.setText(braveLinBean.getBookName());
            scChapter.setText(braveLinBean.getChaptertitle());
            scType.setText(braveLinBean.getInteractionName());
            scActivity.setText(StringUtils.isEmpty(braveLinBean.getActivityName()) ? "不关联" : braveLinBean.getActivityName());
            if (braveLinBean.getActivityId() != -1 &&
                    (braveLinBean.getStatus() == 1 || braveLinBean.getStatus() == 4)) {
                scActivity.setEnabled(false);
                scActivity.setTextColor(getColor(R.color.gray_4));
            } else {
                scActivity.setEnabled(true);
                scActivity.setTextColor(getColor(com.zhihu.matisse.R.color.gray_5));
            }
            // Reads the vote field, so onBraveLinLoaded must set it before calling this method.
            rlAddedVote.setVisibility(vote == null ? View.GONE : View.VISIBLE);
            setVoteEnabled(vote == null);

            imageUrl = braveLinBean.getImgOriginUrl();
            braveLinImg = braveLinBean.getBraveLinImg();
            bookId = braveLinBean.getCbid();
            chapterId = braveLinBean.getCcid();
            interactionType = braveLinBean.getInteraction();
            activityId = braveLinBean.getActivityId();
            updateRewardSetting();

            // A video page hides the audio button, so audio is never added next to a video.
            if (braveLinBean.getMediaType() == 1) {
                ivAddAudio.setVisibility(View.GONE);
                videoUrl = braveLinBean.getMediaUrl();
                videoDuration = braveLinBean.getMediaDuration();
            } else if (braveLinBean.getMediaType() == 2) {
                audioUrl = braveLinBean.getMediaUrl();
                if (!StringUtils.isEmpty(audioUrl)) {
                    setAudioEnabled(false);
                    presenter.showAudioDuration(audioUrl);
                    rlAddedAudio.setVisibility(View.VISIBLE);
                } else {
                    setAudioEnabled(true);
                    rlAddedAudio.setVisibility(View.GONE);
                }
            }

            ivVideo.setVisibility(braveLinBean.getMediaType() == 1 &&
                    !StringUtils.isEmpty(videoUrl) ? View.VISIBLE : View.GONE);
            // ivDelete and ivAdd are always shown opposite each other: delete when an image or
            // video is present, add otherwise.
            ivDelete.setVisibility(StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(videoUrl) ?
                    View.GONE : View.VISIBLE);
            ivAdd.setVisibility(StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(videoUrl) ?
                    View.VISIBLE : View.GONE);

            // The form now mirrors the stored page, so nothing counts as unsaved until the user
            // edits.
            hasUnsavedChanges = false;
        } else if (!StringUtils.isEmpty(imageUrl)) {
            setAudioEnabled(true);
            presenter.compressAndUpload(imageUrl, false, false, page);
            page.setMediaType(3);
            ImageLoader.load(imageUrl, ivImage);
            loadImageSize();
        } else if (!StringUtils.isEmpty(videoUrl)) {
            ivAddAudio.setVisibility(View.GONE);
            page.setMediaType(1);
            startVideoUpload();
            ImageLoader.load(videoUrl, ivImage);
            ivVideo.setVisibility(View.VISIBLE);
        }
        refreshToolbar();
    }

    @Override
    public void onPublishResult(int code, String mdId, boolean isSave, String msg) {
        // Keeping the returned id makes later saves update the same page and turns on the change
        // tracking used for existing pages.
        page.setId(mdId);
        if (code == 2000) {
            uploadView.showSuccess();
            // Only publishing or save-and-exit finishes the screen after success; a plain save
            // stays on the editor.
            if (publishing || saveAndExit) {
                scheduleFinish();
            }
        } else if (code == 3300) {
            try {
                uploadView.hide();
                if (!isActivityFinishing()) {
                    // Blocking dialog with the server message. Its button resets the flags again,
                    // so the toolbar is refreshed when it closes.
                    new MaterialDialog.Builder(context)
                            .cancelable(false)
                            .title("暂时无法发表彩蛋章")
                            .content(msg)
                            .positiveText("知道了")
                            .onPositive((dialog, which) -> {
                                page.setId(mdId);
                                publishing = false;
                                hasUnsavedChanges = false;
                                uploading = false;
                                refreshToolbar();
                                dialog.dismiss();
                            })
                            .show();
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        } else {
            uploadView.showFailure("");
        }
        // Runs for every code, even while the 3300 dialog is open. After a save with code 2000 or
        // 3300 nothing is pending; after a publish or a failed save the changes still count as
        // unsaved.
        hasUnsavedChanges = !isSave || (code != 2000 && code != 3300);
        publishing = false;
        uploading = false;
        refreshToolbar();
    }

    @Override
    public void onBackPressed() {
        try {
            // This content check leaves out the book and interaction terms that refreshToolbar
            // counts.
            hasContent = !StringUtils.isEmpty(etContent.getText().toString().trim())
                    || page.getMediaType() == 1 && !StringUtils.isEmpty(videoUrl)
                    || page.getMediaType() != 1 && (!StringUtils.isEmpty(imageUrl) || !StringUtils.isEmpty(audioUrl));
            // While a save or publish runs, leaving needs confirmation, and the exit button drops
            // the upload. When idle, unsaved content offers exit or save and exit, and anything
            // else finishes with the result intent.
            if (!publishing && !uploading) {
                if (hasUnsavedChanges && hasContent) {
                    final OptionListDialog actionSheetDialog = new OptionListDialog(context);
                    actionSheetDialog.addOption(
                            OptionListDialog.createSimpleOption(R.drawable.ic_exit_vert, context.getString(R.string.exit), 0, "", () -> onDialogExit(actionSheetDialog))
                    );
                    actionSheetDialog.addOption(
                            OptionListDialog.createSimpleOption(R.drawable.ic_download_vert, context.getString(R.string.save_exit), 0, "", () -> onDialogSaveAndExit(actionSheetDialog))
                    );
                    if (!isActivityFinishing()) {
                        actionSheetDialog.show();
                    }
                } else {
                    setResult(RESULT_OK, buildResultIntent());
                    finish();
                }
            } else {
                if (!isActivityFinishing()) {
                    new MaterialDialog.Builder(context)
                            .cancelable(false)
                            .title("放弃上传彩蛋章")
                            .content("彩蛋章还未上传成功，退出后无法恢复，是否继续退出当前页？")
                            .positiveText("继续上传")
                            .negativeText(R.string.exit)
                            .negativeColor(getResources().getColor(R.color.error_1))
                            .onNegative((dialog, which) -> onConfirmExit(dialog, which))
                            .show();
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * saveAndExit makes onPublishResult schedule the finish once the save succeeds.
     */
    void onDialogSaveAndExit(OptionListDialog actionSheetDialog){
        // Set before submitPage, so the result callback already sees it.
        saveAndExit = true;
        submitPage();
        actionSheetDialog.dismiss();
    }

    @OnFocusChange(R.id.et_content)
    void onEtContentFocusChange(boolean hasFocus) {
        hideTooltip();
    }

    public void onEventMainThread(EventBusType<Object> eventBusType) {
        switch (eventBusType.getId()) {
            // 点击书籍
            case 28708:
                // Book choice. The old book id is compared with page before page is updated, and
                // the chapter is cleared because it belonged to the previous book.
                IntermediatePagesRelationsBean.BookListBean bean = (IntermediatePagesRelationsBean.BookListBean) eventBusType.getData();
                scBook.setText(bean.getBookName());
                bookId = bean.getCbid();
                if (!StringUtils.isEmpty(page.getId()) && !bookId.equals(page.getCbid())) {
                    hasUnsavedChanges = true;
                }
                chapterId = "";
                scChapter.setText("");
                refreshToolbar();
                page.setCbid(bookId);
                page.setCcid(chapterId);
                break;
            // 点击章节
            case 28724:
                // Chapter choice. As with the book, the comparison with page runs before
                // page.setCcid so it sees the old value.
                MidPageChapterBean.RecordsBean recordsBean = (MidPageChapterBean.RecordsBean) eventBusType.getData();
                scChapter.setText(recordsBean.getChaptertitle());
                chapterId = recordsBean.getCcid();
                if (!StringUtils.isEmpty(page.getId()) && !chapterId.equals(page.getCcid())) {
                    hasUnsavedChanges = true;
                }
                refreshToolbar();
                page.setCcid(chapterId);
                break;
            // 选择互动类型
            case 28709:
                // Interaction type choice. The comparison uses page's old interaction, then page
                // is updated.
                IntermediatePagesRelationsBean.InteractionTypeBean interactionTypeBean = (IntermediatePagesRelationsBean.InteractionTypeBean) eventBusType.getData();
                scType.setText(interactionTypeBean.getActtionName());
                interactionType = interactionTypeBean.getType();
                if (!StringUtils.isEmpty(page.getId()) && interactionType.intValue() != page.getInteraction()) {
                    hasUnsavedChanges = true;
                }
                refreshToolbar();
                page.setInteraction(interactionType);
                break;
            // 选择关联活动，根据活动筛选互动类型
            case 28790:
                // Activity choice. The types are filtered to those the activity allows, in its
                // order; -1 leaves the list empty so the type picker shows every type. The first
                // allowed type becomes the selection, and the reward row is updated for the new
                // activity.
                IntermediatePagesRelationsBean.RelatedActBean relatedActBean = (IntermediatePagesRelationsBean.RelatedActBean) eventBusType.getData();
                scActivity.setText(relatedActBean.getActivityName());
                activityId = relatedActBean.getActivityId();
                if (!StringUtils.isEmpty(page.getId()) && activityId != page.getActivityId()) {
                    hasUnsavedChanges = true;
                }

                interactionTypes.clear();
                if (activityId != -1) {
                    for (int i = 0; i < relatedActBean.getInteractionType().length; i++) {
                        for (IntermediatePagesRelationsBean.InteractionTypeBean typeBean : relationsBean.getInteractionType()) {
                            if (typeBean.getType() == relatedActBean.getInteractionType()[i]) {
                                interactionTypes.add(typeBean);
                            }
                        }
                    }
                }
                refreshToolbar();
                if (interactionTypes.size() > 0) {
                    interactionType = interactionTypes.get(0).getType();
                    scType.setText(interactionTypes.get(0).getActtionName());
                    page.setInteraction(interactionType);
                }
                page.setActivityId(activityId);
                updateRewardSetting();
                break;
            case 28721:
                clearImage();
                break;
            case 28722:
                // 奖励数据为空时清除奖励设置
                if (TextUtils.isEmpty((String) eventBusType.getData())) {
                    hasUnsavedChanges = true;
                    page.setBraveLinReward(null);
                    scReward.setText("");
                } else {
                    BraveLinReward reward = JsonUtils.getInstance().fromJson((String) eventBusType.getData(), BraveLinReward.class);

                    if (page.getBraveLinReward() == null || !page.getBraveLinReward().equals(reward)) {
                        hasUnsavedChanges = true;
                    }
                    page.setBraveLinReward(reward);
                    scReward.setText(page.getBraveLinReward().getInteractTypeShow() + "-" + page.getBraveLinReward().getRewardTypeShow());
                }
                refreshToolbar();
                break;
        }
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        // Above API 28, a denial still opens the image picker; on older versions the dialog just
        // closes.
        if (Build.VERSION.SDK_INT > 28) {
            openImagePicker();
        } else {
            dialog.dismiss();
        }
    }

    private void openPermissionSettings(DialogInterface dialog, int which) {
        DialogUtil.openPermissionSettings(context);
    }

    void onEditTextClicked(View view) {
        // The first tap makes the field focusable, focuses it and opens the keyboard. Later taps
        // use normal focus handling.
        if (firstFocus) {
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
            firstFocus = false;
            KeyboardUtils.showSoftInput((Activity) context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slides in from the bottom on resume and out to the bottom on pause.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        ReportUtils.report("ZJ_P_media_edit");
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * The exit button of the abandon-upload dialog. It finishes without setting a result.
     */
    void onConfirmExit(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finish();
    }

    /**
     * The plain exit option of the back dialog. It finishes without saving and without a result
     * intent.
     */
    void onDialogExit(OptionListDialog actionSheetDialog){
        actionSheetDialog.dismiss();
        finish();
    }

    void onSaveClick(View view) {
        hideTooltip();
        submitPage();
    }

    // 发表按钮
    void onPublishClick(View view) {
        hideTooltip();

        // Publishing with a linked activity needs confirmation first; without one it publishes at
        // once.
        if (activityId != -1) {
            if (!isActivityFinishing()) {
                new MaterialDialog.Builder(context)
                        .cancelable(false)
                        .title("确认关联活动发表")
                        .content("关联活动提交后无法更改，且不与奖励设置同时参与")
                        .positiveText("确认发表")
                        .negativeText(getText(R.string.cancel))
                        .negativeColor(getColor(com.zhihu.matisse.R.color.gray_6))
                        .onPositive((dialog, which) -> onPublishConfirmed(dialog, which))
                        .onNegative((dialog, which) -> dismissDialog(dialog, which))
                        .show();
            }
        } else {
            publishPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are handled: 3555 from the pickers, 3666 from the video preview,
        // 1111 from the vote editor and 11666 from the image preview.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3555:
                    handleMatisseResult(data);
                    break;
                case 3666:
                    handleApplyResult(data);
                    break;
                case 1111:
                    // The returned vote supplies the vote id for page, and the added-vote row
                    // replaces the add icon.
                    vote = JsonUtils.getInstance().fromJson(data.getStringExtra(
                            "VOTE"), BraveLinVoteBean.class);
                    page.setVoteId(vote.getVoteId());
                    setVoteEnabled(false);
                    rlAddedVote.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(page.getId())) {
                        hasUnsavedChanges = true;
                    }
                    refreshToolbar();
                    break;
                case 11666:
                    boolean isDelete = data.getBooleanExtra("isDelete", false);
                    if (isDelete) {
                        clearImage();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the app settings through the application context; the dialog itself is left as it is.
     */
    private static void requestVideoPermission(DialogInterface dialog, int which) {
        DialogUtil.openPermissionSettings(App.getAppContext());
    }

    private void onPublishConfirmed(MaterialDialog dialog, DialogAction which) {
        publishPage();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
