/*
 * Lets the user edit a novel's "pagemess" text and save it to the server. onCreate decodes the
 * novel from the NOVEL JSON extra, fills the EditText with its current text and asks the
 * repository for a random hint in the background. The toolbar's right button compares the field
 * with the stored value and then either calls submitPageMessage or just finishes. On success,
 * onSaveSuccess hands the text back both as the activity result and as an EventBus post. A shared
 * TextWatcher keeps the counter in step with the field; it is attached in onCreate and detached in
 * onDestroy.
 */
package com.app.activity.write.novel;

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

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.repository.BookRepository;
import app.repository2.NovelRepository;
import app.api.NovelApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class NovelPageMessageActivity extends RxActivity {

    /**
     * Serves both requests on this screen, the hint fetch and the save; each subscription is
     * handed to addDisposable.
     */
    NovelRepository bookApi = new NovelRepository(new NovelApi2(),new BookRepository());
    private CustomToolBar toolbar;
    private EditText messageEdit;
    /**
     * Starts as the stored value from the novel, which may be null, and is overwritten with the
     * field's text just before submitPageMessage sends it.
     */
    private String pageMessage;
    private Novel novel;
    private TextView countView;
    private Context context;

    TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including the programmatic setText in onCreate; e.g. three
            // characters show "3" followed by the unit character, and empty or null text shows 0.
            countView.setText((TextUtils.isEmpty(s)?0:s.length())+"字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_edit_page_message);
        context = this;
        // A missing or empty extra yields a default Novel, so getPagemess may be null and the
        // novelId sent later is that default's value.
        String bookStr = getIntent().getStringExtra("NOVEL");

        if (MiscUtils.isEmptyOrNull(bookStr)) {
            novel = new Novel();
        } else {
            novel = GsonUtil.getGson().fromJson(bookStr, Novel.class);
        }

        pageMessage = novel.getPagemess();

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("给读者的话");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackClick(view));
        toolbar.setRightText1Title("完成");

        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageMessage = messageEdit.getText().toString();
                // The text is read again from the field here. Unchanged text closes the screen
                // without a request; a null getPagemess() counts as empty text.
                if(!pageMessage.equals(novel.getPagemess() == null ? "" : novel.getPagemess())){
                    submitPageMessage();
                }else{
                    finish();
                }
            }
        });
        messageEdit = (EditText) findViewById(R.id.et_book_page_message);
        countView = (TextView) findViewById(R.id.tv_book_page_message_count);
        // The initial count is the bare number with no unit suffix; the watcher replaces it with
        // the suffixed form on the first text change.
        countView.setText((TextUtils.isEmpty(pageMessage)?0:pageMessage.length())+"");

        // Asynchronous; the hint may arrive after the user has already started typing.
        loadPageMessageHint();
        // Attached before the prefill below, so setText fires onTextChanged and the counter shows
        // the loaded length with its suffix.
        messageEdit.addTextChangedListener(textWatcher);
        try {
            if (!MiscUtils.isEmptyOrNull(pageMessage)) {
                messageEdit.setText(pageMessage);
                // Puts the caret after the last character of the loaded text.
                messageEdit.setSelection(pageMessage.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first tap runs this block; clearing firstClick leaves later taps to the
                // EditText's normal behaviour.
                if (firstClick) {
                    messageEdit.setFocusable(true);
                    messageEdit.setFocusableInTouchMode(true);
                    messageEdit.requestFocus();
                    if (MiscUtils.isEmptyOrNull(messageEdit.getText().toString())) {
                        // An empty field receives the current hint (possibly the one fetched from
                        // the server) as real text, so it becomes editable and counts toward the
                        // length.
                        messageEdit.setText(MiscUtils.isEmptyOrNull("" + messageEdit.getHint()) ? "" : messageEdit.getHint());
                    }
                    messageEdit.setSelection(messageEdit.getText().toString().length());
                    countView.setVisibility(View.VISIBLE);
                    firstClick = false;
                    AppInfoUtils.toggleSoftKeyboard((Activity) context);
                }
            }

        });
    }

    /**
     * True until the first tap on the text field; read and cleared only by the click listener set
     * in onCreate.
     */
    private boolean firstClick = true;


    private void loadPageMessageHint(){
        // Only server errors are overridden, and they do nothing, so the layout's own hint stays;
        // other errors take ApiErrorCallback's default handling.
        addDisposable(bookApi.fetchRandomMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> onHintLoaded(ret),
                        new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // keep the default hint
                    }
                }));
    }
    private void onHintLoaded(ApiResult ret) throws Exception {
        // Only result code 2000 replaces the hint; any other code leaves the current hint
        // unchanged.
        if (ret.getCode() == 2000) {
            messageEdit.setHint(ret.getMessage());
        }
    }



    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Reads the field again rather than pageMessage; the same string goes into the result extra
     * and into the event posted with type 94211, and then the screen closes.
     */
    private void onSaveSuccess(ApiResult ret) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(ret.getMessage());

        Intent intent = new Intent();
        intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", messageEdit.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new EventBusType<String>(94211,(messageEdit.getText().toString())));
        finish();
    }


    /**
     * Shows the loading dialog and sends novelId and pagemess. Each failure override dismisses the
     * dialog; onError and onNetError call the base handling first, while server errors show their
     * message in a toast instead.
     */
    private void submitPageMessage() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("novelId", Long.toString(novel.getNovelId()));
        map.put("pagemess", pageMessage);

        addDisposable(bookApi.submitBookStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> onSaveSuccess(ret), new ApiErrorCallback() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismissInstance();

                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(e.getMessage());
                    }
                })) ;


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that was attached in onCreate.
        messageEdit.removeTextChangedListener(textWatcher);
    }
}
