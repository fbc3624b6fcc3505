/*
 * Builds a screen where the user writes a vote title and option texts, picks an end day from a
 * configured list, and submits the result through the bound presenter. onCreate parses the config
 * JSON from the intent and builds the end-day labels. It then either loads an existing vote JSON
 * or applies defaults; both paths end in addOptionViews, which creates the option rows. The
 * confirm action stays disabled until updateConfirmButton sees a title of at least two characters
 * and both required options filled. endTimeLabels and the config's end-day list share indexes, so
 * a dialog pick at index i maps to the i-th day count.
 */
package com.app.activity.message.intermediatepages;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.app.base.RxBaseActivity;
import com.app.beans.write.BraveLinVoteBean;
import com.app.beans.write.BraveLinVoteConfigBean;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.view.IntermediateVoteOptionView;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectSingleItemDialog;
import com.ixlefen.authorapp.R;

import app.bravelin.contract.VotePresenter;
import app.bravelin.contract.VoteView;

import java.util.ArrayList;
import java.util.List;

public class AddBraveLinVoteActivity extends RxBaseActivity<VotePresenter> implements VoteView {
    private static final String TAG = "AddVoteActivity";

    @BindView(R.id.layout_option)
    LinearLayout mOptionsLayout;

    @BindView(R.id.tv_title_count)
    TextView mTitleCountNum;

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.vote_end_time)
    SettingConfig mVoteEndTime;

    @BindView(R.id.vote_selection_option)
    SettingConfig mVoteSelection;

    @BindView(R.id.et_vote_title)
    EditText mVoteTitle;
    /**
     * Snapshot of the title and the edit start taken before each change, so that an edit pushing
     * the title past 50 characters can be rolled back.
     */
    private String previousTitle;
    private int titleCursor;
    /**
     * Rows below this index get the required hint and a watcher. updateConfirmButton checks
     * indexes 0 and 1 directly, so changing this value means changing that check too.
     */
    private int requiredOptionCount = 2;
    /**
     * Number of option rows created by addOptionViews; the row at optionCount - 1 hides its
     * divider.
     */
    private int optionCount = 4;
    private int voteType = 1;
    /**
     * Holds the day count itself, not a list index; with a config list of [1, 3, 7], picking index
     * 2 stores 7.
     */
    int selectedEndDay = 1;
    ArrayList<String> endTimeLabels = new ArrayList<>();
    private ArrayList<String> voteTypeLabels = new ArrayList<>();
    private List<IntermediateVoteOptionView> optionViews = new ArrayList<>();
    /**
     * Stays null when the config extra is absent, because Gson returns null for a null JSON
     * string.
     */
    private BraveLinVoteConfigBean configBean;
    /**
     * Set only when editing an existing vote; it supplies the vote id and the ids of existing
     * options at submit time.
     */
    private BraveLinVoteBean voteBean;

    // Strips line breaks so the title stays on one line
    InputFilter titleFilter = new InputFilter() {
        // The returned text replaces the inserted range, so pasting "a\nb" inserts "ab", while
        // typed text without line breaks is kept as is.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source.subSequence(start, end).toString().replace("\n", "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vote_intermediate_page);
        // Binding has to follow setContentView, or the annotated views could not be found in the
        // layout.
        ButterKnife.bind(this);
        // The presenter is bound before any UI exists that could trigger submitVote.
        bindPresenter(new VoteSubmitPresenter(this));
        this.mToolbar.setRightText1Title("确定");
        // Confirm starts disabled; only updateConfirmButton turns it on.
        this.mToolbar.setRightText1TitleEnabled(false);
        this.mToolbar.setTitle(R.string.add_vote);
        this.mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        this.mToolbar.setBackButtonOnClickListener(view -> onBackClicked(view));
        this.mToolbar.setRightText1OnClickListener(view -> onConfirmClicked(view));
        this.mVoteTitle.setFilters(new InputFilter[]{this.titleFilter});
        this.configBean = GsonUtil.getGson().fromJson(getIntent().getStringExtra("VOTE_CONFIG"), BraveLinVoteConfigBean.class);
        BraveLinVoteConfigBean braveLinVoteConfigBean = this.configBean;
        // Without a config the method returns before any label or option row is built, so the
        // screen shows no option rows.
        if (braveLinVoteConfigBean == null) {
            return;
        }
        // 50 is the same title limit enforced in onTitleInputChanged.
        this.mTitleCountNum.setText(String.format("%d/%d", 0, 50));
        // Labels are appended in config order, which keeps each label index equal to its day's
        // index; an entry of 3 becomes "3" followed by the day suffix.
        for (Integer evd : braveLinVoteConfigBean.getBraveLinVoteEndDay()) {
            int evi = evd.intValue();
            this.endTimeLabels.add(evi + "天后");
        }
        this.voteTypeLabels.add("单选");
        String defaultVote = getIntent().getStringExtra("DEFAULT_VOTE");
        Logger.info(TAG, "default vote =" + defaultVote);
        // A non-empty vote JSON selects edit mode; otherwise the first config entry is used.
        if (!MiscUtils.isEmptyOrNull(defaultVote)) {
            this.mToolbar.setRightText1TitleEnabled(false);
            loadVote(defaultVote);
            return;
        }
        showDefaultConfig();
    }

    /**
     * Appends optionCount new rows on each call, so calling it more than once would add duplicate
     * rows.
     */
    private void addOptionViews() {
        for (int i = 0; i < this.optionCount; i++) {
            IntermediateVoteOptionView view = createOptionView();
            this.optionViews.add(view);
            // Only the required rows get a watcher, because only their text can change whether
            // confirm is enabled.
            if (i < this.requiredOptionCount) {
                view.setHint("选项" + (i + 1) + " （必填）");
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        AddBraveLinVoteActivity.this.updateConfirmButton();
                    }
                });
            } else {
                view.setHint("选项" + (i + 1) + " （选填）");
            }
            if (i == this.optionCount - 1) {
                view.setDivideLineVisible(false);
            }
            BraveLinVoteBean braveLinVoteBean = this.voteBean;
            // Prefills rows by position from the loaded vote; with three loaded options, rows 0 to
            // 2 are filled and row 3 stays empty.
            if (braveLinVoteBean != null && i < braveLinVoteBean.getOption().size()) {
                view.setText(this.voteBean.getOption().get(i).getText());
            }
            this.mOptionsLayout.addView(view);
        }
    }

    /**
     * Uses index 0 of both the label list and the config list, so it needs a non-empty end-day
     * list.
     */
    private void showDefaultConfig() {
        this.mVoteSelection.setText("单选");
        this.mVoteEndTime.setText(this.endTimeLabels.get(0));
        this.selectedEndDay = this.configBean.getBraveLinVoteEndDay().get(0).intValue();
        addOptionViews();
    }

    private IntermediateVoteOptionView createOptionView() {
        IntermediateVoteOptionView vote = new IntermediateVoteOptionView(this);
        // Each row gets 10 as its limit and the hint color as its divider color.
        vote.setMaxWordCount(10);
        vote.setDivideLineColor(com.zhihu.matisse.R.color.global_text_hint);
        return vote;
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onConfirmClicked(View view) {
        submitVote();
    }

    /**
     * Empty rows are skipped, but ids are matched by row index rather than by output position.
     * With loaded ids A and B and rows 0, 1 and 3 filled, row 0 gets A, row 1 gets B and row 3
     * gets an empty id.
     */
    private void submitVote() {
        List<BraveLinVoteBean.OptionBean> optionBeans = new ArrayList<>();
        for (int i = 0; i < this.optionViews.size(); i++) {
            if (!MiscUtils.isEmptyOrNull(this.optionViews.get(i).getVoteItemContent())) {
                if (this.voteBean != null && i < this.voteBean.getOption().size()) {
                    BraveLinVoteBean.OptionBean optionBean = new BraveLinVoteBean.OptionBean(this.voteBean.getOption().get(i).getId(), this.optionViews.get(i).getVoteItemContent().trim());
                    optionBeans.add(optionBean);
                } else {
                    BraveLinVoteBean.OptionBean optionBean2 = new BraveLinVoteBean.OptionBean("", this.optionViews.get(i).getVoteItemContent().trim());
                    optionBeans.add(optionBean2);
                }
            }
        }
        BraveLinVoteBean newVoteBean = new BraveLinVoteBean();
        BraveLinVoteBean braveLinVoteBean = this.voteBean;
        // Only edit mode copies the vote id; a new vote leaves it unset.
        if (braveLinVoteBean != null) {
            newVoteBean.setVoteId(braveLinVoteBean.getVoteId());
        }
        newVoteBean.setEndDay(this.selectedEndDay);
        newVoteBean.setVoteTitle(this.mVoteTitle.getText().toString().trim());
        newVoteBean.setVoteType(this.voteType);
        newVoteBean.setOption(optionBeans);
        // The bean goes to the presenter; nothing in this method depends on the result.
        this.presenter.submitVote(newVoteBean);
    }

    private void loadVote(String defaultVote) {
        this.voteBean = GsonUtil.getGson().fromJson(defaultVote, BraveLinVoteBean.class);
        BraveLinVoteBean braveLinVoteBean = this.voteBean;
        // The title is set while optionViews is still empty, so the updateConfirmButton call it
        // triggers returns early at the size guard.
        this.mVoteTitle.setText(braveLinVoteBean.getVoteTitle());
        addOptionViews();
        this.voteType = this.voteBean.getVoteType();
        this.mVoteSelection.setText("单选");
        // Looks for the loaded end day in the config list to show its label. If none matches, no
        // label is set, but selectedEndDay still takes the loaded value.
        for (int i = 0; i < this.configBean.getBraveLinVoteEndDay().size(); i++) {
            if (this.configBean.getBraveLinVoteEndDay().get(i).equals(this.voteBean.getEndDay())) {
                this.mVoteEndTime.setText(this.endTimeLabels.get(i));
            }
        }
        this.selectedEndDay = this.voteBean.getEndDay();
    }

    void updateConfirmButton() {
        // Guards against title edits made before the option rows exist.
        if (this.optionViews.size() < 2) {
            return;
        }
        // Text is trimmed before checking: a title of " a " counts as 1 and keeps confirm
        // disabled, while "ab" with both required rows filled enables it.
        if (this.mVoteTitle.getText().toString().trim().length() >= 2 && this.optionViews.get(0).getVoteItemContent().trim().length() != 0 && this.optionViews.get(1).getVoteItemContent().trim().length() != 0) {
            this.mToolbar.setRightText1TitleEnabled(true);
        } else {
            this.mToolbar.setRightText1TitleEnabled(false);
        }
    }

    @OnTextChanged(callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED, value = {R.id.et_vote_title})
    void beforeTitleInputChanged(CharSequence s, int start, int count, int after) {
        this.previousTitle = s.toString();
        this.titleCursor = start;
    }

    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = {R.id.et_vote_title})
    void onTitleInputChanged(Editable editable) {
        Logger.info(TAG, "after input edittext =" + editable);
        int length = this.mVoteTitle.getText().length();
        this.mTitleCountNum.setText(String.format("%d/%d", Integer.valueOf(length), 50));
        if (length > 50) {
            // The cursor is read before setText, because setText runs beforeTitleInputChanged
            // again and overwrites titleCursor. Example: 49 characters plus a 5-character paste
            // gives 54, which restores the 49-character text with the cursor at the paste start.
            int selection = this.titleCursor;
            ToastHelper.showToast(String.format("不能超过%d个字", 50));
            // Restoring the old text runs this callback again, this time with a length of 50 or
            // less.
            this.mVoteTitle.setText(this.previousTitle);
            this.mVoteTitle.setSelection(selection);
        }
        updateConfirmButton();
    }

    @OnClick({R.id.vote_end_time})
    void selectVoteEndTime() {
        Bundle args = new Bundle();
        args.putInt("DIALOG_TYPE", 2);
        args.putStringArrayList("VALUE_DATA", this.endTimeLabels);
        args.putString("TITLE", "请选投票截止时间");
        // Preselects the dialog row whose day equals selectedEndDay; if nothing matches, no index
        // is passed.
        for (int i = 0; i < this.configBean.getBraveLinVoteEndDay().size(); i++) {
            if (this.selectedEndDay == this.configBean.getBraveLinVoteEndDay().get(i).intValue()) {
                Logger.info(TAG, "selected expire index = " + i);
                args.putInt("SELECTED_VALUE_INDEX", i);
            }
        }
        SelectSingleItemDialog dialog = new SelectSingleItemDialog();
        dialog.setArguments(args);
        dialog.setOnSingleSelectListener(new SelectSingleItemDialog.OnSingleSelectListener() {
            @Override
            public void onSelected(int selected) {
                AddBraveLinVoteActivity addBraveLinVoteActivity = AddBraveLinVoteActivity.this;
                // Maps the picked index back through the config list to store the day count, not
                // the index.
                addBraveLinVoteActivity.selectedEndDay = addBraveLinVoteActivity.configBean.getBraveLinVoteEndDay().get(selected).intValue();
                AddBraveLinVoteActivity.this.mVoteEndTime.setText(AddBraveLinVoteActivity.this.endTimeLabels.get(selected));
            }
        });
        dialog.show(getSupportFragmentManager(), "sc_selection");
    }

    @OnClick({R.id.vote_selection_option})
    void selectVoteOptionNumber() {
        Bundle args = new Bundle();
        args.putInt("DIALOG_TYPE", 2);
        args.putStringArrayList("VALUE_DATA", this.voteTypeLabels);
        args.putString("TITLE", "请选择投票类型");
        args.putInt("SELECTED_VALUE_INDEX", 0);
        SelectSingleItemDialog dialog = new SelectSingleItemDialog();
        dialog.setArguments(args);
        dialog.setOnSingleSelectListener(new SelectSingleItemDialog.OnSingleSelectListener() {
            @Override
            public void onSelected(int selected) {
                AddBraveLinVoteActivity.this.mVoteSelection.setText("单选");
            }
        });
        dialog.show(getSupportFragmentManager(), "sc_selection");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the slide-out animation whenever the screen pauses; onResume pairs it with the
        // slide-in animation.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }
}
