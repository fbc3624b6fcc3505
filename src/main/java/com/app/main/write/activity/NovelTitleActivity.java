/*
 * Lets the author edit a novel's title and save it to the server. onCreate restores the Novel from
 * the launching intent's JSON extra, fills the edit box and wires the toolbar. The Done button
 * checks the text and calls submitTitle only if the text differs from the stored title.
 * submitTitle sends the change through NovelRepository on an IO thread and handles the reply on
 * the main thread: success posts an EventBus event carrying the new title and closes the screen,
 * while a server error with code 2200 opens a dialog that can resubmit with the duplicate-title
 * flag. The title field is shared state: it is set before each submit and read by both the request
 * and the success event.
 */
package com.app.main.write.activity;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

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

import androidx.annotation.NonNull;




import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;



import java.util.HashMap;

import de.greenrobot.event.EventBus;

import com.app.network.ApiResult;

public class NovelTitleActivity extends RxActivity {
    private Novel novel;
    private CustomToolBar toolbar;
    private Context activityContext;
    private String title;
    private EditText titleEdit;
    private TextView countView,collectionTipsView;
    private View toolbarShadow, toolbarDivider;
    /**
     * Repository used for the title update; each activity instance builds its own.
     */
    NovelRepository apiService = new NovelRepository(new NovelApi2(), new BookRepository());

