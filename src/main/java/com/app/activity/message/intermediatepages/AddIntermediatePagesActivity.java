/*
 * Edits one intermediate page and sends it through a MidPagePresenter. The page holds a text
 * checked against a 50-character counter, an image or a video, an optional audio clip and vote,
 * and a linked book, chapter, interaction type and reward. Save ends in createPage and publish
 * ends in savePage. Before either call, a pending video or audio file is uploaded on the single
 * UploadTask, and a local image is compressed and uploaded; onResult picks the chain up again
 * after a media upload. The flags uploadReady, uploading, publishing and hasChanges are shared by
 * the upload callbacks, the MidPageView callbacks, pickers and dialogs, and refreshPublishState
 * turns them into toolbar button states. Pickers report back through onActivityResult request
 * codes or EventBus events, which update both the views and the shared bean page.
 */
package com.app.activity.message.intermediatepages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.preview.PhotoBrowseActivity;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.beans.midpage.MidPageBean;
import com.app.beans.midpage.MidPageChapterBean;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.IntermediatePageBean;
import com.app.beans.write.BraveLinReward;
import com.app.beans.write.BraveLinVoteBean;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.ImageSizeUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectSingleItemDialog;
import com.app.view.customview.view.OptionListDialog;
import com.app.view.customview.view.AudioRecordDialog;
import com.app.main.message.other.UploadIntermediatePageLoadingView;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import com.app.utils.KeyboardChangeListener;
import app.bravelin.contract.MidPagePresenter;
import app.bravelin.contract.MidPageView;

import app.calendar.DialogUtil;

import video.upload.net.UploadResult;
import video.upload.net.UploadTask;
import video.upload.net.UploadTaskBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance takes presenter callbacks as MidPageView and upload callbacks as
 * UploadTask.UploadListener, so both sets of callbacks write the same flags and the same page
 * bean.
 */
public class AddIntermediatePagesActivity extends RxBaseActivity<MidPagePresenter> implements MidPageView, UploadTask.UploadListener{

