/*
 * Lets the user edit a chapter's author's-words text and attach one recommended book list at a
 * time, then hands the chapter back to the caller as an activity result. onCreate unpacks the
 * Chapter from a JSON string carried in the "CHAPTER" bundle, fills the editor and the recommend
 * card, and requests the list configuration when the network is up; showAuthorWordConfig then
 * shows or hides the add entry. AddRecommendBookActivity returns under request code 234 and
 * replaces mBookRecommds. Back and close go through saveAndFinish, which compares the editor and
 * list against the chapter and may ask via showSaveDialog. Confirm goes through saveChapter, which
 * copies both into mChapter, persists it through mPresenter and returns it.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.app.application.App;
import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecommendBookBean;
import com.app.main.base.activity.RxBaseActivity;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.KeyboardUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ParamEncryptor;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.util.StringUtil;

import contract.AuthorWordsView2;

import app.write.request.ChapterApi;

/**
 * Description: 编辑 作家的话
 */
public class EditAuthorWordsActivity extends RxBaseActivity<contract.AuthorWordsPresenter> implements AuthorWordsView2 {

    @BindView(R.id.iv_add_book)
    ImageView mAddBookBtn;
    @BindView(R.id.iv_hide_keyboard)
    ImageView mHideKeyboard;
    @BindView(com.ixlefen.allavo.R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.ll_input_layout)
    LinearLayout mInputLayout;
    @BindView(R.id.cover_layout)
    View mCoverLayout;
    @BindView(R.id.bottom_bar)
    RelativeLayout mBottomBar;
    @BindView(R.id.rl_recommend_book)
    RelativeLayout mRlRecommendBook;
    @BindView(R.id.tv_book_count)
    TextView mBookRecommendCount;
    @BindView(R.id.iv_book_cover)
    ImageView mBookRecommendCover;
    @BindView(R.id.tv_recommend_reason)
    TextView mRecommendReason;
    @BindView(R.id.iv_delete_recommend_book)
    RelativeLayout mDeleteRecommendBook;

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    /**
     * Looked up with findViewById in onCreate, not bound by ButterKnife, so it is null until
     * onCreate reaches that point.
     */
    public CustomToolBar mToolBar;
    private EditText mEditText;
    /**
     * Parsed from the launching intent; if parsing fails it stays null and onCreate finishes the
     * page. A chapter id of -1 is filled from the local record before saving.
     */
    private Chapter mChapter;
    private Context mContext;
    /**
     * Null until showAuthorWordConfig runs, and stays null when offline; editBookRecommend refuses
     * to open the list editor while it is null.
     */
    private AuthorWordConfig mConfig;
    /**
     * Cleared while showSoftInput runs in onTouch and restored afterwards; a touch that finds it
     * false returns without reopening the keyboard.
     */
    private boolean mTouchLocked = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * List currently shown on the card, or null when none; it is written into mChapter only by
     * saveChapter.
     */
    BookRecommds mBookRecommds;

    /**
     * Used only to persist the chapter, separate from the base presenter that requests the list
     * configuration.
     */
    ChapterApi mPresenter = new ChapterApi(this);

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard closes whichever view has focus;
        // mContext must already be set by onCreate.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    /******************************************************************************************
    功能区域
    ******************************************************************************************/