    /**
     * Keeps the character counter in step with the edit box. The count is s.length(), so typing
     * "abc" shows "3 字" and an empty box shows 0.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + " 字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True until the edit box is tapped once. The first tap enables focus and opens the keyboard;
     * later taps leave the field alone.
     */
    private boolean firstClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_title);
        activityContext = this;
        // The novel arrives as JSON inside a StringBinder stored under "PARAMS_KEY" in the "NOVEL"
        // bundle. Any exception while unpacking it leaves novel null.
        try {
            Bundle bundle = getIntent().getBundleExtra("NOVEL");
            StringBinder ib = (StringBinder) bundle.getBinder("PARAMS_KEY");
            String json = ib.getJsonStr();
            novel = JsonUtils.getInstance().fromJson(json, Novel.class);
        } catch (Exception e) {
        }
        // Without a novel nothing else is set up, so the view fields stay null; onDestroy checks
        // titleEdit for this case.
        if (novel == null) {
            return;
        }
        title = novel.getTitle();
        titleEdit = findViewById(R.id.et_novel_recommend);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("作品名称");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener((view) -> {
            onBackPressed();
        });
        toolbar.setRightButton3Icon(R.drawable.ic_tips_icon);
        toolbar.setRightButton3OnClickListener((view)-> openBuildingTips(view));
        toolbar.setRightText4Title("完成");
        toolbar.setRightText4OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected with a toast and no request is made.
                if (StringUtils.isEmpty(titleEdit.getText().toString())) {
                    ToastHelper.showToast("请输入作品名称");
                    return;
                }

                // The limit is counted in chars, so a 16-character title is rejected here before
                // any network call.
                if (titleEdit.getText().length() > 15) {
                    ToastHelper.showToast("作品名不可超过15字");
                    return;
                }
                title = titleEdit.getText().toString();
                // Only a changed title goes to the server; if the text equals the stored title,
                // the screen just closes. The first attempt passes false and an empty flag, so a
                // duplicate-name error leads to the confirm dialog.
                if (!title.equals(novel.getTitle())) {
                    submitTitle(false,"");
                } else {
                    finish();
                }
            }
        });

        // countView must be looked up before the watcher is attached and setText runs, because
        // onTextChanged writes to it straight away.
        countView = findViewById(R.id.tv_novel_recommend_count);
        collectionTipsView = findViewById(R.id.tv_preview_collection);

        titleEdit.addTextChangedListener(textWatcher);
        // Setting the text after attaching the watcher makes the counter show the initial title's
        // length.
        titleEdit.setText(title);
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.debug("Brief", "on click");
                if (firstClick) {
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                    // Places the cursor at the end of the existing title.
                    titleEdit.setSelection(titleEdit.getText().toString().length());
                    titleEdit.requestFocus();
                    countView.setVisibility(View.VISIBLE);
                    firstClick = false;
                    KeyboardUtils.showSoftInput((Activity) activityContext);
                }
            }
        });
        // Hides the tip line when the novel carries no pre-collection tip text.
        collectionTipsView.setVisibility(StringUtils.isEmpty(novel.getPreCollectionTips())?View.GONE:View.VISIBLE);
        collectionTipsView.setText(novel.getPreCollectionTips());

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.bindToolbarShadow(toolbarShadow, toolbarDivider);
    }

    /**
     * Reports the tap event, then opens the tips page, passing it a URL and a flag asking for a
     * bottom entrance.
     */
    private void openBuildingTips(View v) {
        ReportUtils.reportEvent("ZJ_328_A02");
        //跳转
        Intent intent = new Intent(this, NovelBuildingTipsActivity.class);
        intent.putExtra("url", "https://activity.example/noah/20211202");
        intent.putExtra("bottomIn", true);
        startActivity(intent);
    }

    /**
     * Runs on the main thread after a successful save. It shows the server's message and posts the
     * new title on the default EventBus with type 94209 before closing.
     */
    private void onSaveSuccess(ApiResult response) throws Exception {
        hideLoading();
        ToastHelper.showToast(response.getMessage());
        // notify that the novel title has changed
        EventBus.getDefault().post(new EventBusType<>(94209, title));
        finish();
    }

    /**
     * Turns a server error from the first save attempt into UI. Code 2200 shows a confirm dialog
     * and any other code just toasts the message. A null exception is ignored, and runtime
     * exceptions raised here are swallowed.
     */
    private void handleDuplicateTitle(ServerException exception){
        if(exception == null){
            return;
        }
        try {
            switch (exception.getCode()) {

                // another novel already uses this title
                case 2200:
                    // Skips the dialog when the activity is already finishing, since the dialog
                    // needs a live activity window.
                    if(isActivityFinishing()){
                        return;
                    }

                    new MaterialDialog.Builder(this)
                            .title("存在重名作品，但仍可使用此作品名")
                            .content("签约前支持修改")
                            .negativeText("返回修改")
                            .positiveText("确认使用该书名")
                            .positiveColor(getResources().getColor(R.color.brand_1_1))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Confirming resubmits the same title with
                                    // needForceSaveWithReservedTitle true and canduplicationtitle
                                    // "1". A second server error then only toasts, so the dialog
                                    // cannot reappear in a loop.
                                    submitTitle(true,"1");
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (titleEdit != null) {
                                // The refocus runs 150 ms later, after the dialog's button
                                // handling has returned. Runtime failures inside it are ignored.
                                titleEdit.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            titleEdit.setFocusable(true);
                                            titleEdit.setFocusableInTouchMode(true);
                                            titleEdit.setSelection(titleEdit.getText().toString().length());
                                            titleEdit.requestFocus();
                                            countView.setVisibility(View.VISIBLE);
                                            KeyboardUtils.showSoftInput((Activity) activityContext);
                                        } catch (RuntimeException ex) {
                                        }

                                    }
                                }, 150);
                            }

                        }
                    }).show();
                    break;

                default:
                    ToastHelper.showToast(exception.getMessage());
                    break;
            }

        } catch (RuntimeException E) {

        }

    }

    /**
     * Sends novelId and title, plus canduplicationtitle only when it is non-empty;
     * needForceSaveWithReservedTitle decides how a server error is treated. Loading is shown and
     * the keyboard hidden before the request, and every error path hides the loading again.
     */
    private void submitTitle(boolean needForceSaveWithReservedTitle,String canduplicationtitle) {
        showLoading(false);
        if (activityContext != null) {
            KeyboardUtils.hideSoftInput((Activity) activityContext);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("title", title);
        if(!StringUtils.isEmpty(canduplicationtitle)){
            params.put("canduplicationtitle", canduplicationtitle);
        }

        // The subscription is registered with addDisposable. The call runs on the IO scheduler and
        // its result is delivered on the main thread, where views may be touched.
        addDisposable(apiService.submitBookStatus(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
                    onSaveSuccess(e);
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable t) {
                        // Generic and network errors defer to ErrorCallback's default handling,
                        // then clear the loading state.
                        super.onError(t);
                        hideLoading();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        hideLoading();
                        // After a forced save, a further server error is only shown as a toast.
                        // Otherwise it goes to the duplicate-title handling.
                        if(needForceSaveWithReservedTitle){
                            ToastHelper.showToast(e.getMessage());
                        }else{
                            handleDuplicateTitle(e);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // titleEdit is null when onCreate returned early for a missing novel.
        if (titleEdit != null) {
            titleEdit.removeTextChangedListener(textWatcher);
        }
    }
}
