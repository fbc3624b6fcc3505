/*
 * Edits a dialog-novel chapter that has already been published, building on
 * BaseDialogChapterDetailActivity. The chapter is either fetched through the presenter or decoded
 * from the intent, and either way it ends in showChapterInfo, which numbers the sentences, renders
 * them and the title, caches the chapter and may add a save action. Saving copies the edited title
 * and asks the presenter to update the chapter. The options action checks with the server, may
 * show its message, and then asks before moving the chapter to the recycle bin. onDestroy reports
 * the session times and the words written, counted from the baseline set in showChapterInfo.
 */
package com.app.activity.write.dialogchapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.contract.write.DialogChapterContract;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.commponent.PerManager;
import com.app.commponent.chapter.ChapterSaver;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.HttpRequester;
import com.app.report.ReportParams;
import com.app.report.ReportUtils;
import com.app.utils.DateUtils;
import com.app.utils.GsonUtils;
import com.app.utils.SpUtils;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * 对话小说已发布章节页面
 */
@Route(path = "/writer/publishedDialogChapter")
public class PublishedDialogChapterActivity extends BaseDialogChapterDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true; passing false means the intent already carries the chapter as JSON
        // under CHAPTER_KEY.
        boolean needLoadDetail = getIntent().getBooleanExtra("NEED_LOAD_DETAIL", true);
        if (needLoadDetail) {
            presenter.fetchDialogChapter(chapter); // 请求接口获取章节信息
        } else {
            showChapterInfo(GsonUtils.getGson().fromJson(getIntent().getStringExtra("CHAPTER_KEY"), DialogChapterBean.class));
        }
        // 加载人物列表
        mCharacterList.setIds(chapter.getCBID(), chapter.getCCID());

        // The start time is recorded here, and onDestroy adds the end time and the word count.
        reporter = new ReportParams();
        reporter.setStartTime(DateUtils.getNowTime());
        reporter.setCbid(chapter.getCBID());
        reporter.setCcid(chapter.getCCID());

        loadNovelConfig(); // 加载对话小说novelConfig
    }

    /**
     * Runs only for status 4: the toolbar shows a save action with the chapter's block reason, and
     * tapping it calls applyRemoveBan.
     */
    private void setupSaveOption() {
        // 章节状态为4时显示【保存】
        if (chapter.getStatus() == 4) {
            toolbar.setOptingText(getString(R.string.save));
            toolbar.showNotification(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DialogChapterContract.Presenter) presenter).applyRemoveBan(chapter.getCBID(), chapter.getCCID());
                }
            }, chapter.getBlockReason());
        }
    }

    /**
     * 从接口或缓存中拉取到小说信息
     *
     * @param chapter
     */
    @Override
    public void showChapterInfo(DialogChapterBean chapter) {
        // Replaces the current chapter and marks its dialog state as 4, and ChapterSaver.update
        // below saves it with that state.
        this.chapter = chapter;
        this.chapter.setDialogChapterState(4);
        // 设置idx
        for (int i = 1; i < chapter.getContentList().size() + 1; i++) {
            chapter.getContentList().get(i-1).setIdx(i);
        }
        sentenceAdapter.replaceSentences(this.chapter.getContentList());
        sentenceAdapter.notifyDataSetChanged();
        sentenceList = chapter.getContentList();
        // 单独请求获取人物列表
        presenter.refreshRoleList(chapter.getCBID());

        observeInputWordCount();

        // 更新当前字数
        unusedCounter = chapter.getActualwords();
        // The chapter's word count becomes the baseline; onDestroy reports actualWordCount minus
        // it, so 1500 against a baseline of 1200 reports 300.
        refreshView();

        // 渲染标题
        etDialogChapterTitle.setText(chapter.getChaptertitle());

        // The chapter is cached before setupSaveOption reads its status.
        ChapterSaver.update(chapter.getDialogChapterState(), chapter);
        setupSaveOption();
    }

    @Override
    void continueAfterCheck() {
        // The title in the text field is copied into the chapter before the update request, so
        // title edits are included.
        chapter.setChaptertitle(etDialogChapterTitle.getText().toString());
        presenter.updateDialogChapter(chapter);
    }

    private void loadNovelConfig() {
        // The config is read from shared preferences as JSON; if nothing usable parses, the length
        // limits keep their current values.
        String novelConfigStr = (String) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig novelConfig = GsonUtils.getGson().fromJson(novelConfigStr, DialogNovelConfig.class);
        if (novelConfig != null) {
            // Element 0 is the minimum sentence length and element 1 the maximum, so the list
            // needs at least two entries.
            minWordCount = novelConfig.getSentenceLengthLimit().get(0);
            maxWordCount = novelConfig.getSentenceLengthLimit().get(1);
        }
    }


    @Override
    public void showRole(DialogNovelRole novelRole) {

    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void onLoadChapterInfo(String name) {

    }

    /**
     * 更新句子列表
     *
     * @param list
     */
    @Override
    public void refreshSentences(List<DialogChapterSentenceBean> list) {
        // Only the reference changes; the adapter is not refreshed here.
        sentenceList = list;
    }

    /**
     * 显示更多选项：回收站
     */
    @Override
    void showOptions() {
        // Asks the server first: code 3000 shows the returned text and goes on only after
        // confirmation, while any other code or a failed request goes straight to the recycle-bin
        // question.
        ReportUtils.report("ZJ_C55");
        HttpRequester requester = new HttpRequester(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", chapter.getCBID());
        params.put("CCID", chapter.getCCID());
        requester.checkDeleteChapter(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 3000) {
                    new MaterialDialog.Builder(context)
                            .content((String) response.getData())
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.sure)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    initCursorVisibility();
                                }
                            }).show();
                } else {
                    initCursorVisibility();
                }
            }

            @Override
            public void onFail(Exception e) {
                initCursorVisibility();
            }
        });
    }

    void initCursorVisibility() {
        // Asks for confirmation before deleteDialogChapter moves the chapter to the recycle bin.
        new MaterialDialog.Builder(this)
                .title("要将该章节移至回收站吗？")
                .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.deleteDialogChapter(chapter);
                    }
                }).show();
    }

    @Override
    void updateChapterState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_dhxsyifabuxiezuoye");
    }

    @Override
    protected void onDestroy() {
        // Reports the same CBID and CCID used for the reporter in onCreate, together with the
        // words written since the baseline.
        super.onDestroy();
        reporter.setEndTime(DateUtils.getNowTime());
        reporter.setWordCount((actualWordCount - unusedCounter) + "");
        ReportUtils.report("ZJ_C64",
                chapter.getCBID(),
                chapter.getCCID(),
                reporter.getStartTime(),
                reporter.getEndTime(),
                reporter.getWordCount()
        );
    }
}
