/*
 * Edits a chapter's author words, kept in the chapter's extra text, starting from a chapter passed
 * as a JSON extra. Saving, from the toolbar or from the exit dialog, writes the text into the
 * chapter only when it differs from the stored value. It then sends chapters whose id is not -1 to
 * ChapterApi, returns the chapter as JSON with RESULT_OK, and closes. Cancel and the back key both
 * go through confirmExit, which asks before discarding changed text and otherwise just closes.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.beans.write.Chapter;
import app.write.request.ChapterApi;
import com.app.report.EventReporter;
import com.app.utils.JsonUtils;
import com.app.view.Toolbar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

public class EditAuthorWordsActivity extends ActivityBase {
    public Toolbar toolbar;
    // 作者的留言
    private EditText authorWordsInput;
    private Chapter chapter;
    private Context context;
    /**
     * Built while the activity is being constructed, before onCreate runs, with the activity as
     * its argument.
     */
    ChapterApi apiClient = new ChapterApi(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_author_words);
        context = this;
        try {
            String chapterStr = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            chapter = JsonUtils.getGson().fromJson(chapterStr, Chapter.class);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (null == chapter) {
            finish();
            return;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setRightText("");
        toolbar.setLeftImageAndText(R.mipmap.toolbar_cancel, R.string.author_words);
        // 作者话的输入框
        authorWordsInput = (EditText) findViewById(R.id.et_edit_author_words);
        String extra = chapter.getChapterExtra();
        authorWordsInput.setText(extra);
        // Puts the cursor after the existing text. A null extra makes length() throw, which is
        // caught so the screen still opens.
        try {
            authorWordsInput.setSelection(extra.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setOnLeftImageClickListener(this::onCancelClicked);
        toolbar.setOnRightClickListener(this::onSaveClicked);
    }

    // 单击取消关闭此页面
    private void onCancelClicked(View v) {
        confirmExit();
    }

    // 单击保存之后的响应
    private void onSaveClicked(View v) {
        saveAuthorWords();
    }

    private void saveAuthorWords() {
        // A null extra counts as an empty string. So with nothing stored and an empty box, the
        // screen just closes without setting any result.
        if (chapter != null && !(chapter.getChapterExtra() == null ? "" : chapter.getChapterExtra()).equals(authorWordsInput.getText().toString())) {
            String authorWords = authorWordsInput.getText().toString();
            chapter.setChapterExtra(authorWords);

            if (chapter.getId() != -1) {
                // State 0 is sent as 1 and any other state is sent unchanged; for example, state 0
                // saves with 1 and state 3 saves with 3.
                if (chapter.getChapterState() == 0) {
                    apiClient.saveExistingChapter(1, chapter);
                } else {
                    apiClient.saveExistingChapter(chapter.getChapterState(), chapter);
                }
            }
            // 回传到上次界面
            Intent intent = new Intent();
            intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(chapter));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that changed text always goes through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void confirmExit() {
        // Uses the same change test as saveAuthorWords. The negative button only closes the dialog
        // and keeps the page, the neutral button discards, and the positive button saves.
        if (chapter != null && !(chapter.getChapterExtra() == null ? "" : chapter.getChapterExtra()).equals(authorWordsInput.getText().toString())) {
            new AlertDialogWrapper.Builder(context)
                    .setTitle("")
                    .setMessage("\u60a8\u662f\u5426\u8981\u4fdd\u5b58\u4e4b\u524d\u7684\u8c03\u6574\uff1f")
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setPositiveButton("", this::onSaveDialogClicked)
                    .show();
        } else {
            finish();
        }
    }

    final void onSaveDialogClicked(DialogInterface dialogInterface, int i) {
        saveAuthorWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.report("");
    }
}
