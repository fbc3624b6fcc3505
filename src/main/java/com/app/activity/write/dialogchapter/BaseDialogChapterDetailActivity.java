/*
 * Runs the editing screen for a dialog-style chapter, in which each sentence is a text or image
 * line spoken by a role and shown in a RecyclerView above an input box. The chapter arrives as
 * JSON, and every edit follows the same path: the presenter changes sentenceList, the adapter
 * shows the change, sentenceList is serialized back into the chapter's contentListStr, and
 * refreshView updates the toolbar and calls the subclass's updateChapterState. Edits made on other
 * screens arrive as EventBus events and go through that same path. Subclasses supply showOptions,
 * updateChapterState and continueAfterCheck. Characters typed or inserted build up in
 * insertedCount, which pollHandler passes to CompetitionOperator every five seconds.
 */
package com.app.activity.write.dialogchapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.app.activity.write.novel.NovelAgreementActivity;
import com.app.adapters.write.DialogNovelCharacterPopupAdapter;
import com.app.adapters.write.dialogchapter.DialogChapterSentenceAdapter;
import com.app.application.App;
import app.author.competition.room.CompetitionOperator;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogChapterSentenceResultBean;
import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.NovelCheckAgreement;
import com.app.commponent.PerManager;
import com.app.contract.write.DialogChapterContract;
import com.app.database.dao.ChapterRoleDao;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.report.ReportParams;
import com.app.report.ReportUtils;
import com.app.utils.TextCounter;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.TipDialog;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForDialogChapter;
import com.app.view.customview.view.ClipboardListenerEditText;
import com.app.view.dialog.LoadingDialog;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.iwf.photopicker.PhotoPicker;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract: it serves both as the presenter's View2 and as the sentence adapter's click listener,
 * so the presenter and the adapter call back into the methods below.
 */
public abstract class BaseDialogChapterDetailActivity extends RxBaseActivity<DialogChapterContract.Presenter> implements DialogChapterContract.View2, DialogChapterSentenceAdapter.OnSentenceClickListener {

    @BindView(R.id.toolbar)
    ToolbarForDialogChapter toolbar;
    @BindView(R.id.tv_dialog_volume_title)
    TextView tvDialogVolumeTitle;
    @BindView(R.id.tv_dialog_chapter_type)
    TextView tvDialogChapterType;
    @BindView(R.id.ll_select_dialog_volume)
    LinearLayout llSelectDialogVolume;
    @BindView(R.id.et_dialog_chapter_title)
    EditText etDialogChapterTitle;
    @BindView(R.id.recyclerView_dialog_chapter)
    RecyclerView recyclerViewDialogChapter;
    @BindView(R.id.nsl_dialog_chapter)
    NestedScrollView nslDialogChapter;
    @BindView(R.id.character_list)
    DialogNovelCharacterList mCharacterList;
    @BindView(R.id.tv_insert_image)
    TextView tvInsertImage;
    @BindView(R.id.tv_insert_video)
    TextView tvInsertVideo;
    @BindView(R.id.tv_sentence_count)
    TextView tvSentenceCount;
    @BindView(R.id.tv_dialog_chapter_send)
    TextView tvDialogChapterSend;
    @BindView(R.id.ll_dialog_under_bar)
    LinearLayout llDialogUnderBar;
    @BindView(R.id.iv_option)
    ImageView ivOption;
    @BindView(R.id.et_dialog_content)
    ClipboardListenerEditText etDialogContent;
    @BindView(R.id.ll_dialog)
    KPSwitchRootLinearLayout llDialog;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    @BindView(R.id.panel_content)
    LinearLayout panelContent;

    /**
     * Also handed to setPresenter in onCreate; the activity calls its concrete methods directly
     * rather than going through the contract type.
     */
    DialogChapterPresenter presenter;
    /**
     * Decoded from the launching intent in onCreate and replaced as a whole by event 196656; after
     * each edit its contentListStr is rewritten from sentenceList so the two stay in step.
     */
    DialogChapterBean chapter;
    LoadingDialog loadingDialog;
    DialogChapterSentenceAdapter sentenceAdapter;
    LinearLayoutManager layoutManager;
    Context context;


    /**
     * The sentence last chosen from a long-press menu. A pending image replacement writes to it,
     * and event 196616 reads its text as the old word count.
     */
    DialogChapterSentenceBean currentSentence;
    /**
     * The role that new sentences are credited to; it starts as an empty role and is replaced by
     * the character list's select listener.
     */
    DialogNovelRole currentRole;
    ChapterRoleDao roleDataStore = new ChapterRoleDao("");
    /**
     * The working list the presenter edits in place; refreshSentences and event 196656 swap in a
     * new list reference.
     */
    List<DialogChapterSentenceBean> sentenceList = new ArrayList<>();
    ReportParams reporter;
    PopupWindow popupWindow;
    /**
     * Tracks whether the soft keyboard, rather than the option panel, is up; focusing the title
     * hides the under bar only while this is true.
     */
    boolean keyboardShowing = false;
    /**
     * Set by event 196628 so the next compressed image replaces currentSentence's picture instead
     * of becoming a new sentence; showCompressedImage clears it once used.
     */
    boolean insertingImage = false;
    /**
     * Only ever set to true in this class, once the sentences or the title differ from what was
     * loaded.
     */
    boolean contentChanged = false;
    /**
     * Set by the paste callback so the next rise in the input count is not added to insertedCount;
     * a pasted block therefore never counts as typed text.
     */
    private boolean justPasted;
    /**
     * Characters added since the last report. Typing, event 196615 and event 196616 add to it, and
     * CompetitionOperator's callback sets it back to 0.
     */
    private int insertedCount;
    private int sentenceCountDelta;
    /**
     * Input-box length from the previous count emission; each new count is compared with it to
     * find how much was typed.
     */
    private int lastSentenceCount;
    TipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated and bound before any field below is touched.
        setContentView(R.layout.activity_dialog_chapter);
        ButterKnife.bind(this);
        // The guard stops a second registration, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        context = this;
        currentRole = new DialogNovelRole();
        currentSentence = new DialogChapterSentenceBean();

