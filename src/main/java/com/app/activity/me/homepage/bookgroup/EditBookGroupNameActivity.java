/*
 * Lets the user type a name for a book group and saves it as a new group or a rename, depending on
 * whether the group passed in has a nonzero id. onCreate parses the group from the intent, fills
 * the field and shows the keyboard. Every text change updates the counter and enables the
 * toolbar's right button only for non-blank text. Saving calls the repository off the main thread,
 * posts an EventBus event, and closes the screen a second later; failures dismiss the loading
 * dialog and leave the screen open.
 */
package com.app.activity.me.homepage.bookgroup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.BookListWithGroupBean;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.repository2.SocialRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

/** 新建或重命名书籍分组 */
public class EditBookGroupNameActivity extends RxActivity {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.tv_count)
    TextView tvCount;

    SocialRepository bookGroupService;

    BookListWithGroupBean.RecordsBean group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_book_group);
        ButterKnife.bind(this);

        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        toolbar.setRightText1Title("完成");
        // The group arrives as JSON under "GROUP_STRING"; a groupId of 0 is treated as a new group
        // throughout this class.
        group = GsonUtil.getGson().fromJson(getIntent().getStringExtra("GROUP_STRING"), BookListWithGroupBean.RecordsBean.class);
        toolbar.setTitle(group.getGroupId() != 0 ? "重命名" : "新建分组名");

        bookGroupService = new SocialRepository();
        // The binding's text watcher is already attached by ButterKnife.bind, so this setText also
        // fills the counter and sets the button state. The filters are installed afterwards, so
        // the initial name is not run through them.
        etName.setText(group.getGroupName());

        // Posting defers focusing and opening the keyboard until the field has been attached and
        // laid out.
        etName.post(this::showKeyboard);
        etName.setFilters(new InputFilter[] { new NameInputFilter(), new InputFilter.LengthFilter(15) });
    }

    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {
        // The length filter below keeps this count at 15 or less.
        int textLenth = etName.getText().toString().length();
        tvCount.setText(textLenth + "/15");
        updateSaveButton();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playing a bottom-out animation on pause and a bottom-in one on resume makes the screen
        // slide like a bottom sheet.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    // 只允许字母、数字、汉字和空白，并去掉换行符
    private class NameInputFilter implements InputFilter {
        /**
         * If any character of the inserted text falls outside this class, filter() rejects the
         * whole insertion. For example, pasting "ab!" inserts nothing.
         */
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5\\s+]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (pattern.matcher(source).find()) {
                return "";
            }
            // Newlines pass the pattern as whitespace and are stripped here, so "a\nb" is inserted
            // as "ab". The length filter then caps the result at 15 characters.
            return source.toString().replace("\n", "");
        }
    }

    private void onBackClick(final View v) { onBackPressed(); }

    private void showKeyboard() {
        etName.requestFocus();
        etName.setSelection(etName.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles the keyboard, so the result depends on whether the keyboard is
        // already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Whitespace-only text counts as empty, so "   " leaves the button disabled.
     */
    void updateSaveButton() { toolbar.setRightText1Clickable(!MiscUtils.isEmptyOrNull(etName.getText().toString().trim()), this::onSaveClick); }

    private void onSaveClick(final View v) {
        LoadingDialog.showInstance(EditBookGroupNameActivity.this);
        // A new group sends an empty id string. A rename sends the id as text, for example 42
        // becomes "42".
        addDisposable(bookGroupService.renameBookGroup(etName.getText().toString().trim(), group.getGroupId() != 0 ? (group.getGroupId() + "") : "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        // Event code 28710 carries true for a rename and false for a new group.
                        EventBus.getDefault().post(new EventBusType<>(28710, group.getGroupId() != 0));
                        // The loading dialog stays up until onSaveSuccess runs after the 1000 ms
                        // delay.
                        new Handler().postDelayed(() -> onSaveSuccess(apiResult), 1000);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException ex) {
                        super.onNetError(ex);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException se) {
                        // Unlike the other two callbacks, this one does not call super and shows
                        // the server's message itself.
                        LoadingDialog.dismissInstance();

                        ToastHelper.showToast(se.getMessage());
                    }
                }));
    }

    private void onSaveSuccess(ApiResult apiResult) {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(apiResult.getMessage());
        finish();
    }

}
