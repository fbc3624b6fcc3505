/*
 * Edits one setting entry: a name that shows an error past 20 characters, and a description. The
 * intent extras choose the mode: SUB_NOVEL_SETTING_DATA carries an existing entry to rename, and
 * NOVEL_SETTING_DATA carries a category in which a new entry is added. Both text watchers
 * recompute the shared changed flag, and updateSaveButton turns that flag into the toolbar save
 * action. Saving calls the presenter, and closeView finishes the screen. The same flag decides
 * whether leaving asks for confirmation first.
 */
package com.app.activity.write.novel.novelsetting;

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
import com.app.base.RxBaseActivity;
import com.app.beans.write.NovelSettingBean;
import com.app.utils.MiscUtils;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlefen.authorapp.R;

import app.core.contract.view.NovelSettingView;

import java.util.List;

//作品设定内容添加/修改

public class AddSettingActivity extends RxBaseActivity<NovelSettingPresenter> implements NovelSettingView {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.til_name)
    TextInputLayout tilName;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.ace_name)
    AppCompatEditText aceName;

    /**
     * Presenter that receives the save calls; it is created and bound in onCreate.
     */
    private NovelSettingPresenter settingPresenter;
    /**
     * Category parsed from NOVEL_SETTING_DATA; it is null when that extra is absent, as in rename
     * mode.
     */
    NovelSettingBean novelSetting;
    /**
     * Existing entry parsed from SUB_NOVEL_SETTING_DATA; it is null in create mode, and whether it
     * is null selects the mode everywhere below.
     */
    NovelSettingBean.SublistBean subSetting;


    /**
     * True when the fields differ from their starting state in a way worth saving; it drives both
     * the save button and the exit dialog.
     */
    boolean changed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_setting);
        ButterKnife.bind(this);
        settingPresenter = new NovelSettingPresenter(this);
        // Gson returns null for a missing extra, which is how the field for the unused mode ends
        // up null.
        novelSetting = GsonUtil.getGson().fromJson(getIntent().getStringExtra("NOVEL_SETTING_DATA"), NovelSettingBean.class);
        subSetting = GsonUtil.getGson().fromJson(getIntent().getStringExtra("SUB_NOVEL_SETTING_DATA"), NovelSettingBean.SublistBean.class);
        bindPresenter(settingPresenter);
        toolbar.setTitle("编辑设定内容");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        // Runs before the fields are filled, so with changed still false the save action starts
        // disabled.
        updateSaveButton();
        if(subSetting == null){  //新建弹出键盘
            // Posted so that focusing and the keyboard request run after onCreate returns.
            aceName.post(this::focusNameAndShowKeyboard);
        }
        // setText fires the text watchers. Example, renaming an entry whose description is "x":
        // setting the name while desc is still empty makes the name watcher set changed to true,
        // and setting the description then finds both fields equal and sets it back to false. The
        // name must be filled before the description for the flag to end false.
        if(subSetting != null){  //修改时填入原有内容
            aceName.setText(subSetting.getName());
            etDesc.setText(subSetting.getDesc());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the bottom-in animation as the screen enters; onPause plays the bottom-out one as
        // it leaves.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    /**
     * Rename mode sends the entry's CBID and IDX, and create mode sends the category's. Both pass
     * the description before the name, untrimmed. One of the two beans must be non-null.
     */
    private void onSaveClicked(View view) {
        if(subSetting != null){
            settingPresenter.renameSetting(subSetting.getCBID(), subSetting.getIDX(), etDesc.getText().toString(), aceName.getText().toString());
        }else{
            settingPresenter.moveSetting(novelSetting.getCBID(), novelSetting.getIDX(), etDesc.getText().toString(), aceName.getText().toString());
        }
    }

    /**
     * Left empty; the list is shown by NovelSettingActivity.
     */
    @Override
    public void showSettings(List<NovelSettingBean> novelSettings) {

    }

    @Override
    public void onBackPressed() {
        // Unsaved edits get a confirmation dialog, and only its positive button finishes the
        // screen.
        if (changed) {
            new MaterialDialog.Builder(this)
                    .title("确认退出")
                    .content("退出后，未保存的内容将丢失，确认退出当前设定编辑页面？")
                    .negativeText(R.string.cancel)
                    .positiveText("退出")
                    .positiveColor(getResources().getColor(R.color.global_red))
                    .onPositive((dialog, which) -> onExitConfirmed(dialog, which))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * Routes the toolbar close icon through onBackPressed so it gets the same unsaved-changes
     * check.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    @OnTextChanged(value = R.id.ace_name,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        // Counts the trimmed length, so 21 characters shows the error and 20 clears it. The error
        // is not part of the save-button rule.
        int count = aceName.getText().toString().trim().length();
        if (count > 20) {   //超过20个字报错
            tilName.setError("不能超过20字");
            tilName.setErrorEnabled(true);
        } else {
            tilName.setErrorEnabled(false);
        }

        // Create mode (category present): a non-blank name marks a change and a blank one clears
        // it, so typing "a" and then deleting it ends false.
        if (novelSetting != null) {
            if(MiscUtils.isEmptyOrNull(aceName.getText().toString().trim())){  //没有内容
                if(subSetting != null){ //重命名
                    if(subSetting.getName().equals(aceName.getText().toString())){  //没有修改
                        changed = false;
                    }else{
                        changed = true;
                    }
                }else{ //创建
                    changed = false;
                }
            }else{  //有内容，可保存
                changed = true;
            }
        }else if(subSetting != null){ //修改
            if(subSetting.getName().equals(aceName.getText().toString())){  //没有修改
                changed = !subSetting.getDesc().equals(etDesc.getText().toString());
            }else{
                changed = true;
            }
        }
        updateSaveButton();
    }

    private void focusNameAndShowKeyboard() {
        aceName.requestFocus();
        // Puts the cursor after an existing name, otherwise at the start.
        aceName.setSelection(subSetting != null ? subSetting.getName().length() : 0);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(aceName, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnTextChanged(value = R.id.et_desc,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onDescEditTextInputChanged(Editable editable) {
        // Mirrors the name handler with the fields swapped. In create mode the flag follows the
        // field edited last, so a blank description sets it false whatever the name holds.
        if (novelSetting != null) {
            if(MiscUtils.isEmptyOrNull(etDesc.getText().toString().trim())){  //没有内容
                if(subSetting != null){ //重命名
                    if(subSetting.getDesc().equals(etDesc.getText().toString())){  //没有修改
                        changed = false;
                    }else{
                        changed = true;
                    }
                }else{ //创建
                    changed = false;
                }
            }else{  //有内容，可保存
                changed = true;
            }
        }else if(subSetting != null){ //修改
            if(subSetting.getDesc().equals(etDesc.getText().toString())){  //没有修改
                changed = !subSetting.getName().equals(aceName.getText().toString());
            }else{
                changed = true;
            }
        }
        updateSaveButton();
    }


    private void updateSaveButton() {
        // Save is clickable only when changed is true and at least one field is non-blank after
        // trimming; with changed true and both fields only spaces it stays disabled.
        toolbar.setRightText1Title("保存");
        toolbar.setRightText1Clickable((changed && (!MiscUtils.isEmptyOrNull(aceName.getText().toString().trim()) || !MiscUtils.isEmptyOrNull(etDesc.getText().toString().trim()))), this::onSaveClicked);
    }
}
