/*
 * Shows a volume description passed in an intent extra and, when the toolbar's done button is
 * tapped, returns the edited text as the activity result. The first tap on the field, tracked by
 * readOnly, makes it focusable, moves the cursor to the end, shows the counter and opens the
 * keyboard. A watcher keeps the counter in step with the text.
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

/**
 * 分卷简介编辑
 */
public class VolumeUpdateBriefActivity extends ActivityBase {
    private EditText briefEdit;

    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * True until the first tap on the field; after that the click handler does nothing.
     */
    private boolean readOnly = true;

    private Context context;
    /**
     * Writes the length followed by the 字 suffix; an empty field shows "0字".
     */
    TextWatcher briefWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countView.setText((TextUtils.isEmpty(s)?0:s.length()) +"字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume_update_brief);
        this.context = this;

        // The same key string names both the incoming extra and the returned result.
        String brief = this.getIntent().getStringExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY");

        this.toolbarShadow = this.findViewById(R.id.toolbar_shadow);
        this.toolbarDivider = this.findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider);

        CustomToolBar toolbar = (CustomToolBar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("分卷简介");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                // The caller reads the text back under the same key it sent.
                intent.putExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY", briefEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        this.briefEdit = this.findViewById(R.id.et_volume_create_brief);
        this.countView = this.findViewById(R.id.tv_volume_create_brief_count);
        this.briefEdit.addTextChangedListener(briefWatcher);
        // Setting the text after attaching the watcher fills in the counter straight away.
        this.briefEdit.setText(brief);

        this.briefEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Runs once: later taps fall through because the field is already editable.
                if (readOnly)
                {
                    briefEdit.setFocusable(true);
                    briefEdit.setFocusableInTouchMode(true);
                    briefEdit.setSelection(briefEdit.getText().toString().length());
                    briefEdit.requestFocus();

                    countView.setVisibility(View.VISIBLE);
                    readOnly = false;

                    KeyboardUtils.showKeyboard((Activity)context);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher as the activity is destroyed.
        briefEdit.removeTextChangedListener(briefWatcher);
    }
}
