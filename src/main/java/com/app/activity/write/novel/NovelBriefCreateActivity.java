/*
 * Collects an introduction while a novel is being created; it makes no network call and hands the
 * text back to the caller. onCreate reads the draft, the minimum and maximum lengths (20 and 1000
 * when absent) and a default intro from the intent. It shows the default in a coloured note and
 * fills the input with the draft. On the finish tap, non-empty text outside the limits is refused,
 * and anything else is returned as the activity result and posted on EventBus, with the default
 * intro standing in for empty input. A watcher draws the count as "n/max".
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.main.write.novel.help.NovelBuildingTipsActivity;
import com.app.report.EventTracker;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

/**
 * description: 创建作品的编辑作品简介页面
 */
public class NovelBriefCreateActivity extends ActivityBase {

    private CustomToolBar toolbar;
    private AppCompatEditText introInput;
    private TextView countLabel;
    private TextView defaultLabel;
    /**
     * Starts as the draft passed in by the caller and is replaced with the input text on each
     * finish tap.
     */
    private String content;


    private void onBackClicked(View v) {
        onBackPressed();
    }



    private void showTips(View v) {
        EventTracker.trackClick("ZJ_328_A04");
        Intent intent = new Intent(this, NovelBuildingTipsActivity.class);
        intent.putExtra("url", "https://activity.authorsite.example/noah/20211204");
        intent.putExtra("bottomIn", true);
        startActivity(intent);
    }

    /**
     * The text is already set in onCreate, so this only moves the cursor to the end of the draft;
     * setSelection throws IndexOutOfBoundsException when that index is past the input's length,
     * and the exception is only printed.
     */
    private void restoreAndShowInput() {
        introInput.requestFocus();
        if (!MiscUtils.isEmptyOrNull(content)) {
            try {
                introInput.setSelection(content.length());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(introInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The limits and the default intro are filled in onCreate before any listener can read them.
     */
    int maxLength;
    int minLength;
    String defaultIntro = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_brief);
        content = getIntent().getStringExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY");
        //initialize viewData
        maxLength = getIntent().getIntExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MAX_LIMIT", 1000);
        minLength = getIntent().getIntExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MIN_LIMIT", 20);
        defaultIntro = getIntent().getStringExtra("NovelBriefCreateActivity.BOOK_BRIEF_DEFAULT");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("作品简介");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightText4Title("完成");
        toolbar.setRightText4OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelBriefCreateActivity.this.logEvent("点击创建作品的作品简介页面的保存按钮","","");
                content = introInput.getText().toString();
                // Empty input skips the length check, so the minimum only applies once something
                // is typed: with a minimum of 20, 0 characters passes and the default is used,
                // while 5 characters is refused after a "done" report with status "0".
                if (!MiscUtils.isEmptyOrNull(content) && (content.length() < minLength || content.length() > maxLength)){
                    EventTracker.reportPageWithFallback("write_addnovel_info_intro", "done", "", "0", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
                    ToastHelper.showToast(String.format("作品简介的字数在%d-%d字间", minLength, maxLength));
                    return;
                }
                Intent intent = new Intent();
                // an empty intro falls back to the default intro
                if (MiscUtils.isEmptyOrNull(content)) {
                    intent.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", defaultIntro);
                } else {
                    intent.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", content);
                }
                setResult(RESULT_OK, intent);
                // The event carries the same value as the result extra: the typed text, or the
                // default intro when nothing was typed.
                EventBus.getDefault().post(new EventBusType<String>(94210,MiscUtils.isEmptyOrNull(content) ? defaultIntro : content));
                finish();
            }
        });
        toolbar.setRightButton3Icon(R.drawable.ic_tips_icon);
        toolbar.setRightButton3OnClickListener(this::showTips);
        introInput = findViewById(R.id.et_book_brief);
        countLabel = findViewById(R.id.tv_count);
        defaultLabel = findViewById(R.id.tv_default);
        introInput.setHint(String.format("请输入作品简介，字数在%d-%d字间", minLength, maxLength));
        // The note is built as HTML with font colours, and defaultIntro is joined straight into
        // the markup.
        defaultLabel.setText(Html.fromHtml("<font color='#9E9E9E'>若未填，将使用系统默认简介「</font><font color='#7A7A7A'>" + defaultIntro + "</font><font color='#9E9E9E'>」。</font>"));
        // The watcher is added before setText, so the draft's count is drawn as soon as the page
        // opens.
        introInput.addTextChangedListener(textWatcher);
        if (!MiscUtils.isEmptyOrNull(content)) {
            introInput.setText(content);
        }
        introInput.post(() -> restoreAndShowInput());
        logEvent("进入创建作品的作品简介页面","","");

    }

    /**
     * Only afterTextChanged does work. With maxLength 1000, 1005 characters give a red "1005"
     * followed by a grey "/1000", while 300 gives a grey "300/1000".
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            String string = (length > maxLength ? "<font color='#F2463D'>" : "<font color='#BFBFBF'>") + length + "</font>";
            String max = string + "<font color='#BFBFBF'>/" + (maxLength) + "</font>";
            countLabel.setText(Html.fromHtml(max));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        introInput.removeTextChangedListener(textWatcher);
        logEvent("退出创建作品的作品简介页面","","");
    }

    /**
     * Reports an impression each time the page resumes, tagged with the caller's id and
     * activity_id extras.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.reportImpressionWithFallback("write_addnovel_info_intro", "", "", "", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
    }
}
