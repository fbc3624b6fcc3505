/*
 * Lets the user write a novel's brief, showing a live character count against the maximum and
 * checking the length when "完成" is tapped. onCreate reads the starting brief, the limits (1000 and
 * 20 if absent) and the default brief from intent extras, then wires the toolbar, hint and
 * watcher. An accepted brief, or the default brief when the box is empty, goes back to the caller
 * both as the activity result and as an EventBus event before the screen finishes. The text
 * watcher is attached in onCreate and removed in onDestroy.
 */
package com.app.main.write.activity;

import android.app.Activity;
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

import com.app.beans.event.EventBusType;
import com.app.activity.base.ActivityBase;
import com.app.utils.ViewUtils;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class NovelBriefCreateActivity extends ActivityBase {
    private Context context;
    private CustomToolBar toolBar;
    private AppCompatEditText briefEdit;
    private TextView countView;
    private TextView defaultView;
    private View shadowView;
    private View dividerView;

    String defaultBrief = "";
    int wordMaxLimit;
    int wordMinLimit;
    private String brief;

    /**
     * Only afterTextChanged does work: it redraws the counter from the Editable's length in UTF-16
     * chars, so the count follows every edit, including the initial setText.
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
            int currentCount = s.length();
            String countHtml;

            // The test is strictly greater, so exactly the maximum still shows grey; the minimum
            // never changes the colour. With a maximum of 1000, 1005 characters shows "1005" in
            // red and "/1000" in grey.
            if( currentCount > wordMaxLimit) {
                countHtml = "<font color='" + (ViewUtils.isDarkMode() ? "#FB5E55" : "#F2463D") + "'>" + currentCount + "</font>";
            } else {
                countHtml = "<font color='" + (ViewUtils.isDarkMode() ? "#666666" : "#B8B8B8") +"'>" + currentCount + "</font>";
            }
            countView.setText(Html.fromHtml(countHtml + "<font color='" + (ViewUtils.isDarkMode() ? "#666666" : "#B8B8B8") +"'>/" + wordMaxLimit + "</font>"));
        }
    };

    /**
     * Reports the tips event first, then opens the tips screen with a page URL and a bottomIn flag
     * as extras.
     */
    private void openTips(View v) {
        com.app.report.ReportUtils.reportEvent("ZJ_328_A04");

        Intent intent = new Intent(this, NovelBuildingTipsActivity.class);
        intent.putExtra("url", "https://activity.example/noah/20211204");
        intent.putExtra("bottomIn", true);
        startActivity(intent);
    }

    /**
     * brief still holds the intent's starting text here, so the caret goes to the end of the
     * preloaded brief. An IndexOutOfBoundsException from setSelection is only printed, so focus
     * and the keyboard request still go ahead.
     */
    private void focusInput() {
        briefEdit.requestFocus();
        if (!StringUtils.isEmpty(brief))
            try {
                briefEdit.setSelection(brief.length());
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(briefEdit, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_brief);
        context = this;

        // brief and defaultBrief are null when their extras are missing; the limits fall back to
        // 1000 and 20.
        brief  = getIntent().getStringExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY");
        wordMaxLimit = getIntent().getIntExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MAX_LIMIT", 1000);
        wordMinLimit = getIntent().getIntExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MIN_LIMIT", 20);
        defaultBrief = getIntent().getStringExtra("NovelBriefCreateActivity.BOOK_BRIEF_DEFAULT");

        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("作品简介");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(v -> onBackPressed());
        toolBar.setRightText4Title("完成");

        toolBar.setRightText4OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            logEvent("点击创建作品的作品简介页面的保存按钮", "", "");
            // brief is replaced by the edited text. With limits 20–1000, 15 characters reaches the
            // else branch and 0 characters is accepted. Either bound is inclusive, so 20 or 1000
            // characters passes.
            brief = briefEdit.getText().toString();

            // an empty brief is accepted and replaced by the default brief
            if (StringUtils.isEmpty(brief) || (brief.length() >= wordMinLimit && brief.length() <= wordMaxLimit)) {
                Intent data = new Intent();
                data.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY",
                        StringUtils.isEmpty(brief) ? defaultBrief : brief);
                // The result is set before finish() so the caller's onActivityResult gets
                // RESULT_OK with the text.
                setResult(Activity.RESULT_OK, data);

                // The same text, or the default brief, is also posted on the default EventBus, so
                // subscribers get it without needing the activity result.
                EventBusType eventBusType = new EventBusType<>(94210, (StringUtils.isEmpty(brief) ? defaultBrief : brief));
                EventBus.getDefault().post(eventBusType);
                finish();
            } else {
                // A rejected tap is reported with the caller's id and activity_id extras, then a
                // toast states the allowed range.
                com.app.report.ReportUtils.reportAction("write_addnovel_info_intro", "done", "", "0", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
                ToastHelper.showToast(String.format("作品简介的字数在%d-%d字间", wordMinLimit, wordMaxLimit));
            }
            }
        });

        toolBar.setRightButton3Icon(R.drawable.ic_tips_icon);
        toolBar.setRightButton3OnClickListener(this::openTips);

        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.setToolbarShadow(shadowView, dividerView);

        briefEdit = findViewById(R.id.et_book_brief);
        countView = findViewById(R.id.tv_count);
        defaultView = findViewById(R.id.tv_default);
        // The hint is built from the same limits the save check uses.
        briefEdit.setHint(String.format("请输入作品简介，字数在%d-%d字间", wordMinLimit, wordMaxLimit));
        defaultView.setText(Html.fromHtml(
                "<font color='" + (ViewUtils.isDarkMode() ? "#858585" : "#999999") +"'>" +
                        "若未填，将使用系统默认简介「</font><font color='" + (ViewUtils.isDarkMode() ? "#A3A3A3" : "#7A7A7A") +"'>" +
                         defaultBrief +
                        "</font><font color='" + (ViewUtils.isDarkMode() ? "#858585" : "#999999") +"'>" +
                        "」。</font>"));

        // The watcher is attached before setText, so a preloaded brief fills the counter at once.
        // With no brief, the counter keeps its layout text until the first edit.
        briefEdit.addTextChangedListener(textWatcher);
        if (!StringUtils.isEmpty(brief)){
            briefEdit.setText(brief);
        }

        // Posting defers focusInput until the queued layout work has run, so focus and the
        // soft-keyboard request happen once the view is attached.
        briefEdit.post(()->{
            focusInput();
        });

        logEvent("进入创建作品的作品简介页面", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        briefEdit.removeTextChangedListener(this.textWatcher);
        logEvent("退出创建作品的作品简介页面", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view on every resume, not only the first, using the id and activity_id
        // extras.
        com.app.report.ReportUtils.reportPageView("write_addnovel_info_intro",
                "", "", "", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
    }
}
