/*
 * Lets the user edit one text message under a length limit, shows a live character count, and
 * returns the edited text to the caller as an activity result. onCreate reads the starting text
 * and the limit from the launching intent and wires the toolbar. It installs a length filter, then
 * attaches the text watcher before filling in the starting text, so the counter follows whatever
 * the filter keeps. A presenter is created and asked to load data. Of its view callbacks only
 * showHint does anything: it sets the field's hint, which the click listener can copy into an
 * empty field.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mvp.novel.FirstPageContract;
import com.app.base.RxBaseActivity;
import com.app.beans.write.NovelAttr;
import com.app.beans.write.NovelChooseChannel;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.List;

public class NovelPageMessageCreateActivity extends RxBaseActivity<FirstPageContract.FirstPagePresenter>
        implements FirstPageContract.FirstPageView {

    private CustomToolBar toolbar;
    private EditText messageEdit;
    private String message;
    private Context context;
    private TextView countText;
    private TextView maxCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_page_message);

        context = this;

        // May be null when the caller sent no such extra; every later use checks it with
        // StringUtils.isEmpty first.
        message = getIntent().getStringExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY");

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("给读者的话");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so the result holds exactly what is on screen,
                // already cut by the length filter, under the same extra key it arrived with.
                message = messageEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", message);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        messageEdit = (EditText) findViewById(R.id.et_book_page_message);

        // Falls back to 32 characters when the caller passes no limit; the same number feeds both
        // the filter and the limit label.
        int maxLimitSize = getIntent().getIntExtra("NovelPageMessageCreateActivity.BOOK_MESSAGE_WORD_MAX_LIMIT", 32);
        // Set before the starting text is put in, so the setText call below also goes through the
        // filter: with a limit of 32, a 40-character starting text is cut to 32.
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLimitSize)});

        countText = (TextView) findViewById(R.id.tv_book_page_message_count);
        // Shows the raw starting length; in the 40-character example this reads 40 until the
        // watcher changes it to 32 when setText runs.
        countText.setText(StringUtils.isEmpty(message) ? "0" + "" : message.length() + "");

        maxCountText = (TextView) findViewById(R.id.tv_message_limit);
        maxCountText.setText(String.format("/%d字", maxLimitSize));

        NovelCreateFirstPagePresenter novelCreateFirstPagePresenter = new NovelCreateFirstPagePresenter(this);
        setPresenter(novelCreateFirstPagePresenter);
        presenter.loadData();

        // Must be attached before the setText below, or the counter would keep the unfiltered
        // length set a few lines up.
        messageEdit.addTextChangedListener(textWatcher);

        if (!StringUtils.isEmpty(message)) {
            messageEdit.setText(message);
            // Moves the cursor to the end of the prefilled text so typing continues after it.
            messageEdit.setSelection(messageEdit.getText().length());
        }

        // Tapping an empty field fills it with the hint text
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch also covers a field with no hint yet, where getHint() returns null and
                // calling toString on it throws.
                try {
                    if (StringUtils.isEmpty(messageEdit.getText().toString()) && !StringUtils.isEmpty(messageEdit.getHint().toString())) {
                        messageEdit.setText(StringUtils.isEmpty(messageEdit.getHint() + "") ? "" : messageEdit.getHint());
                        messageEdit.setSelection(messageEdit.getText().toString().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recounts on every change, including the one made by setText and filter truncation;
            // an empty field shows 0.
            countText.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void showNovelAttr(NovelAttr novelAttr) {

    }

    @Override
    public void showChannels(List<NovelChooseChannel> novelChannels) {

    }

    @Override
    public void showHint(String hint) {
        messageEdit.setHint(hint);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so later text changes during teardown no longer reach the counter
        // view.
        messageEdit.removeTextChangedListener(textWatcher);
    }
}
