/*
 * Editor for one novel setting entry's name and description. onCreate parses a parent setting and
 * an optional sub-setting from JSON extras. With a sub-setting, the fields are filled in for
 * editing; without one, the name field is focused for new input. Each text change recomputes
 * modified and refreshes the toolbar save button, which calls the presenter's sub-setting or
 * parent-setting update; onSaveSuccess then closes the screen. Back asks for confirmation while
 * modified is set.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.NovelSettingBean;
import com.app.main.base.activity.RxBaseActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingPresenter;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlefen.authorapp.R;

import java.util.List;

import k2.AddSettingView;

//添加设定
public class AddSettingActivity extends RxBaseActivity<Object> implements AddSettingView {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    @BindView(R.id.til_name)
    TextInputLayout tilName;

    @BindView(R.id.et_desc)
    EditText etDesc;

    @BindView(R.id.ace_name)
    AppCompatEditText aceName;


    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    NovelSettingBean novelSetting;//父集

    /**
     * Non-null means an existing sub-entry is being edited; that selects both the prefill and the
     * save call.
     */
    NovelSettingBean.SublistBean subSetting;//子集

    /**
     * Each text watcher overwrites this from its own field alone.
     */
    boolean modified = false;
    private NovelSettingPresenter presenter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_setting);
        ButterKnife.bind(this);
        presenter3 = new NovelSettingPresenter(this);
        novelSetting = JsonUtils.getInstance().fromJson(
                this.getIntent().getStringExtra(NOVEL_SETTING_DATA),
                NovelSettingBean.class);

        subSetting = JsonUtils.getInstance().fromJson(
                this.getIntent().getStringExtra("SUB_NOVEL_SETTING_DATA"),
                NovelSettingBean.SublistBean.class);

        addDisposable(presenter3);


        ViewUtils.hideToolbarLines(mTbShadow, mTbDivider);

        toolbar.setTitle("编辑设定内容");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
        // First call: title "保存" with the button not clickable, since modified starts false.
        this.updateSaveButton();


        if (subSetting == null) {
            // Posted to the view's queue, so focus and the soft keyboard are requested after
            // onCreate returns.
            aceName.post(this::showNameInput);
        }


        if (subSetting != null) {
            // Setting the text runs both watchers, which recompute modified against these same
            // values.
            aceName.setText(subSetting.getName());
            etDesc.setText(subSetting.getDesc());
        }


    }

    @OnTextChanged(value = R.id.ace_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {


        // Counts trimmed length, so "  abc  " is 3. Past 20 it shows an error but does not block
        // saving.
        int textLength = aceName.getText().toString().trim().length();
        if (textLength > 20) {
            tilName.setError("不能超过20字");
            tilName.setErrorEnabled(true);
        } else {
            tilName.setErrorEnabled(false);
        }


        // True if a parent setting exists and the trimmed name is non-empty, or if a sub-setting
        // exists and the untrimmed name differs from its stored name. Example: stored "A", typed
        // "A " makes it differ.
        this.modified = (
                novelSetting != null
                        && !StringUtils.isEmpty(aceName.getText().toString().trim())
        )
                || (
                subSetting != null
                        && !aceName.getText().toString().equals(subSetting.getName())
        );

        updateSaveButton();


    }


    @OnTextChanged(value = R.id.et_desc, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onDescEditTextInputChanged(Editable s) {


        // Same rule as the name watcher, applied to the description against the sub-setting's
        // stored desc.
        this.modified = (
                novelSetting != null
                        && !StringUtils.isEmpty(etDesc.getText().toString().trim())
        )
                || (
                subSetting != null
                        && !etDesc.getText().toString().equals(subSetting.getDesc())
        );

        updateSaveButton();


    }

    /**
     * Key for the parent-setting extra; the sub-setting extra uses a literal key.
     */
    private static final String NOVEL_SETTING_DATA = "NOVEL_SETTING_DATA";

    /**
     * Saves to the sub-setting when one was passed, otherwise to the parent. Both send the raw
     * untrimmed texts, description first, then name.
     */
    private void saveSetting(View view) {
        if (subSetting != null) {
            presenter3.updateSubSetting(
                    subSetting.getCBID(), subSetting.getIDX()
                    , etDesc.getText().toString()
                    , aceName.getText().toString()
            );
        } else {
            presenter3.updateNovelSetting(
                    novelSetting.getCBID(), novelSetting.getIDX()
                    , etDesc.getText().toString()
                    , aceName.getText().toString()
            );
        }
    }

    private void showNameInput() {
        aceName.requestFocus();
        // Only posted when subSetting is null, so on that path the caret goes to 0.
        aceName.setSelection(subSetting != null ? subSetting.getName().length() : 0);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(aceName, InputMethodManager.SHOW_IMPLICIT);
    }

    private void updateSaveButton() {

        this.toolbar.setRightText1Title("保存");

        // Save is enabled only when modified is set and at least one trimmed field is non-empty.
        // saveSetting is passed as its click handler.
        this.toolbar.setRightText1Clickable(
                this.modified
                        && (
                        !StringUtils.isEmpty(aceName.getText().toString().trim())
                                || !StringUtils.isEmpty(etDesc.getText().toString().trim())
                ),
                this::saveSetting);
    }

    @Override
    public void onSettingListLoaded(List<NovelSettingBean> settings) {

    }

    @Override
    public void onSaveSuccess() {
        // Closes after the presenter reports a successful save.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Modified shows a discard dialog unless the activity is closed; otherwise back behaves as
        // usual. The toolbar's close button routes here too. Dialog errors are swallowed.
        if (this.modified) {
            if (!isActivityClosed()) {
                try {
                    new MaterialDialog.Builder(this)
                            .title("确认退出")
                            .content("退出后，未保存的内容将丢失，确认退出当前设定编辑页面？")
                            .negativeText(R.string.cancel)
                            .positiveText("退出")
                            .positiveColor(this.getResources().getColor(R.color.error_1))
                            .onPositive(this::onExitConfirmed)
                            .show();
                } catch (RuntimeException ignore) {
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        this.finish();
    }

    @Override
    protected void onPause() {//当前界面结束
        super.onPause();
        this.overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {//当前界面开始
        super.onResume();
        this.overridePendingTransition(R.anim.activity_bottom_in, 0);
    }


}
