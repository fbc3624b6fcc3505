/*
 * Lets the user edit a chapter's author words in a single text field. onCreate decodes the chapter
 * from a JSON intent extra and finishes at once if no chapter results. The toolbar confirm button
 * calls saveAndFinish. The close icon and the back key both go through confirmExit, which asks
 * about saving only when the text differs from the stored value. Saving writes the text into the
 * chapter, sends it through ChapterApi when the id is not -1, and returns the chapter as JSON in
 * the result intent.
 */
package com.app.activity.write.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.beans.write.Chapter;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.write.request.ChapterApi;

public class EditAuthorWordsOriginActivity extends ActivityBase {

    private Chapter chapter;
    public CustomToolBar toolbar;
    private EditText editText;
    private Context context;
    /**
     * Constructed with this activity and used only by saveAndFinish to push the edited chapter.
     */
    ChapterApi presenter = new ChapterApi(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_author_words_origin);
        context = this;
        // A decode exception is reported to Bugly and leaves chapter null. A missing extra also
        // yields null, because Gson returns null for a null string; either way the check below
        // finishes the activity.
        try {
            String chapterStr = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            chapter = GsonUtil.getGson().fromJson(chapterStr, Chapter.class);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (chapter == null) {
            finish();
            return;
        }

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setRightText1Title("确认");
        toolbar.setTitle(R.string.author_words);
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        editText = findViewById(R.id.et_edit_author_words);
        // When the chapter has no author words, extra is null and extra.length() throws. The catch
        // lets onCreate continue with the cursor left at the start.
        String extra = chapter.getChapterExtra();
        editText.setText(extra);
        try {
            editText.setSelection(extra.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setBackButtonOnClickListener(v -> {
            //返回按钮点击退出
            confirmExit();
        });

        toolbar.setRightText1OnClickListener(v -> {
            //确认点击保存
            saveAndFinish();
        });
    }

    //强调退出询问
    private void confirmExit() {
        // Stored null is compared as "", so an empty field over a null value exits without a
        // prompt, while "abc" over null shows the save dialog.
        if (chapter != null && editText != null
                && !(chapter.getChapterExtra() == null ? "" : chapter.getChapterExtra()).equals(editText.getText().toString())) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("提示");
            builder.content("您是否要保存之前的调整？");

            builder.negativeText(R.string.cancel);
            builder.positiveText("保存");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                    // Positive saves and exits and neutral discards and exits. The negative button
                    // only closes the dialog, so the editor stays open.
                    saveAndFinish();
                }
            });
            builder.neutralText("放弃");
            builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                    finish();
                }
            });
            builder.show();
        } else {
            finish();
        }
    }

    //保存退出
    private void saveAndFinish() {
        if (chapter != null) {
            // With unchanged text no result is set, so the caller receives RESULT_CANCELED and
            // nothing is sent to the server.
            if (!(chapter.getChapterExtra() == null ? "" : chapter.getChapterExtra()).equals(editText.getText().toString())) {
                String authorWords = editText.getText().toString();
                chapter.setChapterExtra(authorWords);
                // A chapter whose id is -1 skips the server call, and only the result intent
                // carries the new text.
                if (chapter.getId() != -1) {
                    // State 0 is sent as 1 and every other state is passed through unchanged; for
                    // example, state 0 sends 1 and state 2 sends 2.
                    if (chapter.getChapterState() == 0) {
                        presenter.saveExistingChapter(1, chapter);
                    } else {
                        presenter.saveExistingChapter(chapter.getChapterState(), chapter);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key with true stops the default finish, so the unsaved-changes prompt
        // can appear first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按返回键退出
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only on the first display.
        EventTracker.trackClick("ZJ_P_zuozhe");
    }
}
