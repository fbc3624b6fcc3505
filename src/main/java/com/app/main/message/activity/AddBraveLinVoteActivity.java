/*
 * Lets the user create a new vote, or edit one passed in, with a title, up to four options and an
 * end day, then hands the result to a presenter for submission. onCreate parses the end-day config
 * from the intent, builds one label per configured day, then either loads the existing vote or
 * applies defaults; both paths create the option rows. Edits to the title and the required options
 * call updateConfirmButton, which turns the toolbar confirm action on or off. Confirming gathers
 * the non-empty options into a bean and calls presenter.submitVote. The fields endDay, voteType
 * and editingVote are shared by loading, the dialog callbacks and submission.
 */
package com.app.main.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.app.beans.write.BraveLinVoteBean;
import com.app.beans.write.BraveLinVoteConfigBean;
import com.app.main.base.activity.RxBaseActivity;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.IntermediateVoteOptionView;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectSingleItemDialog;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import app.bravelin.contract.VotePresenter;
import app.bravelin.contract.VoteView;
import com.app.activity.message.intermediatepages.VoteSubmitPresenter;

public class AddBraveLinVoteActivity extends RxBaseActivity<VotePresenter> implements VoteView {

    @BindView(R.id.layout_option)
    LinearLayout mOptionsLayout;

    @BindView(R.id.et_vote_title)
    EditText mVoteTitle;

    @BindView(R.id.tv_title_count)
    TextView mTitleCountNum;

    @BindView(R.id.vote_selection_option)
    SettingConfig mVoteSelection;

    @BindView(R.id.vote_end_time)
    SettingConfig mVoteEndTime;

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;

    @BindView(R.id.toolbar_divider)
    View mTbDivider;


    /**
     * onTitleInputChanged enforces maxTitleLength, and minOptionCount stops updateConfirmButton
     * from reading rows 0 and 1 before they exist.
     */
    private final int maxTitleLength = 50;
    private final int minOptionCount = 2;
    private final int maxOptionLength = 10;
    /**
     * The first requiredOptionCount rows get a required hint and a watcher; totalOptionCount rows
     * are created in all.
     */
    private int requiredOptionCount = 2;
    private int totalOptionCount = 4;

    /**
     * Set only when a DEFAULT_VOTE extra is given, and it decides whether the vote id and option
     * ids are carried into the submitted bean.
     */
    private BraveLinVoteBean editingVote;
    private BraveLinVoteConfigBean voteConfig;


    /**
     * Starts at 1 and is replaced by a loaded vote's type; no dialog changes it.
     */
    private int voteType=1;
    /**
     * Holds a configured day value, not an index; endTimeLabels shares its indices with the
     * config's end-day list.
     */
    int endDay=1;
    ArrayList<String> endTimeLabels=new ArrayList<>();
    private ArrayList<String> voteTypeLabels=new ArrayList<>();