        // The launching intent must carry the chapter as JSON under CHAPTER_KEY; the rest of
        // onCreate dereferences chapter straight away.
        String chapterData = getIntent().getStringExtra("CHAPTER_KEY");
        chapter = GsonUtils.getGson().fromJson(chapterData, DialogChapterBean.class);
        presenter = new DialogChapterPresenter(this);
        loadingDialog = new LoadingDialog(this);

        toolbar.bindActivity(this, chapter.getCBID());
        toolbar.setOpting0ClickListener(this::onToolbarOptionClick);

        setPresenter(presenter);

        Logger.d("chapter", "ccid =" + chapter.getCCID());
        sentenceAdapter = new DialogChapterSentenceAdapter(this, chapter);
        sentenceAdapter.setOnSentenceClickListener(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerViewDialogChapter.setLayoutManager(layoutManager);
        recyclerViewDialogChapter.setAdapter(sentenceAdapter);
        // With nested scrolling off, the list scrolls as part of nslDialogChapter, which is the
        // view that fullScroll and smoothScrollBy move later on.
        recyclerViewDialogChapter.setNestedScrollingEnabled(false);

        // This has to run before cursorVisibleDefault is read two lines down; until then the field
        // holds false.
        initCursorVisibility();

        tvInsertVideo.setVisibility(View.GONE);

        etDialogChapterTitle.setCursorVisible(cursorVisibleDefault);
        etDialogContent.setCursorVisible(cursorVisibleDefault);
        // Focus goes to the content box and not the title, so the option panel and the under bar
        // start attached to the sentence input.
        etDialogContent.requestFocus();
        etDialogChapterTitle.clearFocus();

        //键盘显示隐藏监听
        KeyboardUtil.attach(this, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // While the keyboard is up both cursors show, and the under bar stays only if the
                // content box has focus. When it hides, the cursors go back to the
                // hardware-keyboard default and the bar returns.
                if (isShowing) {
                    etDialogChapterTitle.setCursorVisible(true);
                    etDialogContent.setCursorVisible(true);
                    keyboardShowing = true;
                    llDialogUnderBar.setVisibility(etDialogContent.isFocused() ? View.VISIBLE : View.GONE);
                } else {
                    etDialogChapterTitle.setCursorVisible(cursorVisibleDefault);
                    etDialogContent.setCursorVisible(cursorVisibleDefault);
                    keyboardShowing = false;
                    llDialogUnderBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // ivOption switches between the option panel and the keyboard for the content box;
        // keyboardShowing follows whichever is being switched to.
        KPSwitchConflictUtil.attach(panelRoot, ivOption, etDialogContent, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                if (switchToPanel) {
                    keyboardShowing = false;
                    etDialogContent.requestFocus();
                    etDialogChapterTitle.clearFocus();
                } else {
                    keyboardShowing = true;
                    etDialogContent.requestFocus();
                }
            }
        });
        // Lifting a finger off the scroll area closes both the panel and the keyboard.
        nslDialogChapter.setOnTouchListener(this::onScrollTouch);
        // Starts the five-second report loop; each handled message posts the next one.
        pollHandler.sendEmptyMessageDelayed(0, 5000);

        // Of the clipboard actions, only paste changes state, so that the count jump it causes can
        // be left out of insertedCount.
        etDialogContent.setClipboardListener(new ClipboardListenerEditText.ClipboardListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onPaste() {
                justPasted = true;
            }

            @Override
            public void onCopy() {

            }
        });
    }

    private void onToolbarOptionClick(View v) {
        // The subclass decides what the toolbar's option button shows.
        showOptions();
    }

    abstract void showOptions();

    /**
     * Returns false so the NestedScrollView still receives the touch and scrolls.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        }
        return false;
    }

    @Override
    public void onSentenceClick(View view, DialogChapterSentenceBean sentence, int position) {

    }

    /**
     * updateChapterState runs first so the subclass sees the current chapter. The toolbar then
     * shows "<words>字·<sentences>句", and preview and the opting action are only enabled once there
     * is at least one sentence.
     */
    void refreshView() {
        updateChapterState();
        actualWordCount = chapter.getActualwords();
        toolbar.setCount(chapter.getActualwords() + "字·" + chapter.getSentenceNum() + "句");
        toolbar.setPreviewOption(chapter.getSentenceNum() > 0, this::onPreviewClick);
        toolbar.setOptingClickable(chapter.getSentenceNum() > 0, this::onOptingClick);
    }

    abstract void updateChapterState();

    /**
     * The preview receives a fresh chapter holding only the title typed so far and the adapter's
     * sentences, so nothing in the edited chapter is shared with it.
     */
    private void onPreviewClick(View view) {
        ReportUtils.report("ZJ_C54");
        Intent intent = new Intent(BaseDialogChapterDetailActivity.this, PreviewDialogChapterActivity.class);
        DialogChapterBean chapterCopy = new DialogChapterBean();
        chapterCopy.setChaptertitle(etDialogChapterTitle.getText().toString());
        chapterCopy.setContentList(sentenceAdapter.getSentences());
        intent.putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(chapterCopy));
        startActivity(intent);
    }

    /**
     * checkNovelAgreement is given two callbacks. The String one opens a TipDialog whose confirm
     * leads to continueAfterCheck. The NovelCheckAgreement one decides whether the agreement
     * screen must be shown first. A loading dialog covers the request and every branch dismisses
     * it.
     */
    private void onOptingClick(View view) {
        ReportUtils.report("ZJ_C53");
        HttpRequester requester = new HttpRequester(App.getAppContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", "" + chapter.getCBID());
        LoadingDialog.showInstance(this);
        requester.checkNovelAgreement(params, new ApiCallbacks.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.dismissInstance();
                tipDialog = new TipDialog(context);
                tipDialog.showDialog();
                tipDialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        continueAfterCheck();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                LoadingDialog.dismissInstance();
                ToastHelper.showToast("网络异常");
            }
        }, new ApiCallbacks.HttpCallback<NovelCheckAgreement>() {
            @Override
            public void onSuccess(NovelCheckAgreement s) {
                LoadingDialog.dismissInstance();
                if (s != null && s.isIsNotify()) {
                    // The marker key is the CBID key name followed by the CBID, so it is stored
                    // per novel; onActivityResult writes it when the agreement screen returns 153.
                    String temp = (String) SpUtils.get(BaseDialogChapterDetailActivity.this, PerManager.Key.CBID.toString() + chapter.getCBID(), "");
                    if (TextUtils.isEmpty(temp)) {
                        DialogChapterBean mChapter = new DialogChapterBean();
                        mChapter.setCBID(chapter.getCBID());
                        Intent intent = new Intent(App.getAppContext(), NovelAgreementActivity.class);
                        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtils.getGson().toJson(mChapter));
                        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtils.getGson().toJson(chapter));
                        intent.putExtra("url", s.getItemUrl());
                        // Only the result code is checked on return, with 153 leading on to
                        // continueAfterCheck; request code 123 itself is not matched there.
                        startActivityForResult(intent, 123);
                    } else {
                        continueAfterCheck();
                    }
                } else {
                    continueAfterCheck();
                }
            }

            @Override
            public void onFail(Exception e) {
                LoadingDialog.dismissInstance();
                // A failed check still lets the action go ahead, after a toast.
                continueAfterCheck();
                ToastHelper.showToast("网络异常");
            }
        });
    }

    abstract void continueAfterCheck();

    @Override
    public void showChapterTitle(String volName, String type) {
        tvDialogVolumeTitle.setText(volName);
        tvDialogChapterType.setText(type);
    }

    @Override
    public void onOperateResult(DialogChapterPresenter.OPERATE_RESULT result) {

        // Results are ignored while the chapter has no CCID. The event id sent depends on whether
        // the dialog chapter state is 4, and after a publish in state 4 the screen stays open.
        if (!StringUtils.isEmpty(chapter.getCCID())) {
            switch (result) {
                case DELETE_DIALOG_CHAPTER_SUCCESS:
                    hideLoading();
                    EventBus.getDefault().post(new EventBusType<>(chapter.getDialogChapterState() == 4 ? 196610 : 196609));
                    finish();
                    break;
                case PUBLISH_DIALOG_CHAPTER_SUCCESS:
                    hideLoading();
                    EventBus.getDefault().post(new EventBusType<>(chapter.getDialogChapterState() == 4 ? 196624 : 196609));
                    if (chapter.getDialogChapterState() != 4)
                        finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3444:
                    // Requests 3444 and 2333 both return a file path under OUTPUT_PATH. The first
                    // is compressed into a sentence image; the second becomes a role avatar in the
                    // character list.
                    String outputUri = data.getStringExtra("OUTPUT_PATH");
                    presenter.compressPicture(outputUri);
                    break;
                case PhotoPicker.REQUEST_CODE:
                    // Only the first selected photo is used, even though the picker allows four;
                    // the compressed file then comes back through showCompressedImage.
                    presenter.compressPicture(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0));
                    break;
                case 2333:
                    String outputAvatarUri = data.getStringExtra("OUTPUT_PATH");
                    mCharacterList.setAvatarPath(outputAvatarUri);
                    break;
            }
        } else if (resultCode == 153) {
            // Storing the CBID under its per-novel key means later checks for this novel skip the
            // agreement screen.
            String cbid = String.valueOf(chapter.getCBID());
            SpUtils.put(context, PerManager.Key.CBID.toString() + cbid, cbid);
            continueAfterCheck();
        }
    }

    @Override
    public void showCompressedImage(File file) {
        // Replace path: the sentence keeps its position and word count. Its opType becomes
        // "update" if it already has a CSTID and "add" otherwise, and its text is cleared so it
        // shows only the picture.
        if (insertingImage) {
            insertingImage = false;
            currentSentence.setOpType(!StringUtils.isEmpty(currentSentence.getCSTID()) ? "update" : "add");
            currentSentence.setContentPic(file.getAbsolutePath());
            currentSentence.setContent("");
            presenter.replaceSentence(currentSentence, sentenceList);
            sentenceAdapter.updateSentence(currentSentence);
            presenter.uploadNewSentenceImage(file.getAbsolutePath(), context, currentSentence, chapter);
            chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
            refreshView();
        } else {
            // Append path: builds an image sentence with content type 2 and idx set to one past
            // the current size, read before appending; with 5 sentences the image gets idx 6.
            DialogChapterSentenceBean sentence = new DialogChapterSentenceBean(chapter.getCCID(),
                    currentRole.getCRID(), "", "", "",
                    currentRole.getChapterRole(chapter.getRightrole()),
                    currentRole.getNickname(), currentRole.getPortrait(),
                    "add", 2,
                    sentenceList.size() + 1, file.getAbsolutePath());
            presenter.appendSentence(sentence, sentenceList);
            sentence.setContentPic(file.getAbsolutePath());
            sentenceAdapter.appendSentence(sentence);
            presenter.uploadNewSentenceImage(file.getAbsolutePath(), context, sentence, chapter);

            // The 200 ms delay lets the new row be laid out before scrolling, so fullScroll
            // reaches it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    nslDialogChapter.fullScroll(View.FOCUS_DOWN);
                }
            }, 200);
            chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
            chapter.setSentenceNum(sentenceAdapter.getItemCount());
            currentRole.setRecentPublishTime(System.currentTimeMillis());
            roleDataStore.saveRole(currentRole);
            // The role list is re-read and reset only when the current role maps to "2" under the
            // chapter's right role, after its recent publish time has been saved.
            if (currentRole.getChapterRole(chapter.getRightrole()).equals("2")) {
                List<DialogNovelRole> roles = roleDataStore.getRoles(chapter.getCBID());
                mCharacterList.setRoles(roles, true);
            }
            refreshView();
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void setRoleListState(int selectRoleMode) {
        // The right role is applied to the role store before the list reads from it. Tapping a
        // role makes it currentRole and sets the input hint to "<nickname>说：".
        roleDataStore.applyRightRole(chapter.getRightrole());
        mCharacterList.setOnSelectRoleListener(new DialogNovelCharacterList.OnSelectRoleListener() {
            @Override
            public void onSelect(DialogNovelRole role) {
                etDialogContent.setHint(role.getNickname() + "说：");
                currentRole = role;
            }
        });
        // selectRoleMode is passed straight to the list: onCreate's events use 1 and 2 for event
        // 262146 and 3 for event 262147.
        if (chapter != null) {
            mCharacterList.applyRoleState(currentRole.getCRID(), chapter.getRightrole(), chapter.getCBID(), selectRoleMode);
        }
    }

    @Override
    public void refreshSentences(List<DialogChapterSentenceBean> sentenceList) {
        // Takes the presenter's list as the new working list; later edits and serializations use
        // this reference.
        this.sentenceList = sentenceList;
        contentChanged = true;
    }


    @OnClick({R.id.tv_dialog_chapter_send, R.id.tv_insert_image, R.id.iv_option})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_chapter_send:
                // While the hint still holds the prompt text, no role has been picked, so sending
                // and image insertion are refused with a toast.
                if (etDialogContent.getHint().toString().contains("请输入")) {
                    ToastHelper.showToast("无可选角色");
                    return;
                }
                // Blocks sending when the chapter already holds at least the stored limit of
                // sentences, 200 if none is stored.
                int limit = (int) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_SENTENCE_LIMIT.toString(), 200);
                if (chapter.getSentenceNum() >= limit) {
                    ToastHelper.showToast("单章对话条数不能超过" + limit + "条");
                    return;
                }
                // These checks read the count that observeInputWordCount's subscriber writes into
                // tvSentenceCount, so that observer must already be running. With min 1 and max
                // 100, a count of 0 returns without a message and 101 shows a toast.
                if (Integer.parseInt(tvSentenceCount.getText().toString()) <= 0) {
                    return;
                }
                if (Integer.parseInt(tvSentenceCount.getText().toString()) > maxWordCount
                        || Integer.parseInt(tvSentenceCount.getText().toString()) < minWordCount) {
                    ToastHelper.showToast("对话字数超出限制");
                    return;
                }
                // New text sentences get content type 1 and idx one past the current size.
                DialogChapterSentenceBean sentence = new DialogChapterSentenceBean(chapter.getCCID(),
                        currentRole.getCRID(), "", "",
                        etDialogContent.getText().toString(),
                        currentRole.getChapterRole(chapter.getRightrole()),
                        currentRole.getNickname(), currentRole.getPortrait(),
                        "add", 1, sentenceList.size() + 1);
                presenter.appendSentence(sentence, sentenceList);
                sentenceAdapter.appendSentence(sentence);
                // Words are counted from the box before it is cleared on the next line, and that
                // count is added to the chapter's actualwords.
                wordCounter.setText(etDialogContent.getText().toString());
                chapter.setActualwords(chapter.getActualwords() + wordCounter.getCharCount());
                // Clearing the box makes the count observer emit 0, which resets lastSentenceCount
                // without adding to insertedCount.
                etDialogContent.setText("");
                // Scrolling waits 200 ms for the new row's layout; the content box then gets focus
                // again for the next sentence.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        nslDialogChapter.fullScroll(View.FOCUS_DOWN);
                        etDialogContent.requestFocus();
                    }
                }, 200);
                chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                chapter.setSentenceNum(sentenceAdapter.getItemCount());
                currentRole.setRecentPublishTime(System.currentTimeMillis());
                roleDataStore.saveRole(currentRole);
                // Same rule as the image path: the role list is reloaded only for roles that map
                // to "2".
                if ("2".equals(currentRole.getChapterRole(chapter.getRightrole()))) {
                    List<DialogNovelRole> roleList = roleDataStore.getRoles(chapter.getCBID());
                    mCharacterList.setRoles(roleList, true);
                }
                refreshView();
                break;
            case R.id.tv_insert_image:
                if (etDialogContent.getHint().toString().contains("请输入")) {
                    ToastHelper.showToast("无可选角色");
                    return;
                }
                // The picker shows a camera entry and no preview; its result arrives in
                // onActivityResult under PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder().setPhotoCount(4).setShowCamera(true).setPreviewEnabled(false).start(BaseDialogChapterDetailActivity.this);
                break;
        }
    }

    @OnFocusChange({R.id.et_dialog_chapter_title, R.id.et_dialog_content})
    void onEditTitleFocusChange(View v, boolean focus) {
        // Any focus change on the content box shows the under bar. For the title, the bar hides
        // only while the soft keyboard is up.
        if (v.getId() == R.id.et_dialog_content) {
            llDialogUnderBar.setVisibility(View.VISIBLE);
        } else {
            llDialogUnderBar.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);
        }
    }

    @OnTextChanged(value = R.id.et_dialog_chapter_title, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {
        // chapter.getChaptertitle() must not be null here. Any difference from the loaded title
        // marks the chapter changed, and the subclass updates its state on every edit.
        if (!chapter.getChaptertitle().equals(etDialogChapterTitle.getText().toString())) {
            contentChanged = true;
        }
        updateChapterState();
    }

    @Override
    public void onSentenceLongClick(View view, DialogChapterSentenceBean sentence, int adapterPos) {
        // Long-pressing the avatar opens the role switch; long-pressing the bubble scrolls it into
        // view and then opens the sentence menu.
        switch (view.getId()) {
            case R.id.ai_dialog_chapter_avatar:
                showRoleSwitchMenu(view, sentence);
                break;
            case R.id.ll_dialog_content:
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int[] viewPos = new int[2];
                view.getLocationInWindow(viewPos);
                // Rows other than the last are scrolled only when under 220 px remain below them.
                // Screen 1920, top 1650, height 150 leaves 120, so it scrolls. smoothScrollBy
                // moves the content by the row height, here down by 150.
                if (adapterPos != sentenceAdapter.getItemCount() - 1) {
                    if (size.y - (viewPos[1] + view.getHeight()) < 220) {
                        nslDialogChapter.smoothScrollBy(0, view.getHeight());
                    }
                } else {
                    // The last row is scrolled to the very bottom instead, so the menu below it
                    // has room.
                    nslDialogChapter.fullScroll(View.FOCUS_DOWN);
                }
                showSentenceMenu(view, sentence);
                break;
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Each event id carries a
     * different payload, and most cases end by updating sentenceList, the adapter and
     * contentListStr together.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 196649: {
                String selectedContent = String.valueOf(event.getData());
                // The payload is a JSON list of sentences, and the first one decides which role
                // becomes selected and which image is uploaded. The word count is left unchanged
                // here.
                List<DialogChapterSentenceBean> sentences = GsonUtils.getGson().fromJson(selectedContent, new TypeToken<List<DialogChapterSentenceBean>>() {
                }.getType());
                presenter.insertSentence(sentences, sentenceList, sentenceList.size() + 1);
                sentenceAdapter.insertSentenceBefore(sentences);
                chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                chapter.setSentenceNum(sentenceAdapter.getItemCount());

                // If the role lookup throws SQLException, the trace is printed and refreshView and
                // the upload below still run.
                try {
                    DialogNovelRole roleTemp = roleDataStore.getRole(sentences.get(0).getCRID(), chapter.getCBID());
                    roleTemp.setRecentPublishTime(System.currentTimeMillis());
                    roleDataStore.saveRole(roleTemp);
                    // Role "2" reloads the list, selects the role and scrolls to it; "1" and "3"
                    // select the leading role and the narrator instead.
                    if (sentences.get(0).getRole().equals("2")) {
                        List<DialogNovelRole> roleList = roleDataStore.getRoles(chapter.getCBID());
                        mCharacterList.setRoles(roleList, false);
                        mCharacterList.selectRole(roleTemp);
                        mCharacterList.scrollToRole(roleTemp);
                    } else if (sentences.get(0).getRole().equals("1")) {
                        mCharacterList.onSelectLeadingRole();
                    } else if (sentences.get(0).getRole().equals("3")) {
                        mCharacterList.onSelectNarrator();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                refreshView();
                // Runs after refreshView, so the chapter counts are already updated when the
                // upload starts.
                presenter.uploadReplaceSentenceImage(sentences.get(0).getContentPic(), context, sentences.get(0), chapter);
                break;
            }

            // Either of these two ids closes the screen.
            case 196613:
            case 196614:
                finish();
                break;

            case 196615: {
                String content = String.valueOf(event.getData());
                DialogChapterSentenceResultBean resultBean = GsonUtils.getGson().fromJson(content, new TypeToken<DialogChapterSentenceResultBean>() {
                }.getType());
                // Item 0 is the inserted sentence and item 1 its anchor, already counted, so only
                // item 0's words are added to actualwords; its role decides the selection.
                List<DialogChapterSentenceBean> beans2 = resultBean.getList();
                // Inserted the same way as event 196649.
                presenter.insertSentence(beans2, sentenceList, sentenceList.size() + 1);
                sentenceAdapter.insertSentenceBefore(beans2);
                chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                chapter.setSentenceNum(sentenceAdapter.getItemCount());
                wordCounter.setText(beans2.get(0).getContent());
                chapter.setActualwords(chapter.getActualwords() + wordCounter.getCharCount());
                // The real insert count from the result is added so inserted text is included in
                // the five-second report.
                insertedCount += resultBean.getRealInsertCount();
                try {
                    DialogNovelRole roleTemp = roleDataStore.getRole(beans2.get(0).getCRID(), chapter.getCBID());
                    roleTemp.setRecentPublishTime(System.currentTimeMillis());
                    roleDataStore.saveRole(roleTemp);
                    if (beans2.get(0).getRole().equals("2")) {
                        List<DialogNovelRole> roleList = roleDataStore.getRoles(chapter.getCBID());
                        mCharacterList.setRoles(roleList, false);
                        mCharacterList.selectRole(roleTemp);
                        mCharacterList.scrollToRole(roleTemp);
                    } else if (beans2.get(0).getRole().equals("1")) {
                        mCharacterList.onSelectLeadingRole();
                    } else if (beans2.get(0).getRole().equals("3")) {
                        mCharacterList.onSelectNarrator();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                refreshView();
                break;
            }

            case 196616: {
                // The payload is a list of three strings: the new sentence as JSON, the old
                // sentence as JSON and a number as text. The third is parsed with parseInt, so it
                // must be numeric.
                List<String> sentenceContents = (List<String>) event.getData();
                String newSentence = sentenceContents.get(0);
                DialogChapterSentenceBean newSentenceBean = GsonUtils.getGson().fromJson(newSentence, DialogChapterSentenceBean.class);
                String oldSentence = sentenceContents.get(1);
                DialogChapterSentenceBean opBean = GsonUtils.getGson().fromJson(oldSentence, DialogChapterSentenceBean.class);
                // The new sentence takes over the old one's idx so it keeps its place; opType is
                // "update" once it has a CSTID and "add" before that.
                newSentenceBean.setIdx(opBean.getIdx());
                newSentenceBean.setOpType(!StringUtils.isEmpty(newSentenceBean.getCSTID()) ? "update" : "add");
                presenter.replaceSentence(newSentenceBean, sentenceList);
                sentenceAdapter.updateSentence(newSentenceBean);
                chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                // The old count comes from currentSentence, the sentence picked in the menu, not
                // from the old JSON. With 12 old characters and 20 new ones, actualwords rises by
                // 8.
                wordCounter.setText(newSentenceBean.getContent());
                int newWordCount = wordCounter.getCharCount();
                wordCounter.setText(currentSentence.getContent());
                int oldWordCount = wordCounter.getCharCount();
                chapter.setActualwords(chapter.getActualwords() - oldWordCount + newWordCount);
                refreshView();
                // Runs after refreshView, so the added count shows up only in the next five-second
                // report.
                insertedCount += Integer.parseInt(sentenceContents.get(2));

                break;
            }

            case 196617: {
                String sentenceWillDelete = String.valueOf(event.getData());
                DialogChapterSentenceBean opBean = GsonUtils.getGson().fromJson(sentenceWillDelete, DialogChapterSentenceBean.class);
                // The payload bean goes through replaceSentence, and the adapter then drops the
                // row and the sentence count follows.
                presenter.replaceSentence(opBean, sentenceList);
                chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                sentenceAdapter.removeSentence(opBean);
                chapter.setSentenceNum(sentenceAdapter.getItemCount());
                // Image sentences, content type 2, were never counted as words, so only other
                // types are subtracted from actualwords.
                if (opBean.getContentType() != 2) {
                    wordCounter.setText(opBean.getContent());
                    chapter.setActualwords(chapter.getActualwords() - wordCounter.getCharCount());
                }
                refreshView();
                break;
            }
            case 196628:
                //下一张选中的图片用来替换当前句子的图片
                insertingImage = true;
                break;
            case 196629: {
                String modifiedSentence = String.valueOf(event.getData());
                DialogChapterSentenceBean newSentence = GsonUtils.getGson().fromJson(modifiedSentence, DialogChapterSentenceBean.class);
                presenter.replaceSentence(newSentence, sentenceList);
                chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                // The sentence is replaced with no change to word or sentence counts, and the
                // toolbar is not refreshed in state 4.
                if (chapter.getDialogChapterState() != 4) {
                    refreshView();
                }
                break;
            }

            // The payload is the new right role. fillRoleInfo and refreshSentencesByRole run
            // before setRightrole, so they receive both the new value and the previous one.
            case 262146: {
                if (event.getData() != null) {
                    presenter.fillRoleInfo(String.valueOf(event.getData()), chapter.getRightrole(), chapter.getCBID(), sentenceList);
                    sentenceAdapter.refreshSentencesByRole(String.valueOf(event.getData()), chapter.getRightrole(), chapter.getCBID());
                    chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                    chapter.setRightrole(String.valueOf(event.getData()));
                    // The role store takes the new right role directly only while the chapter has
                    // no CCID.
                    if (StringUtils.isEmpty(chapter.getCCID())) {
                        roleDataStore.applyRightRole(String.valueOf(event.getData()));
                    }
                    updateChapterState();
                    setRoleListState(1);
                } else {
                    // With no payload the role list is still reset, in mode 2.
                    setRoleListState(2);
                }
                break;
            }

            // Same as 262146, except that the role list is reset in mode 3 whether or not there is
            // a payload.
            case 262147: {
                if (event.getData() != null) {
                    presenter.fillRoleInfo(String.valueOf(event.getData()), chapter.getRightrole(), chapter.getCBID(), sentenceList);
                    sentenceAdapter.refreshSentencesByRole(String.valueOf(event.getData()), chapter.getRightrole(), chapter.getCBID());
                    chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                    chapter.setRightrole(String.valueOf(event.getData()));
                    if (StringUtils.isEmpty(chapter.getCCID())) {
                        roleDataStore.applyRightRole(String.valueOf(event.getData()));
                    }
                    updateChapterState();
                }
                setRoleListState(3);
                break;
            }
            case 262148: {
                String roleWillDelete = String.valueOf(event.getData());
                DialogNovelRole role = GsonUtils.getGson().fromJson(roleWillDelete, DialogNovelRole.class);
                // Applies the role's details to the matching sentences and rows; the chapter is
                // only reserialized and refreshed outside state 4.
                presenter.updateRoleInfo(role, sentenceList);
                sentenceAdapter.refreshRole(role);
                if (chapter.getDialogChapterState() != 4) {
                    chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                    refreshView();
                }
                break;
            }
            // The payload must be a DialogChapterBean object, not JSON. Sentences are replaced
            // only when its contentListStr is non-empty; otherwise the old list and rows stay.
            case 196656: {
                DialogChapterBean tempChapter = (DialogChapterBean) event.getData();
                chapter = tempChapter;
                if (!StringUtils.isEmpty(chapter.getContentListStr())) {
                    List<DialogChapterSentenceBean> list = GsonUtils.getGson().
                            fromJson(chapter.getContentListStr(), new TypeToken<List<DialogChapterSentenceBean>>() {
                            }.getType());
                    chapter.setContentList(list);
                    sentenceAdapter.replaceSentences(list);
                    sentenceAdapter.notifyDataSetChanged();
                    sentenceList = list;
                }
                break;
            }

        }
    }

    void observeInputWordCount() {
        // Every text change is counted with the shared wordCounter on the main thread, which is
        // where the send path and the event cases also use it, so their calls do not overlap.
        RxTextView.textChanges(etDialogContent)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, Integer>() {
                    @Override
                    public Integer apply(CharSequence sequence) throws Exception {
                        wordCounter.setText(etDialogContent.getText().toString());
                        return wordCounter.getCharCount();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        // With the image option switched on (the default 1), the send button takes
                        // the option icon's place once there is text. With it off, send always
                        // shows but is dimmed to half and not clickable while the count is 0.
                        if ((int) SpUtils.get(BaseDialogChapterDetailActivity.this, PerManager.Key.DIALOG_NOVEL_IMG_IS_OPEN.toString(), 1) == 1) {
                            ivOption.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                            tvDialogChapterSend.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ivOption.setVisibility(View.GONE);
                            tvDialogChapterSend.setVisibility(View.VISIBLE);
                            tvDialogChapterSend.setAlpha(count > 0 ? 1f : 0.5f);
                            tvDialogChapterSend.setClickable(count > 0);
                        }
                        // The count appears within 10 of the limit, so from 90 when the limit is
                        // 100, and turns red above 100.
                        tvSentenceCount.setVisibility(count >= maxWordCount - 10 ? View.VISIBLE : View.GONE);
                        tvSentenceCount.setTextColor(Color.parseColor(count > maxWordCount ? "#E64565" : "#CED2D9"));
                        tvSentenceCount.setText(count + "");
                        sentenceCountDelta = 0;
                        // Only rises that do not follow a paste count as typed. From 5 to 7 adds
                        // 2; a paste from 7 to 40 adds 0 and clears the flag; a drop adds nothing
                        // and also clears it.
                        if (count > lastSentenceCount) {
                            if (justPasted) {
                                justPasted = false;
                            } else {
                                sentenceCountDelta = count - lastSentenceCount;
                            }
                        } else {
                            if (justPasted)
                                justPasted = false;
                        }
                        insertedCount += sentenceCountDelta;
                        lastSentenceCount = count;
                    }
                });
    }

    private View createSentenceMenu(DialogChapterSentenceBean sentence) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.manage_dialog_popup_layout, null);

        // Text sentences (type 1) offer the editor and hide the picture item; every other type
        // does the opposite.
        contentView.findViewById(R.id.ll_pic).setVisibility(sentence.getContentType() == 1 ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.ll_editor).setVisibility(sentence.getContentType() == 1 ? View.VISIBLE : View.GONE);
        // All menu items share one listener, and the presenter tells them apart by the clicked
        // view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSentenceMenuAction(sentence, v);
            }
        };
        //编辑、删除、插入
        contentView.findViewById(R.id.ll_editor).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.ll_trash).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.ll_insert).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.ll_preview).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.ll_replace).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.ll_insert_image).setOnClickListener(onClickListener);

        return contentView;
    }

    private void onSentenceMenuAction(DialogChapterSentenceBean sentence, View v) {
        sentence.setCBID(chapter.getCBID());
        // currentSentence is set before the presenter acts, so a later image replacement or event
        // 196616 refers to this sentence.
        currentSentence = sentence;//可能是被修改的句子，或者是要插入的句子
        presenter.onSentenceAction(v, this, sentence, chapter);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void showSentenceMenu(View dialogView, DialogChapterSentenceBean sentence) {
        View contentView = createSentenceMenu(sentence);
        // The popup is focusable, and the field keeps it so a row action or role pick can dismiss
        // it later.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //测量大小
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //计算居中的x
        int xPos = dialogView.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
        // For a 1000 px row and a 400 px menu, xPos is 300, which centres the menu below the row.
        popupWindow.showAsDropDown(dialogView, xPos, 0);
    }

    private void showRoleSwitchMenu(View dialogView, DialogChapterSentenceBean sentence) {
        View contentView = createRoleSwitchPopup(sentence);
        // The popup builder returns null when there is no other role to switch to, and nothing is
        // shown then.
        if (contentView != null) {
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            //背景
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            //测量大小
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Role "2" sentences get the popup to the right of the avatar, the others to its left.
            // The y offset puts the popup's centre on the avatar's centre: a 100 px avatar and a
            // 60 px popup give -30 - 50 = -80.
            if (sentence.getRole().equals("2")) {
                popupWindow.showAsDropDown(dialogView, dialogView.getWidth(), -contentView.getMeasuredHeight() / 2 - dialogView.getHeight() / 2);
            } else {
                popupWindow.showAsDropDown(dialogView, -contentView.getMeasuredWidth(), -contentView.getMeasuredHeight() / 2 - dialogView.getHeight() / 2);
            }
        }
    }

    private View createRoleSwitchPopup(DialogChapterSentenceBean sentence) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_novel_switch_role_popup, null);
        RecyclerView characterList = contentView.findViewById(R.id.character_list);
        ImageView arrowLeft = contentView.findViewById(R.id.arrow_left);
        ImageView arrowRight = contentView.findViewById(R.id.arrow_right);
        // Role "1" hides the left arrow and every other role hides the right one, so the visible
        // arrow points back toward the avatar.
        if (sentence.getRole().equals("1")) {
            arrowLeft.setVisibility(View.INVISIBLE);
        } else {
            arrowRight.setVisibility(View.INVISIBLE);
        }

        try {
            // Lists the novel's roles other than the one that already speaks this sentence.
            List<DialogNovelRole> list = roleDataStore.getOtherRoles(chapter.getCBID(), sentence.getCRID());
            if (list.size() <= 0) {
                ToastHelper.showToast("没有其他角色可以切换");
                return null;
            }
            DialogNovelCharacterPopupAdapter mAdapter = new DialogNovelCharacterPopupAdapter(this, list);
            characterList.setAdapter(mAdapter);
            characterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mAdapter.setRoleSelectListener(new DialogNovelCharacterPopupAdapter.RoleSelectListener() {
                @Override
                public void onRoleSelected(DialogNovelRole role) {
                    // Picking a role moves the sentence to that role's id, side, nickname and
                    // portrait. Only updateChapterState runs, because the word and sentence counts
                    // do not change.
                    sentence.setOpType(!StringUtils.isEmpty(sentence.getCSTID()) ? "update" : "add");
                    sentence.setCRID(role.getCRID());
                    sentence.setRole(role.getChapterRole(chapter.getRightrole()));
                    sentence.setNickname(role.getNickname());
                    sentence.setCfmportrait(role.getPortrait());
                    presenter.replaceSentence(sentence, sentenceList);
                    sentenceAdapter.updateSentence(sentence);
                    chapter.setContentListStr(GsonUtils.getGson().toJson(sentenceList));
                    updateChapterState();
                    popupWindow.dismiss();
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contentView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A released back key first closes an open panel or keyboard and is consumed; only when
        // the panel is gone does back reach the activity.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (panelRoot.getVisibility() != View.GONE) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_dhxscaogaoxiezuoye");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops event delivery and the report loop; pollHandler is set to null so no
        // queued report can still run.
        mCharacterList.dispose();
        EventBus.getDefault().unregister(this);
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        if (tipDialog != null) {
            tipDialog.dismissDialog();
        }
        CompetitionOperator.disconnect();
    }

    boolean cursorVisibleDefault;

    private void initCursorVisibility() {
        // True when the configuration reports a hardware keyboard; the cursors then stay visible
        // even while the soft keyboard is hidden.
        cursorVisibleDefault = getResources().getConfiguration().keyboard
                != Configuration.KEYBOARD_NOKEYS;
    }

    int unusedCounter = 0;
    /**
     * Bounds for a single sentence's character count, used by the send checks and by the counter
     * display.
     */
    int maxWordCount = 100;
    int minWordCount = 1;
    /**
     * Mirrors the chapter's actualwords and is copied on each refreshView.
     */
    int actualWordCount = 0;
    /**
     * One counter shared by typing, sending and the event cases: each caller sets the text and
     * then reads getCharCount right away.
     */
    TextCounter wordCounter = new TextCounter();
    private TextCounter editWordCounter = new TextCounter();

    //每5秒上报一次新增字数
    private Handler pollHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the activity, the
        // main thread, so the shared counts are read and reset on the same thread that updates
        // them.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Passes the count built up since the last report, together with a callback that
                // clears it, then schedules the next check five seconds later.
                CompetitionOperator.checkAndEnterHome(insertedCount, () -> resetInsertedCount());
                sendEmptyMessageDelayed(0, 5000);
            }
        }

        // Runs only if CompetitionOperator calls it back; until then the count keeps growing
        // across reports.
        private void resetInsertedCount() {
            insertedCount = 0;
        }
    };

}
