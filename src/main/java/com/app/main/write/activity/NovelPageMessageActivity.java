/*
 * Lets the author edit a novel's message to readers and save it to the server. onCreate finds the
 * Novel in one of three ways: from a JSON bundle extra, from a DAO lookup by the "CBID" extra, or
 * as a fresh Novel. It then copies the Novel's pagemess into the editor and starts a request for a
 * server-provided hint. The toolbar's done button submits only when the text differs from the
 * stored value. On success the new text is returned as the activity result and also posted on
 * EventBus before the screen finishes. A text watcher keeps the character counter in step with the
 * editor, and firstClick makes the tap setup run once.
 */
package com.app.main.write.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;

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




import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;


import java.util.HashMap;

import com.app.network.ApiResult;

public class NovelPageMessageActivity extends RxActivity {

    private CustomToolBar toolbar;
    private EditText etPageMessage;
    private TextView tvMessageCount;
    private View toolbarShadow;
    private View toolbarDivider;
    private String pageMessage;
    private Context context;
    private Novel novel;
    private String cbid;

    /**
     * Built for each activity instance; loadHint and submitPageMessage both use it.
     */
    NovelRepository presenter = new NovelRepository(new NovelApi2(), new BookRepository());

    /**
     * 加载该页面要求的相关提示
     */
    private void loadHint() {
        // Runs the fetch on the io scheduler and applies the result on the main thread, because
        // applyHint touches the EditText; the disposable is handed to addDisposable. Server errors
        // are ignored, so the editor keeps whatever hint it already had.
        addDisposable(presenter.fetchRandomMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> applyHint(apiResponse), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {

                    }
                })
        );
    }

    /**
     * 填充提示 内容
     */
    private void applyHint(ApiResult response) throws Exception {
        // Only a response code of 2000 replaces the hint; any other code leaves it unchanged.
        if (response.getCode() == 2000) {
            etPageMessage.setHint(response.getMessage());
        }
    }

    /**
     * 保存页面消息成功
     */
    private void onSaveSuccess(ApiResult response) throws Exception {
        dismissLoading();
        ToastHelper.showToast(response.getMessage());
        Intent resultIntent = new Intent();
        // The caller reads the saved text under this key; setResult comes before finish so the
        // result is delivered with it.
        resultIntent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY",
        etPageMessage.getText().toString());
        setResult(Activity.RESULT_OK, resultIntent);
        // Broadcasts the same text with event id 94211 for subscribers other than the caller.
        EventBus.getDefault().post(new EventBusType<>(94211, etPageMessage.getText().toString()));
        finish();
    }

    /**
     * 提交书籍消息内容
     */
    private void submitPageMessage() {
        // showLoading is paired with dismissLoading on success and in each error callback below,
        // so the loading state is cleared however the request ends.
        showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        // The numeric id is sent as its decimal string, for example 1024 becomes "1024".
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("pagemess", pageMessage);
        addDisposable(presenter.submitBookStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateRes -> onSaveSuccess(updateRes), new ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        dismissLoading();
                    }

                    // Unlike the other two handlers, this one does not call super and instead
                    // shows the server's own message.
                    @Override
                    public void onServerError(ServerException e) {
                        dismissLoading();
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Null or empty text shows "0字"; otherwise the count is the raw character length,
            // spaces included.
            tvMessageCount.setText((TextUtils.isEmpty(text) ? 0 : text.length()) + "字");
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
        try {
            // Any failure here (no "NOVEL" bundle, no binder, bad JSON) is caught and leaves novel
            // null, which sends control to the CBID fallback below.
            Bundle bundleExtra = getIntent().getBundleExtra("NOVEL");
            StringBinder binder = (StringBinder)bundleExtra.getBinder("PARAMS_KEY");
            String jsonStr = binder.getJsonStr();
            novel = JsonUtils.getInstance().fromJson(jsonStr, Novel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(novel==null){
            if(getIntent()!=null) {
                cbid = getIntent().getStringExtra("CBID");
            }
            if(!StringUtils.isEmpty(cbid)){
                novel = Novel.queryNovelByNovelId(Long.parseLong(cbid),App.getComponent().getNovelDao());
            }
            // Reached when there was no usable bundle and either no CBID or no matching row; the
            // placeholder Novel lets the later getPagemess and getNovelId calls run on a real
            // object.
            if(novel==null){
                novel = new Novel();
                if(!StringUtils.isEmpty(cbid)){
                    novel.setNovelId(Long.parseLong(cbid));
                }
            }
        }
        // May be null; TextUtils.isEmpty and StringUtils.isEmpty below handle that.
        pageMessage = novel.getPagemess();
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("给读者的话");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageMessage = etPageMessage.getText().toString();
                // A null stored message counts as "", so an empty editor on a novel with no
                // message finishes without a request. Any difference, for example stored "hi" and
                // edited "hi!", triggers submitPageMessage.
                if (!pageMessage.equals(novel.getPagemess() == null ? "" : novel.getPagemess())) {
                    submitPageMessage();
                } else {
                    finish();
                }
            }
        });
        etPageMessage = (EditText) findViewById(R.id.et_book_page_message);
        tvMessageCount = (TextView) findViewById(R.id.tv_book_page_message_count);
        // Sets the plain number without the suffix. When pageMessage is non-empty, the setText
        // below fires textWatcher, which replaces it with the suffixed count.
        tvMessageCount.setText((TextUtils.isEmpty(pageMessage) ? 0 : pageMessage.length()) + "");
        loadHint();
        // Registered before the initial setText so that call refreshes the counter.
        etPageMessage.addTextChangedListener(textWatcher);
        try {
            if (!StringUtils.isEmpty(pageMessage)) {
                etPageMessage.setText(pageMessage);
                // Puts the cursor after the loaded text; a message of 12 characters places it at
                // index 12.
                etPageMessage.setSelection(pageMessage.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        etPageMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs once per activity instance. It enables focus, prefills an empty editor with
                // the current hint, moves the cursor to the end, shows the counter and opens the
                // keyboard.
                if (firstClick) {
                    etPageMessage.setFocusable(true);
                    etPageMessage.setFocusableInTouchMode(true);
                    etPageMessage.requestFocus();
                    if (StringUtils.isEmpty(etPageMessage.getText().toString())) {
                        etPageMessage.setText(StringUtils.isEmpty("" + etPageMessage.getHint()) ? "" : etPageMessage.getHint());

                    }
                    etPageMessage.setSelection(etPageMessage.getText().toString().length());
                    tvMessageCount.setVisibility(View.VISIBLE);
                    firstClick = false;
                    // context was set to this in onCreate, so the cast is to this activity.
                    KeyboardUtils.showKeyboard((Activity) context);
                }
            }
        });

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in onCreate.
        etPageMessage.removeTextChangedListener(textWatcher);
    }

    /**
     * editText第一次点击
     */
    private boolean firstClick = true;

}