    private KeyboardChangeListener keyboardObserver;//软键盘改变监听

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.et_content)
    EditText etContent;//内容

    @BindView(R.id.tv_added_audio_length)
    TextView tvAddedAudioLength;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_tooltip_sync)
    TextView tvTooltip;
    @BindView(R.id.iv_added_audio_delete)
    ImageView ivAddedAudioDelete;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_added_vote_delete)
    ImageView ivAddedVoteDelete;
    @BindView(R.id.rl_added_audio)
    RelativeLayout rlAddedAudio;
    @BindView(R.id.rl_added_vote)
    RelativeLayout rlAddedVote;

    @BindView(R.id.sc_book)
    SettingConfig scBook;
    @BindView(R.id.sc_chapter)
    SettingConfig scChapter;
    @BindView(R.id.sc_type)
    SettingConfig scType;
    @BindView(R.id.sv_layout)
    NestedScrollView mSvLayout;
    @BindView(R.id.iv_audio)
    ImageView ivAddAudio;
    @BindView(R.id.iv_vote)
    ImageView ivAddVote;
    @BindView(R.id.sc_reward)
    SettingConfig scReward;

    @BindView(R.id.iv_check_sync)
    ImageView ivCheckSync;//sync config
    @BindView(R.id.upload_view)
    UploadIntermediatePageLoadingView uploadView;

    /**
     * Paths from the last Matisse pick. Only index 0 is read, because pickImage and
     * openVideoPicker both set maxSelectable(1).
     */
    List<String> selectedPaths;
    /**
     * Filled by setVoteConfig. While it is empty, openVoteEditor asks the presenter to load the
     * config instead of opening the editor.
     */
    String voteConfig;//投票配置
    /**
     * Starts true, so a new page can be saved at once. initViewsAfterLoad clears it when an
     * existing page is shown. Most later edits set it again only when page already has an id, but
     * text edits and removing the reward always set it.
     */
    boolean hasChanges = true;
    /**
     * Gates the save button in refreshPublishState and the exit prompt in onBackPressed. Each of
     * those methods recomputes it under its own conditions.
     */
    boolean canPublish;
    /**
     * Set by publish() and cleared by every result or error. While it is true, onResult follows a
     * finished media upload with presenter.savePage, onProgress updates the loading view, and back
     * asks before leaving.
     */
    boolean uploading = false;//uploading
    /**
     * Set by save() and cleared the same way as uploading. While it is true, onResult follows a
     * finished media upload with presenter.createPage.
     */
    boolean publishing = false;
    /**
     * 标记视频、音频是否上传完成，避免重复上传
     */
    boolean uploadReady = true;
    /**
     * Set only by saveAndExit. It lets a 2000 result from a save finish the screen, which
     * otherwise happens only after a publish.
     */
    boolean saveAndExitPending=false;

    /**
     * The one upload task in use, for audio and video alike. Starting either kind of upload
     * cancels the task already held, and onDestroy cancels and releases it.
     */
    UploadTask audioPlayer;

    /**
     * The bean sent to the presenter. Views, pickers and events write into it, and a non-empty id
     * makes most edits count as changes.
     */
    IntermediatePageBean page = new IntermediatePageBean();

    String selectedBookId = "";
    String selectedChapterId = "";
    Integer interactionType = 0;//类型
    String audioUrl = "";
    /**
     * Starts as a local path and is replaced by the remote URL in onImageUploaded. updateImageSize
     * skips any value that starts with http.
     */
    String imageUrl = "";
    String videoUrl = "";
    /**
     * The id given by the launcher. buildResultIntent returns this value, even after
     * onPublishResult stores a new id on page.
     */
    String braveLinId = "";
    String videoDuration = "";
    /**
     * onCreate replaces this default with the intent JSON. Gson returns null for an absent extra,
     * so a new page takes the else branches of initViewsAfterLoad.
     */
    MidPageBean.ListBean braveLin = new MidPageBean.ListBean();
    /**
     * Books, interaction types, default chapter and reward URL, filled by onRelationsLoaded. The
     * pickers ask for a reload while its lists are empty.
     */
    IntermediatePagesRelationsBean relations= new IntermediatePagesRelationsBean();
    Context context;
    /**
     * The current vote, or null. When it is null, the add-vote button is enabled and the
     * attached-vote row is hidden.
     */
    BraveLinVoteBean vote;//投票对象

    /**
     * Makes onEditTextClick set up focus and the keyboard only on the first tap.
     */
    private boolean firstFocus = true;

    /**
     * onBackPressed 退出
     *
     * @param dialog
     */
    private void dismissAndFinish(OptionListDialog dialog) {
        // Finishes without calling setResult, unlike finishWithResult, so the caller receives the
        // default cancelled result and no page id.
        dialog.dismiss();
        finish();
    }

    private void onBackClick(View view) {
        hideTooltip();
        onBackPressed();
    }
    /**
     * Runs when the blocking dialog for result 3300 is confirmed. It keeps the id the server
     * returned, clears both in-flight flags, and marks the page unchanged, which disables save
     * until the next edit.
     */
    private void onPublishFailedConfirm(String id, MaterialDialog dialog, DialogAction which) {
        page.setId(id);
        uploading = false;
        hasChanges = false;
        publishing = false;
        refreshPublishState();
        dialog.dismiss();
    }

    /**
     * 发表前上传媒体文件（上传进度见{@link UploadIntermediatePageLoadingView#showUploading()}）
     *
     */private void uploadMedia() {
        // Publish staging by media type (1 video, 2 audio, 3 image). A video or audio file without
        // a mediaId is uploaded first and onResult resumes. A local image without imgOriginUrl is
        // compressed and uploaded with true in the third argument. Otherwise savePage runs at
        // once. The loading view shows 30 before an image upload and 70 before the page call.
        switch (page.getMediaType()) {
            case 1://视频
                // Example: a newly picked video has no mediaId and uploadReady is true, so it
                // uploads. If its upload is still running, uploadReady is false; the view only
                // shows loading and nothing is sent, and onResult calls savePage once uploading is
                // set.
                if(MiscUtils.isEmptyOrNull(page.getMediaId())&&!MiscUtils.isEmptyOrNull(videoUrl)&&uploadReady){
                    startVideoUpload();
                } else {
                    uploadView.showUploading();
                    if (uploadReady) {
                        uploadView.setProgress(70);
                        presenter.savePage(page);
                    }
                }
                break;
            case 2://音频
                if(MiscUtils.isEmptyOrNull(page.getMediaId())&&!MiscUtils.isEmptyOrNull(audioUrl)&&uploadReady){
                    startAudioUpload();
                } else {
                    // An audio page can also carry an image. Once its audio has a mediaId, a local
                    // image still has to go up before the page is sent.
                    if (!MiscUtils.isEmptyOrNull(imageUrl)&& MiscUtils.isEmptyOrNull(page.getImgOriginUrl())) {
                        uploadView.showUploading();
                        uploadView.setProgress(30);
                        presenter.compressAndUpload(imageUrl, false,true, page);
                    } else {
                        uploadView.showUploading();
                        if (uploadReady) {
                            uploadView.setProgress(70);
                            presenter.savePage(page);
                        }
                    }
                }
                break;
            case 3://图片
                if (!MiscUtils.isEmptyOrNull(imageUrl)&& MiscUtils.isEmptyOrNull(page.getImgOriginUrl())) {
                    uploadView.showUploading();
                    uploadView.setProgress(30);
                    presenter.compressAndUpload(imageUrl, false,true, page);
                } else {
                    uploadView.showUploading();
                    uploadView.setProgress(70);
                    presenter.savePage(page);
                }
                break;
        }
    }
    /**
     * 保存配置，不发表彩蛋章
     */
    private void save() {
        clearEditFocus();
        // Without a network, nothing is sent and no flag changes, so the buttons stay as they
        // were.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastHelper.showResToast(R.string.error_net);
            return;
        }
        // The text is trimmed before it is stored, so leading and trailing whitespace never
        // reaches the bean.
        page.setText(etContent.getText().toString().trim());
        // Same staging as uploadMedia, but it ends in presenter.createPage, and compressAndUpload
        // gets true in its second argument instead of its third.
        switch (page.getMediaType()) {
            case 1://视频
                if(MiscUtils.isEmptyOrNull(page.getMediaId())&&!MiscUtils.isEmptyOrNull(videoUrl)&&uploadReady){
                    startVideoUpload();
                }else {
                    uploadView.showUploading();
                    if (uploadReady) {
                        uploadView.setProgress(70);
                        presenter.createPage(page);
                    }
                }
                break;
            case 2://音频
                if(MiscUtils.isEmptyOrNull(page.getMediaId())&&!MiscUtils.isEmptyOrNull(audioUrl)&&uploadReady){
                    startAudioUpload();
                }else {
                    if (!MiscUtils.isEmptyOrNull(imageUrl)&& MiscUtils.isEmptyOrNull(page.getImgOriginUrl())) {
                        uploadView.showUploading();
                        uploadView.setProgress(30);
                        presenter.compressAndUpload(imageUrl, true,false, page);
                    } else {
                        uploadView.showUploading();
                        if (uploadReady) {
                            uploadView.setProgress(70);
                            presenter.createPage(page);
                        }
                    }
                }
                break;
            case 3://图片
                if (!MiscUtils.isEmptyOrNull(imageUrl)&& MiscUtils.isEmptyOrNull(page.getImgOriginUrl())) {
                    uploadView.showUploading();
                    uploadView.setProgress(30);
                    presenter.compressAndUpload(imageUrl, true,false, page);
                } else {
                    uploadView.showUploading();
                    uploadView.setProgress(70);
                    presenter.createPage(page);
                }
                break;
        }
        // Set even on the branches that only start an upload, so onResult later continues with
        // createPage. It also disables both toolbar buttons until a result or an error clears it.
        publishing = true;
        refreshPublishState();
    }
    /**
     * 发表彩蛋章
     */
    void publish() {
        clearEditFocus();
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastHelper.showResToast(R.string.error_net);
            return;
        }
        page.setText(etContent.getText().toString().trim());
        // Media rule: a video page (type 1) needs videoUrl, and every other type needs imageUrl,
        // so a page with only audio cannot be published. isPublishable repeats these checks to
        // enable the button.
        if (page.getMediaType() !=1) {
            if(MiscUtils.isEmptyOrNull(imageUrl)){
                ToastHelper.showToast("请添加图片");
                return;
            }
        }else if(MiscUtils.isEmptyOrNull(videoUrl)){
            ToastHelper.showToast("请添加视频");
            return;
        }
        if(MiscUtils.isEmptyOrNull(page.getText())){
            ToastHelper.showToast("文字描述不能为空");
            return;
        }
        // An empty cbid or "0" counts as no linked book and ends in the toast below.
        if (!MiscUtils.isEmptyOrNull(page.getCbid())&&!"0".equals(page.getCbid())) {
            uploadMedia();
            // Set after uploadMedia returns. It marks the send as a publish for onResult and
            // onProgress and disables both buttons.
            uploading = true;
            refreshPublishState();
            return;
        }
        ToastHelper.showToast("请选择关联作品");
    }

    private void showBookPicker(){
        // Without loaded books the dialog is not shown. The presenter reloads with empty tips on,
        // and onRelationsLoaded only stores the data, so the user has to tap again.
        if (relations != null && relations.getBookList() != null&&relations.getBookList().size()>0) {
            Bundle bundle = new Bundle();
            // DIALOG_TYPE 0 selects books here, and showInteractionPicker passes 1 to the same
            // dialog class. The relations travel as JSON.
            bundle.putInt("DIALOG_TYPE", 0);
            bundle.putString("SELECTED_CBID", selectedBookId);
            bundle.putString("VALUE_INTERMEDIATE_PAGES_RELATIONS", GsonUtil.getGson().toJson(relations));
            SelectSingleItemDialog dialog = new SelectSingleItemDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "sc_book");
        } else {
            presenter.loadRelations(true);
        }
    }
    private void openChapterPicker(){
        if (relations != null && relations.getBookList() != null&&relations.getBookList().size()>0) {
            // The chapter screen receives the current book and chapter ids, so its choice is
            // scoped to the selected book.
            Intent intent = new Intent(context, SelectChapterActivity.class);
            intent.putExtra("SELECTED_CBID", selectedBookId);
            intent.putExtra("SELECTED_CCID", selectedChapterId);
            startActivity(intent);
        } else {
            presenter.loadRelations(true);
        }
}
    private void showInteractionPicker(){
        if (relations != null && relations.getInteractionType() != null&&relations.getInteractionType().size()>0) {
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_TYPE", 1);
            bundle.putInt("SELECTED_INTERACTION_TYPE", interactionType);
            bundle.putString("VALUE_INTERMEDIATE_PAGES_RELATIONS", GsonUtil.getGson().toJson(relations));
            SelectSingleItemDialog dialog = new SelectSingleItemDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "sc_type");
        } else {
            presenter.loadRelations(true);
        }
    }
    /**上传音频*/
    void startAudioUpload(){
        // Only one task exists at a time. A running audio or video upload is cancelled before this
        // one replaces it, and uploadReady stays false until onResult or onError.
        if (audioPlayer != null) {
            audioPlayer.cancel();
        }
        UploadTaskBuilder builder = UploadTask.newBuilder();
        builder.withConfig(context, 1, 2, 2);
        builder.setFilePath(audioUrl);
        builder.setListener(this);
        audioPlayer = builder.build();
        uploadReady=false;
        audioPlayer.upload();
    }
    /**上传视频*/
    void startVideoUpload(){
        if (audioPlayer != null) {
            audioPlayer.cancel();
        }
        UploadTaskBuilder builder = UploadTask.newBuilder();
        // Differs from startAudioUpload only in the third withConfig argument and the file path.
        builder.withConfig(context, 1, 1, 2);
        builder.setFilePath(videoUrl);
        builder.setListener(this);
        audioPlayer = builder.build();
        uploadReady=false;
        audioPlayer.upload();
    }
    void previewVideo() {
        // The preview returns request 3666, where extra_result_apply removes the video. An
        // existing page's cover image is passed when it has one; otherwise an empty cover is
        // passed.
        Matisse.from(this)
                .preview()
                .collectionType(2)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .autoHideToolbarOnSingleTap(false)
                .isPreview(true)
                .path(videoUrl)
                .coverImage(braveLin != null && !MiscUtils.isEmptyOrNull(braveLin.getBraveLinImg()) ? braveLin.getBraveLinImg() : "")
                .imageX(1000)
                .imageY(1000)
                .duration(videoDuration)
                .forOnlineResult(3666);
    }
    /**
     * clearImageSize
     */
    void clearImageSize(){
        page.setImgHeight(0);
        page.setImgWidth(0);
    }
    void updateImageSize() {
        // Remote URLs have no local file to measure, so the stored size is left unchanged.
        if(imageUrl.startsWith("http")){
            return;
        }
        // Index 0 is read as the width and index 1 as the height.
        int[] imageWH = ImageSizeUtils.getImageSize(imageUrl);
        int height = imageWH[1];
        int width = imageWH[0];
        page.setImgHeight(height);
        page.setImgWidth(width);
    }
    /**
     * setAudioButtonEnabled
     */
    private void setAudioButtonEnabled(boolean enabled) {
        ivAddAudio.setEnabled(enabled);
        if (enabled) {
            // The tint is gray_5 when enabled and gray_3 when disabled. setVoteButtonEnabled below
            // follows the same scheme.
            ivAddAudio.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_mic, R.color.gray_5));
        } else {
            ivAddAudio.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_mic, R.color.gray_3));
        }
    }
    /**
     * setVoteButtonEnabled
     */
    private void setVoteButtonEnabled(boolean enabled) {
        ivAddVote.setEnabled(enabled);
        if (enabled) {
            ivAddVote.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_poll_bravelin, R.color.gray_5));
        } else {
            ivAddVote.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_poll_bravelin, R.color.gray_3));
        }
    }
    /**
     * refreshPublishState
     */
    void refreshPublishState() {
        // canPublish becomes false only when all four of these hold: no trimmed text, no media for
        // the page's type, a non-empty cbid, and interaction 0. Example: an empty new page with a
        // default book and interaction 0 gets false. The same page with no book gets true.
        if (MiscUtils.isEmptyOrNull(etContent.getText().toString().trim())
                &&((page.getMediaType()==1&&MiscUtils.isEmptyOrNull(videoUrl))||
                (page.getMediaType() !=1&&MiscUtils.isEmptyOrNull(imageUrl)&&MiscUtils.isEmptyOrNull(audioUrl)))
                &&!MiscUtils.isEmptyOrNull(page.getCbid())
                &&page.getInteraction() == 0

        ) {
            canPublish = false;
        } else {
            canPublish = true;
        }
        // Save needs no send in flight, a pending change and canPublish. The click lambda is bound
        // again on every refresh.
        toolbar.setRightText1Clickable(!uploading && !publishing && hasChanges && canPublish, view -> onSaveClick(view));

        // Publish uses isPublishable instead, so text, media and a linked book are all required,
        // and no send may be in flight.
        boolean enabled = isPublishable() && !uploading && !publishing;
        Logger.info("braveLin","publish enable ="+enabled);
        toolbar.setRightText4Clickable(enabled, view -> onPublishClick(view));
    }
    /**
     * isPublishable
     */
    boolean isPublishable(){
        // Same checks as publish(), without toasts: video pages need videoUrl and other types need
        // imageUrl, then the trimmed text must be non-empty and cbid must be neither empty nor
        // "0".
        if (page.getMediaType() !=1) {
            if(MiscUtils.isEmptyOrNull(imageUrl)){
                return false;
            }
        }else {
            if(MiscUtils.isEmptyOrNull(videoUrl)){
                return false;
            }
        }
        if(MiscUtils.isEmptyOrNull(etContent.getText().toString().trim())){
            return false;
        }
        if (MiscUtils.isEmptyOrNull(page.getCbid())||"0".equals(page.getCbid())) {
            return false;
        }
        return true;
    }
    private void onImageClick() {
        // A visible add icon means no image or video is shown, so the tap starts a pick. Otherwise
        // the tap previews what is attached.
        if (ivAdd.getVisibility() == View.VISIBLE) {
            // Both storage permissions must already be granted. Otherwise a non-cancelable dialog
            // explains the need and leads to requestStoragePermission.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if(page.getMediaType() !=1){
                    pickImage();
                } else {
                    // Video pages load configs instead of opening a picker here. openVideoPicker
                    // reads its size and time limits from a ConfigListBean.
                    presenter.loadConfigs();
                }
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("开启存储空间权限")
                        .setCancelable(false)
                        .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                        .setPositiveButton("知道了", this::requestStoragePermission)
                        .show();
            }
        } else {
            if(page.getMediaType() !=1){
                ArrayList<String> photos = new ArrayList<>();
                photos.addAll(Arrays.asList(imageUrl));
                // The photo preview returns request 11666, where isDelete resets the image. The
                // page's width and height are passed along.
                PhotoBrowseActivity.startForResult(AddIntermediatePagesActivity.this, photos, 0, ivImage, page.getImgWidth(), page.getImgHeight(), true, 11666);
            }else {
                previewVideo();
            }
        }
    }
    private void showAudioRecorder() {
        AudioRecordDialog dialog = new AudioRecordDialog(context);
        // The dialog starts from the current audio path. Its cancel callback clears any attached
        // audio, not only an unfinished recording.
        dialog.setLocalUrl(audioUrl);
        dialog.setMaxTime(60);
        dialog.setListener(new AudioRecordDialog.AudioDialogListener() {
            @Override
            public void onConfirm(String u) {
                // Confirming switches the page to audio (type 2) and starts the upload at once, so
                // a later send finds either a mediaId or a running task.
                page.setMediaType(2);
                audioUrl =u;
                startAudioUpload();
                setAudioButtonEnabled(false);
                rlAddedAudio.setVisibility(View.VISIBLE);
                // The duration arrives later through updateAudioLength, which ignores it if
                // audioUrl has changed by then.
                presenter.showAudioDuration(u);
            }

            @Override
            public void onCancel() {
                clearAudio();
            }
        });
        dialog.show();
    }
    /**
     * buildResultIntent
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        // Returns braveLinId from the launching intent, not page.getId(), so an id assigned by
        // onPublishResult is not reported here.
        intent.putExtra("MID_PAGE_ID", braveLinId);
        return intent;
    }
    /**
     * toggleSyncCheck
     */
    private void toggleSyncCheck() {
        // The stored flag defaults to true when absent, so the first toggle turns sync off. The
        // preference outlives this page, and syncLiveMsg mirrors it as 1 or 0.
        Boolean nextValue = !(Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.CHECK_SYNC_BRAVELIN.toString(), true);
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.CHECK_SYNC_BRAVELIN.toString(), nextValue);
        ivCheckSync.setImageResource(nextValue ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
        page.setSyncLiveMsg(nextValue ?1:0);
        if(!MiscUtils.isEmptyOrNull(page.getId())){
            hasChanges = true;
        }
        refreshPublishState();
    }
    @Override
    public void resetUploadState(){
        // The failure state is shown only when a send was in flight. Otherwise the call just
        // clears the flags and refreshes the buttons.
        if (uploading||publishing) {
            uploadView.showFailure("");
        }
        uploading = false;
        publishing = false;
        refreshPublishState();
    }
    /**
     * resetImage
     */
    void resetImage(){
        // Clears the image only. Unlike removeImage, it neither cancels a running upload nor
        // touches video or audio state.
        imageUrl = "";
        ImageLoadUtils.loadImage("", ivImage);
        page.setImgOriginUrl("");
        clearImageSize();
        ivAdd.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
        if(!MiscUtils.isEmptyOrNull(page.getId())){
            hasChanges = true;
        }
        refreshPublishState();
    }
    private void removeImage() {
        // Cancelling frees uploadReady, so the next send starts a new upload. Because the task is
        // shared, this also stops an audio upload on an audio page.
        if (audioPlayer != null) {
            audioPlayer.cancel();
            uploadReady = true;
        }
        clearImageSize();
        page.setImgOriginUrl("");
        ImageLoadUtils.loadImage("", ivImage);
        ivDelete.setVisibility(View.GONE);
        ivAdd.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.GONE);
        // Only a video page loses its media id, path, duration and cover. On audio and image pages
        // the media id and the audio clip stay.
        if (page.getMediaType() == 1) {
            page.setMediaId("");
            videoUrl = "";
            videoDuration = "";
            if(braveLin!=null){
                braveLin.setBraveLinImg("");
            }
        }
        imageUrl = "";
        if(!MiscUtils.isEmptyOrNull(page.getId())){
            hasChanges = true;
        }
        refreshPublishState();
    }

    /**
     * initViewsAfterLoad
     */
    void initViewsAfterLoad(){
        // Runs from onCreate and again from onBraveLinLoaded, so every step must give the same
        // views when repeated. A new keyboard listener is created on each run.
        etContent.setOnClickListener(v -> onEditTextClick(v));
      keyboardObserver = KeyboardChangeListener.create(this);
        keyboardObserver.setKeyboardListener(new KeyboardChangeListener.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardChange(boolean isOpen, int last) {
                // The character counter is visible only while the soft keyboard is open.
                tvCount.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
        });
        // An existing page fills every view from braveLin and ends with hasChanges false. A new
        // page instead starts uploading the image or video passed in the intent.
        if(braveLin!=null){
            page.setData(braveLin);
            // Video pages show their cover image, and other types show the original image.
            ImageLoadUtils.loadImage( braveLin.getMediaType()==1?braveLin.getBraveLinImg(): braveLin.getImgOriginUrl(), ivImage);
            etContent.setText(braveLin.getText());
            scBook.setText(braveLin.getBookName());
            scChapter.setText(braveLin.getChaptertitle());
            scType.setText(braveLin.getInteractionName());
            BraveLinReward reward = braveLin.getBraveLinReward();
            if (reward != null) {
                // The reward row joins the two display names with a hyphen, in size 16, and uses
                // 14 when there is no reward.
                scReward.setText(reward.getInteractTypeShow() + "-" + reward.getRewardTypeShow());
                scReward.setContentTextSize(16);
            }  else {
                scReward.setContentTextSize(14);
            }

            rlAddedVote.setVisibility(vote == null ? View.GONE : View.VISIBLE);
            setVoteButtonEnabled(vote == null);
            imageUrl = braveLin.getImgOriginUrl();
            braveLin.getBraveLinImg();
            selectedBookId = braveLin.getCbid();
            selectedChapterId = braveLin.getCcid();
            interactionType = braveLin.getInteraction();
            // Video pages hide the audio button entirely. Audio pages show the clip row only when
            // a media URL exists.
            if(braveLin.getMediaType()==1){
                ivAddAudio.setVisibility(View.GONE);
                videoUrl =braveLin.getMediaUrl();
                videoDuration = braveLin.getMediaDuration();
            }else if(braveLin.getMediaType()==2){
                audioUrl =braveLin.getMediaUrl();
                if(!MiscUtils.isEmptyOrNull(audioUrl)){
                    setAudioButtonEnabled(false);
                    presenter.showAudioDuration(audioUrl);
                    rlAddedAudio.setVisibility(View.VISIBLE);
                }else {
                    setAudioButtonEnabled(true);
                    rlAddedAudio.setVisibility(View.GONE);
                }
            }
            // The play badge appears only on a video page that has a video URL.
            ivVideo.setVisibility(braveLin.getMediaType() == 1 &&!MiscUtils.isEmptyOrNull(videoUrl)? View.VISIBLE : View.GONE);

            // The add and delete icons are opposites: delete shows whenever there is an image or a
            // video.
            ivDelete.setVisibility(MiscUtils.isEmptyOrNull(imageUrl)&&MiscUtils.isEmptyOrNull(videoUrl)? View.GONE : View.VISIBLE);
            ivAdd.setVisibility(MiscUtils.isEmptyOrNull(imageUrl)&&MiscUtils.isEmptyOrNull(videoUrl) ? View.VISIBLE : View.GONE);
            // Comes after setText, whose text-change callback sets hasChanges to true, so a
            // freshly loaded page starts unchanged.
            hasChanges =false;
        }else if(!MiscUtils.isEmptyOrNull(imageUrl)){
            setAudioButtonEnabled(true);
            // Both trailing flags are false, matching no send in flight. The media type is set to
            // image right after the call.
            presenter.compressAndUpload(imageUrl, false,false, page);
            page.setMediaType(3);
            ImageLoadUtils.loadImage(imageUrl, ivImage);
            updateImageSize();
        }else if(!MiscUtils.isEmptyOrNull(videoUrl)){
            ivAddAudio.setVisibility(View.GONE);
            page.setMediaType(1);
            // A new video is typed as 1 and uploaded at once, so a later send can find its mediaId
            // ready.
            startVideoUpload();
            ImageLoadUtils.loadImage(videoUrl, ivImage);
            ivVideo.setVisibility(View.VISIBLE);

        }
        refreshPublishState();
    }
    /**
     * openVoteEditor
     */
    private void openVoteEditor() {
        // The editor receives the config and the current vote as JSON (Gson writes "null" when
        // there is no vote) and replies as request 1111.
        if (!MiscUtils.isEmptyOrNull(voteConfig)) {
            Intent intent = new Intent();
            intent.setClass(this, AddBraveLinVoteActivity.class);
            intent.putExtra("VOTE_CONFIG", voteConfig);
            intent.putExtra("DEFAULT_VOTE", GsonUtil.getGson().toJson(vote));
            startActivityForResult(intent, 1111);
        } else {
            presenter.loadVoteConfig(true);
        }
    }
    /**
     * clearAudio
     */
    public void clearAudio() {
        // Falls back to image type 3 and clears the media id, so a later send no longer handles
        // audio. Cancelling the shared task also stops any other upload that is running.
        if(audioPlayer!=null){
            audioPlayer.cancel();
        }
        page.setMediaType(3);
        page.setMediaId("");
        audioUrl = "";
        if(!MiscUtils.isEmptyOrNull(page.getId())){
            hasChanges = true;
        }
        setAudioButtonEnabled(true);
        rlAddedAudio.setVisibility(View.GONE);
        refreshPublishState();
    }
    /**
     * clearEditFocus
     */
    void clearEditFocus(){
        applyStatusBarStyle();
        etContent.clearFocus();
    }
    /**
     * hideTooltip
     */
    private void hideTooltip() {
        // An alpha of 0 marks the tooltip as hidden, so repeated taps do not restart the 150 ms
        // fade.
        if (tvTooltip.getAlpha() != 0) {
            Logger.info("add intermediate","hide tooltip");
            tvTooltip.animate().alpha(0).setDuration(150).start();
        }
    }
    /**
     *selectImage
     */
    void pickImage(){
        // Picks one image, with camera capture through the app's file provider. The result arrives
        // as request 3555 and is handled by the obtainType 1 branch.
        Matisse.from(this)
                .choose(MimeType.ofImage(), true)
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.ixlefen.authorapp.fileprovider", "bravelin"))
                .gridExpectedSize(DensityUtils2.dp2px(AddIntermediatePagesActivity.this, 120))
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
     * initSyncTooltip
     */
    private void initSyncTooltip() {
        // The tooltip shows once: the flag is stored right away, before the animation runs. Later
        // visits set alpha 0, which hideTooltip reads as already hidden.
        boolean hasShown = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_SYNC_TOOLTIP.toString(), false);
        if (!hasShown) {
            Logger.info("add","show tooltip");
            // After 200 ms the pivot is placed at the left edge and vertical centre, from the
            // measured height. Both axes spring to scale 1 with stiffness 380 and damping 9 / 12.5
            // = 0.72.
            tvTooltip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvTooltip.setPivotY(tvTooltip.getHeight() / 2f);
                    tvTooltip.setPivotX(0);
                    SpringAnimation scaleX = new SpringAnimation(tvTooltip, DynamicAnimation.SCALE_X, 1);
                    scaleX.getSpring()
                            .setStiffness(380f)
                            .setDampingRatio(9f / 12.5f);
                    scaleX.start();
                    SpringAnimation scaleY = new SpringAnimation(tvTooltip, DynamicAnimation.SCALE_Y, 1);
                    scaleY.getSpring()
                            .setStiffness(380f)
                            .setDampingRatio(9f / 12.5f);
                    scaleY.start();
                }
            }, 200);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_SYNC_TOOLTIP.toString(), true);
        } else {
            tvTooltip.setAlpha(0.f);
        }
        // The checkbox and page.syncLiveMsg start from the same stored preference, which defaults
        // to true.
        Boolean checkSync = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.CHECK_SYNC_BRAVELIN.toString(), true);
        ivCheckSync.setImageResource(checkSync ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
        page.setSyncLiveMsg(checkSync ? 1:0);
    }
    /**
     * requestStoragePermission
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when both permissions are granted. Either outcome goes to
        // onStoragePermissionResult.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> onStoragePermissionResult(granted));
    }

    /**
     * finishWithResult
     */
    private void finishWithResult() {
        setResult(RESULT_OK, buildResultIntent());
        finish();
    }
    /**
     * finishAfterDelay
     */
    void finishAfterDelay(){
        // Waits 2000 ms while the loading view keeps its success state, then returns RESULT_OK.
        // The Handler runs on the calling thread's looper.
        new Handler().postDelayed(()->{
            finishWithResult();
        },2000);
    }


    // ==================================== life cycle ==================================== //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_intermediate_pages);
        ButterKnife.bind(this);
        // The guard avoids registering twice. onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
       toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(v -> onBackClick(v));
        toolbar.setTitle("发表彩蛋章");
        toolbar.setRightText1Title("保存");
        toolbar.setRightText4Title("发表");
        // The presenter must be bound before any presenter call below.
        bindPresenter(new IntermediatePagePresenter(this));
        // These start as if media were attached. Only the existing-page branch of
        // initViewsAfterLoad recomputes them.
        ivAdd.setVisibility(View.GONE);
        ivDelete.setVisibility(View.VISIBLE);
        // These extras are absent for some launches, so every later check goes through
        // MiscUtils.isEmptyOrNull.
        imageUrl = getIntent().getStringExtra("IMAGE_URL");
        videoUrl = getIntent().getStringExtra("VIDEO_URL");

        braveLin= GsonUtil.getGson().fromJson(getIntent().getStringExtra("MID_PAGE_STRING"), MidPageBean.ListBean.class);
        braveLinId = getIntent().getStringExtra("MID_PAGE_ID");
        videoDuration = getIntent().getStringExtra("VIDEO_DURATION");
        // An empty id marks a new page. Only an existing id loads its details, and onBraveLinLoaded
        // then fills the views again.
        page.setId(braveLinId);
        if(!MiscUtils.isEmptyOrNull(braveLinId)){
            presenter.loadBraveLinDetail(braveLinId);
        }
        presenter.start();
        initViewsAfterLoad();
        initSyncTooltip();
      // Keeps the first filter already on the field and appends newlineFilter. The field therefore
      // has to carry at least one filter from its layout, or index 0 fails.
      etContent.setFilters(new InputFilter[]{etContent.getFilters()[0],newlineFilter});
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume to give the bottom slide-in and slide-out transitions.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
      EventTracker.trackClick("ZJ_P_media_edit");
    }
    @Override
    public void onBackPressed() {
        // Here canPublish depends only on text and media. Example: a page with only a book chosen
        // has no data, so back returns RESULT_OK and finishes at once.
        boolean hasNoData = MiscUtils.isEmptyOrNull(etContent.getText().toString().trim())
                &&((page.getMediaType()!=1&&MiscUtils.isEmptyOrNull(imageUrl)&&MiscUtils.isEmptyOrNull(audioUrl))
        ||(page.getMediaType()==1&&MiscUtils.isEmptyOrNull(videoUrl)));
        canPublish = !hasNoData;
        // While a send is in flight, a non-cancelable dialog appears. Only the exit button has a
        // callback, so the other button leaves the send running.
        if (uploading || publishing ) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.cancelable(false);
            builder.title("放弃上传彩蛋章");
            builder.content("彩蛋章还未上传成功，退出后无法恢复，是否继续退出当前页？");
            builder.positiveText("继续上传");
            builder.negativeText(R.string.exit);
            builder.negativeColor(getResources().getColor(com.zhihu.matisse.R.color.global_red));
            builder.onNegative((dialog, which) -> discardAndExit(dialog, which));
            builder.show();
        } else {
            // With unsaved content, the user picks either plain exit or save-then-exit.
            if (hasChanges && canPublish) {
                OptionListDialog optionDialog = new OptionListDialog(context);
                optionDialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_exit_vert,
                        context.getString(R.string.exit),
                        0,
                        "",
                        () -> dismissAndFinish(optionDialog)));
                optionDialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_download_vert,
                        context.getString(R.string.save_exit),
                        0,
                        "",
                        () -> saveAndExit(optionDialog)));
                if (!isFinishing()) {
                    optionDialog.show();
                }
            } else {
                setResult(RESULT_OK, buildResultIntent());
                finish();
            }
        }
    }

    /**
     * discardAndExit
     */
    private void discardAndExit(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finish();
    }
    /**
     * saveAndExit
     */
    private void saveAndExit(OptionListDialog dialog){
        // The flag is set before save() starts the send. The screen closes only on a 2000 result,
        // through finishAfterDelay.
        saveAndExitPending=true;
        save();
        dialog.dismiss();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are handled. Each request code belongs to a screen this activity
        // starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3555://show image
                    selectedPaths = Matisse.obtainPathResult(data);
                    // Type 1 is handled as an image and type 2 as a video. openVideoPicker also
                    // returns through 3555.
                    if (Matisse.obtainType(data) == 1) {
                        ImageLoadUtils.loadImage(selectedPaths.get(0), ivImage);
                        imageUrl = selectedPaths.get(0);
                        updateImageSize();
                        ivAdd.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.VISIBLE);
                        // The local image goes to compressAndUpload with both send flags false.
                        // onImageUploaded later swaps in the remote URL.
                        presenter.compressAndUpload(selectedPaths.get(0), false,false, page);
                    }else if (Matisse.obtainType(data) == 2) {
                        // Prefers Matisse's compressed path when there is one, then uploads at
                        // once.
                        videoUrl = !MiscUtils.isEmptyOrNull( Matisse.obtainCompressPath(data)) ?  Matisse.obtainCompressPath(data): selectedPaths.get(0);
                        videoDuration =Matisse.obtainDuration(data);
                        ImageLoadUtils.loadImage(videoUrl, ivImage);
                        ivAdd.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.VISIBLE);
                        ivVideo.setVisibility(View.VISIBLE);
                        startVideoUpload();
                    }

                    if(!MiscUtils.isEmptyOrNull(page.getId())){
                        hasChanges = true;
                    }
                    this.refreshPublishState();
                    break;
                case 11666:
                    // Comes from PhotoBrowseActivity. Only a true isDelete clears the image.
                    boolean isDelete=data.getBooleanExtra("isDelete",false);
                    if(isDelete){
                        this.resetImage();
                    }
                    break;
                case 1111:
                    // The vote editor returns the vote as JSON, and only its id is stored on the
                    // page.
                    vote = GsonUtil.getGson().fromJson(data.getStringExtra("VOTE"), BraveLinVoteBean.class);
                    page.setVoteId(vote.getVoteId());
                    setVoteButtonEnabled(false);
                    rlAddedVote.setVisibility(View.VISIBLE);
                    if(!MiscUtils.isEmptyOrNull(page.getId())){
                        hasChanges = true;
                    }
                    refreshPublishState();
                    break;
                case 3666://video preview
                    // A true extra_result_apply from the video preview removes the current media,
                    // whether video or image.
                    boolean isApplyChange =data.getBooleanExtra("extra_result_apply",false);
                    if(isApplyChange){
                        if(page.getMediaType()==1){
                            videoUrl = "";
                            videoDuration = "";
                            ImageLoadUtils.loadImage("", ivImage);
                            page.setMediaId("");
                            if(braveLin!=null){
                                braveLin.setBraveLinImg("");
                            }
                            ivVideo.setVisibility(View.GONE);
                        }else {
                            imageUrl = "";
                            ImageLoadUtils.loadImage("", ivImage);
                            page.setImgOriginUrl("");
                            clearImageSize();
                        }
                        ivAdd.setVisibility(View.VISIBLE);
                        ivDelete.setVisibility(View.GONE);
                        if(!MiscUtils.isEmptyOrNull(page.getId())){
                            hasChanges = true;
                        }
                        refreshPublishState();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    InputFilter newlineFilter = new InputFilter() {
        // Returning a string replaces the inserted text, so typed or pasted line breaks are
        // dropped, for example "a\nb" becomes "ab". Spans on the source are lost.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            return sourceText.replace("\n", "");
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The running upload is cancelled first, then the task is released.
        if(audioPlayer!=null){
            audioPlayer.cancel();
        }
        if(audioPlayer!=null){
            audioPlayer.release();
        }
    }

    // ==================================== views ==================================== //
    private void onEditTextClick(View v) {
        Logger.info("Brief", "on click");
        // The first tap makes the field focusable, focuses it and toggles the soft keyboard. Later
        // taps leave focus alone.
        if (firstFocus) {
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
            firstFocus = false;
            AppInfoUtils.toggleSoftKeyboard(((Activity) context));
        }
    }
    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        // The counter shows the length out of 50, and reaching 50 ("50/50") also shows a toast.
        // The field's own filters decide whether more text fits.
        int count = etContent.getText().length();
        tvCount.setText(String.format("%d/50", count));
        if(count>=50){
            ToastHelper.showToast("不能超过50个字");
        }
        // Set on every text change, for new and existing pages alike.
        hasChanges = true;
        refreshPublishState();
    }

    private void onSaveClick(View view){
        hideTooltip();
        save();
    }

    private void onPublishClick(View view){
        hideTooltip();
        publish();
    }
    @OnFocusChange(R.id.et_content)
    void onEtContentFocusChange(boolean hasFocus) {
        hideTooltip();
    }
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        // Granted leads to the same branch as onImageClick. A refusal points the user to the
        // system settings.
        if (granted) {
            if(page.getMediaType() !=1){
                pickImage();
            } else {
                presenter.loadConfigs();
            }
        } else {
            DialogUtil.showGoSettingsDialog(this, "请前往设置打开存储权限，否则将无法使用发彩蛋章功能。");
        }
    }

    // ==================================== EventBus  ==================================== //
    public void onEventMainThread(EventBusType<Object> eventBusType){
        // greenrobot EventBus delivers onEventMainThread on the main thread. The ids follow the
        // case comments, and any other id is ignored.
        int eventType=eventBusType.getId();
        switch (eventType) {
            case 28724://select chapter
                MidPageChapterBean.RecordsBean chapterData =(MidPageChapterBean.RecordsBean)eventBusType.getData();
                scChapter.setText(chapterData.getChaptertitle());
                selectedChapterId = chapterData.getCcid();
                // Compared before page.setCcid runs, so the check sees the old chapter. A new page
                // never sets hasChanges here.
                if(!MiscUtils.isEmptyOrNull(page.getId())
                        &&!selectedChapterId.equals(page.getCcid())){
                    hasChanges =true;
                }
                refreshPublishState();
                page.setCcid(selectedChapterId);
                break;
            case 28708://select book
                IntermediatePagesRelationsBean.BookListBean bookData =(IntermediatePagesRelationsBean.BookListBean)eventBusType.getData();
                scBook.setText(bookData.getBookName());
                selectedBookId = bookData.getCbid();
                if(!MiscUtils.isEmptyOrNull(page.getId())
                      &&!selectedBookId.equals(page.getCbid())){
                    hasChanges =true;
                }
                // A new book clears the chapter, both on screen and in the page.
                selectedChapterId ="";
                scChapter.setText("");
                refreshPublishState();
                page.setCbid(selectedBookId);
                page.setCcid(selectedChapterId);

                break;
            case 28709://select interaction
                IntermediatePagesRelationsBean.InteractionTypeBean interactionData =(IntermediatePagesRelationsBean.InteractionTypeBean)eventBusType.getData();
                scType.setText(interactionData.getActtionName());
                interactionType = interactionData.getType();
                if(!MiscUtils.isEmptyOrNull(page.getId())
                        &&!interactionType.equals(page.getInteraction())){
                    hasChanges =true;
                }
                refreshPublishState();
                page.setInteraction(interactionType);
                break;
            case 28722: //奖励更改
                String reward = (String) eventBusType.getData();
                // An empty payload removes the reward. Otherwise the JSON is parsed and compared
                // with equals to decide whether it changed. An empty payload marks a change even
                // on a new page.
                if (TextUtils.isEmpty(reward)) {
                    hasChanges = true;
                    page.setBraveLinReward(null);
                    scReward.setText("");
                    scReward.setContentTextSize(14);
                } else {
                    BraveLinReward pageReward = GsonUtil.getGson().fromJson(reward, BraveLinReward.class);
                    if (page.getBraveLinReward() == null || !page.getBraveLinReward().equals(pageReward)) {
                        hasChanges = true;
                    }
                    page.setBraveLinReward(pageReward);
                    scReward.setText(page.getBraveLinReward().getInteractTypeShow() + "-" + page.getBraveLinReward().getRewardTypeShow());
                    scReward.setContentTextSize(16);
                }
                refreshPublishState();
                break;
            // Resets the image, the same as a delete from the photo preview.
            case 28721:
                resetImage();
                break;
        }
    }

    // ==================================== Events ==================================== //
    @OnClick({
            R.id.tv_tooltip_sync,
            R.id.bottom_bar,
            R.id.content_layout,
            R.id.iv_check_sync,
            R.id.iv_image,
            R.id.iv_delete,
            R.id.sc_book,
            R.id.sc_chapter,
            R.id.sc_type,
            R.id.iv_audio,
            R.id.iv_vote,
            R.id.sc_reward,
            R.id.iv_added_audio_delete,
            R.id.iv_added_vote_delete,
            R.id.rl_added_vote,
            R.id.rl_added_audio,
    })
    public void onViewClicked(View view) {
        // Every tap on these views first fades the sync tooltip.
        hideTooltip();
        switch (view.getId()) {
            case R.id.iv_audio:
            case R.id.rl_added_audio:
                showAudioRecorder();
                break;
            case R.id.iv_delete:
                removeImage();
                break;
            case R.id.iv_added_audio_delete:
                confirmDeleteAudio();
                break;
            case R.id.iv_vote:
            case R.id.rl_added_vote:
                openVoteEditor();
                break;
            case R.id.iv_added_vote_delete:
                confirmDeleteVote();
                break;
            case R.id.sc_book:
                EventTracker.trackClick("ZJ_B53");
                showBookPicker();
                break;
            case R.id.sc_chapter:
                openChapterPicker();
                break;
            case R.id.sc_reward:
                openRewardSettings();
                break;
            case R.id.sc_type:
                showInteractionPicker();
                break;
            case R.id.iv_image:
                onImageClick();
                break;
            case R.id.iv_check_sync:
                toggleSyncCheck();
                break;
        }
    }

    /**
     *跳转设置界面
     */
    private void openRewardSettings () {
        // Needs both the reward URL from relations and a linked book. The web page receives the
        // whole page bean as JSON under "braveLin".
        if (relations == null || MiscUtils.isEmptyOrNull(relations.getQdRewardSetUrl())) {
            ToastHelper.showToast("获取奖励设置失败，请稍后再试");
            return;
        }

        if(MiscUtils.isEmptyOrNull(page.getCbid())){
            ToastHelper.showToast("请先选择关联作品");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, BaseWebViewActivity.class);
        intent.putExtra("braveLin",GsonUtil.getGson().toJson(page));
        intent.putExtra("url",relations.getQdRewardSetUrl());
        startActivity(intent);

    }

    private void confirmDeleteVote() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("确定要删除投票吗？");
        builder.content("删除后投票将无法恢复");
        builder.negativeText(R.string.cancel);
        builder.positiveText("删除投票");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Clears the vote and its id on the page and enables adding another vote.
                vote = null;
                page.setVoteId("");
                setVoteButtonEnabled(true);
                rlAddedVote.setVisibility(View.GONE);
                if(!MiscUtils.isEmptyOrNull(page.getId())){
                    hasChanges = true;
                }
                refreshPublishState();
            }
        });
        builder.show();
    }
    private void confirmDeleteAudio() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("确定要删除音频吗？");
        builder.content("删除后音频将无法恢复");
        builder.negativeText(R.string.cancel);
        builder.positiveText("删除音频");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Goes through clearAudio, which also cancels the shared upload task.
                clearAudio();
            }
        });
        builder.show();
    }
    @Override
    public void onRelationsLoaded(IntermediatePagesRelationsBean bean, boolean isShowEmptyTips) {
        // Stored even when null, and the pickers then request again.
        relations = bean;
        if (isShowEmptyTips) {
            // The toast appears only when tips are requested and the book list exists but is
            // empty.
            if (bean != null && bean.getBookList() != null && bean.getBookList().size() <= 0) {
                ToastHelper.showToast("暂无符合条件的作品，无法操作");
            }
        }

      //新建时默认显示第一条作品和互动类型
      if (MiscUtils.isEmptyOrNull(page.getId())) {
        // For a new page, the defaults are the first book and the first interaction type. The
        // chapter title is always shown, but a ccid of "-1" is stored as empty: the title appears
        // while selectedChapterId is "".
        scBook.setText(bean.getBookList() != null && bean.getBookList().size() > 0 ?
            bean.getBookList().get(0).getBookName() : "");
        selectedBookId = bean.getBookList() != null && bean.getBookList().size() > 0 ?
            bean.getBookList().get(0).getCbid() : "";
        scChapter.setText(bean.getBravelinChapter() != null ? bean.getBravelinChapter().getChaptertitle() : "");
        selectedChapterId = bean.getBravelinChapter() != null && !"-1".equals(
            bean.getBravelinChapter().getCcid()) ? bean.getBravelinChapter().getCcid() : "";
        scType.setText(bean.getInteractionType() != null && bean.getInteractionType().size() > 0
            ? bean.getInteractionType().get(0).getActtionName() : "");
        interactionType = bean.getInteractionType() != null && bean.getInteractionType().size() > 0
            ? bean.getInteractionType().get(0).getType() : 0;
        page.setCbid(selectedBookId);
        page.setCcid(selectedChapterId);
        page.setInteraction(interactionType);
      }

    }

    @Override
    public void onBraveLinLoaded(MidPageBean.ListBean bean) {
        // Also restores the vote before initViewsAfterLoad redraws every view.
        page.setData(bean);
        vote =bean.getVote();
        braveLin = bean;
        initViewsAfterLoad();
    }

    @Override
    public void openVideoPicker(ConfigListBean configList) {
    //选择视频
        Matisse.from(AddIntermediatePagesActivity.this)
                .choose(MimeType.ofVideo(), true)
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(DensityUtils2.dp2px(AddIntermediatePagesActivity.this, 120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(200)
                .autoHideToolbarOnSingleTap(true)
                .vedioLimitSto(configList.getBraveLinConf().getVedioLimitSto())
                .vedioLimitTime(configList.getBraveLinConf().getVedioLimitTime())
                .forResult(3555);
    }

    @Override
    public void updateAudioLength(String url, String duration) {
        // Durations for an older recording are dropped when audioUrl has moved on.
        if(audioUrl.equals(url)){
            tvAddedAudioLength.setText(duration);
        }
    }

    @Override
    public void setVoteConfig(String voteConfig) {
        this.voteConfig = voteConfig;
    }

    @Override
    public void onVideoId(String mediaId) {
        // A stored media id makes uploadMedia and save skip uploading the file again.
        page.setMediaId(mediaId);
        if(!MiscUtils.isEmptyOrNull(page.getId())){
            hasChanges = true;
        }
        refreshPublishState();
    }
    @Override
    public void onError(int code, String msg) {
        // Clearing the id and setting uploadReady make the next send upload from the start.
        page.setMediaId("");
        if (uploading||publishing) {
            uploadView.showFailure("");
        }
        uploadReady=true;
        uploading = false;
        publishing = false;
        refreshPublishState();
    }

    @Override
    public void onImageUploaded(String imgUrl) {
        // After this, imgOriginUrl is non-empty, so uploadMedia, save and onResult all skip the
        // image step.
        page.setImgOriginUrl(imgUrl);
        imageUrl = imgUrl;
    }

    @Override
    public void onPublishResult(int resultCode, String momentsId, boolean notifyBookUpdate, String msg) {
        // The returned id is stored for every result code, so a page that was new now counts as
        // existing for change tracking.
        page.setId(momentsId);
        if (resultCode == 2000) {
            uploadView.showSuccess();
            // Finishes only after a publish or a save-and-exit. A plain save keeps the screen
            // open.
            if(uploading||saveAndExitPending){
                finishAfterDelay();
            }
        } else if (resultCode == 3300) {
            uploadView.hide();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.cancelable(false);
            builder.title("暂时无法发表彩蛋章");
            builder.content(msg);
            builder.positiveText("知道了");
            builder.onPositive((dialog, which) -> onPublishFailedConfirm(momentsId, dialog, which));
            builder.show();
        } else {
            uploadView.showFailure("");
        }
        // A result that notifies a book update with code 2000 or 3300 leaves no pending changes.
        // Otherwise the page stays marked as changed.
        hasChanges = !notifyBookUpdate || (resultCode != 2000 && resultCode != 3300);
        uploading = false;
        publishing = false;
        refreshPublishState();
    }

    @Override
    public void onProgress(long progress, long total) {
           // The percentage uses long arithmetic, so 512 of 2048 gives 25. Progress from an upload
           // started while no send is in flight is not shown.
           if (uploading || publishing) {
            uploadView.showUploading();
            uploadView.setProgress((int) (progress * 100 / total));
        }
    }

    @Override
    public void onResult(UploadResult result) {
        // Cleared first, so a send started later sees no running upload.
        uploadReady=true;
        // The upload callback continues whichever action is in flight. If the page is video, the
        // image already has a remote URL, or there is no image, only the page itself is left to
        // send. Otherwise the local image still has to be compressed and uploaded first.
        if(page.getMediaType() ==1||!MiscUtils.isEmptyOrNull(page.getImgOriginUrl())||MiscUtils.isEmptyOrNull(imageUrl)){
            if(uploading){
                presenter.savePage(page);
            }else if(publishing){
                presenter.createPage(page);
            }
        }else {
            // The two flags go in the order save, publish, the same positions that save() and
            // uploadMedia fill with true.
            presenter.compressAndUpload(imageUrl, publishing,uploading, page);
        }
    }
}
