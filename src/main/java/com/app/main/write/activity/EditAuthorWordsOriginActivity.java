/*
 * Lets the user edit a chapter's extra text and hands the edited chapter back to the caller.
 * onCreate reads a Bundle stored under "CHAPTER", takes the StringBinder under "PARAMS_KEY" from
 * it and parses its JSON with Gson into the chapter field. The screen closes at once if parsing
 * fails. Saving writes the new text into the chapter, calls ChapterApi when the id is not -1, and
 * returns the chapter as JSON in the same Bundle layout. The close button and the Back key both go
 * through confirmDiscard, which prompts only when the text has changed.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.Chapter;
import com.app.activity.base.ActivityBase;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.write.request.ChapterApi;

public class EditAuthorWordsOriginActivity extends ActivityBase {
    /**
     * Built at field initialisation with this activity, before onCreate runs.
     */
    ChapterApi presenter = new ChapterApi(this);
    public CustomToolBar toolbar;
    private View toolbarShadow;
    private View toolbarDivider;
    private com.app.beans.write.Chapter chapter;
    private Context context;
    private EditText authorWordsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_author_words_origin);
        context = this;
        try {
            Bundle bundleExtra = getIntent().getBundleExtra("CHAPTER");
            IBinder iBinder = bundleExtra.getBinder("PARAMS_KEY");
            // The binder must be a StringBinder; any other type, or a missing bundle, throws into
            // the catch below and leaves chapter null.
            String sAuthors = ((StringBinder) iBinder).getJsonStr();
            chapter = JsonUtils.getGson().fromJson(sAuthors, com.app.beans.write.Chapter.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers every parse failure, so later code can rely on chapter being non-null.
        if (chapter == null) {
            finish();
            return;
        }
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setRightText1Title("确认");
        toolbar.setTitle(R.string.author_words);
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        authorWordsEdit = findViewById(R.id.et_edit_author_words);

        String oldStr = chapter.getChapterExtra();
        authorWordsEdit.setText(oldStr);
        // If the extra is null, length() throws and the catch absorbs it, so the cursor simply
        // stays at the start of an empty field.
        try {
            authorWordsEdit.setSelection(oldStr.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setBackButtonOnClickListener(v -> {
            confirmDiscard();
        });
        toolbar.setRightText1OnClickListener(v -> {
            onSaveClicked(v);
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the system never closes the screen without going
        // through the discard check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmDiscard() {
        // A null extra counts as "", so an empty field over a null extra closes without a prompt.
        // The null-field and finishing checks also close directly instead of building a dialog.
        if (chapter == null || authorWordsEdit == null || authorWordsEdit.getText().toString().equals(chapter.getChapterExtra() == null ? "" : chapter.getChapterExtra()) || isActivityFinishing()) {

            finish();
            return;
        }
        try {
            // Save stores and closes, discard closes without saving, and cancel has no callback,
            // so the user stays on the editor.
            new MaterialDialog.Builder(context)
                    .title("提示")
                    .content("您是否要保存之前的调整？")
                    .negativeText(R.string.cancel)
                    .positiveText("保存")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            saveAndFinish();
                        }
                    })
                    .neutralText("放弃")
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        } catch (RuntimeException ex) {
        }
    }

    private void onSaveClicked(View v) {
        saveAndFinish();
    }


    private void saveAndFinish() {
        // Unchanged text closes without setting a result, so the caller gets the default cancelled
        // result.
        if (chapter == null || authorWordsEdit.getText().toString().equals(chapter.getChapterExtra() == null ? "" : chapter.getChapterExtra())) {
            finish();
            return;
        }

        String chapterTitle = authorWordsEdit.getText().toString();
        chapter.setChapterExtra(chapterTitle);

        // An id of -1 skips the server call but still returns the edited chapter. State 0 is sent
        // as 1 and other states pass through unchanged; for example, state 2 is sent as 2.
        if (chapter.getId() != -1) {
            if (chapter.getChapterState() == 0) {
                presenter.saveExistingChapter(1, chapter);
            } else {
                presenter.saveExistingChapter(chapter.getChapterState(), chapter);
            }
        }


        // Mirrors the input format: a Bundle under "CHAPTER" holding the JSON under "PARAMS_KEY".
        // If serialising fails, RESULT_OK is still set, but the Intent carries no extra.
        Intent intent = new Intent();

        try {
            String sAuthors1 = JsonUtils.getGson().toJson(chapter);
            Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY", sAuthors1);
            intent.putExtra("CHAPTER", bundle);
        } catch (Exception e) {
        }
        setResult(RESULT_OK, intent);

        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view on every resume, not only on first display.
        ReportUtils.reportPageView("ZJ_P_zuozhe");
    }
}
