/*
 * Edits a volume description and hands it back to the caller. The starting text comes from the
 * "VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY" extra, and a watcher shows a live character
 * count. The toolbar's done action returns the current text under the same key with RESULT_OK and
 * finishes. The back button calls onBackPressed and sets no result here.
 */
package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.utils.KeyboardUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class VolumeCreateBriefActivity extends ActivityBase {

    private Context context;
    private EditText briefInput;
    private TextView countView;
    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * Makes the first tap on the field do the one-time focus and keyboard setup.
     */
    private boolean firstTap = true;
    TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the count as a number followed by a suffix character, e.g. "12字" for 12
            // characters.
            countView.setText((!TextUtils.isEmpty(s) ? s.length() : 0) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_create_brief);
        context = this;
        Intent intent = getIntent();
        String volumeBrief = intent.getStringExtra("VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY");

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        ViewUtils.setToolbarShadow(toolbarShadow, toolbarDivider);

        CustomToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("分卷简介");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taskdata = new Intent();
                taskdata.putExtra("VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY", briefInput.getText().toString());
                setResult(RESULT_OK, taskdata);
                finish();
            }
        });

        briefInput = findViewById(R.id.et_volume_create_brief);
        countView = findViewById(R.id.tv_volume_create_brief_count);
        // The watcher is attached before setText, so the preset text also updates the counter.
        briefInput.addTextChangedListener(countWatcher);


        briefInput.setText(volumeBrief);
        briefInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap makes the field focusable and moves the cursor to the end of the
                // text. It then shows the counter and opens the keyboard. Later taps skip this
                // block.
                if (firstTap) {
                    briefInput.setFocusable(true);
                    briefInput.setFocusableInTouchMode(true);
                    briefInput.setSelection(briefInput.getText().toString().length());
                    briefInput.requestFocus();
                    countView.setVisibility(View.VISIBLE);
                    firstTap = false;
                    KeyboardUtils.showSoftInput((Activity)context);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher when the screen is destroyed.
        briefInput.removeTextChangedListener(countWatcher);
    }
}
