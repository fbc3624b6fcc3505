/*
 * Screen for editing a volume brief on its own page: the current brief arrives in an intent extra
 * and is shown with a live character count, and the toolbar's done action returns the edited text
 * under the same extra key with RESULT_OK. The back icon goes through onBackPressed, which sets no
 * result.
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

/**
 * 创建卷简介
 *
 */
public class VolumeCreateBriefActivity
        extends ActivityBase {
    private Context context;
    private EditText briefEdit;
    private TextView countView;
    /**
     * True until the first tap on the editor; it makes the focus, cursor and keyboard setup run
     * once only.
     */
    private boolean firstClickPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_create_brief);
        context = this;
        String brief = getIntent().getStringExtra("VolumeCreateBriefActivity."
                + "VOLUME_CREATE_BRIEF_KEY");
        CustomToolBar customToolBar = (CustomToolBar) findViewById(R.id.toolbar);
        customToolBar.setTitle("分卷简介");
        customToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        customToolBar
                .setBackButtonOnClickListener(v -> onBackButtonClick(v));
        customToolBar.setRightText1Title("完成");
        customToolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the text under the same key it was read from, so the caller uses one key
                // in both directions.
                Intent intent = new Intent();
                intent.putExtra("VolumeCreateBriefActivity."
                        + "VOLUME_CREATE_BRIEF_KEY", briefEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        briefEdit = (EditText) findViewById(R.id.et_volume_create_brief);
        countView = (TextView) findViewById(R.id.tv_volume_create_brief_count);
        // Attached before the prefill so that setText already updates the counter for the incoming
        // brief.
        briefEdit.addTextChangedListener(countWatcher);
        briefEdit.setText(brief);
        briefEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap makes the field focusable, moves the cursor to the end, shows
                // the counter and calls the keyboard toggle; later taps get the EditText's default
                // behaviour.
                if (firstClickPending) {
                    briefEdit.setFocusable(true);
                    briefEdit.setFocusableInTouchMode(true);
                    briefEdit.setSelection(briefEdit.getText().toString().length()); //设置光标位置
                    briefEdit.requestFocus(); //获取焦点
                    countView.setVisibility(View.VISIBLE);
                    firstClickPending = false;
                    AppInfoUtils.toggleSoftKeyboard((Activity) context);
                }
            }

        });
    }

    TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the plain length followed by 字, e.g. 12 characters give "12字"; no limit is
            // checked or coloured.
            countView.setText((TextUtils.isEmpty(s)?0:s.length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        briefEdit.removeTextChangedListener(countWatcher);
    }
}
