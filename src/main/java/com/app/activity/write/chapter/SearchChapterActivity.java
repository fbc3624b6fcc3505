/*
 * Searches a novel's chapters and shows the matches in three sections: published, drafts and
 * recycle bin. The presenter is asked to search on resume, after each text change and on the
 * keyboard's editor action, and it answers through the SearchChapterView callbacks.
 * showSearchResults stores the novel id and layout mode, then fills each section with inflated
 * rows whose matching title text is highlighted. Tapping a row opens a published, draft or recycle
 * screen chosen by the layout mode, and a section's more link opens a fuller list. The section
 * holders are bound in onCreate, before onResume issues the first search.
 */
package com.app.activity.write.chapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.Novel;
import com.app.beans.write.RecycleChapter;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;
import com.app.commponent.sync.ChapterSyncTask;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.richeditor.EditRichRecycleActivity;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import android.widget.EditText;
import com.app.view.recyclerview.DefaultEmptyView;
import com.j256.ormlite.dao.Dao;
import com.ixlefen.allavo.R;

import java.util.List;
import java.util.Locale;

public class SearchChapterActivity extends RxBaseActivity<SearchChapterPresenter> implements SearchChapterView {

    private static final String TAG = SearchChapterActivity.class.getName();

    @BindView(com.ixlefen.authorapp.R.id.et_search_word)
    android.widget.EditText mEtSearchWord;

    @BindView(com.ixlefen.authorapp.R.id.tv_cancel)
    TextView mTvCancel;

    @BindView(com.ixlefen.authorapp.R.id.view_published)
    LinearLayout mViewPublished;

    @BindView(com.ixlefen.authorapp.R.id.view_recycle)
    LinearLayout mViewRecycle;

    @BindView(com.ixlefen.authorapp.R.id.view_draft)
    LinearLayout mViewDraft;

    @BindView(com.ixlefen.authorapp.R.id.no_result_empty_view)
    DefaultEmptyView mNoResultView;

    @BindView(com.ixlefen.authorapp.R.id.sv_chapter_result)
    ScrollView mSvChapterResult;

    @BindView(R.id.container)
    LinearLayout mContainer;

    /**
     * One holder per result section; onCreate binds each to its own container, so every section
     * has its own title and more views.
     */
    ChapterSectionLayout publishedSection = new ChapterSectionLayout();
    ChapterSectionLayout draftSection = new ChapterSectionLayout();
    ChapterSectionLayout recycleSection = new ChapterSectionLayout();


    /**
     * Novel id from the last search result. Rows parse it with Long.valueOf, so it must hold a
     * decimal number before renderSection or a row click runs.
     */
    String cbid;

    /**
     * Layout mode from the last search result: 1 routes to the rich editor screens, -1 to the
     * manage screens, and any other value makes row clicks open nothing.
     */
    int isFineLayout;

    @Override
    public void showEmptyInput() {
        // Hides both the empty view and the result list, leaving only the plain white container.
        mNoResultView.setVisibility(View.GONE);
        mSvChapterResult.setVisibility(View.GONE);
        mContainer.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void showNoResults() {
        mNoResultView.setVisibility(View.VISIBLE);
        mSvChapterResult.setVisibility(View.GONE);

    }

    @Override
    public void showLoadMoreError(long cid) {

    }


    @Override
    public void showSearchResults(SearchChapterListModel model) {
        // Both fields must be set before the sections render, because every row built in
        // renderSection copies them into its Chapter and RecycleChapter.
        isFineLayout = model.getIsfinelayout();
        cbid = model.getCbid();
        mNoResultView.setVisibility(View.GONE);
        mSvChapterResult.setVisibility(View.VISIBLE);
        mContainer.setBackgroundColor(getResources().getColor(com.ixlefen.authorapp.R.color.gray_2));
        // The last argument is the section type that renderSection and bindItemAction switch on: 1
        // published, 2 draft, 3 recycle.
        renderSection(publishedSection, mViewPublished, model.getPubList(), model.getPubCount(), 1);
        renderSection(draftSection, mViewDraft, model.getDraftList(), model.getDraftCount(), 2);
        renderSection(recycleSection, mViewRecycle, model.getRecycleList(), model.getRecycleCount(), 3);
    }


    @Override
    public void appendChapters(SearchChapterMoreListModel<ChapterListItem> model, long cid) {

    }

    /**
     * Sets the row icon and click handler for the section type and returns the same view; a type
     * other than 1, 2 or 3 leaves the row unchanged. Published rows open through
     * openPublishedChapter and draft rows through openLocalChapter. Recycle rows send
     * recycleChapter as JSON to a screen picked by the chapter's layout mode.
     */
    private View bindItemAction(View itemView, int type, ImageView icon, final Chapter chapter, final ChapterListItem item, final RecycleChapter recycleChapter) {
        switch (type) {
            case 1:
                icon.setImageResource(com.ixlefen.authorapp.R.drawable.ic_document_published);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPublishedChapter(chapter);
                    }
                });
                break;
            case 2:
                icon.setImageResource(com.ixlefen.authorapp.R.drawable.ic_document_draft);
                // The Novel carries only its id, parsed from cbid when the row is bound. The DAO
                // is looked up once here and shared by this row's click handler.
                final Novel novel = new Novel();
                novel.setNovelId(Long.valueOf(cbid));

