/*
 * Edits a chapter's author words text, plus one optional book recommendation list and a reader
 * vote, on a Chapter parsed from the launching intent's JSON. When the network is up, the
 * presenter fetches an AuthorWordConfig whose flag shows or hides the recommendation controls; the
 * list picker and the vote screen refuse to open without it. The list is edited in
 * AddRecommendBookActivity (request 234) and held in recommendBooks, while the vote comes back
 * from AddVoteActivity (request 235) straight into the chapter. Confirm writes text and list into
 * the chapter, saves a stored chapter through ChapterApi and returns it as JSON. Back compares the
 * editor with the chapter and asks to save or discard when they differ.
 */
package com.app.activity.write.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.RxBaseActivity;
import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecommendBookBean;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils2;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.core.contract.chapter.AuthorWordsPresenter;
import app.core.contract.chapter.AuthorWordsView2;
import app.write.request.ChapterApi;

import java.util.ArrayList;
import java.util.Iterator;

import jp.wasabeef.richeditor.util.StringUtil;

public class EditAuthorWordsActivity extends RxBaseActivity<AuthorWordsPresenter> implements AuthorWordsView2 {
    private EditText contentEdit;
    private Context context;

    @BindView(R.id.iv_add_book)
    ImageView mAddBookBtn;

    @BindView(R.id.tv_book_count)
    TextView mBookRecommendCount;

    @BindView(R.id.iv_book_cover)
    ImageView mBookRecommendCover;

    @BindView(R.id.bottom_bar)
    RelativeLayout mBottomBar;

    @BindView(com.ixlefen.allavo.R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.cover_layout)
    View mCoverLayout;

    @BindView(R.id.iv_delete_recommend_book)
    RelativeLayout mDeleteRecommendBook;

    @BindView(R.id.iv_hide_keyboard)
    ImageView mHideKeyboard;

    @BindView(R.id.ll_input_layout)
    LinearLayout mInputLayout;

    @BindView(R.id.tv_recommend_reason)
    TextView mRecommendReason;

    @BindView(R.id.rl_recommend_book)
    RelativeLayout mRlRecommendBook;
    /**
     * Null until the presenter delivers it, and stays null offline; while null, the list and vote
     * screens show a toast instead of opening.
     */
    private AuthorWordConfig config;
    private Chapter chapter;
    /**
     * The list as currently edited, with null meaning none; it reaches the chapter only in
     * saveChanges.
     */
    BookRecommds recommendBooks;
    public CustomToolBar toolBar;
    /**
     * Cleared only around the keyboard toggle in onTouch.
     */
    private boolean canShowKeyboard = true;
    /**
     * Built in the constructor with this activity; both exit paths use it to save stored chapters.
     */
    ChapterApi chapterApi;

    public EditAuthorWordsActivity() {
        new Handler(Looper.getMainLooper());
        this.chapterApi = new ChapterApi(this);
    }

