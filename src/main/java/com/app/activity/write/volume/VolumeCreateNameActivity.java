/*
 * Screen for editing a volume name on its own page: the current name arrives in an intent extra
 * and is shown with a live character count, and the toolbar's done action returns the edited text
 * under the same key with RESULT_OK. The back icon goes through onBackPressed, which sets no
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
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.utils.AppInfoUtils;
import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

/**
 * 创建卷名
 *
 */
public class VolumeCreateNameActivity
        extends ActivityBase {
    private Context context;
    private EditText nameEdit;
    private TextView countView;
    /**
     * True until the first tap on the editor, so the focus and keyboard setup runs once.
     */
    private boolean firstClickPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_create_name);
        context = this;
        String name = getIntent().getStringExtra("VolumeCreateNameActivity."
                + "VOLUME_CREATE_NAME_KEY");
        CustomToolBar customToolBar = (CustomToolBar) findViewById(R.id.toolbar);
        customToolBar.setTitle("分卷名称");
        customToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        customToolBar
                .setBackButtonOnClickListener(v -> onBackButtonClick(v));
        customToolBar.setRightText1Title("完成");
        customToolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Written under the key the name was read from, so the caller uses one key both
                // ways.
                intent.putExtra("VolumeCreateNameActivity."
                        + "VOLUME_CREATE_NAME_KEY", nameEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        nameEdit = (EditText) findViewById(R.id.et_volume_create_name);
        // The watcher writes to countView, so countView must be assigned before the setText
        // prefill below fires it.
        nameEdit.addTextChangedListener(countWatcher);
        countView = (TextView) findViewById(R.id.tv_volume_create_name_count);
        nameEdit.setText(name);
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap makes the field focusable, moves the cursor to the end, shows
                // the counter and calls the keyboard toggle; later taps get the default behaviour.
                if(firstClickPending){
                    nameEdit.setFocusable(true);
                    nameEdit.setFocusableInTouchMode(true);
                    nameEdit.setSelection(nameEdit.getText().toString().length()); //设置光标位置
                    nameEdit.requestFocus(); //获取焦点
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
            // Plain length plus 字, e.g. 8 characters give "8字"; no limit is applied here.
            countView.setText((TextUtils.isEmpty(s)?0:s.length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void onBackButtonClick(View view) {
        onBackPressed();
    }
}
