/*
 * Lets the user edit an existing novel's introduction and save it to the server. onCreate parses
 * the novel from the "NOVEL" JSON extra, or starts from an empty Novel when that extra is missing.
 * It reads the minimum and maximum lengths from the intent and wires the toolbar buttons. It adds
 * a watcher that shows the live character count, and it puts off restoring the text and the
 * keyboard until the input has been laid out. On the finish tap, saveBrief checks the length;
 * unchanged text just closes, while changed text is sent by submitBrief, whose success handler
 * returns the text to the caller and posts it on EventBus.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.main.write.novel.help.NovelBuildingTipsActivity;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * description: 作品设置的编辑作品简介页面
 */
public class NovelBriefActivity extends RxActivity {

    private CustomToolBar toolbar;
    private AppCompatEditText introInput;
    private TextView countLabel;
    private Context context;

    /**
     * The novel being edited: its intro is the baseline that decides whether a save needs a
     * request, and its id is sent with the request and logged on enter, save and exit.
     */
    private Novel novel;
    /**
     * Holds the saved intro at first and is then overwritten with the checked input just before
     * submitBrief, which reads it from here.
     */
    private String intro;
    /**
     * Source of the submitBookStatus observable used for saving; the subscription is handed to
     * addDisposable.
     */
    NovelRepository presenter = new NovelRepository(new NovelApi2(), new BookRepository());


    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Both limits are inclusive and count the characters in the editable text: with the defaults
     * 20 and 1000, 19 characters show the toast and stay on the page, while 20 or 1000 go on.
     */
    private void saveBrief(int minLength,int maxLength,View v) {
        logEvent("点击作品设置的作品简介页面的保存按钮", novel.getNovelId() + "", "");
        if (introInput.getText().length() < minLength || introInput.getText().length() > maxLength) {
            ToastHelper.showToast(String.format("作品简介，%d-%d 字", minLength,maxLength));
            return;
        }
        intro = introInput.getText().toString();
        // Unchanged text finishes without a request and without setting a result, so the caller
        // gets no RESULT_OK.
        if (!intro.equals(novel.getIntro())) {
            submitBrief();
        } else {
            finish();
        }
    }

    private void showTips(View v) {
        EventTracker.trackClick("ZJ_328_A05");
        Intent intent = new Intent(this, NovelBuildingTipsActivity.class);
        intent.putExtra("url", "https://activity.authorsite.example/noah/20211204");
        intent.putExtra("bottomIn", true);
        startActivity(intent);
    }

    /**
     * Runs through post() once the input is attached, so setSelection and showSoftInput act on a
     * laid-out view; an IndexOutOfBoundsException from restoring the text is printed and reported
     * to the crash reporter instead of crashing the page.
     */
    private void restoreAndShowInput() {
        try {
            if (!MiscUtils.isEmptyOrNull(intro)) {
                introInput.setText(intro);
                introInput.setSelection(intro.length());
            }
            introInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(introInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Runs on the main thread. It reads the result text back from the input rather than from
     * intro, shows the server's message, returns the text under the result key and posts the same
     * text before finishing.
     */
    private void onSaveSuccess(ApiResult result) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(result.getMessage());
        Intent intent = new Intent();
        intent.putExtra("NovelBriefActivity.VOLUME_CREATE_BRIEF_KEY", introInput.getText().toString());
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new EventBusType<String>(94210,introInput.getText().toString()));
        finish();
    }

    /**
     * The loading dialog is shown before the request, and every error branch below dismisses it.
     * The request map carries the novel id and the new intro.
     */
    private void submitBrief() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> options = new HashMap<>();
        options.put("novelId", Long.toString(novel.getNovelId()));
        options.put("intro", intro);
        addDisposable(presenter.submitBookStatus(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveSuccess, new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        LoadingDialog.dismissInstance();
                    }

                    // Server errors skip the base handling and only show the server's message; the
                    // two branches above still call super before dismissing.
                    @Override
                    public void onServerError(ServerException e) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(e.getMessage());
                    }
                }));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_edit_brief);
        context = this;
        String data = getIntent().getStringExtra("NOVEL");
        if (MiscUtils.isEmptyOrNull(data)) {
            novel = new Novel();
        } else {
            novel = GsonUtil.getGson().fromJson(data, Novel.class);
        }
        intro = novel.getIntro();
        //initialize viewData
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("作品简介");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightText4Title("完成");
        // The defaults 1000 and 20 apply when the caller passes no limits; both values are
        // captured by the save lambda and the hint.
        int maxLimit = getIntent().getIntExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MAX_LIMIT", 1000);
        int minLimit = getIntent().getIntExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MIN_LIMIT", 20);
        toolbar.setRightText4OnClickListener(view -> saveBrief(minLimit,maxLimit,view));
        toolbar.setRightButton3Icon(R.drawable.ic_tips_icon);
        toolbar.setRightButton3OnClickListener(this::showTips);
        introInput = findViewById(R.id.et_book_brief);
        countLabel = findViewById(R.id.tv_count);
        introInput.addTextChangedListener(textWatcher);
        introInput.setHint(String.format("请输入内容简介，%d-%d字", minLimit, maxLimit));
        introInput.post(() -> restoreAndShowInput());
        logEvent("进入作品设置的作品简介页面", novel.getNovelId() + "", "");

    }


    /**
     * Refreshes the counter on every edit; empty text shows 0.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countLabel.setText((!TextUtils.isEmpty(s) ? s.length(): 0 )+ " 字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Detaches the watcher from the input before logging the exit event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        introInput.removeTextChangedListener(textWatcher);
        logEvent("退出作品设置的作品简介页面", novel.getNovelId() + "", "");
    }
}
