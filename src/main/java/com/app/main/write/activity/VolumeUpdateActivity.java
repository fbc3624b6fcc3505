/*
 * Edits the title and description of one volume, or deletes it, through VolumePresenterImpl.
 * onCreate reads the novel from a JSON bundle and the volume from a JSON string extra, and builds
 * the UI only if both parse. Save and delete each build a parameter map for editVolume, with type
 * set to update or delete, and the screen closes when the presenter calls onVolumeSaved. Two text
 * watchers show live character counts against limits of 20 and 140. A keyboard listener hides the
 * delete row while the keyboard is up.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.main.base.activity.RxBaseActivity;
import com.app.main.write.pretener.VolumePresenterImpl;
import com.app.utils.StringBinder;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

import com.app.main.write.pretener.VolumePresenterContract;
import com.app.main.write.pretener.VolumeView;

import com.app.utils.KeyboardChangeListener;

/**
 * 此Activity 用于编辑和删除分卷
 */
public class VolumeUpdateActivity extends RxBaseActivity<VolumePresenterContract> implements VolumeView, View.OnClickListener, KeyboardChangeListener.KeyboardVisibilityListener {
    private Context context;
    /**
     * Volume being edited; its id and VIP flag are sent unchanged on save and delete.
     */
    private Volume volume;
    /**
     * Supplies the novel id and the personal-novel flag passed to editVolume.
     */
    private Novel novel;

    private TextView showTitleView;
    private TextView nameLineView;
    private EditText nameEdit;
    private EditText briefEdit;

    /**
     * Delete row; stays null if onCreate skipped the UI setup, which onKeyboardChange checks for.
     */
    private LinearLayout deleteLayout;

    /**
     * Created and wired in onCreate before the extras are parsed, so its callbacks can arrive
     * before the views exist.
     */
    private KeyboardChangeListener bindingHelper;

    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * When true, delete is refused with a toast and the row is drawn at 40% opacity.
     */
    private boolean isDraft = false;

