/*
 * Edits a novel's introduction, taking the Novel from the shared cacheStore under key "Novel" and
 * closing at once if none is there. The title bar's save button gets a click listener only while
 * the text differs from the stored intro. Tapping it writes the intro onto the Novel, also caches
 * the text under "NovelIntro", and finishes.
 */
package com.app.activity.write;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.activity.base.ActivityBase;
import com.app.beans.write.Novel;
import com.app.view.TitleBar;
import com.ixlefen.authorapp.R;

public class NovelDescriptionActivity extends ActivityBase {

    public TitleBar dialog;

    /**
     * This is assigned at the end of setupViews, after the watcher is registered. Edits can only
     * happen once setup has returned, so the watcher never hands out a null listener.
     */
    View.OnClickListener saveClickListener;

    private Novel novel;

    private EditText introEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_description);
        novel = (Novel) cacheStore.get("Novel");
        if (novel == null) {
            finish();
            return;
        }
        dialog = new TitleBar(this);
        dialog.setTitleText("作品简介");
        dialog.setSubtitle(" ");
        dialog.setRightButton("确定", null);
        setupViews();
    }

    private void setupViews() {
        introEdit = (EditText) findViewById(R.id.et_novel_description);
        // The text is set before the watcher is added, so filling in the stored intro does not
        // change the button.
        introEdit.setText(novel.getIntro());
        introEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing back to the exact stored intro disables saving again. If the stored intro
                // is null, equals is always false and saving stays enabled after any edit.
                if (introEdit.getText().toString().equals(novel.getIntro())) {
                    dialog.setRightButton("保存", null);
                } else {
                    dialog.setRightButton("保存", saveClickListener);
                }

            }
        });

        saveClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the listener first makes a second tap do nothing while the screen
                // closes.
                dialog.setRightButton("保存", null);
                novel.setIntro(introEdit.getText().toString());
                cacheStore.put("NovelIntro", introEdit.getText().toString());
                finish();
            }
        };


    }

}
