/*
 * Screen for adding a new volume to a novel: it reads the novel and the existing volume count from
 * the launching intent, shows a numbered heading built from that count, and lets the user type a
 * name and a brief with live length counters. Saving packs the novel id, VIP flag, name and brief
 * into a string map marked type "add" and hands it to the volume presenter, whose success callback
 * closes the screen. The close icon asks for confirmation first and, when confirmed, clears both
 * fields and finishes.
 */
package com.app.activity.write.volume;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.RxBaseActivity;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import module.core.contract.volume.VolumePresenter;
import module.core.contract.volume.VolumeView;

import java.util.HashMap;
import java.util.List;

/**
 * 创建分卷
 */
public class VolumeCreateActivity extends RxBaseActivity<VolumePresenter>
        implements VolumeView, View.OnClickListener {
    private Context context;
    private Novel novel;
    private String volumeSize;
    private TextView titleText;;
    private TextView nameLine, nameCountView, briefCountView;
    private EditText nameEdit, briefEdit;
    /**
     * Created and bound only after both intent extras are present; saveVolume is the only shown
     * code that sends through it.
     */
    private VolumeUpdatePresenter volumePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_create);
        context = this;
        // Parse failures are printed and swallowed, leaving novel or volumeSize null so the check
        // below catches them.
        try {
            String novelJson = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
            novel = GsonUtil.getGson().fromJson(novelJson, Novel.class);
            volumeSize = getIntent().getStringExtra("volumeSize");
        } catch (Exception e){
            e.printStackTrace();
        }
        // With either extra missing, the method returns before the presenter, toolbar actions and
        // text watchers are set up, so the screen shows only its layout.
        if (novel == null || volumeSize == null) {
            return;
        }
        volumePresenter = new VolumeUpdatePresenter(this);
        bindPresenter(volumePresenter);
        CustomToolBar customToolBar = (CustomToolBar) findViewById(R.id.toolbar);
        customToolBar.setTitle("新建分卷");
        customToolBar.setLeftButtonIcon(R.drawable.ic_close_vert);
        customToolBar
                .setBackButtonOnClickListener(v -> onBackButtonClick(v));
        customToolBar.setRightText1Title("保存");
        customToolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVolume();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_show_title);
        nameLine = (TextView) findViewById(R.id.volume_create_name_line);
        nameEdit = (EditText) findViewById(R.id.et_volume_create_name);
        briefEdit = (EditText) findViewById(R.id.et_volume_create_brief);
        nameEdit.addTextChangedListener(nameWatcher);
        briefEdit.addTextChangedListener(briefWatcher);
        nameCountView = (TextView) findViewById(R.id.tv_volume_create_name_count);
        briefCountView = (TextView) findViewById(R.id.tv_volume_create_brief_count);
        // volumeSize arrives as the JSON form of the volume count, e.g. "3"; Integer.valueOf turns
        // it into 3 and MiscUtils renders it as a Chinese numeral inside 第…卷. A non-numeric string
        // would throw NumberFormatException here.
        titleText.setText("第" +
                MiscUtils.toChineseNumeral(Integer.valueOf(volumeSize)) + "卷");
        nameEdit.requestFocus();
        // The brief counter is shown only while the brief field has focus, whereas the name
        // counter's visibility is driven by length in nameWatcher.
        briefEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    briefCountView.setVisibility(View.VISIBLE);
                } else {
                    briefCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * setText("") fires both watchers, which rewrite the counters to 0/20 and 0/140 just before
     * they are hidden and the screen closes.
     */
    private void resetAndFinish() {
        nameEdit.setText("");
        briefEdit.setText("");
        nameCountView.setVisibility(View.GONE);
        briefCountView.setVisibility(View.GONE);
        finish();
    }

    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counter shows length over the 20-character limit, e.g. 25 typed characters give
            // "25/20"; above 20 the counter appears in red and the underline switches colour, at
            // 20 or fewer the counter is hidden and the underline returns to its normal colour.
            nameCountView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "/20");
            nameEdit.setTextColor(getResources().getColor(R.color.gray_6));
            if (s.length() > 20) {
                nameCountView.setVisibility(View.VISIBLE);
                nameCountView.setTextColor(getResources().getColor(R.color.red_1));
                nameLine.setBackgroundColor(Color.parseColor("#F2463D"));
            } else {
                nameCountView.setVisibility(View.GONE);
                nameLine.setBackgroundColor(Color.parseColor("#99A2AD"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextWatcher briefWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike the name counter, this one is never hidden by length, only recoloured: 141
            // characters give "141/140" in red, 140 or fewer stay gray; its visibility follows
            // focus.
            briefCountView.setText((TextUtils.isEmpty(s)?0:s.length()) + "/140");
            briefEdit.setTextColor(getResources().getColor(R.color.gray_6));
            if (s.length() > 140) {
                briefCountView.setTextColor(getResources().getColor(R.color.red_1));
            } else
                briefCountView.setTextColor(getResources().getColor(R.color.gray_7));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onVolumesLoadFailed(String message) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onVolumesLoaded(List<Volume> array) {
    }

    /**
     * Presenter callback after the add request succeeds; it closes the screen without the
     * confirmation dialog or clearing the fields.
     */
    @Override public void onSubmitSuccess() {
        finish();
    }

    /**
     * Only the positive button clears and finishes; cancelling just dismisses the dialog and keeps
     * the typed text.
     */
    private void showQuitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("确定退出");
        builder.titleColor(getResources().getColor(R.color.gray_6));
        builder.content("退出后，未保存的内容将丢失，确认退出当前分卷编辑页面？");
        builder.negativeText(R.string.cancel);
        builder.negativeColor(getResources().getColor(R.color.brand1_1));
        builder.positiveText(R.string.quit);
        builder.positiveColor(getResources().getColor(R.color.red_1));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                resetAndFinish();
            }
        });
        builder.show();
    }

    private void onBackButtonClick(View view) {
        showQuitDialog();
    }

    /**
     * No length check happens here; the counters only colour the limits, so the fields are sent as
     * typed.
     */
    private void saveVolume() {
        Volume item = new Volume();
        item.setNovelId(novel.getNovelId());
        // Normalises the VIP flag: 1 stays 1, and any other value, e.g. 0 or 2, becomes 0.
        item.setVipFlag(novel.getVipFlag() == 1 ? 1 : 0);
        item.setVolumeTitle(nameEdit.getText().toString());
        item.setVolumeDesc(briefEdit.getText().toString());

        HashMap<String, String> data = new HashMap<>();
        // Every value in the map is a string; the numeric id and flag are turned into text by
        // concatenating with "".
        data.put("novelId", "" + item.getNovelId());
        data.put("type", "add");
        data.put("vipFlag", "" + item.getVipFlag());
        data.put("volumeTitle", item.getVolumeTitle());
        data.put("volumeDesc", item.getVolumeDesc());
        
        volumePresenter.sendVolumeRequest(data);
    }
}
