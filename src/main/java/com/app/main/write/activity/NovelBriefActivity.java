/*
 * Lets the user edit a novel's introduction, showing a live character count and checking the text
 * against a minimum and maximum length. The novel arrives as JSON inside a StringBinder in the
 * intent. The limits start from intent extras. When the "from" extra is "manageActionUrlUtils",
 * they can be replaced by a per-site entry from the server's attribute config, and a cached copy
 * of that config is used if the request fails. Saving sends the text to the server only if it
 * differs from the stored intro. On success it returns the text as the activity result, posts it
 * on the EventBus and finishes.
 */
package com.app.main.write.activity;

import io.reactivex.functions.Consumer;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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



import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAttr;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;


import com.app.utils.prefs.PreferenceUtils;

import app.login.params.BaseApi.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import com.app.network.ApiResult;

/**
 * 作品简介
 */
public class NovelBriefActivity extends RxActivity {
    private CustomToolBar toolBar;
    private View toolbarDivider;
    private View toolbarShadow;
    // 小说简介EditText
    private AppCompatEditText introEditText;
    private TextView countView;
    // 单次保存的book
    private Novel novel;
    /**
     * Used only by loadNovelInfo to fetch the full novel detail by id.
     */
    private app.write.request.NovelApi novelPresenter;
    /**
     * Holds the intro to prefill into the field, then the exact text submitted by saveIntro.
     */
    private String intro;
    /**
     * Inclusive bounds on the text's String length. They come from intent extras (default 20 and
     * 1000) and may be overwritten by parseAttrConfig.
     */
    private int minWords;
    private int maxWords;
    private NovelAttr novelAttr;
    /**
     * Supplies both the attribute-config request and the intro submission.
     */
    NovelRepository briefService = new NovelRepository(new NovelApi2(), new BookRepository());
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 文本改变之前会执行
        }

        // Counts String length, so "ab" shows "2 字"; empty text shows "0 字".
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 文本改变时会执行
            countView.setText((!TextUtils.isEmpty(s) ? s.length() : 0) + " 字");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 文本改变后会执行
        }
    };

    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_edit_brief);
        novelPresenter = new app.write.request.NovelApi(this);

        // A missing bundle, a missing binder or bad JSON lands in the catch and leaves novel null,
        // so the empty Novel below takes over.
        try {
            novel = JsonUtils.getGson().fromJson(((StringBinder) getIntent().getBundleExtra("NOVEL")
                    .getBinder("PARAMS_KEY")).getJsonStr(), Novel.class);
            from = getIntent().getStringExtra("from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (novel == null) {
            novel = new Novel();
        }
        intro = novel.getIntro();
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("作品简介");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(v -> onBackPressed());
        toolBar.setRightText4Title("完成");
        // Both limits are read before updateHint so the first hint already shows them.
        maxWords = getIntent().getIntExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MAX_LIMIT", 1000);
        minWords = getIntent().getIntExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MIN_LIMIT", 20);
        toolBar.setRightText4OnClickListener(v -> onSaveClick(v));
        toolBar.setRightButton3Icon(R.drawable.ic_tips_icon);
        toolBar.setRightButton3OnClickListener(v -> onTipsClick(v));

        introEditText = findViewById(R.id.et_book_brief);
        countView = findViewById(R.id.tv_count);
        introEditText.addTextChangedListener(textWatcher);

        updateHint();

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.applyToolbarShadow(toolbarShadow, toolbarDivider);

        // 从管理页进入时按作品站点加载字数限制配置
        if (!StringUtils.isEmpty(from) && from.equals("manageActionUrlUtils")) {
            if (!StringUtils.isEmpty(novel.getIntro()) && novel.getWebsite() != 0) {
                loadAttrConfig(novel.getWebsite());
            } else {
                loadNovelInfo();
            }
        }

        logEvent("进入作品设置的作品简介页面", novel.getNovelId() + "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so it can no longer update countView after destruction.
        introEditText.removeTextChangedListener(textWatcher);
        logEvent("退出作品设置的作品简介页面", novel.getNovelId() + "", "");
    }

    /**
     * Every branch ends in parseAttrConfig and hideLoading. On network or server errors it uses
     * the config cached under NOVEL_ATTR_CONF, defaulting to "", which keeps the current limits.
     * The subscription is registered with addDisposable.
     */
    private void loadAttrConfig(final int site) {
        addDisposable(briefService.fetchNovelAttrConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception  {
                        parseAttrConfig(response, site);
                        hideLoading();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        String config = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                        parseAttrConfig(config, site);
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        String config = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                        parseAttrConfig(config, site);
                        hideLoading();
                    }
                }));
    }
    /**
     * On success it replaces novel and intro and chains into loadAttrConfig, which hides the
     * loading shown here. On failure it only hides loading, so the intent limits stay in force.
     */
    private void loadNovelInfo() {
        showLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");
        novelPresenter.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel data) {
                novel = data;
                intro = novel.getIntro();
                loadAttrConfig(novel.getSite());
            }

            @Override
            public void onFail(Exception e) {
                hideLoading();
            }
        });
    }

    private void updateHint() {
        introEditText.setHint(String.format("请输入作品简介，%d-%d字", minWords, maxWords));
        // Posting defers the prefill, focus and keyboard request until the edit field has been
        // attached and laid out.
        introEditText.post(this::showInput);
    }

    private void showInput() {
        try {
            // Prefills only an empty field. Later updateHint calls, made after the config arrives,
            // therefore never overwrite text the user has already typed.
            if (!StringUtils.isEmpty(intro) && TextUtils.isEmpty(introEditText.getText())) {
                introEditText.setText(intro);
                introEditText.setSelection(intro.length());
            }
            introEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(introEditText, InputMethodManager.SHOW_IMPLICIT);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void onSaveClick(View v) {
        logEvent("点击作品设置的作品简介页面的保存按钮", novel.getNovelId() + "", "");
        // With limits 20 and 1000, a 19-character text is rejected with a toast, while 20 and 1000
        // characters both pass.
        if (introEditText.getText().length() < minWords
                || introEditText.getText().length() > maxWords) {
            com.app.view.ToastHelper.showToast(String.format("作品简介，%d-%d 字", minWords, maxWords));
            return;
        }

        intro = introEditText.getText().toString();
        // Unchanged text finishes without a request and without setting a result.
        if (!intro.equals(novel.getIntro())) {
            saveIntro();
        } else {
            finish();
        }
    }

    private void onTipsClick(View v) {
        ReportUtils.reportEvent("ZJ_328_A05");

        Intent intent = new Intent(this, NovelBuildingTipsActivity.class);
        String url = "https://activity.authorsite.example/guide/20211204";
        intent.putExtra("url", url);
        intent.putExtra("bottomIn", true);
        startActivity(intent);
    }

    /**
     * Server errors hide loading and toast the server message. Other errors run the ErrorCallback
     * base handling first and then hide loading.
     */
    private void saveIntro() {
        showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("intro", intro);
        addDisposable(briefService.submitBookStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSaveSuccess(response), new ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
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
                        com.app.view.ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Other screens get the saved text two ways: under the result key with RESULT_OK, and as an
     * EventBus event with code 94210.
     */
    private void onSaveSuccess(ApiResult response)  throws Exception {
        hideLoading();
        com.app.view.ToastHelper.showToast(response.getMessage());
        Intent intent = new Intent();
        intent.putExtra("NovelBriefActivity.VOLUME_CREATE_BRIEF_KEY", introEditText.getText().toString());
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new EventBusType<String>(94210,
                introEditText.getText().toString()));
        finish();
    }

    //解析服务器配置的文案
    private void parseAttrConfig (String config, int site) {
        //为空则用默认的
        if (StringUtils.isEmpty(config)) {
        } else {
            // The config is a JSON array of strings, and each string is itself a JSON NovelAttr.
            List<String> attrList = JsonUtils.getGson().fromJson(config, new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType());
            if (!attrList.isEmpty() && attrList.size() > 0) {
                //字符串数组转对象
                List<NovelAttr> novelAttrs = new ArrayList<>();
                for (int i = 0; i < attrList.size(); i++) {
                    novelAttrs.add(JsonUtils.getGson().fromJson(attrList.get(i), NovelAttr.class));
                }

                // The first entry whose site matches wins. Index 0 of the limit list is the
                // minimum and index 1 the maximum, and pre-collection novels use the
                // preCollectionIntro limits. If no entry matches, the limits stay unchanged.
                for (int i = 0; i < novelAttrs.size(); i++) {
                    if (novelAttrs.get(i).getSite() == site) {
                        novelAttr = novelAttrs.get(i);
                        minWords = novel.isPreCollection() ? novelAttr.getPreCollectionIntro().getLimitWords().get(0) : novelAttr.getIntro().getLimitWords().get(0);
                        maxWords = novel.isPreCollection() ? novelAttr.getPreCollectionIntro().getLimitWords().get(1) : novelAttr.getIntro().getLimitWords().get(1);
                        break;
                    }
                }
            }
        }
        // Runs in every case, so the hint always shows the current limits, and showInput is posted
        // again.
        updateHint();
    }
}