    /**
     * Back path. A chapter with id other than -1 and state other than 4 is saved first with its
     * current state, with state 0 sent as 1. Then, if the text or the list differs from what the
     * chapter holds, confirmDiscard asks; otherwise the chapter is returned unchanged.
     */
    private void saveAndExit() {
        try {
            applyStatusBarStyle();
            if (this.chapter.getId() != -1 && this.chapter.getChapterState() != 4) {
                if (this.chapter.getChapterState() == 0) {
                    this.chapterApi.saveExistingChapter(1, this.chapter);
                } else {
                    this.chapterApi.saveExistingChapter(this.chapter.getChapterState(), this.chapter);
                }
            }
            if (this.chapter != null) {
                // A null chapterExtra counts as empty, so a null extra with an empty editor is not
                // a change.
                if (!(this.chapter.getChapterExtra() == null ? "" : this.chapter.getChapterExtra()).equals(this.contentEdit.getText().toString())) {
                    confirmDiscard();
                    return;
                }
                if (hasRecommendChanged()) {
                    confirmDiscard();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
                setResult(-1, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
                setResult(-1, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    // Compares the saved book list with the one currently being edited by reason, size and book ids.
    private boolean hasRecommendChanged() {
        Logger.info("EditAuthorWordsActivity", "book recommds =" + this.chapter.getBookRecommdsStr());
        // The saved list is parsed from the chapter's string each time and compared with the list
        // being edited.
        BookRecommds bookRecommds = GsonUtil.getGson().fromJson(this.chapter.getBookRecommdsStr(), BookRecommds.class);
        // No list on either side means no change.
        if (bookRecommds == null && this.recommendBooks == null) {
            return false;
        }
        // Matching reason and size lead to the id check; any other case, including a list on only
        // one side, counts as changed.
        if (bookRecommds != null && this.recommendBooks != null && bookRecommds.getReason().equals(this.recommendBooks.getReason()) && bookRecommds.getBooks().size() == this.recommendBooks.getBooks().size()) {
            // Each saved book's CBID must appear among the edited ones, so order does not matter.
            // Example: saved [A, B] against edited [B, A] is unchanged, and saved [A, C] against
            // edited [A, B] is changed because C is missing.
            ArrayList arrayList = new ArrayList();
            Iterator<RecommendBookBean> it = this.recommendBooks.getBooks().iterator();
            while (it.hasNext()) {
                arrayList.add(it.next().getCBID());
            }
            Iterator<RecommendBookBean> otherBooks = bookRecommds.getBooks().iterator();
            while (true) {
                if (!otherBooks.hasNext()) {
                    return false;
                }
                if (!arrayList.contains(otherBooks.next().getCBID())) {
                    return true;
                }
            }
        }
        return true;
    }

    private void onBackClick(View view) {
        saveAndExit();
    }

    private void onConfirmClick(View view) {
        saveChanges();
    }

    /**
     * Confirm path and the save button of confirmDiscard; unlike saveAndExit it writes the editor
     * text and list into the chapter before saving and returns without prompting.
     */
    private void saveChanges() {
        try {
            applyStatusBarStyle();
            boolean textChanged = !(this.chapter.getChapterExtra() == null ? "" : this.chapter.getChapterExtra()).equals(this.contentEdit.getText().toString());
            if (this.chapter != null && textChanged) {
                this.chapter.setChapterExtra(this.contentEdit.getText().toString());
            }
            // A removed list clears both the string and the parsed object, so a later comparison
            // sees no list.
            if (this.recommendBooks != null) {
                this.chapter.setBookRecommdsStr(GsonUtil.getGson().toJson(this.recommendBooks));
            } else {
                this.chapter.setBookRecommdsStr("");
                this.chapter.setBookRecommds(null);
            }
            // Same save rule as saveAndExit: chapters with id -1 or state 4 are not sent, and
            // state 0 goes as 1.
            if (this.chapter.getId() != -1 && this.chapter.getChapterState() != 4) {
                if (this.chapter.getChapterState() == 0) {
                    this.chapterApi.saveExistingChapter(1, this.chapter);
                } else {
                    this.chapterApi.saveExistingChapter(this.chapter.getChapterState(), this.chapter);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
            setResult(-1, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Cancel keeps the user on the screen; discard returns the chapter without the editor's text
     * or list, though a vote already written by onActivityResult stays in it; save runs
     * saveChanges.
     */
    private void confirmDiscard() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.title("提示");
        builder.content("是否保存修改的内容？");
        builder.negativeText(R.string.cancel);
        builder.neutralText("放弃");
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                Intent intent = new Intent();
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(EditAuthorWordsActivity.this.chapter));
                EditAuthorWordsActivity.this.setResult(-1, intent);
                EditAuthorWordsActivity.this.finish();
            }
        });
        builder.positiveText("保存");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                EditAuthorWordsActivity.this.saveChanges();
            }
        });
        builder.show();
    }

    /**
     * Passes the current list (null when adding), the config and the novel and chapter ids; the
     * result comes back under request 234.
     */
    private void openRecommendPicker(BookRecommds bookRecommds) {
        Intent intent = new Intent();
        intent.setClass(this, AddRecommendBookActivity.class);
        intent.putExtra("DEFAULT_BOOK_LIST", GsonUtil.getGson().toJson(bookRecommds));
        intent.putExtra("config", GsonUtil.getGson().toJson(this.config));
        intent.putExtra("CBID", this.chapter.getNovelId() + "");
        intent.putExtra("CCID", this.chapter.getChapterId() + "");
        startActivityForResult(intent, 234);
    }

    /**
     * The chapter's reader vote, new or the one it carries, is made on AddVoteActivity (request
     * 235), which saves it on the server and hands it back for the chapter.
     */
    private void openVote() {
        if (this.config == null) {
            ToastHelper.showToast("投票配置获取失败");
            return;
        }
        Intent intent = new Intent(this, AddVoteActivity.class);
        intent.putExtra("config", GsonUtil.getGson().toJson(this.config));
        intent.putExtra("DEFAULT_VOTE", this.chapter.getVoteInfoStr());
        intent.putExtra("CBID", this.chapter.getNovelId() + "");
        intent.putExtra("CCID", this.chapter.getChapterId() + "");
        startActivityForResult(intent, 235);
    }

    /**
     * Hides the soft keyboard for this window; both exit paths call it first.
     */
    @Override
    public void applyStatusBarStyle() {
        ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A bookRecmmdIsOpen of 1 shows the add-list button, and any other value hides both it and the
     * bottom bar; the bottom bar is never shown again here.
     */
    @Override
    public void showAuthorWordConfig(AuthorWordConfig authorWordConfig) {
        this.config = authorWordConfig;
        if (authorWordConfig.getBookRecmmdIsOpen() != 1) {
            this.mAddBookBtn.setVisibility(View.GONE);
        } else {
            this.mAddBookBtn.setVisibility(View.VISIBLE);
        }
        if (this.config.getBookRecmmdIsOpen() != 1) {
            this.mBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Also hides the cursor; onTouch makes it visible again.
     */
    @OnClick({R.id.iv_hide_keyboard})
    void clickHideKeyBoardBtn() {
        AppInfoUtils.hideSoftKeyboard(this);
        this.contentEdit.clearFocus();
        this.contentEdit.setCursorVisible(false);
    }

    /**
     * Only the in-memory list is dropped; the chapter's string keeps the old list until
     * saveChanges, so going back afterwards prompts.
     */
    @OnClick({R.id.iv_delete_recommend_book})
    void deleteRecommendBook() {
        EventTracker.trackClick("ZJ_C92");
        this.mRlRecommendBook.setVisibility(View.GONE);
        this.recommendBooks = null;
    }

    /**
     * Reopens the picker seeded with the current list so it can be edited.
     */
    @OnClick({R.id.tv_recommend_reason})
    void editBookRecommend() {
        if (this.config != null) {
            openRecommendPicker(this.recommendBooks);
        } else {
            ToastHelper.showToast("书单配置获取失败");
        }
    }

    /**
     * Only one list is allowed, so the picker opens empty only when none is attached.
     */
    @OnClick({R.id.iv_add_book})
    void gotoChooseBookActivity() {
        EventTracker.trackClick("ZJ_C88");
        if (this.recommendBooks != null) {
            ToastHelper.showToast("只能添加一个书单");
        } else {
            openRecommendPicker(null);
        }
    }

    /**
     * The vote is written straight into the chapter, while the list goes into recommendBooks and
     * waits for saveChanges.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == 235) {
            this.chapter.setVoteInfoStr(intent.getStringExtra("VOTE"));
        }
        if (resultCode == RESULT_OK && requestCode == 234) {
            this.recommendBooks = GsonUtil.getGson().fromJson(intent.getStringExtra("BOOK_RECOMMEND"), BookRecommds.class);
            this.mRlRecommendBook.setVisibility(View.VISIBLE);
            this.mRecommendReason.setText(this.recommendBooks.getReason());
            // The count is shown only for more than one book. Example: 3 books shows "3本", and 1
            // book hides it; the cover always comes from the first book.
            this.mBookRecommendCount.setVisibility(this.recommendBooks.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
            this.mBookRecommendCount.setText(this.recommendBooks.getBooks().size() + "本");
            ImageLoadUtils.loadCenterCropImage(this.recommendBooks.getBooks().get(0).getCover(), this.mBookRecommendCover);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_author_words);
        ButterKnife.bind(this);
        bindPresenter(new EditAuthorWordsPresenter(this));
        this.context = this;
        try {
            // The saved list seeds recommendBooks and its card, so hasRecommendChanged starts out
            // equal; any parse or view error goes to CrashReport.
            this.chapter = GsonUtil.getGson().fromJson(getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
            if (!StringUtil.isEmpty(this.chapter.getBookRecommdsStr())) {
                this.recommendBooks = GsonUtil.getGson().fromJson(this.chapter.getBookRecommdsStr(), BookRecommds.class);
                this.mRlRecommendBook.setVisibility(View.VISIBLE);
                this.mRecommendReason.setText(this.recommendBooks.getReason());
                this.mBookRecommendCount.setVisibility(this.recommendBooks.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
                this.mBookRecommendCount.setText(this.recommendBooks.getBooks().size() + " 本");
                ImageLoadUtils.loadCenterCropImage(this.recommendBooks.getBooks().get(0).getCover(), this.mBookRecommendCover);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        // A chapter that failed to parse ends the activity before any view that needs it is set
        // up.
        if (this.chapter == null) {
            finish();
            return;
        }
        findViewById(R.id.tv_add_vote).setOnClickListener(view -> openVote());
        this.toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        this.toolBar.setRightText1Title("确认");
        this.toolBar.setLeftButtonIcon(R.drawable.ic_close_vert);
        this.toolBar.setTitle(R.string.author_words);
        this.contentEdit = (EditText) findViewById(R.id.et_edit_author_words);
        String chapterExtra = this.chapter.getChapterExtra();
        this.contentEdit.setText(chapterExtra);
        // Moves the caret to the end of the text; a null extra makes length() throw, which is
        // caught so setup goes on.
        try {
            this.contentEdit.setSelection(chapterExtra.length());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditAuthorWordsActivity.this.onBackClick(view);
            }
        });
        this.toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditAuthorWordsActivity.this.onConfirmClick(view);
            }
        });
        // The keyboard is toggled 300 ms after creation.
        this.contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInfoUtils.toggleSoftKeyboard(EditAuthorWordsActivity.this);
            }
        }, 300L);
        // Config is requested with novel id, chapter id and type; offline, the bottom bar is
        // hidden and config stays null.
        if (NetworkUtils2.isNetworkAvailable(this.context)) {
            presenter.fetchAuthorWordConfig(this.chapter.getNovelId() + "", this.chapter.getChapterId() + "", String.valueOf(this.chapter.getChapterType()));
            return;
        }
        this.mBottomBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Key code 4 is the back key, and it is always consumed; saveAndExit runs only while the cover
     * layout is not visible.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            if (this.mCoverLayout.getVisibility() != View.VISIBLE) {
                saveAndExit();
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_zuozhe");
    }

    /**
     * Action 1 is ACTION_UP, so the keyboard toggles once per tap; returning false lets the
     * EditText handle the touch as usual.
     */
    @OnTouch({R.id.et_edit_author_words})
    boolean onTouch(View view, MotionEvent motionEvent) {
        this.contentEdit.setCursorVisible(true);
        if (motionEvent.getAction() == 1) {
            if (!this.canShowKeyboard) {
                return false;
            }
            this.canShowKeyboard = false;
            AppInfoUtils.toggleSoftKeyboard(this);
            this.canShowKeyboard = true;
            return false;
        }
        return false;
    }
}
