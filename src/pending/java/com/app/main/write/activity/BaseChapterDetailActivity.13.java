package com.app.main.write.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import refreshChapter.JsonConverter;
import refreshChapter.TagLocalSource;

import butterknife.BindView;

import repository.DataRepository;
import repository.SelectionHighlightState;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelTag;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.KeyboardUtils;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.WordCounter;
import com.app.utils.StringUtils;
import com.app.utils.flutter.utils.FlutterNavigator;
import com.app.view.ListeningScrollView;
import com.app.view.ToolbarForChapter;
import com.app.view.DpUtil;
import com.app.view.ToastHelper;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.app.view.write.TagListView;
import com.ixlefen.authorapp.R;

import remote.HttpClientFactory;
import remote.TagRemoteSource;
import java.util.ArrayList;
import java.util.List;

import androidschedulers.MainThreadScheduler;
import functions.ResultConsumer;
import result.TagSyncResult;
import schedulers.IoScheduler;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {


    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.manage_chapter_view)
    ManageChapterView manageChapterView;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    public String currentText = "";
    DpUtil dpUtil;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public Chapter chapter;
    public Novel novel;
    Activity activity;
    Context context;
    int chapterIndex;
    boolean atBottom = true;
    int cachedWordCount = 0;
    int correctEndIndex = 0;
    WordCounter redoManager = new WordCounter();
    String oldContent = "";
    ChapterTextWatcher themeManager;
    DataRepository presenter2 = new DataRepository(new HttpClientFactory(), new JsonConverter());
    private boolean forceHideWarn = false;
    private boolean ignoreScroll = false;
    com.app.report.ChapterStats reportHelper;
    private int lastScrollY = 0;
    private boolean isShortMsg;
    private boolean isVoicePlaying = false;
    public boolean isDraft = false;
    public boolean hasCorrections = false;
    boolean ignoreBack = true;
    private boolean isNetworkConnected = false;
    //检测到的插图集合
    List<SpanEditText.SpanSegment> richImageTags = new ArrayList<>();
    boolean isPictureChapter = false;
    boolean tipShown = false;
    MaterialDialog tipDialog;
    private RelativeLayout floatingRootLayout = null;
    private int currentPosition;
    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    public boolean hasNoCorrections = false;
    boolean backPressedFlag = false;
    private BroadcastReceiver networkReceiver = null;
    private TagLocalSource dataSource = new TagLocalSource();
    private SelectionHighlightState dataProcessor = new SelectionHighlightState(new TagRemoteSource(), dataSource);


    /**
     * 检测插图章节
     */
    public void checkPictureChapter() {

        try {

            // For picture chapters, the tools are disabled and the image spans are cached in
            // richImageTags before the tip is considered.
            if (isPictureChapter) {

                themeManager.refresh();
                toolbarChapter.setToolsEnabled(false, false);

                if (spanEditText != null) {
                    richImageTags = spanEditText.matchSpans(spanEditText.getRichImgRegexHigh().toString());
                }

                // tipShown limits the tip to once per activity instance.
                if (activity != null && !tipShown && !isActivityFinished()) {
                    //看过一次之以后不再展示
                    tipShown = true;
                    //展示弹窗
                    tipDialog = new MaterialDialog.Builder(activity)
                            .P("本章节为插图章节")
                            .Q(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                            .i("仅支持文字修改和删除插图，更多插图操作请前往作家助手桌面端")
                            .j(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                            .M("知道了")
                            .I(activity.getResources().getColor(R.color.brand_sub_title))
                            .N();
                }

            }

            // This runs for every chapter, not only picture chapters. Any throwable above is
            // logged and swallowed.
            initFlutterView();

        } catch (Throwable e) {

            e.printStackTrace();
        }

    }

    /**
     * 章节中有图片被删除时，发布前的确认弹窗
     */
    public void showImageDeleteConfirm() {
        // Only the confirm action publishes, through saveAndPublish(). Cancel just closes the
        // dialog.
        new MaterialDialog.Builder(activity)
                .P("检测到章节中有图片被删除，删除后将无法恢复")
                .Q(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                .B("取消")
                .y(context.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                .M("删除并发布")
                .I(context.getResources().getColor(R.color.error_1))
                .H(this::onDeleteAndPublishConfirmed)
                .N();
    }

    public void retryInBackground(boolean isFromButton) {
        // A retry only restarts playback while voice is playing. Otherwise it does nothing.
        if (isVoicePlaying) {
            //如果正在播放就重新播放
            new Thread(this::restartPlayback).start();
        }

    }

    public void loadTagList() {
        // 设置标签
        String novelId = Long.toString(chapter.getNovelId());
        List<NovelTag.Tag> tags = dataSource.getTags(novelId);
        // Only the first tag's idx is checked. An empty idx means the local tags are synced first,
        // and the list is loaded only after the sync succeeds.
        if (tags != null && tags.size() > 0
                && StringUtils.isEmpty(tags.get(0).getIdx())) {
            // The sync is keyed by novel.getNovelId(), while the local lookup above uses
            // chapter.getNovelId().
            addDisposable(dataProcessor.syncTags("" + novel.getNovelId(), tags)
                    .subscribeOn(IoScheduler.instance())
                    .observeOn(MainThreadScheduler.instance())
                    .subscribe(new ResultConsumer<TagSyncResult>() {
                        @Override
                        public void accept(TagSyncResult re) throws Exception {
                            showTipDialog(re.getMessage());
                            try {
                                viewTagList.loadTags(
                                        Long.toString(chapter
                                                .getNovelId()),
                                        Long.toString(chapter
                                                .getChapterId()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorCallback() {

                        // On a non-server error, nothing is shown and the tag list is not loaded
                        // on this path.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onServerError(ServerException ae) {
                            // A server error shows a toast but does not load the tag list.
                            ToastHelper.showToast(ae.getMessage());
                        }
                    }));
        } else {
            try {
                viewTagList.loadTags(
                        Long.toString(chapter.getNovelId()),
                        Long.toString(chapter.getChapterId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理没有chapterId的情况
     */
    protected void ensureChapterId() {
        try {
            // -1 marks a chapter without a server id. The local copy, found by local id and
            // current user, only supplies an id if it has one itself.
            if (chapter.getChapterId() == -1L) {
                //进入章节页从本地查章节信息
                String logLabel = "进入" + ((this instanceof com.app.main.write.activity.ManageNewChapterActivity) ? "ManageNewChapterActivity" : "ManageChapterActivity");
                Chapter mLocalChapter = Chapter.queryLocalChapter(chapter.getId(), App.getInstance().getUser());
                if (mLocalChapter != null && mLocalChapter.getChapterId() != -1) {
                    //修改chapterId
                    chapter.setChapterId(mLocalChapter.getChapterId());
                    Logger.log(logLabel, "本地章节id存在：" + mLocalChapter.getChapterTitle() + ": " + mLocalChapter.getChapterId());
                } else {
                    Logger.log(logLabel, "本地章节id不存在：" + chapter.getChapterTitle() + StringUtils.normalize(chapter.getChapterContent()).length());
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 统一处理退出请求
     */
    void onExitRequested(boolean force, boolean isFinishImage) {
        // A forced exit saves instead of leaving directly. Leaving is then up to saveChapter().
        if (force) {
            ignoreBack = false;
            saveChapter();
        } else {
            // Without backPressedFlag, a non-forced request only resets ignoreBack and does
            // nothing else.
            if (backPressedFlag) {
                // ignoreBack stays false only while goBack() runs synchronously.
                ignoreBack = false;
                if (isFinishImage) {
                    // On the delayed path, ignoreBack is already back to true when goBack() runs
                    // 200 ms later. The Handler uses the calling thread's looper.
                    new android.os.Handler().postDelayed(this::onGoBackConfirmed, 200);
                } else {
                    goBack();
                }
                ignoreBack = true;
            } else {
                ignoreBack = true;
            }
        }
    }


    public void updateCorrectionCount() {
        if (toolbarChapter != null) {
            int num = 0;
            if (correctionList != null) {
                num = correctionList.size();
            }

            // A null list counts as zero. A non-zero count leaves hasCorrections unchanged.
            if (num == 0) {
                hasNoCorrections = true;
                hasCorrections = false;
            } else {
                hasNoCorrections = false;
            }
            toolbarChapter.setCorrectionCount(num);
        }
    }


    private void openNovelInFlutter() {
        FlutterNavigator.INSTANCE.openNovelPage(this.activity, String.valueOf(this.chapter.getNovelId()), this.isDraft);
    }

    private void lockEditing() {
        setEditLocked(true);
    }

    private void reloadContent() {
        this.initGuideAndColorSettings();
    }

    private void markTitleEdited(String title) {
        this.isShortMsg = true;
    }

    private void setupScrollListener() {
        this.lsvEdit.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onBottomStateChanged(boolean isBottomRefresh, boolean isRefreshing) {
                // While ignoreScroll is set, bottom-state changes are dropped and atBottom is not
                // updated.
                if (ignoreScroll) {

                    return;
                }
                if (!forceHideWarn) {
                    // The view is refreshed only on the transition into the bottom state, not on
                    // every report of it.
                    if (atBottom != isBottomRefresh) {
                        if (isBottomRefresh) {
                            updateAuthorWordsVisibility();
                        }
                    }
                    // atBottom is only tracked while forceHideWarn is false, so it can be stale
                    // once that flag is cleared.
                    atBottom = isBottomRefresh;
                }
            }

            @Override
            public void onScrollChanged(int arg0, int arg1, int oldScrollX, int oldScrollY) {
                // The position is recorded even while ignoreScroll is set.
                lastScrollY = arg1;
                if (ignoreScroll) {
                    return;
                }

                // This fires on every scroll event that reaches the end of the first child, so
                // updateAuthorWordsVisibility() can run many times.
                if (lsvEdit.getScrollY() + lsvEdit.getHeight() >= lsvEdit.getChildAt(0).getMeasuredHeight()) {
                    updateAuthorWordsVisibility();
                }
            }
        });
    }

    private void showManageView() {
        this.manageChapterView.setVisibility(View.VISIBLE);
    }

    private void onDeleteAndPublishConfirmed(MaterialDialog dialog, DialogAction which) {
        this.saveAndPublish();
    }

    private void onGoBackConfirmed() {
        goBack();
    }


    private void setupSelectionMenu() {

        this.spanEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                try {
                    int startIndex;
                    int endIndex;
                    String text;
                    switch (item.getItemId()) {
                        case R.id.custom_menu_role:
                            createRoleFromSelection();
                            mode.finish();
                            return true;
                        case R.id.custom_menu_fu_bi:
                            startIndex = spanEditText.getSelectionStart();
                            endIndex = spanEditText.getSelectionEnd();
                            text = "";
                            // An empty selection (start == end) leaves text as "", which leads to
                            // the "未选中文本" toast.
                            if (startIndex != endIndex) {
                                text = spanEditText.getText().subSequence(startIndex, endIndex).toString();
                            }

                            // 去掉空格和插图标签
                            text = text.replaceAll(" ", "");
                            // This removes any run of full-width spaces before an image tag, plus
                            // the tag itself up to its first '>'. Only ASCII spaces are removed by
                            // the previous line, so full-width spaces elsewhere stay.
                            text = text.replaceAll("　*<img.*?data-ywcc-imgId.*?>", "");
                            if (!StringUtils.isEmpty(text)) {
                                addForeshadow(text);
                            } else {
                                ToastHelper.showToast("未选中文本，不能设定为伏笔，请重试");
                            }
                            mode.finish();
                            return true;
                        case R.id.custom_menu_setting:
                            startIndex = spanEditText.getSelectionStart();
                            endIndex = spanEditText.getSelectionEnd();
                            text = "";
                            if (startIndex != endIndex) {
                                text = spanEditText.getText().subSequence(startIndex, endIndex).toString();
                            }

                            // 去掉空格和插图标签
                            text = text.replaceAll(" ", "");
                            text = text.replaceAll("　*<img.*?data-ywcc-imgId.*?>", "");
                            if (!StringUtils.isEmpty(text)) {
                                // 设置词条内容大于20则截取
                                if (text.length() > 20) {
                                    text = text.substring(0, 20);
                                }

                                createSettingEntry(text);
                            } else {
                                ToastHelper.showToast("未选中文本，不能新建设定，请重试");
                            }
                            mode.finish();
                            return true;
                        case R.id.custom_menu_cut:
                            spanEditText.onTextContextMenuItem(android.R.id.cut);
                            return true;
                        case R.id.custom_menu_copy:
                            spanEditText.onTextContextMenuItem(android.R.id.copy);
                            return true;
                        case R.id.custom_menu_past:
                            spanEditText.onTextContextMenuItem(android.R.id.paste);
                            return true;
                         case R.id.custom_menu_selectAll:
                              spanEditText.onTextContextMenuItem(android.R.id.selectAll);
                              return true;
                        case R.id.custom_read_from_here:
                            boolean isLand = KeyboardUtils.isLandscape();

                            int startIndex1;
                            if (isLand) {
                                // getSelectionStart() can be -1 when there is no selection, so it
                                // is clamped to 0 before use as a substring end.
                                int startIndex2 = spanEditText.getSelectionStart() <= 0 ? 0 : spanEditText.getSelectionStart();
                                String htmlText = spanEditText.getText().toString().substring(0, startIndex2);
                                // 光标前正文的字节数加上标题行的字节数，再减去插图标签的字节数
                                startIndex1 = htmlText.getBytes().length;

                                String chapterTitle = etChapterTitle.getText().toString();
                                // A blank title (after normalize) counts as "无标题章节", so the offset
                                // matches a title line that is never empty.
                                String tilteStr = StringUtils.isEmpty(StringUtils.normalize(chapterTitle)) ? "无标题章节" : chapterTitle;
                                startIndex1 += (tilteStr + "\r\n").getBytes().length;

                                // The image tag bytes are subtracted because those tags sit in the
                                // editor text but not in the text being read aloud.
                                List<SpanEditText.SpanSegment> list = spanEditText.findImageSpans(htmlText);
                                if (list != null && list.size() > 0) {
                                    for (SpanEditText.SpanSegment span : list) {
                                        startIndex1 -= span.getContent().getBytes().length;
                                    }
                                }
                                openReadAloudPreview(startIndex1);
                                KeyboardUtils.hideKeyboard(activity);
                            } else {
                                // In portrait, no preview is opened and the offset is always 0.
                                startIndex1 = 0;
                            }
                            mode.finish();

                            loadChapterPage(isLand, startIndex1);

                            // Unlike the other items, this case falls through to return false, so
                            // the click is reported as unhandled.
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.edit_text_context_menu, menu);
                return true;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                int i = menu.size();

                try {
                    for (int j = 0; j < i; ++j) {
                        MenuItem m = menu.getItem(j);
                        // Every item that is not one of the custom ids is hidden, including any
                        // the system adds after inflation.
                        if (m.getItemId() != R.id.custom_menu_fu_bi && m.getItemId() != R.id.custom_menu_cut
                                && m.getItemId() != R.id.custom_menu_copy && m.getItemId() != R.id.custom_menu_past
                                && m.getItemId() != R.id.custom_menu_selectAll
                                && m.getItemId() != R.id.custom_read_from_here
                                && m.getItemId() != R.id.custom_menu_setting
                                && m.getItemId() != R.id.custom_menu_role) {//隐藏自定义菜单以外的选项
                            m.setVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void onToolbarRetryClick(View view) {
        this.requestVoiceInput();
    }

    private void onEmptyRetryClick(View view) {
        this.requestVoiceInput();
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        this.performConfirmedAction();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Bundle extras = intent.getExtras();
                    // Broadcasts without extras are ignored entirely.
                    if (extras != null) {
                        ConnectivityManager cm = (ConnectivityManager) App.getAppContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // 只有网络状态有变化才刷新UI
                        boolean isNetworkNow;
                        isNetworkNow = info != null && info.isConnectedOrConnecting();
                        // isNetworkConnected starts false, so the first broadcast while online
                        // counts as a change.
                        if (isNetworkConnected != isNetworkNow) {
                            Context pageContext = BaseChapterDetailActivity.this.context;
                            // Only the two chapter pages refresh. The stored state is still
                            // updated for any page.
                            if (pageContext instanceof ManageNewChapterActivity
                                    || pageContext instanceof ManageChapterActivity) {
                                refreshNetworkStatus(false, true);
                            }

                        }
                        isNetworkConnected = isNetworkNow;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static void logError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    private void scrollBy(int y) {
        this.lsvEdit.smoothScrollBy(0, y);
    }

    private void showSavedToRoleDialog(final String groupId, final String roleId) {
        ToastUtils.showWithAction("已保存到角色", "查看", new View.OnClickListener() {
            public void onClick(View v) {
                ReportUtils.report("ZJ_386_A7");
                FlutterNavigator.INSTANCE.openRolePage(activity, "" + chapter.getNovelId(), groupId, roleId, isDraft);
            }
        });
    }

    private void onCancelClick(MaterialDialog dialog, DialogAction which) {
        this.onPauseSave();
    }

    private void onDismiss2(DialogInterface dialog) {
        this.showOutlineFloatingWindow();
    }

    private void onNegativeClick(MaterialDialog dialog, DialogAction which) {
        this.loadChapterDetail();
    }

    abstract void onPauseSave();

    abstract void refreshNetworkStatus(boolean force, boolean isNetworkChange);

    abstract void stopTimers();

    public abstract void onBeforeExit();

    abstract void saveChapter();

    abstract void setEditable(boolean editable);

    public abstract void onChapterLoaded();

    abstract void refreshToolbar();

    abstract void goBack();

    abstract void saveAndPublish();

    enum Direction {
        LEFT,
        CENTER,
        RIGHT
    }
}
