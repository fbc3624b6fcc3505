/*
 * Full-screen editor for a volume description. It opens with the current text from an extra and,
 * on the toolbar's done action, returns the edited text under the same key with RESULT_OK. A text
 * watcher keeps a character counter in step, and the first tap on the field focuses it, moves the
 * cursor to the end, shows the counter and toggles the soft keyboard.
 */
package com.app.activity.write.volume;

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
import com.app.utils.AppInfoUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class VolumeUpdateBriefActivity extends ActivityBase {
    private Context context;
    private EditText briefEdit;
    private TextView countView;
    /**
     * Cleared after the first tap, so later taps do not toggle the keyboard again.
     */
    private boolean firstClick = true;

    private void onBackClicked(View v) {
        onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume_update_brief);
        this.context = this;
        String defaultValue = this.getIntent().getStringExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY");
        CustomToolBar toolBar = (CustomToolBar) this.findViewById(R.id.toolbar);
        toolBar.setTitle("分卷简介");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((v) -> {
            this.onBackClicked(v);
        });

        toolBar.setRightText1Title("完成");
        // Returns the field's current text under the same key the caller used for the starting
        // value.
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY", VolumeUpdateBriefActivity.this.briefEdit.getText().toString());
                VolumeUpdateBriefActivity.this.setResult(RESULT_OK, intent);
                VolumeUpdateBriefActivity.this.finish();
            }
        });
        this.briefEdit = (EditText) this.findViewById(R.id.et_volume_create_brief);
        this.countView = (TextView) this.findViewById(R.id.tv_volume_create_brief_count);
        // The watcher is added before setText, so the counter already reflects the starting text.
        this.briefEdit.addTextChangedListener(this.countWatcher);
        this.briefEdit.setText(defaultValue);
        this.briefEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VolumeUpdateBriefActivity.this.firstClick) {
                    VolumeUpdateBriefActivity.this.briefEdit.setFocusable(true);
                    VolumeUpdateBriefActivity.this.briefEdit.setFocusableInTouchMode(true);
                    // Places the cursor after the last character of the existing text.
                    VolumeUpdateBriefActivity.this.briefEdit.setSelection(VolumeUpdateBriefActivity.this.briefEdit.getText().toString().length());
                    VolumeUpdateBriefActivity.this.briefEdit.requestFocus();
                    VolumeUpdateBriefActivity.this.countView.setVisibility(View.VISIBLE);
                    VolumeUpdateBriefActivity.this.firstClick = false;
                    AppInfoUtils.toggleSoftKeyboard((Activity) VolumeUpdateBriefActivity.this.context);
                }

            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that was added in onCreate.
        this.briefEdit.removeTextChangedListener(this.countWatcher);
    }

    TextWatcher countWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A null or empty text counts as 0.
            VolumeUpdateBriefActivity.this.countView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "字");
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
