/*
 * Lets the user rename a novel. onCreate reads the novel from the "NOVEL" JSON extra, fills the
 * edit field with its current title and wires the toolbar buttons. The done button checks that the
 * text is non-empty and at most 15 characters, and only calls saveTitle when the text differs from
 * the stored title. saveTitle submits the id and new title off the main thread; on success
 * onTitleSaved posts an EventBus event carrying the title and closes the screen. The title field
 * carries the submitted text from the click handler to that success callback.
 */
package com.app.activity.write.novel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.main.write.novel.help.NovelBuildingTipsActivity;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import app.repository.BookRepository;
import app.api.NovelApi2;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;


import java.util.HashMap;

public class NovelTitleActivity extends RxActivity {
    private CustomToolBar toolbar;
    /**
     * Repository that saveTitle uses to submit the new title.
     */
    NovelRepository api = new NovelRepository(new NovelApi2(), new BookRepository());
    private EditText titleEdit;
    private TextView countText;
    /**
     * Starts as the novel's stored title; the done handler overwrites it with the edited text
     * before saveTitle runs, so onTitleSaved posts exactly the value that was submitted.
     */
    private String title;
    private TextView previewCollectionText;
    private Novel novel;
    /**
     * Rewrites the counter on every edit, so typing a fifth character shows 5 followed by the
     * unit; kept as a field so onDestroy can detach this same instance.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countText.setText((TextUtils.isEmpty(s)?0:s.length()) + " 字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private Context context;
    // Editing is enabled on the first tap only
    private boolean firstFocus = true;

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Records a click with the tracking code, then opens the tips screen with a page address and
     * the bottomIn flag set.
     */
    private void onTipsClick(View v) {
        EventTracker.trackClick("ZJ_328_A02");
        Intent mIntent = new Intent(this, NovelBuildingTipsActivity.class);
        mIntent.putExtra("url", "https://activity.example/noah/20211202");
        mIntent.putExtra("bottomIn", true);
        startActivity(mIntent);
    }
    /**
     * Runs on the main thread after a successful submit: hides the dialog, shows the server's
     * message, posts event code 94209 with the new title on the default EventBus, then closes.
     */
    private void onTitleSaved(ApiResult apiResult) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(apiResult.getMessage());
        EventBus.getDefault().post(new EventBusType<>(94209, title));
        finish();
    }
    /**
     * Sends the novel id as a decimal string together with the title; the request runs on the io
     * scheduler and results arrive on the main thread. The subscription goes through
     * addDisposable. Each error branch hides the dialog; generic and network errors first run
     * ApiErrorCallback's default handling, while server errors show their own message instead.
     */
    private void saveTitle() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("title", title);
        addDisposable(api.submitBookStatus(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult ->onTitleSaved(apiResult) , new ApiErrorCallback() {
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
                    public void onServerError(ServerException se) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(se.getMessage());
                    }
                }));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_title);
        context = this;
        Intent intent = getIntent();
        String novelJsonStr = intent.getStringExtra("NOVEL");
        // Gson returns null for a null or empty extra, and the screen then closes before any view
        // is set up.
        novel = GsonUtil.getGson().fromJson(novelJsonStr, Novel.class);
        if (novel == null) {
            finish();
            return;
        }
        title = novel.getTitle();
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("作品名称");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackClick(v));
        toolbar.setRightButton3Icon(R.drawable.ic_tips_icon);
        toolbar.setRightButton3OnClickListener(v -> onTipsClick(v));
        toolbar.setRightText4Title("完成");
        toolbar.setRightText4OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MiscUtils.isEmptyOrNull(titleEdit.getText().toString())) {
                    ToastHelper.showToast("请输入作品名称");
                    return;
                }
                // The limit is inclusive: 15 characters pass, 16 are rejected with a toast.
                if (titleEdit.getText().length() > 15) {
                    ToastHelper.showToast("作品名不可超过15字");
                    return;
                }
                title = titleEdit.getText().toString();
                // An unchanged title skips the network call and simply closes.
                if (! title.equals(novel.getTitle())) {
                    saveTitle();
                }else {
                    finish();
                }
            }
        });
        titleEdit = (EditText) findViewById(R.id.et_novel_recommend);
        countText = (TextView) findViewById(R.id.tv_novel_recommend_count);
        previewCollectionText = (TextView) findViewById(R.id.tv_preview_collection);
        // The watcher is attached before setText so the initial title is counted as well.
        titleEdit.addTextChangedListener(textWatcher);
        titleEdit.setText(title);
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("Brief", "on click");
                if (firstFocus) {
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                    // Places the cursor after the last character so typing appends to the existing
                    // title.
                    titleEdit.setSelection(titleEdit.getText().toString().length());
                    titleEdit.requestFocus();
                    countText.setVisibility(View.VISIBLE);
                    firstFocus = false;
                    AppInfoUtils.toggleSoftKeyboard((Activity)context);
                }
            }
        });
        // The pre-collection hint row is hidden when the novel has no tip text.
        previewCollectionText.setVisibility(MiscUtils.isEmptyOrNull(novel.getPreCollectionTips())?View.GONE:View.VISIBLE);
        previewCollectionText.setText(novel.getPreCollectionTips());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // titleEdit is still null when onCreate finished early for a missing novel, hence the
        // check.
        if (titleEdit != null) {
            titleEdit.removeTextChangedListener(textWatcher);
        }
    }
}
