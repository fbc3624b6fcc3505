/*
 * Edits the title and description of an existing volume, or deletes it, for the novel and volume
 * passed in as JSON extras. onCreate builds the form only when both extras parse, binding a
 * VolumeUpdatePresenter to send requests. Saving, or a confirmed delete, builds a string parameter
 * map and hands it to sendVolumeRequest. On success the presenter calls onSubmitSuccess, which
 * closes the screen. Text watchers keep the character counters up to date and flag lengths past 20
 * and 140, and a keyboard listener hides the delete button while the keyboard is shown.
 */
package com.app.activity.write.volume;

import android.content.Context;
import android.graphics.Color;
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
import com.app.base.RxBaseActivity;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import module.core.contract.volume.VolumePresenter;
import module.core.contract.volume.VolumeView;
import com.app.utils.KeyboardChangeListener;

import java.util.HashMap;
import java.util.List;

public class VolumeUpdateActivity extends RxBaseActivity<VolumePresenter>
        implements VolumeView, View.OnClickListener, KeyboardChangeListener.KeyboardVisibilityListener {
    private Context context;
    private Novel novel;
    private Volume volume;
    private TextView showTitleView, nameLineView, nameCountView, briefCountView;
    private EditText nameEdit, briefEdit;
    private LinearLayout deleteLayout;
    /**
     * Set only in onCreate when both extras parse. The save and delete paths reach the bound
     * presenter through this field.
     */
    private VolumeUpdatePresenter volumePresenter;
    /**
     * Created before the extras are parsed, so keyboard events can arrive even when the form was
     * never set up.
     */
    private KeyboardChangeListener keyboardHelper;


    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void showDeleteButton() {
        this.deleteLayout.setVisibility(View.VISIBLE);
    }

    // Hide the delete button while the keyboard is shown.
    @Override
    public void onKeyboardChange(boolean enable, int maxBrief) {
        // deleteLayout is assigned only when the form was built, so this guard covers extras that
        // failed to parse.
        if (this.deleteLayout == null) {
            return;
        }
        if (enable) {
            this.deleteLayout.setVisibility(View.GONE);
        } else {
            // Shows the button again 50 ms after the keyboard closes, posted to a Handler on the
            // current thread's looper.
            new Handler().postDelayed(()->{showDeleteButton();}, 50);
        }
    }

    /**
     * Delete sends only the ids and the VIP flag. The "type" value decides which event the
     * presenter posts on success.
     */
    private void requestDelete() {
        HashMap<String, String> params = new HashMap();
        params.put("novelId", Long.toString(this.novel.getNovelId()));
        params.put("volumeId", Long.toString(this.volume.getVolumeId()));
        params.put("type", "delete");
        params.put("vipFlag", Integer.toString(this.volume.getVipFlag()));
        this.volumePresenter.sendVolumeRequest(params);
    }

    /**
     * Only the positive button sends the delete; cancel just dismisses the dialog.
     */
    private void confirmDelete() {
        MaterialDialog.Builder ds = new MaterialDialog.Builder(this.context);
        ds.content("是否删除该分卷");
        ds.negativeText(R.string.cancel);
        ds.positiveText(R.string.sure);
        ds.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                VolumeUpdateActivity.this.requestDelete();
            }
        });
        ds.show();
    }

    /**
     * Keeps the original ids and VIP flag and takes the title and description from the edit
     * fields. A Volume gathers the values, which are then copied into string params with type
     * "update".
     */
    private void submitUpdate() {
        Volume newVolume = new Volume();
        newVolume.setNovelId(this.novel.getNovelId());
        newVolume.setVolumeId(this.volume.getVolumeId());
        newVolume.setVipFlag(this.volume.getVipFlag());
        newVolume.setVolumeTitle(this.nameEdit.getText().toString());
        newVolume.setVolumeDesc(this.briefEdit.getText().toString());
        HashMap params = new HashMap();
        params.put("novelId", Long.toString(newVolume.getNovelId()));
        params.put("volumeId", Long.toString(newVolume.getVolumeId()));
        params.put("type", "update");
        params.put("vipFlag", Integer.toString(newVolume.getVipFlag()));
        params.put("volumeTitle", newVolume.getVolumeTitle());
        params.put("volumeDesc", newVolume.getVolumeDesc() + "");
        this.volumePresenter.sendVolumeRequest(params);
    }

    /**
     * Called by the presenter after a successful request, once it has posted the matching event.
     */
    @Override
    public void onSubmitSuccess() {
        this.finish();
    }

    /**
     * Required by VolumeView and left empty, because this screen does not ask for volume lists.
     */
    @Override
    public void onVolumesLoaded(List<Volume> volumes) {
    }

    @Override
    public void onVolumesLoadFailed(String message) {
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_delete_volume) {
            this.confirmDelete();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume_update);
        this.context = this;
        keyboardHelper = KeyboardChangeListener.create(this);
        keyboardHelper.setKeyboardListener(this);
        try {
            String e = this.getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
            this.novel = GsonUtil.getGson().fromJson(e, Novel.class);
            String volumeString = this.getIntent().getStringExtra("Volume");
            this.volume = GsonUtil.getGson().fromJson(volumeString, Volume.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without both objects the screen shows the bare layout. The presenter, toolbar actions
        // and watchers are set up only here.
        if (this.novel != null && this.volume != null) {
            this.volumePresenter = new VolumeUpdatePresenter(this);
            this.bindPresenter(this.volumePresenter);
            CustomToolBar toolBar = (CustomToolBar) this.findViewById(R.id.toolbar);
            toolBar.setTitle("编辑分卷");
            toolBar.setLeftButtonIcon(R.drawable.ic_close_vert);
            toolBar.setBackButtonOnClickListener((v) -> {
                this.onBackClicked(v);
            });

            toolBar.setRightText1Title("保存");
            toolBar.setRightText1OnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VolumeUpdateActivity.this.submitUpdate();
                }
            });

            this.showTitleView = (TextView) this.findViewById(R.id.tv_show_title);
            this.nameLineView = (TextView) this.findViewById(R.id.volume_create_name_line);
            this.nameEdit = (EditText) this.findViewById(R.id.et_volume_create_name);
            this.briefEdit = (EditText) this.findViewById(R.id.et_volume_create_brief);
            // The watchers are added before the setText calls below, so the starting title and
            // description already update the counters.
            this.nameEdit.addTextChangedListener(this.nameWatcher);
            this.briefEdit.addTextChangedListener(this.briefWatcher);
            this.nameCountView = (TextView) this.findViewById(R.id.tv_volume_create_name_count);
            this.briefCountView = (TextView) this.findViewById(R.id.tv_volume_create_brief_count);
            this.deleteLayout = (LinearLayout) this.findViewById(R.id.ll_delete_volume);
            this.showTitleView.setText(this.volume.getShowTitle());
            this.nameEdit.setText(this.volume.getVolumeTitle());
            this.briefEdit.setText(this.volume.getVolumeDesc());
            this.deleteLayout.setOnClickListener(this);
            // The description counter is visible only while its field has focus.
            this.briefEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        VolumeUpdateActivity.this.briefCountView.setVisibility(View.VISIBLE);
                    } else {
                        VolumeUpdateActivity.this.briefCountView.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Shows the title count as "n/20". Past 20 characters the counter appears in a warning color
     * and the underline changes color; otherwise the counter hides. For example, 21 characters
     * shows "21/20" in the warning color.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The isEmpty check treats a null or empty sequence as a count of 0.
            VolumeUpdateActivity.this.nameCountView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "/20");
            VolumeUpdateActivity.this.nameEdit.setTextColor(VolumeUpdateActivity.this.getResources().getColor(R.color.gray_6));
            if (s.length() > 20) {
                VolumeUpdateActivity.this.nameCountView.setVisibility(View.VISIBLE);
                VolumeUpdateActivity.this.nameCountView.setTextColor(VolumeUpdateActivity.this.getResources().getColor(R.color.red_1));
                VolumeUpdateActivity.this.nameLineView.setBackgroundColor(Color.parseColor("#F2463D"));
            } else {
                VolumeUpdateActivity.this.nameCountView.setVisibility(View.GONE);
                VolumeUpdateActivity.this.nameLineView.setBackgroundColor(Color.parseColor("#99A2AD"));
            }

        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows the description count as "n/140" and changes only its color past 140 characters, since
     * focus controls its visibility.
     */
    TextWatcher briefWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            VolumeUpdateActivity.this.briefCountView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "/140");
            VolumeUpdateActivity.this.briefEdit.setTextColor(VolumeUpdateActivity.this.getResources().getColor(R.color.gray_6));
            if (s.length() > 140) {
                VolumeUpdateActivity.this.briefCountView.setTextColor(VolumeUpdateActivity.this.getResources().getColor(R.color.red_1));
            } else {
                VolumeUpdateActivity.this.briefCountView.setTextColor(VolumeUpdateActivity.this.getResources().getColor(R.color.gray_7));
            }

        }

        public void afterTextChanged(Editable s) {
        }
    };
}