    /**
     * Hides the delete row as soon as the keyboard shows, and brings it back only 50 ms after the
     * keyboard hides, through a posted Handler callback.
     */
    @Override
    public void onKeyboardChange(boolean shown, int keyboardHeight) {
        if (this.deleteLayout == null) {
            return;
        }
        if (shown)
        {
            this.deleteLayout.setVisibility(View.GONE);
        }
        else
        {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                VolumeUpdateActivity.this.showDeleteLayout();
            }, 50L);
        }
    }

    /**
     * Shows the name count as length/20; past 20 characters the counter appears and the counter
     * and underline turn red. Example: 23 characters shows "23/20" in red, while 12 characters
     * hides the counter.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            nameCountView.setText((TextUtils.isEmpty(s)?0:s.length()) +"/20");
            nameEdit.setTextColor(getResources().getColor(R.color.gray_6));
            if(s.length()>20)
            {
                nameCountView.setVisibility(View.VISIBLE);
                nameCountView.setTextColor(getResources().getColor(R.color.error_1));
                nameLineView.setBackgroundColor(getResources().getColor(R.color.error_1));
            }
            else
            {
                nameCountView.setVisibility(View.GONE);
                nameLineView.setBackgroundColor(getResources().getColor(R.color.gray_4));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same counting for the description with a limit of 140, but focus decides the counter's
     * visibility and only its colour marks the overflow.
     */
    TextWatcher briefWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            briefCountView.setText((TextUtils.isEmpty(s)?0:s.length()) +"/140");
            briefEdit.setTextColor(getResources().getColor(R.color.gray_6));
            if(s.length()>140)
            {
                briefCountView.setTextColor(getResources().getColor(R.color.error_1));
            }
            else
            {
                briefCountView.setTextColor(getResources().getColor(R.color.gray_4));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Assigned in onCreate after the watchers are attached; the first text change comes only from
     * the later setText calls, when these are already set.
     */
    private TextView nameCountView;
    private TextView briefCountView;

    private void showDeleteLayout()
    {
        this.deleteLayout.setVisibility(View.VISIBLE);
    }

    /*
     * 删除分卷
     */
    private void deleteVolume() {
        // Sends a delete request carrying the novel id, volume id and VIP flag; any exception
        // while building or sending it is swallowed, and the screen stays open.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("novelId", Long.toString(novel.getNovelId()));
            params.put("volumeId", Long.toString(volume.getVolumeId()));
            params.put("type", "delete");
            params.put("vipFlag", Integer.toString(volume.getVipFlag()));
            volumePresenter.editVolume(params, novel.isPersonalNovel());
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFailed(String msg){

    }

    @Override
    public void onVolumeListLoaded(List<Volume> volume){

    }

    /*
     * 点击删除时弹出提示框
     */
    private void confirmDelete() {
        // Deletion needs a positive answer in the dialog; cancel just dismisses it.
        new MaterialDialog.Builder(this.context)
                .content("是否删除该分卷")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteVolume();
                    }
                })
                .show();
    }

    /**
     * Copies the ids and VIP flag from the loaded volume into a fresh Volume, takes the title and
     * description from the edit fields, and sends them as an update.
     */
    private void saveVolume() {
        try {
            Volume volTemp = new Volume();
            volTemp.setNovelId(novel.getNovelId());
            volTemp.setVolumeId(volume.getVolumeId());
            volTemp.setVipFlag(volume.getVipFlag());
            volTemp.setVolumeTitle(nameEdit.getText().toString());
            volTemp.setVolumeDesc(briefEdit.getText().toString());
            HashMap params = new HashMap<>();
            params.put("novelId", Long.toString(volTemp.getNovelId()));
            params.put("volumeId", Long.toString(volTemp.getVolumeId()));
            params.put("type", "update");
            params.put("vipFlag", Integer.toString(volTemp.getVipFlag()));
            params.put("volumeTitle", volTemp.getVolumeTitle());
            params.put("volumeDesc", volTemp.getVolumeDesc()+ "");
            volumePresenter.editVolume(params, novel.isPersonalNovel());
        } catch (Exception e) {
        }
    }

    private VolumePresenterImpl volumePresenter;

    /**
     * Closing the screen is the only reaction when the presenter reports the edit done.
     */
    @Override
    public void onVolumeSaved() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_delete_volume) {
            // Draft volumes cannot be deleted; the row stays clickable but only shows a message.
            if (isDraft)
            {
                ToastHelper.showToast("暂不支持删除分卷");
                return;
            }
            confirmDelete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume_update);
        this.context = this;
        this.bindingHelper = KeyboardChangeListener.create(this);
        this.bindingHelper.setKeyboardListener(this);
        try {
            Bundle mBundle = this.getIntent().getBundleExtra("NOVEL");
            // The novel comes as JSON in a StringBinder inside the NOVEL bundle, while the volume
            // is a plain JSON string extra; parse errors are logged and leave the fields null.
            String novel = ((StringBinder)mBundle.getBinder("PARAMS_KEY")).getJsonStr();
            this.novel = JsonUtils.getGson().fromJson(novel, Novel.class);
            String volume = this.getIntent().getStringExtra("Volume");
            this.volume = JsonUtils.getGson().fromJson(volume, Volume.class);

            this.isDraft = this.getIntent().getBooleanExtra("IS_DRAFT", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter and every view binding are set up only when both objects parsed, so a
        // failed parse leaves a layout with no actions wired.
        if (this.novel != null && this.volume != null) {
            volumePresenter = new VolumePresenterImpl(this);
            this.setPresenter(volumePresenter);
            CustomToolBar toolbar = (CustomToolBar) this.findViewById(R.id.toolbar);
            toolbar.setTitle("编辑分卷");
            toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
            toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolumeUpdateActivity.this.onBackPressed();
                }
            });
            toolbar.setRightText1Title("保存");
            toolbar.setRightText1OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolumeUpdateActivity.this.saveVolume();
                }
            });
            this.toolbarShadow = this.findViewById(R.id.toolbar_shadow);
            this.toolbarDivider = this.findViewById(R.id.toolbar_divider);
            ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider);

            this.showTitleView = this.findViewById(R.id.tv_show_title);
            this.nameLineView = this.findViewById(R.id.volume_create_name_line);
            this.nameEdit = this.findViewById(R.id.et_volume_create_name);
            this.briefEdit = this.findViewById(R.id.et_volume_create_brief);
            // Watchers go on before the counter views are looked up; this works because the first
            // change only fires at the setText calls below.
            this.nameEdit.addTextChangedListener(nameWatcher);
            this.briefEdit.addTextChangedListener(briefWatcher);

            this.nameCountView = this.findViewById(R.id.tv_volume_create_name_count);

            this.briefCountView = this.findViewById(R.id.tv_volume_create_brief_count);

            this.deleteLayout = this.findViewById(R.id.ll_delete_volume);
            // The row stays clickable at reduced opacity; onClick handles the draft case.
            this.deleteLayout.setAlpha(isDraft ? 0.4f : 1);
            this.showTitleView.setText(this.volume.getShowTitle());
            this.nameEdit.setText(this.volume.getVolumeTitle());
            this.briefEdit.setText(this.volume.getVolumeDesc());
            this.deleteLayout.setOnClickListener(this);

            // The description counter is visible only while its field has focus.
            this.briefEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                    {
                        briefCountView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        briefCountView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