    // 返回时保存章节，内容有修改则询问是否保存，否则关闭页面
    private void saveAndFinish() {
        try {
            hideKeyboard();
            // A chapter id of -1 is replaced from the local record with the same local id and user
            // id, when that record has a real id.
            if (mChapter.getChapterId() == -1) {
                Chapter localChapter = Chapter.queryLocalChapter(mChapter.getId(), App.getInstance().getUserId());
                if (localChapter != null && localChapter.getChapterId() != -1) {
                    mChapter.setChapterId(localChapter.getChapterId());
                }
            }

            // Persists mChapter as it currently stands, before any editor text is copied in,
            // unless the local id is -1 or the state is 4. State 0 is saved as 1; any other state,
            // e.g. 2, is passed through unchanged.
            if (mChapter.getId() != -1 && mChapter.getChapterState() != 4) {
                if (mChapter.getChapterState() == 0) {
                    mPresenter.saveExistingChapter(1, mChapter);
                } else {
                    mPresenter.saveExistingChapter(mChapter.getChapterState(),
                            mChapter);
                }
            }
            if (mChapter != null) {
                // Text changes are checked first, then list changes; either one opens the dialog,
                // and only when both match is the unchanged chapter returned directly.
                if (!mChapter.getChapterExtra().equals(mEditText.getText().toString())) {
                    showSaveDialog();
                } else {
                    if (isRecommendChanged()) {
                        showSaveDialog();
                    } else {
                        // If serialization throws, the result is still RESULT_OK, just without the
                        // CHAPTER extra.
                        Intent intent = new Intent();
                        try {
                            String paramString = JsonUtils.getInstance().toJson(mChapter);
                            intent.putExtra("CHAPTER", ParamEncryptor.getInstance().createBundle("PARAMS_KEY", paramString));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }


            } else {
                Intent intent = new Intent();
                try {
                    String paramString = JsonUtils.getInstance().toJson(mChapter);
                    intent.putExtra("CHAPTER", ParamEncryptor.getInstance().createBundle("PARAMS_KEY", paramString));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK, intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 章节中保存的书单与当前书单是否不同
    private boolean isRecommendChanged() {
        Logger.debug("EditAuthorWordsActivity", "book recommds =" + mChapter.getBookRecommdsStr());
        // Both lists absent gives false; exactly one absent gives true. When both exist they count
        // as equal only if reasons match, sizes match and every stored book id is among the
        // current ids: stored [A,B] vs current [B,A] gives false, [A,B] vs [A,C] gives true. Only
        // containment is checked, so stored [A,A] vs current [A,B] also gives false.
        BookRecommds mChapterRecommends = JsonUtils.getInstance().fromJson(
                mChapter.getBookRecommdsStr(), BookRecommds.class);
        BookRecommds mCurrentRecommends = mBookRecommds;
        if (mChapterRecommends != null || mCurrentRecommends != null) {
            if (mChapterRecommends != null && mCurrentRecommends != null) {
                if (mChapterRecommends.getReason().equals(mCurrentRecommends.getReason()) && mChapterRecommends.getBooks().size() == mCurrentRecommends.getBooks().size()) {
                    List<String> bookIds = new ArrayList<>();
                    for (RecommendBookBean bean : mCurrentRecommends.getBooks()) {
                        bookIds.add(bean.getCBID());
                    }
                    for (RecommendBookBean bean : mChapterRecommends.getBooks()) {
                        if (!bookIds.contains(bean.getCBID())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // 保存章节并关闭页面
    private void saveChapter() {
        try {
            hideKeyboard();
            // The comparison dereferences mChapter before the null check, so a null chapter ends
            // in the catch block below.
            boolean isChanged = !mChapter.getChapterExtra().equals(mEditText.getText().toString());
            if (mChapter != null && isChanged) {
                String content = mEditText.getText().toString();
                mChapter.setChapterExtra(content);
                Logger.debug("EditAuthorWordsActivity", "作家的话：" + content
                        + " chapter :" + mChapter.getChapterId() + "  ," + mChapter.getNovelId());
            }
            // Removing the list clears both the JSON string and the object, so later comparisons
            // see an empty stored list.
            if (mBookRecommds != null) {
                mChapter.setBookRecommdsStr(JsonUtils.getInstance().toJson(mBookRecommds));
            } else {
                mChapter.setBookRecommdsStr("");
                mChapter.setBookRecommds(null);
            }

            if (mChapter.getChapterId() == -1) {
                Chapter localChapter = Chapter.queryLocalChapter(mChapter.getId(), App.getInstance().getUserId());
                if (localChapter != null && localChapter.getChapterId() != -1) {
                    mChapter.setChapterId(localChapter.getChapterId());
                }
            }

            // Same persistence rule as saveAndFinish: skipped when the local id is -1 or the state
            // is 4, and state 0 is saved as 1.
            if (mChapter.getId() != -1 && mChapter.getChapterState() != 4) {
                if (mChapter.getChapterState() == 0) {
                    mPresenter.saveExistingChapter(1, mChapter);
                } else {
                    mPresenter.saveExistingChapter(mChapter.getChapterState(),
                            mChapter);
                }
            }
            // The updated chapter goes back even when persistence was skipped; a serialization
            // failure leaves the intent without the extra.
            Intent intent = new Intent();
            try {
                String paramString = JsonUtils.getInstance().toJson(mChapter);
                intent.putExtra("CHAPTER", ParamEncryptor.getInstance().createBundle("PARAMS_KEY", paramString));
            } catch (Exception e) {
            }
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            Logger.debug("EditAuthorWordsActivity", "作家的话：" + e);
            e.printStackTrace();
        }
    }

    private void showSaveDialog() {
        // Skipped once the page is finishing, since the dialog would have no window to attach to.
        if (isActivityFinishing()) {
            return;
        }
        try {
            // Negative only dismisses and keeps the page open; the neutral discard returns
            // mChapter, which in this path never received the editor text or the new list;
            // positive runs the full saveChapter.
            new MaterialDialog.Builder(mContext).title("提示")
                    .content("是否保存修改的内容？")
                    .negativeText(R.string.cancel)
                    .E("放弃")
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent();
                            try {
                                String paramString = JsonUtils.getInstance().toJson(mChapter);
                                intent.putExtra("CHAPTER", ParamEncryptor.getInstance().createBundle("PARAMS_KEY", paramString));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    })
                    .positiveText("保存")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            saveChapter();
                        }
                    })
                    .show();
        } catch (RuntimeException ignored) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed: while the cover layer is visible it does nothing,
                // otherwise it runs the save check.
                if (mCoverLayout.getVisibility() == View.VISIBLE) {
                    return true; // 遮罩层显示时不处理返回
                }
                saveAndFinish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A null list is still serialized and passed as the default. The ids go as strings, and code
     * 234 must match the check in onActivityResult.
     */
    private void startAddRecommendBook(BookRecommds bookRecommds1) {
        Intent intent = new Intent();
        intent.setClass(this, AddRecommendBookActivity.class);
        intent.putExtra("DEFAULT_BOOK_LIST", JsonUtils.getInstance().toJson(bookRecommds1));
        intent.putExtra("config", JsonUtils.getInstance().toJson(mConfig));
        intent.putExtra("CBID", mChapter.getNovelId() + "");
        intent.putExtra("CCID", mChapter.getChapterId() + "");
        startActivityForResult(intent, 234);
    }

    /******************************************************************************************
    init
    ******************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_author_words);
        ButterKnife.bind(this);
        setPresenter(new AuthorWordsPresenterImpl(this));
        mContext = this;
        try {
            // If the extra is missing or malformed, mChapter stays null; the recommend block below
            // then throws into the outer catch, and the null check after it finishes the page.
            try {
                Intent data = getIntent();
                Bundle bun = data.getBundleExtra("CHAPTER");
                String param = ((StringBinder) bun.getBinder("PARAMS_KEY")).getJsonStr();
                mChapter = JsonUtils.getInstance().fromJson(param, Chapter.class);
                Logger.debug("EditAuthorWordsActivity", "进入时作家的话 :" + mChapter.getChapterExtra()
                        + " ," + mChapter.getChapterId() + "  ," + mChapter.getNovelId());
            } catch (Exception e) {
                Logger.error("EditAuthorWordsActivity", "EditAuthorWords getChapter error", e);
            }
            // The count label shows only for more than one book, e.g. 3 books give a visible "3 本"
            // while 1 book hides it; the cover always comes from the first book.
            if (!StringUtil.isEmpty(mChapter.getBookRecommdsStr())) {
                mBookRecommds = JsonUtils.getInstance().fromJson(mChapter.getBookRecommdsStr(), BookRecommds.class);
                mRlRecommendBook.setVisibility(View.VISIBLE);
                mRecommendReason.setText(mBookRecommds.getReason());
                mBookRecommendCount.setVisibility(mBookRecommds.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
                mBookRecommendCount.setText(mBookRecommds.getBooks().size() + " 本");
                ImageLoader.load(mBookRecommds.getBooks().get(0).getCover(), mBookRecommendCover);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mChapter == null) {
            finish();
            return;
        }
        Logger.debug("EditAuthorWordsActivity", "进入作家的话编辑页");
        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        //获取VIEW
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setRightText1Title("确认");
        mToolBar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        mToolBar.setTitle(R.string.author_words);
        mEditText = findViewById(R.id.et_edit_author_words);

        // 光标初始化
        try {
            // The cursor starts at the end of the text. If the stored text is null, setSelection
            // throws, the catch skips the watcher, and the page carries on.
            String content = mChapter.getChapterExtra();
            mEditText.setText(content);
            mEditText.setSelection(content.length());

            // The watcher only logs; change detection happens later by comparing the text with the
            // chapter.
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        Logger.debug("EditAuthorWordsActivity", "当前作家的话：" + mEditText.getText()
                                + " chapter :" + mChapter.getChapterId() + "  ," + mChapter.getNovelId());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 返回
        mToolBar.setBackButtonOnClickListener(v -> saveAndFinish());
        // 监听
        mToolBar.setRightText1OnClickListener(this::onConfirmClicked);

        //显示键盘
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(EditAuthorWordsActivity.this);
            }
        }, 300);
        // Offline, the bottom bar is hidden and mConfig stays null, so the recommend card cannot
        // be edited for this session.
        if (NetworkUtils.isConnected(mContext)) {
            mBasePresenter.requestAuthorWordConfig(mChapter.getNovelId() + "", mChapter.getChapterId() + "", String.valueOf(mChapter.getChapterType()));
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page event on every resume, not just the first display.
        ReportUtils.report("ZJ_P_zuozhe");
    }

    /**
     * Confirm saves without asking, the same as the dialog's save button.
     */
    private void onConfirmClicked(View view) {
        saveChapter();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.iv_hide_keyboard)
    void clickHideKeyBoardBtn() {
        // Hides the cursor as well; onTouch makes it visible again on the next touch of the
        // editor.
        KeyboardUtils.hideSoftInput(this);
        mEditText.clearFocus();
        mEditText.setCursorVisible(false);
    }

    @OnClick(R.id.iv_delete_recommend_book)
    void deleteRecommendBook() {
        // Only clears local state. The chapter keeps its stored list until saveChapter writes an
        // empty one, and saveAndFinish treats the removal as a change.
        ReportUtils.report("ZJ_C92");
        mRlRecommendBook.setVisibility(View.GONE);
        mBookRecommds = null;
    }

    @OnClick(R.id.rl_recommend_book)
    void editBookRecommend() {
        // The list editor needs the configuration, so a failed or skipped config request blocks
        // editing.
        if (mConfig != null) {
            startAddRecommendBook(mBookRecommds);
        } else {
            ToastHelper.showToast("书单配置获取失败");
        }
    }

    @OnTouch(R.id.et_edit_author_words)
    boolean onTouch(View view, final MotionEvent event) {
        // Returning false keeps the EditText's own touch handling, so cursor placement still
        // works.
        mEditText.setCursorVisible(true);
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (!mTouchLocked) {
                return false;
            }
            mTouchLocked = false;
            KeyboardUtils.showSoftInput(EditAuthorWordsActivity.this);
            mTouchLocked = true;
        }
        return false;
    }

    @OnClick(R.id.iv_add_book)
    void gotoChooseBookActivity() {
        ReportUtils.report("ZJ_C88");
        // A missing config does not block adding; only a loaded config whose switch is not 1 shows
        // its toast. A second list is refused while one is attached.
        if (mConfig != null && mConfig.getBookRecmmdIsOpen() != 1) {
            ToastHelper.showToast(mConfig.getBookRecmmdToast());
        } else {
            if (mBookRecommds != null) {
                ToastHelper.showToast("只能添加一个书单");
            } else {
                startAddRecommendBook(null);
            }
        }
    }

    @Override
    public void showAuthorWordConfig(AuthorWordConfig config) {
        // Both the add button and the bottom bar follow the V2 switch, while the add button's
        // click handler checks the other switch.
        mConfig = config;
        // 是否开启入口
        if (mConfig.getBookRecmmdIsOpenV2() != 1) {
            mAddBookBtn.setVisibility(View.GONE);
        } else {
            mAddBookBtn.setVisibility(View.VISIBLE);
        }
        // 是否开启入口
        if (mConfig.getBookRecmmdIsOpenV2() != 1) {
            mBottomBar.setVisibility(View.GONE);
        } else {
            mBottomBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result leaves the current list untouched; a
        // successful result replaces it and refreshes the card with the same rules as onCreate.
        if (resultCode == RESULT_OK && requestCode == 234) {
            mBookRecommds = JsonUtils.getInstance().fromJson(data.getStringExtra("BOOK_RECOMMEND"), BookRecommds.class);
            mRlRecommendBook.setVisibility(View.VISIBLE);
            mRecommendReason.setText(mBookRecommds.getReason());
            mBookRecommendCount.setVisibility(mBookRecommds.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
            mBookRecommendCount.setText(mBookRecommds.getBooks().size() + "本");
            ImageLoader.load(mBookRecommds.getBooks().get(0).getCover(), mBookRecommendCover);
        }
    }

}
