/*
 * Lets the user enter a name and a description for a new volume of a novel and submits them
 * through the volume presenter. onCreate reads the novel from a JSON string held by a StringBinder
 * inside the "NOVEL" bundle, and reads the next volume number from the "volumeSize" extra. If
 * either is missing, onCreate stops before building the UI. Two text watchers keep live character
 * counters against limits of 20 and 140. The toolbar's save action builds a request map for the
 * presenter, whose onVolumeSaved callback closes the screen; the close icon asks for confirmation
 * before dropping the input.
 */
package com.app.main.write.activity;

import android.content.Context;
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
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.main.base.activity.RxBaseActivity;
import com.app.main.write.pretener.VolumePresenterImpl;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

import com.app.main.write.pretener.VolumePresenterContract;
import com.app.main.write.pretener.VolumeView;

public class VolumeCreateActivity extends RxBaseActivity<VolumePresenterContract> implements View.OnClickListener,VolumeView {

    private Context context;
    private TextView showTitleView;
    private TextView nameLineView;
    private EditText nameInput;
    private EditText briefInput;
    private TextView nameCountView;
    private TextView briefCountView;
    private View toolbarShadow;
    private View toolbarDivider;
    private Novel novel;
    private String volumeSize;
    private VolumePresenterImpl volumePresenter;
    /**
     * Shows the name length as "length/20" on every change, e.g. 21 characters gives "21/20". The
     * counter is only visible once the name passes 20 characters, when it and the underline switch
     * to the error color; at 20 or fewer it is hidden and the underline goes back to gray. Saving
     * an overlong name is not blocked here.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            nameCountView.setText((!TextUtils.isEmpty(s) ? s.length() : 0) + "/" + 20);
            nameInput.setTextColor(getResources().getColor(R.color.gray_6));
            if (s.length()>20) {
                nameCountView.setVisibility(View.VISIBLE);
                nameCountView.setTextColor(getResources().getColor(R.color.error_1));
                nameLineView.setBackgroundColor(getResources().getColor(R.color.error_1));
            }else {
                nameCountView.setVisibility(View.GONE);
                nameLineView.setBackgroundColor(getResources().getColor(R.color.gray_4));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Counts the description against a 140 limit, e.g. 141 characters shows "141/140" in the error
     * color. Only the color changes here, because the counter's visibility is driven by focus in
     * onCreate.
     */
    TextWatcher briefWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            briefCountView.setText((!TextUtils.isEmpty(s) ? s.length() : 0) + "/" + 140);
            briefInput.setTextColor(getResources().getColor(R.color.gray_6));

            if (s.length() > 140) {
                briefCountView.setTextColor(getResources().getColor(R.color.error_1));
            } else {
                briefCountView.setTextColor(getResources().getColor(R.color.gray_4));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Required by View.OnClickListener, but no view in this screen is registered with this
     * listener, so it does nothing.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_create);
        context = this;

        // Any failure while unpacking is caught here, including a missing bundle, a missing
        // binder, a wrong binder type or bad JSON. It leaves novel or volumeSize null for the
        // check below.
        try {
            Bundle bundle = getIntent().getBundleExtra("NOVEL");
            StringBinder stringBinder = (StringBinder) bundle.getBinder("PARAMS_KEY");
            novel = JsonUtils.getGson().fromJson(stringBinder.getJsonStr(), Novel.class);
            volumeSize = getIntent().getStringExtra("volumeSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning here leaves the layout inflated but with no presenter, toolbar actions,
        // watchers or heading set up.
        if (novel == null || volumeSize == null) {
            return;
        }

        // The presenter must be set before the save action can run, since saveVolume calls
        // editVolume on it.
        volumePresenter = new VolumePresenterImpl(this);
        setPresenter(volumePresenter);

        CustomToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("新建分卷");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(v -> showQuitDialog());
        toolbar.setRightText1Title("保存");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVolume();
            }
        });


        showTitleView = findViewById(R.id.tv_show_title);
        nameLineView = findViewById(R.id.volume_create_name_line);

        nameInput = findViewById(R.id.et_volume_create_name);
        briefInput = findViewById(R.id.et_volume_create_brief);
        // The watchers use the counter views assigned just below; this works because no text
        // change fires before those assignments.
        nameInput.addTextChangedListener(nameWatcher);
        briefInput.addTextChangedListener(briefWatcher);

        nameCountView = findViewById(R.id.tv_volume_create_name_count);
        briefCountView = findViewById(R.id.tv_volume_create_brief_count);


        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        ViewUtils.setToolbarShadow(toolbarShadow, toolbarDivider);


        // volumeSize holds the next volume's sort number as a decimal string, e.g. "4" from
        // VolumeManage2Activity. It is parsed and written as a Chinese numeral in the heading. A
        // non-numeric value makes Integer.valueOf throw here.
        showTitleView.setText("第" + StringUtils.toChineseNumber(Integer.valueOf(volumeSize)) + "卷");
        nameInput.requestFocus();
        // The description counter is shown only while the description field has focus.
        briefInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
     * A failed save leaves the screen and its input as they are.
     */
    @Override
    public void onRequestFailed(String error) {

    }

    @Override
    public void onVolumeListLoaded(List<Volume> list) {

    }

    /**
     * Called after a successful save; closing the screen is the only success handling.
     */
    @Override
    public void onVolumeSaved() {
        finish();
    }

    /**
     * Cancel just dismisses the dialog, and the confirm button clears and closes the screen. Any
     * RuntimeException from building or showing the dialog is swallowed, so the tap then does
     * nothing.
     */
    private void showQuitDialog() {

        try {
            new MaterialDialog.Builder(context)
                    .title("确定退出")
                    .titleColor(getResources().getColor(R.color.gray_6))
                    .content("退出后，未保存的内容将丢失，确认退出当前分卷编辑页面？")
                    .negativeText(R.string.cancel)
                    .negativeColor(getResources().getColor(R.color.brand_1_1))
                    .positiveText(R.string.quit)
                    .positiveColor(getResources().getColor(R.color.error_1))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            clearAndFinish();
                        }
                    })
                    .show();
        } catch (RuntimeException e) {

        }
    }

    private void clearAndFinish() {
        // Clearing the fields fires both watchers before the counters are hidden and the activity
        // finishes.
        nameInput.setText("");
        briefInput.setText("");
        nameCountView.setVisibility(View.GONE);
        briefCountView.setVisibility(View.GONE);
        finish();
    }


    /**
     * Copies the inputs into a Volume and then into a string map with type "add". vipFlag becomes
     * 1 only when the novel's flag is exactly 1, so 2 becomes 0. Any exception here is swallowed
     * and nothing is sent.
     */
    private void saveVolume() {
        try {
            Volume volume = new Volume();
            volume.setNovelId(novel.getNovelId());
            volume.setVipFlag(novel.getVipFlag() == 1 ? 1 : 0);
            volume.setVolumeTitle(nameInput.getText().toString());
            volume.setVolumeDesc(briefInput.getText().toString());
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("novelId", volume.getNovelId() + "");
            reqMap.put("type", "add");
            reqMap.put("vipFlag", volume.getVipFlag() + "");
            reqMap.put("volumeTitle", volume.getVolumeTitle());
            reqMap.put("volumeDesc", volume.getVolumeDesc());
            volumePresenter.editVolume(reqMap, novel.isPersonalNovel());
        } catch (Exception e) {

        }
    }
}