                final Dao dao = App.component.getChapterDao();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLocalChapter(item, dao, novel);
                    }
                });
                break;
            case 3:
                icon.setImageResource(com.ixlefen.authorapp.R.drawable.ic_document_deleted);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The chapter's layout mode was copied from isFineLayout when the row was
                        // built, so this branch matches the other row types; for values other than
                        // 1 and -1, no screen opens.
                        if (chapter.getIsfinelayout() == 1) {
                            intent.setClass(SearchChapterActivity.this, EditRichRecycleActivity.class);
                            intent.putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY", GsonUtil.getGson().toJson(recycleChapter));
                            startActivityForResult(intent, 1);
                        } else if (chapter.getIsfinelayout() == -1) {
                            intent.setClass(SearchChapterActivity.this, ManageRecycleChapterActivity.class);
                            intent.putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY", GsonUtil.getGson().toJson(recycleChapter));
                            startActivityForResult(intent, 1);
                        }
                    }
                });
        }
        return itemView;
    }

    /**
     * Opens a draft for editing, preferring the locally stored copy. For layout mode 1 or -1 it
     * queries the DAO by novel id and chapter id. If a row exists, the first one replaces the bare
     * chapter; otherwise the bare chapter goes through ChapterSyncTask.saveNewChapterState with
     * state 0. Chapter and novel are then sent as JSON, with request code 1, to
     * EditRichDraftActivity for mode 1 or ManageChapterActivity for mode -1.
     */
    private void openLocalChapter(ChapterListItem item, Dao<Chapter, Integer> dao, Novel novel) {
        Chapter chapter = new Chapter();
        chapter.setNovelId(Long.valueOf(cbid));
        chapter.setChapterId(Long.valueOf(item.getCcid()));
        chapter.setIsfinelayout(isFineLayout);
        if (chapter.getIsfinelayout() == 1) {
            List<Chapter> list = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), dao);
            // An empty list means no local copy exists; the bare chapter then holds only the novel
            // id, the chapter id and the layout mode.
            if (list.size() > 0) {
                chapter = list.get(0);
            } else {
                ChapterSyncTask.saveNewChapterState(0, chapter);
            }
            Intent intent = new Intent(this, EditRichDraftActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
            startActivityForResult(intent, 1);
        } else if (chapter.getIsfinelayout() == -1) {
            List<Chapter> list = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), dao);
            if (list.size() > 0) {
                chapter = list.get(0);
            } else {
                ChapterSyncTask.saveNewChapterState(0, chapter);
            }
            Intent intent = new Intent(this, ManageChapterActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Routes a published chapter by the activity-wide layout mode: 1 opens EditRichPublishActivity
     * and -1 opens ManagePublishedChapterActivity, each with the chapter as JSON and request code
     * 1.
     */
    private void openPublishedChapter(Chapter chapter) {
        Intent intent = new Intent();
        if (isFineLayout == 1) {
            intent.setClass(this, EditRichPublishActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
            startActivityForResult(intent, 1);
        } else if (isFineLayout == -1) {
            intent.setClass(this, ManagePublishedChapterActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Holder for a section's title and more views, filled from each section container by the
     * ChapterSectionLayout binding.
     */
    static class ChapterSectionLayout {

        @BindView(com.ixlefen.authorapp.R.id.tv_section)
        TextView tvSectionTitle;

        @BindView(com.ixlefen.authorapp.R.id.ll_more)
        LinearLayout layoutMore;

    }

    /**
     * Rebuilds one section from a fresh result; a null or empty list hides the whole section
     * instead. totalCount is the count passed in, not list.size(), and it alone decides the title
     * number and whether the more link appears.
     */
    private void renderSection(ChapterSectionLayout section, final LinearLayout viewGrouper, List<ChapterListItem> list, final int totalCount, final int type) {
        // Drop previously added items, keeping the first view and the last two views
        viewGrouper.removeViews(1, viewGrouper.getChildCount() - 3);
        if (list != null && list.size() > 0) {
            viewGrouper.setVisibility(View.VISIBLE);

            switch (type) {
                case 1:
                    // A type outside 1 to 3 leaves the previous title text in place.
                    section.tvSectionTitle.setText(String.format(Locale.getDefault(), "已发布章节（共%d条）", totalCount));
                    break;
                case 2:
                    section.tvSectionTitle.setText(String.format(Locale.getDefault(), "草稿箱（共%d条）", totalCount));
                    break;
                case 3:
                    section.tvSectionTitle.setText(String.format(Locale.getDefault(), "回收站（共%d条）", totalCount));
                    break;
            }

            // More than three matches shows the more link. For example, totalCount 5 shows it and
            // totalCount 3 hides it.
            if (totalCount > 3) {
                section.layoutMore.setVisibility(View.VISIBLE);

                // The listener is set again on each render. type and totalCount are this call's
                // values, while the search word is read at click time, so the new screen gets the
                // current text.
                section.layoutMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(SearchChapterActivity.this, SearchChapterMoreActivity.class);
                        intent.putExtra("TYPE", type);
                        intent.putExtra("KEY", mEtSearchWord.getText().toString());
                        // CBID comes from the launching intent, the same value passed to the
                        // presenter, rather than from the cbid field.
                        intent.putExtra("CBID", getIntent().getStringExtra("CBID"));
                        intent.putExtra("TOTAL_COUNT", totalCount);
                        startActivity(intent);
                    }
                });
            } else {
                section.layoutMore.setVisibility(View.GONE);
            }


            for (int i = 0; i < list.size(); i++) {
                ChapterListItem item = list.get(i);
                View itemView = LayoutInflater.from(SearchChapterActivity.this).inflate(com.ixlefen.authorapp.R.layout.item_chapter_search,
                        viewGrouper, false);
                TextView tvName = itemView.findViewById(com.ixlefen.authorapp.R.id.tv_chapter_title);
                ImageView icon = itemView.findViewById(com.ixlefen.authorapp.R.id.iv_section);

                // Both strings are lowercased with Locale.ROOT, so matching ignores case while the
                // span offsets still index into the original title.
                String searchWord = mEtSearchWord.getText().toString().toLowerCase(Locale.ROOT);
                String originalName = item.getChapterTitle().toLowerCase(Locale.ROOT);

                // Highlight every case-insensitive occurrence of the search word in the title
                SpannableStringBuilder builder = new SpannableStringBuilder(item.getChapterTitle());
                if (!TextUtils.isEmpty(searchWord)) {
                    // Example: with title "Ab ab" and word "ab", the first span covers 0–2; the
                    // search resumes at 2 and finds 3, spanning 3–5; the next search from 5
                    // returns -1 and ends the loop. Because the search resumes at end, overlapping
                    // matches are not highlighted twice.
                    int start = originalName.indexOf(searchWord);
                    int end = searchWord.length() + start;
                    while (start != -1) {
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.global_blue)),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = originalName.indexOf(searchWord, end);
                        end = start + searchWord.length();
                    }
                }

                tvName.setText(builder);

                // Each row gets its own Chapter and RecycleChapter, keyed by the novel id and
                // chapter id, so its click handler opens that chapter. Long.valueOf throws if cbid
                // or the ccid is not a number.
                Chapter chapter = new Chapter();
                chapter.setNovelId(Long.valueOf(cbid));
                chapter.setChapterId(Long.valueOf(item.getCcid()));
                chapter.setIsfinelayout(isFineLayout);

                RecycleChapter recycleChapter = new RecycleChapter();
                recycleChapter.setCBID(cbid);
                recycleChapter.setCCID(item.getCcid());
                recycleChapter.setIsfinelayout(isFineLayout);

                bindItemAction(itemView, type, icon, chapter, item, recycleChapter);

                // Rows sit between the container's first child and its last two children. The
                // removal at the top clears the previous rows, and each new row goes in at
                // childCount - 2, just before the trailing pair, so both indices must agree.
                viewGrouper.addView(itemView, viewGrouper.getChildCount() - 2);
            }

        } else {
            viewGrouper.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind(this) must run before anything touches the bound fields. The three
        // section holders are then bound to the containers it found, all before onResume issues
        // the first search.
        super.onCreate(savedInstanceState);
        setContentView(com.ixlefen.authorapp.R.layout.activity_chapter_search);
        ButterKnife.bind(this);
        bindPresenter(new SearchChapterPresenterImpl(this));
        initViews();
        // The listener only requests focus on a press and returns false, so the EditText still
        // handles the touch itself.
        mEtSearchWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEtSearchWord.requestFocus();
                }
                return false;
            }
        });
        ButterKnife.bind(publishedSection, mViewPublished);
        ButterKnife.bind(draftSection, mViewDraft);
        ButterKnife.bind(recycleSection, mViewRecycle);
    }

    private void initViews() {

    }

    @Override
    protected void onResume() {
        // Searches again with the current text on every resume, so results refresh after returning
        // from an editor or the more screen.
        super.onResume();
        Logger.info(TAG, "on resume search chapter");
        presenter.searchChapters(mEtSearchWord.getText().toString(), getIntent().getStringExtra("CBID"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = com.ixlefen.authorapp.R.id.et_search_word)
    void onSearchInputChanged(Editable editable) {
        presenter.searchChapters(mEtSearchWord.getText().toString(), getIntent().getStringExtra("CBID"));
    }

    @OnEditorAction(com.ixlefen.authorapp.R.id.et_search_word)
    boolean onEditorActionSearch(TextView v, int actionId, KeyEvent event) {
        // Hides the keyboard and clears focus before searching; returning true marks the editor
        // action as handled.
        AppInfoUtils.hideSoftKeyboard(this);
        mEtSearchWord.clearFocus();
        presenter.searchChapters(mEtSearchWord.getText().toString(), getIntent().getStringExtra("CBID"));
        return true;
    }

    @OnClick(com.ixlefen.authorapp.R.id.tv_cancel)
    void onBack() {
        finish();
    }
}