    /**
     * Rows in display order; row i lines up with option i of editingVote.
     */
    private List<IntermediateVoteOptionView> optionViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vote_intermediate_page);
        ButterKnife.bind(this);
        setPresenter(new VoteSubmitPresenter(this));

        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        mToolbar.setRightText1Title("确定");
        // The confirm action stays off until updateConfirmButton sees a valid title and the
        // required options.
        mToolbar.setRightText1TitleEnabled(false);
        mToolbar.setTitle(R.string.add_vote);
        mToolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        mToolbar.setBackButtonOnClickListener(v -> finish());
        mToolbar.setRightText1OnClickListener(v -> onConfirmClicked(v));

        // the title is single-line: swallow the enter key
        mVoteTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For IME actions the event is null and false is returned, while a hardware enter
                // key is consumed so no newline goes in.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });
        Intent inne = getIntent();
        String strObj = inne.getStringExtra("VOTE_CONFIG");

        voteConfig = JsonUtils.getInstance().fromJson(strObj, BraveLinVoteConfigBean.class);
        // With no config no labels or option rows are built, so updateConfirmButton exits early
        // and confirm stays off.
        if(voteConfig==null)return;

        mTitleCountNum.setText(String.format("%d/%d", 0, maxTitleLength));

        // Labels follow the config order, e.g. days [1, 3, 7] give three labels at indices 0, 1
        // and 2.
        for(int day:voteConfig.getBraveLinVoteEndDay()){
            endTimeLabels.add(day+"天"+"后");
        }
        voteTypeLabels.add("单选");
        String jsonStr = inne.getStringExtra("DEFAULT_VOTE");
        if (!StringUtils.isEmpty(jsonStr)) {
            mToolbar.setRightText1TitleEnabled(false);
            loadVote(jsonStr);
        } else {
            resetToDefaults();
        }
    }

    private void resetToDefaults() {
        // Defaults take the first label and the first configured day; an empty end-day list throws
        // at get(0).
        mVoteSelection.setText(voteTypeLabels.get(0));
        mVoteEndTime.setText(endTimeLabels.get(0));
        endDay=voteConfig.getBraveLinVoteEndDay().get(0);
        initOptionViews();
    }

    private IntermediateVoteOptionView createOptionView() {
        IntermediateVoteOptionView optionView = new IntermediateVoteOptionView(this);
        optionView.setMaxWordCount(maxOptionLength);
        optionView.setDivideLineColor(R.color.gray_3);
        return optionView;
    }

    private void submitVote() {
        // Blank rows are skipped, and ids are matched by row position, so clearing row 1 of an
        // edited vote does not shift the id of row 2.
        List<BraveLinVoteBean.OptionBean> options = new ArrayList<>();
        for (int i = 0; i < optionViews.size(); i++) {
            if (StringUtils.isEmpty(optionViews.get(i).getVoteItemContent()))
                continue;
            // options that already exist keep their id, new ones get an empty id
            if (editingVote == null) {
                options.add(new BraveLinVoteBean.OptionBean("", optionViews.get(i).getVoteItemContent().trim()));
            } else if (i < editingVote.getOption().size()) {
                options.add(new BraveLinVoteBean.OptionBean(editingVote.getOption().get(i).getId(),
                        optionViews.get(i).getVoteItemContent().trim()));
            } else {
                options.add(new BraveLinVoteBean.OptionBean("", optionViews.get(i).getVoteItemContent().trim()));
            }
        }


        BraveLinVoteBean vote = new BraveLinVoteBean();
        // Only an edited vote carries its id; a new vote leaves it unset.
        if (editingVote != null) {
            vote.setVoteId(editingVote.getVoteId());
        }
        vote.setEndDay(endDay);
        vote.setVoteTitle(mVoteTitle.getText().toString().trim());
        vote.setVoteType(voteType);
        vote.setOption(options);

        // The presenter takes over from here, and its outcome comes back through the VoteView
        // callbacks.
        presenter.submitVote(vote);

    }

    private void loadVote(String jsonStr) {

        // Setting the title fires the title watcher, which updates the counter and the confirm
        // state.
        editingVote = JsonUtils.getInstance().fromJson(jsonStr, BraveLinVoteBean.class);
        mVoteTitle.setText(editingVote.getVoteTitle());

        // Rows are built after editingVote is set so that initOptionViews can fill in the saved
        // option text.
        initOptionViews();
        voteType=editingVote.getVoteType();
        mVoteSelection.setText(voteTypeLabels.get(0));
        // Shows the label whose configured day equals the saved end day; if none match, the label
        // stays empty but endDay still takes the saved value.
        for(int day=0;day<voteConfig.getBraveLinVoteEndDay().size();day++){
            if(voteConfig.getBraveLinVoteEndDay().get(day).equals(editingVote.getEndDay())){
                mVoteEndTime.setText(endTimeLabels.get(day));
            }
        }
        endDay=editingVote.getEndDay();
    }

    private void initOptionViews() {
        // Each call appends rows to both optionViews and the layout, and it runs only once per
        // onCreate.
        for(int i=0;i<totalOptionCount;i++) {
            IntermediateVoteOptionView optionView=createOptionView();
            optionViews.add(optionView);
            // Only the required rows get a watcher, because the optional ones do not affect
            // whether confirm is allowed.
            if (i < requiredOptionCount) {
                optionView.setHint("选项" + (i + 1) + " （必填）");
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateConfirmButton();
                    }
                };
                optionView.addTextChangedListener(textWatcher);
            } else {
                optionView.setHint("选项" + (i + 1) + " （选填）");
            }
            // The last row hides its divider line.
            if (i == totalOptionCount - 1) {
                optionView.setDivideLineVisible(false);
            }
            if(editingVote != null&&i < editingVote.getOption().size()) {
                optionView.setText(editingVote.getOption().get(i).getText());
            }
            mOptionsLayout.addView(optionView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: the screen slides in from the bottom when shown and slides back out
        // when paused.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    private String lastTitleText;
    private int titleCursorStart;

    @OnTextChanged(value = R.id.et_vote_title, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeTitleInputChanged(CharSequence s, int start, int count, int after) {
        // A snapshot of the text before the edit, used to roll back an over-long change.
        lastTitleText = s.toString();
        titleCursorStart = start;
    }

    @OnTextChanged(value = R.id.et_vote_title, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTitleInputChanged(Editable s) {
        // The counter is updated before the check, so it briefly shows the over-limit length until
        // the rollback rewrites it.
        int strLen = mVoteTitle.getText().length();
        mTitleCountNum.setText(String.format("%d/%d", strLen, maxTitleLength));
        // too long: restore the text from before the change
        if (strLen > maxTitleLength) {
            // Example: pasting 10 characters at position 45 into a 48-character title gives 58, so
            // the 48-character text comes back with the cursor at 45. The setText call runs this
            // watcher again with 48, which stays under the limit, so it does not loop.
            int cursor = titleCursorStart;
            ToastHelper.showToast(String.format("不能超过%d个字", maxTitleLength));
            mVoteTitle.setText(lastTitleText);
            mVoteTitle.setSelection(cursor);
        }
        updateConfirmButton();
    }

    @OnClick(R.id.vote_end_time)
    void selectVoteEndTime() {
        try {
            Bundle dialogBundle = new Bundle();
            dialogBundle.putInt("DIALOG_TYPE", 2);
            dialogBundle.putStringArrayList("VALUE_DATA", endTimeLabels);
            dialogBundle.putString("TITLE", "请选投票截止时间");
            // Preselects the index of the current endDay; the Integer from the list is unboxed for
            // the comparison.
            for(int day=0;day<voteConfig.getBraveLinVoteEndDay().size();day++){
                if(this.endDay==voteConfig.getBraveLinVoteEndDay().get(day)){
                    dialogBundle.putInt("SELECTED_VALUE_INDEX", day);
                }
            }

            SelectSingleItemDialog selectDlgFragment = new SelectSingleItemDialog();
            selectDlgFragment.setArguments(dialogBundle);
            selectDlgFragment.setOnSingleSelectListener((index) -> {

                // The chosen index maps back to the configured day and its label at the same
                // position.
                endDay=voteConfig.getBraveLinVoteEndDay().get(index);
                mVoteEndTime.setText(endTimeLabels.get(index));
            });
            if (!isActivityFinishing())
                selectDlgFragment.show(getSupportFragmentManager(), "sc_selection");
        } catch (RuntimeException e) {
            // the dialog could not be shown; ignored
        }

    }

    @OnClick(R.id.vote_selection_option)
    void selectVoteOptionNumber() {
        try {
            Bundle dialogBundle = new Bundle();
            dialogBundle.putInt("DIALOG_TYPE", 2);
            dialogBundle.putStringArrayList("VALUE_DATA", voteTypeLabels);
            dialogBundle.putString("TITLE", "请选择投票类型");
            // The type list has one entry, so index 0 is the only choice.
            dialogBundle.putInt("SELECTED_VALUE_INDEX", 0);

            SelectSingleItemDialog selectDlgFragment = new SelectSingleItemDialog();
            selectDlgFragment.setArguments(dialogBundle);
            selectDlgFragment.setOnSingleSelectListener((index) -> {
               mVoteSelection.setText("单选");
            });
            if (!isActivityFinishing())
                selectDlgFragment.show(getSupportFragmentManager(), "sc_selection");
        } catch (RuntimeException e) {
            // the dialog could not be shown; ignored
        }
    }

    void updateConfirmButton() {
        // Rows are missing when the config was absent, and this guard keeps get(0) and get(1) in
        // bounds.
        if (optionViews.size()< minOptionCount) {
            return;
        }

        // a title of at least 2 characters and the two required options are needed
        if (mVoteTitle.getText().toString().trim().length() < 2
                || optionViews.get(0).getVoteItemContent().trim().length() == 0
                || optionViews.get(1).getVoteItemContent().trim().length() == 0) {
            mToolbar.setRightText1TitleEnabled(false);
        }
        else {
            mToolbar.setRightText1TitleEnabled(true);
        }
    }

    private void onConfirmClicked(View v) {
        submitVote();
    }
}
