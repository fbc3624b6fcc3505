/*
 * Lets the user name a book group, either renaming an existing group or naming a new one, and
 * sends the name to the server. The group arrives as JSON in the launching intent. A group id of
 * zero marks a new group, which changes both the toolbar title and the id that is sent. Each text
 * change updates a live count and decides whether Done is clickable. A successful save posts an
 * event, then closes the screen after a delay.
 */
package com.app.main.me.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.repository2.SocialRepository;

import com.app.beans.event.EventBusType;
import com.app.beans.me.BookListWithGroupBean;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import com.app.network.ApiResult;

public class EditBookGroupNameActivity extends RxActivity {
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_count)
    TextView tvCount;

    /**
     * Parsed from the GROUP_STRING extra in onCreate. Every later step reads its id, so the
     * launching intent is expected to supply a parseable group.
     */
    BookListWithGroupBean.RecordsBean group;

    SocialRepository groupRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_book_group);
        // Binding comes before the setText below, so loading the existing name fires the text
        // watcher once and sets the initial count and Done state.
        ButterKnife.bind(this);
        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
        toolbar.setRightText1Title("完成");

        group = JsonUtils.getInstance().fromJson(getIntent().getStringExtra("GROUP_STRING"), BookListWithGroupBean.RecordsBean.class);

        // A nonzero id means an existing group and picks the rename title. Zero picks the
        // new-group title.
        toolbar.setTitle(group.getGroupId() != 0L ? "重命名" : "新建分组名");

        groupRepository = new SocialRepository();

        etName.setText(group.getGroupName());

        // Posting defers the focus and keyboard work until the field has been attached and laid
        // out.
        etName.post(() -> showInputMethod());
        // Filters run in order: the character filter first, then a 15-character cap that matches
        // the counter's limit. They are installed after setText, so the preloaded name is not
        // passed through them.
        etName.setFilters(new InputFilter[]{new SpecialCharFilter(), new InputFilter.LengthFilter(15)});
    }


    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        // Counts chars of the current text, e.g. typing four characters shows "4/15".
        int count = this.etName.getText().toString().length();
        tvCount.setText(count+"/15");
        updateSaveButton();
    }

    void updateSaveButton() {
        // Re-applied on every change. Done is clickable only when the trimmed text is non-empty,
        // so a name made only of spaces cannot be saved.
        toolbar.setRightText1Clickable(!StringUtils.isEmpty(etName.getText().toString().trim()), view -> saveGroupName(view));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: leaving plays the bottom-out exit animation and returning plays the
        // bottom-in entry animation.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    private void saveGroupName(View view) {
        // The name is trimmed before sending. An existing group sends its id as a string (id 42
        // becomes "42"), while a new group sends an empty id.
        showLoading(false);
        addDisposable(groupRepository.renameBookGroup(etName.getText().toString().trim(), group.getGroupId() != 0L ? group.getGroupId() + "" : "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {

                    // Runs on the main thread one second after success. It hides the loading view,
                    // shows the server's message and closes the screen.
                    private void showResultAndFinish(ApiResult response) {
                        dismissLoading();
                        ToastHelper.showToast(response.getMessage());
                        EditBookGroupNameActivity.this.finish();
                    }

                    @Override
                    public void accept(ApiResult response) throws Exception {
                        // The event's flag is true for a rename (nonzero id) and false for a new
                        // group, so listeners can tell the two apart.
                        EventBus.getDefault().post(new EventBusType(28710, group.getGroupId() != 0L));
                        // Close the screen only after a short delay
                        new Handler().postDelayed(() -> showResultAndFinish(response), 1000);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        // General and network failures run the base handling before hiding the
                        // loading view. Server errors skip the base call and show the server's
                        // message directly.
                        super.onError(throwable);
                        dismissLoading();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        dismissLoading();
                    }

                    @Override
                    public void onServerError(ServerException serverException) {
                        dismissLoading();
                        ToastHelper.showToast(serverException.getMessage());
                    }
                }));
    }

    private void showInputMethod() {
        etName.requestFocus();
        etName.setSelection(etName.getText().length());
        InputMethodManager imm = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        // A toggle opens the keyboard when it is hidden; it would close it if it were already
        // showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // Rejects any input containing characters other than letters, digits, CJK characters and whitespace
    private class SpecialCharFilter implements InputFilter {
        /**
         * The class also lists '+', so a plus sign passes along with letters, digits, the CJK
         * range and whitespace.
         */
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5\\s+]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One disallowed character rejects the whole inserted chunk, so pasting "ab#c" inserts
            // nothing. Otherwise newlines, which pass as whitespace, are stripped to keep the name
            // on one line.
            if (pattern.matcher(source).find()) return "";
            return source.toString().replace("\n", "");
        }
    }
}
