/*
 * Edits a volume name and hands it back to the caller. The starting text comes from the
 * "VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY" extra, and a watcher shows a live character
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
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.utils.KeyboardUtils;
import com.app.utils.ViewUtils;
import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class VolumeCreateNameActivity extends ActivityBase {
    private Context context;
    private EditText nameInput;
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
            // Shows the count as a number followed by a suffix character, e.g. "8字" for 8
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
        setContentView(R.layout.activity_volume_create_name);

        context = this;

        Intent intent = getIntent();
        String volumeName = intent.getStringExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY");

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        ViewUtils.setToolbarShadow(toolbarShadow, toolbarDivider);


        CustomToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("分卷名称");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taskdata = new Intent();
                taskdata.putExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY", nameInput.getText().toString());
                setResult(RESULT_OK, taskdata);
                finish();
            }
        });

        nameInput = findViewById(R.id.et_volume_create_name);
        // The watcher is attached before setText below, so the preset name fills the counter.
        // countView is assigned before that setText, which is the first change that fires the
        // watcher.
        nameInput.addTextChangedListener(countWatcher);
        countView = findViewById(R.id.tv_volume_create_name_count);
        nameInput.setText(volumeName);
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap makes the field focusable and moves the cursor to the end of the
                // text. It then shows the counter and opens the keyboard. Later taps skip this
                // block.
                if (firstTap) {
                    nameInput.setFocusable(true);
                    nameInput.setFocusableInTouchMode(true);
                    nameInput.setSelection(nameInput.getText().toString().length());
                    nameInput.requestFocus();
                    countView.setVisibility(View.VISIBLE);
                    firstTap = false;
                    KeyboardUtils.showSoftInput((Activity)context);
                }
            }
        });
    }
}
