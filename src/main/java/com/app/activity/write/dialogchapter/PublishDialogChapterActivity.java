/*
 * Shows the confirmation screen for publishing one dialog-novel chapter and runs the publish. The
 * chapter arrives as JSON in the intent, and the presenter fills the page through showPageMessage.
 * The user can switch on timed publishing and pick a time, which is kept in publishTime and
 * publishTimingEnabled. Pressing publish drains the image upload queue one item at a time,
 * re-queues the items that failed, then reloads the local chapter, sets its status and time, and
 * hands it to the presenter as an existing or new chapter. onPublishSuccess copies the server's
 * ids and checksums back, then either opens the result page or keeps the local copy as a scheduled
 * chapter.
 */
package com.app.activity.write.dialogchapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.contract.write.PublishContract;
import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterUploadImageResponse;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.PublishPageMessageBean;
import com.app.commponent.chapter.ChapterSaver;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.ImageUploader;
import com.app.report.ReportUtils;
import com.app.update.UploadQueueModel;
import com.app.utils.GsonUtils;
import com.app.utils.ImageSizeUtils;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布对话小说章节页面
 */
public class PublishDialogChapterActivity extends RxBaseActivity<PublishContract.Presenter> implements PublishContract.View {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.tv_publish_chapter_name)
    TextView tvPublishChapterName; // 章节名
    @BindView(R.id.tv_novel_name_publish)
    TextView tvNovelNamePublish; // 小说名
    @BindView(R.id.tv_publish_chapter_type)
    TextView tvPublishChapterType; // 卷章节类型
    @BindView(R.id.tv_content_count)
    TextView tvContentCount; // 实际字数/句数
    @BindView(R.id.tv_latest_chapter)
    TextView tvLatestChapter; // 最新章节
    @BindView(R.id.switch_publish_timing)
    SwitchCompat switchPublishTiming; // 定时发布Switch
    @BindView(R.id.ll_publish_time)
    LinearLayout llPublishTime; // 发布时间layout
    @BindView(R.id.tv_publish_chapter_time)
    TextView tvPublishChapterTime; // 发布时间
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime; // 发布时间布局
    @BindView(R.id.ll_time_for_publish)
    LinearLayout llTimeForPublish; // 定时发布时间布局
    @BindView(R.id.btn_publish)
    Button btnPublish; // 发布按钮

    @BindView(R.id.tv_publish_info)
    TextView tvPublishInfo;

    /**
     * Copy of the chapter decoded from the intent; its CCID later decides between publishing an
     * existing chapter and a new one, and onPublishSuccess writes the server's values into it.
     */
    private DialogChapterBean chapterBean; // 待发布的章节

    /**
     * Held as "yyyy-MM-dd HH:mm:ss" text; it is sent only when timed publishing is on, so the
     * default value is shown but not sent for an immediate publish.
     */
    private String publishTime = ""; // 发布时间
    /**
     * Chooses status 5 or 2 in uploadNextPending and, in onPublishSuccess, whether the result page
     * opens or the chapter stays saved locally.
     */
    private boolean publishTimingEnabled = false; // 定时发布是否启用
    private LoadingDialog loadingDialog;
    private PublishDialogChapterPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dialog_chapter);
        ButterKnife.bind(this);
        close = getIntent().getBooleanExtra("isCloseAll", false);
        // Nothing below checks for null, so the CHAPTER_KEY extra must hold a chapter's JSON or
        // onCreate fails on the first getter.
        chapterBean = GsonUtils.getGson().fromJson(getIntent().getStringExtra("CHAPTER_KEY"), DialogChapterBean.class);
        presenter = new PublishDialogChapterPresenter(this);
        loadingDialog = new LoadingDialog(this);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::clickBack);
        toolbar.setTitle("确认发布");
        // The presenter is registered before requestPageMessage runs, so its reply can reach this
        // view.
        setPresenter(presenter);

        presenter.requestPageMessage(chapterBean);
        // 默认发布时间是当前时间
        publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(System.currentTimeMillis()) +
                ":00";
        // The pattern stops at minutes and ":00" is added, so the seconds are always zero, for
        // example 14:05 becomes "14:05:00".
        tvPublishChapterTime.setText(publishTime);
        // 获取发布时间
        if (!StringUtils.isEmpty(chapterBean.getPublishtime())) {
            // A stored publish time is reused only when the status is 5; in every other case the
            // current time stays and the timing section is hidden.
            if (chapterBean.getStatus() == 5) {
                tvPublishChapterTime.setText(chapterBean.getPublishtime());
                publishTime = chapterBean.getPublishtime();
                publishTimingEnabled = true;
                // 显示定时发布
                llTimeForPublish.setVisibility(View.VISIBLE);
            } else {
                // 不显示定时发布
                llTimeForPublish.setVisibility(View.GONE);
            }
        } else {
            // 不显示定时发布
            llTimeForPublish.setVisibility(View.GONE);
        }

        // The state is set before the listener is attached, so restoring a scheduled chapter does
        // not fire onPublishTimingChanged.
        switchPublishTiming.setChecked(publishTimingEnabled);
        switchPublishTiming.setOnCheckedChangeListener(this::onPublishTimingChanged);

        logEvent("进入对话小说确认发布页 当前字数：" + chapterBean.getActualwords() + " 当前句数：" + chapterBean.getSentenceNum(), chapterBean.getCBID(), chapterBean.getCCID());
    }

    private void clickBack(View view) {
        onBackPressed();
    }


    // 发布时间switch点击事件
    private void onPublishTimingChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the flag and the visibility change; publishTime is kept, so turning the switch off
        // and on again keeps the earlier time.
        if (isChecked) {
            llTimeForPublish.setVisibility(View.VISIBLE);
            publishTimingEnabled = true;
        } else {
            llTimeForPublish.setVisibility(View.GONE);
            publishTimingEnabled = false;
        }
    }

    @Override
    public void hideLoading() {
        // Also undoes the setClickable(false) from the publish click, so every exit from the
        // publish chain must reach here or a finish().
        loadingDialog.dismiss();
        btnPublish.setClickable(true);
    }

    /**
     * 对话小说发布成功
     *
     * @param chapterBean
     */
    @Override
    public void onPublishSuccess(DialogChapterBean chapterBean) {
        // The parameter is the server's result and hides the field; the lines below copy its
        // values into this.chapterBean.
        hideLoading();

        NovelNeedCheckWordsBean novelNeedCheckWordsBean = NovelNeedCheckWordsBean.queryByNovelId(chapterBean.getCBID() + "", App.getComponent().getNovelNeedCheckWordsDao());
        // The event carrying the book id is sent only when a stored record exists for the book and
        // marks it as pre-collection.
        if (novelNeedCheckWordsBean != null && novelNeedCheckWordsBean.isPreCollection()) {
            EventBus.getDefault().post(new EventBusType<>(28707, chapterBean.getCBID()));
        }

        // A chapter published for the first time gets its CCID here; the result page and the local
        // save below depend on it.
        this.chapterBean.setCCID(chapterBean.getCCID());
        this.chapterBean.setContentListStr(GsonUtils.getGson().toJson(chapterBean.getContentList()));
        this.chapterBean.setOldVersionTitle(chapterBean.getChaptertitle());

        // 如果发布成功，那么oldMd5Content也要更新
        this.chapterBean.setContent_md5(chapterBean.getContent_md5());
        // Both checksums take the same server value, so the published text counts as the baseline
        // for later change checks.
        this.chapterBean.setOldVersionContentMD5(chapterBean.getContent_md5());

        // An immediate publish deletes the local draft and opens the result page, passing on the
        // isCloseAll flag; a timed publish keeps the chapter locally through ChapterSaver.update
        // instead.
        if (!publishTimingEnabled) {
            // 删除本地缓存的章节
            this.chapterBean.delete(App.getComponent().getDialogChapterDao());
            EventBus.getDefault().post(new EventBusType<>(196613));
            Intent intent = new Intent(this, DialogChapterPublishResultActivity.class);
            intent.putExtra("DIALOG_CHAPTER_KEY", GsonUtils.getGson().toJson(this.chapterBean));
            intent.putExtra("isCloseAll", close);
            startActivity(intent);
        } else {
            ChapterSaver.update(0, this.chapterBean);
            EventBus.getDefault().post(new EventBusType<>(196614));
        }

        // Both branches close this page.
        finish();
    }

    @Override
    public void showPageMessage(PublishPageMessageBean pageMessageBean) {
        // The title comes from the local chapter, while the novel name, latest chapter and counts
        // come from the server message.
        tvPublishChapterName.setText(chapterBean.getChaptertitle());
        tvNovelNamePublish.setText("《" + pageMessageBean.getNoveltitle() + "》");

        tvLatestChapter.setText(pageMessageBean.getNewChaptertitle());
        // For example 1200 words and 80 sentences show as "1200字·80句".
        tvContentCount.setText(pageMessageBean.getPubWords() + "字·"
                + pageMessageBean.getSentenceNum() + "句");

        updateChapterType();
        tvPublishInfo.setText(pageMessageBean.getBottomDesc());
    }

    @Override
    public void showPublishTime(String publishTime) {
        this.publishTime = publishTime;
        tvPublishChapterTime.setText(publishTime);
    }

    /**
     * Prefixes the volume title, or "第一卷" when it is empty, then picks the label: vipflag 1 with
     * chaptertype 1 gives VIP, vipflag 1 with any other type gives 作品感言, and any other vipflag
     * gives 公众章节; vipflag 1, type 2 and no volume title gives "第一卷 | 作品感言".
     */
    private void updateChapterType() {
        if (chapterBean.getVipflag() == 1) {
            if (chapterBean.getChaptertype() == 1) {
                tvPublishChapterType.setText(
                        (StringUtils.isEmpty(chapterBean.getVolShowTitle()) ? "第一卷" : chapterBean.getVolShowTitle())
                                + " | " + "VIP章节"
                );
            } else {
                tvPublishChapterType.setText(
                        (StringUtils.isEmpty(chapterBean.getVolShowTitle()) ? "第一卷" : chapterBean.getVolShowTitle())
                                + " | " + "作品感言"
                );
            }

        } else {
            tvPublishChapterType.setText(
                    (StringUtils.isEmpty(chapterBean.getVolShowTitle()) ? "第一卷" : chapterBean.getVolShowTitle())
                            + " | " + "公众章节"
            );
        }
    }


    // 确定publish的点击事件
    @OnClick({R.id.ll_start_time, R.id.btn_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the presenter's time picker; showPublishTime stores whatever time is delivered
            // to this view.
            case R.id.ll_start_time: {
                // 点击发布时间进行时间选择
                presenter.showTimePicker(this);
                break;
            }
            case R.id.btn_publish: {
                ReportUtils.report("ZJ_C149");
                logEvent("点击对话小说确认发布页发布按钮 当前字数：" + chapterBean.getActualwords() + " 当前句数：" + chapterBean.getSentenceNum(), chapterBean.getCBID(), chapterBean.getCCID());
                // The button stays disabled and the loading dialog stays up until hideLoading or
                // finish, which blocks a second publish while uploads run.
                btnPublish.setClickable(false);
                loadingDialog.show();
                uploadNextPending();
                break;
            }
        }
    }

    /**
     * Calls itself again from each upload callback, so the queue is handled one item at a time
     * until getDialog returns null, and only then is the chapter published.
     */
    private void uploadNextPending() {
        UploadQueueModel model = UploadQueueModel.getDialog();
        // 对话小说上传图片
        if (null != model) {
            String upload = model.getUpload();
            DialogChapterUploadImageResponse uploadRole = GsonUtils.getGson().fromJson(upload, DialogChapterUploadImageResponse.class);
            ImageUploader uploader = new ImageUploader(App.getAppContext());
            HashMap<String, String> map = new HashMap<>();
            map.put("CBID", uploadRole.getCBID());
            map.put("CCID", uploadRole.getCCID());
            map.put("localPic", uploadRole.getLocalPic());
            map.put("LCCID", uploadRole.getLCCID() + "");
            // Index 0 is sent as width and index 1 as height, both read from the local image file.
            int[] widthAndHeight = ImageSizeUtils.getImageSize(uploadRole.getLocalPic());
            map.put("width", widthAndHeight[0] + "");
            map.put("height", widthAndHeight[1] + "");
            uploader.upload(map, new File(uploadRole.getLocalPic()), new ApiCallbacks.Callback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse response) {
                    // On 2000 the returned image data takes the sentence string of the queued item
                    // and is merged into the chapter through DialogChapterBean.replace; any other
                    // code drops the item without retrying it.
                    if (response.getCode() == 2000) {
                        model.delete();
                        DialogChapterUploadImageResponse role = GsonUtils.getGson().fromJson((String) response.getData(), DialogChapterUploadImageResponse.class);
                        role.setDialogChapterSentenceStr(uploadRole.getDialogChapterSentenceStr());
                        DialogChapterBean.replace(role);
                        uploadNextPending();
                    } else {
                        model.delete();
                        uploadNextPending();
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    pendingUploads.add(new UploadQueueModel(model.getUpload()));
                    model.delete();
                    uploadNextPending();
                }
            });
        } else {
            // 全部上传完成
            // 重新存储上传失败的队列数据
            for (UploadQueueModel uploadQueueModel : pendingUploads) {
                uploadQueueModel.saveOrUpdate(App.getComponent().getUploadQueueDao(), uploadQueueModel);
            }
            // Cleared so a later publish attempt does not save the same failures twice.
            pendingUploads.clear();

            // 更新章节状态并发布
            DialogChapterBean bean = DialogChapterBean.queryLocalChapter(chapterBean.getId(), App.getComponent().getDialogChapterDao());
            if (bean != null) {
                // The time is attached only for a timed publish; the status becomes 5 when timed
                // and 2 otherwise.
                if (publishTimingEnabled) {
                    bean.setPublishtime(publishTime);
                }
                bean.setStatus(publishTimingEnabled ? 5 : 2);
                // A non-empty CCID sends the chapter as an existing one; an empty CCID creates it.
                if (!StringUtils.isEmpty(chapterBean.getCCID())) {
                    presenter.publishExistingChapter(bean);
                } else {
                    presenter.publishNewChapter(bean);
                }
            } else {
                // Without a local chapter nothing is published; the loading state is cleared and
                // the button works again.
                hideLoading();
            }
        }
    }

    /**
     * Uploads that failed during the current drain, kept until the queue is empty.
     */
    List<UploadQueueModel> pendingUploads = new ArrayList<>();

    /**
     * Read from the isCloseAll extra in onCreate and passed on unchanged to the result page.
     */
    boolean close = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only the first time the page opens.
        ReportUtils.report("ZJ_P_dialog_release");
    }
}
