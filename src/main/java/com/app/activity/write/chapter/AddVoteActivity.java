/*
 * Screen for composing a vote, or editing one passed in, with a title, a list of option rows, how
 * many choices a voter may pick, a vote type and a number of days until it expires. onCreate reads
 * the limits and choice lists from the JSON "config" extra, then either prefills everything from
 * the "DEFAULT_VOTE" extra or builds empty rows and picks the first entry of each list. Option
 * rows live in both optionViews and mOptionsLayout at the same indices, each tagged with its
 * index; unless the maximum is reached, the last row is an add-mode placeholder that is not
 * counted as an option. Adding and removing rows rebuilds hints, tags and delete permission across
 * the list. The toolbar's right button validates the form and hands the fields to the presenter,
 * and onVoteSubmitted returns the saved vote as JSON in the "VOTE" result extra.
 */
package com.app.activity.write.chapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.contract.write.vote.AddVotePresenter;
import com.app.contract.write.vote.AddVoteView;
import com.app.base.RxBaseActivity;
import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.AuthorWordsVote;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.VoteOptionView;
import com.app.view.base.CustomToolBar;
import com.google.gson.internal.LinkedTreeMap;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddVoteActivity extends RxBaseActivity<AddVotePresenter> implements AddVoteView {
    /**
     * Holds the option rows in the same order as optionViews; rows are added and removed in both
     * together, so a row's tag indexes either one.
     */
    @BindView(R.id.layout_option)
    LinearLayout mOptionsLayout;
    @BindView(R.id.et_vote_title)
    EditText mVoteTitle;
    @BindView(R.id.tv_title_count)
    TextView mTitleCountNum;
    /**
     * Shows the label of the chosen chooseTypes entry, while selectionNumber holds that entry's
     * type.
     */
    @BindView(R.id.vote_selection_option)
    SettingConfig mVoteSelection;
    @BindView(R.id.vote_type_option)
    SettingConfig mVoteType;
    @BindView(R.id.vote_end_time)
    SettingConfig mVoteEndTime;
    @BindView(R.id.tv_vote_max_hint)
    TextView mVoteMaxHint;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    /**
     * Parsed from the "config" extra in onCreate; it supplies the limits, the choice lists and the
     * per-option text limit used by createOptionView.
     */
    private AuthorWordConfig config;
    /**
     * Maps vote type keys, which are numeric strings, to display names; its iteration order fixes
     * the order of voteTypeNames and voteTypeKeys.
     */
    private LinkedTreeMap<String, String> voteTypeMap;
    /**
     * Non-null only when a vote was passed in to edit; its options then prefill the rows, and its
     * CWVID is sent instead of "0".
     */
    private AuthorWordsVote defaultVote;
    /**
     * Type value of the chosen chooseTypes entry, sent as a string on submit and lowered by
     * updateAfterRemove when it exceeds the option count.
     */
    private int selectionNumber = 1;
    /**
     * Numeric vote type key, parsed from voteTypeKeys or from the edited vote.
     */
    private int voteType = 1;
    /**
     * 投票过期时间
     */
    int expireDays = 1;

    // 可配置项
    /**
     * 标题最大长度
     */
    private int maxTitleLength = 32;
    /**
     * 投票项最少几项
     */
    private int minOptionCount = 2;
    /**
     * 投票项最多几项
     */
    private int maxOptionCount = 5;
    /**
     * 投票过期时间
     */
    private List<Integer> expireDayOptions = new ArrayList<>();

    /**
     * Entries offered by selectVoteOptionNumber; only the first N are shown, where N is the
     * current number of real options.
     */
    private List<AuthorWordConfig.VoteChooseTypeBean> chooseTypes = new ArrayList<>();
    /**
     * Built from expireDayOptions in the same order, so one index picks both the label and the day
     * count.
     */
    List<String> endTimeTexts = new ArrayList<>();
    /**
     * Filled in the same pass as voteTypeKeys, so a dialog index picks the matching key.
     */
    List<String> voteTypeNames = new ArrayList<>();
    List<String> voteTypeKeys = new ArrayList<>();

    /**
     * Parallel to mOptionsLayout's children and may end with an add-mode placeholder.
     */
    private List<VoteOptionView> optionViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vote_author_words);
        ButterKnife.bind(this);
        // The presenter must exist before submitVote can call addVote.
        setPresenter(new AddVotePresenterImpl(this));
        mToolbar.setRightText1Title("确定");
        mToolbar.setTitle(R.string.add_vote);
        mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        mToolbar.setBackButtonOnClickListener(this::onBackClick);
        mToolbar.setRightText1OnClickListener(this::onConfirmClick);
        // The "config" extra is required; every following step reads from the parsed object.
        String config_content = getIntent().getStringExtra("config");
        config = GsonUtils.getGson().fromJson(config_content, AuthorWordConfig.class);
        Logger.d("AddVoteActivity","config ="+config_content);
        voteTypeMap = config.getVoteCtypes();
        // Names and keys are appended in the same pass, so index i in both lists refers to the
        // same map entry.
        for (Map.Entry<String, String> entry : voteTypeMap.entrySet()) {
            voteTypeNames.add(entry.getValue());
            voteTypeKeys.add(entry.getKey());
        }
        maxTitleLength = config.getVoteTitleMaxLength();
        minOptionCount = config.getVoteItemLimit().getMin();
        maxOptionCount = config.getVoteItemLimit().getMax();
        mVoteMaxHint.setText("最多添加" + maxOptionCount + "个选项");

        Logger.d("AddVoteActivity", "vote type =" + voteTypeMap);
        chooseTypes = config.getVoteChooseType();
        for (Integer i : config.getVoteExpireDays()) {
            // One label per configured day count, e.g. 7 becomes "7天后", in the same order as the
            // expireDayOptions list assigned below.
            endTimeTexts.add((int) i + "天后");
        }
        expireDayOptions = config.getVoteExpireDays();
        String dVStr = getIntent().getStringExtra("DEFAULT_VOTE");
        Logger.d("AddVoteActivity", "default vote =" + dVStr);
        // With a vote to edit, rows and selections come from it. Otherwise minOptionCount empty
        // rows plus an add placeholder are built, and each selector takes its first entry.
        if (!StringUtils.isEmpty(dVStr)) {
            defaultVote = GsonUtils.getGson().fromJson(dVStr, AuthorWordsVote.class);
            fillFromDefaultVote();
        } else {
            addOptions(minOptionCount);
            setDefaultSelections();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        submitVote();
    }

    /**
     * Unit for each digit position counted from the right, with index 0 for ones; toChineseNumber
     * picks numberUnits[digit - 1 - i].
     */
    static String[] numberUnits = {"", "十", "百", "千", "万",
            "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    /**
     * Chinese digit characters, indexed by digit value 0 to 9.
     */
    static char[] digitChars = {'零', '一', '二', '三', '四',
            '五', '六', '七', '八', '九'};

    /**
     * Converts a non-negative int to Chinese numerals digit by digit, for option hints such as
     * "选项三".
     */
    private static String toChineseNumber(int number) {
        char[] charNumbers = String.valueOf(number).toCharArray();
        int digit = charNumbers.length;
        StringBuilder chineseBuilder = new StringBuilder();

        for (int i = 0; i < digit; i++) {
            // Each character of the decimal string becomes its digit value.
            int currentNum = Integer.valueOf(charNumbers[i] + "");
            boolean isZero = currentNum == 0;
            String unit = numberUnits[digit - 1 - i];
            // Zero digits: trailing zeros are dropped, a run of zeros followed by a non-zero digit
            // becomes a single 零, and 0 itself becomes 零. Trace 105: 一 and 百; then the 0 at i=1
            // has 5 after it and a non-zero digit before it, giving 零; then 五, for 一百零五.
            if (isZero) {
                boolean hasValueAfter = false;
                for (int j = i; j < digit; j++) {
                    if (Integer.valueOf(charNumbers[j] + "") != 0) {
                        hasValueAfter = true;
                        break;
                    }
                }
                // digit == 1 here only when the number is 0.
                if (!hasValueAfter) {
                    if (digit == 1) {
                        chineseBuilder.append(digitChars[currentNum]);
                    }
                } else {
                    // Only the first zero of a run adds 零, because the previous character must not
                    // be '0'.
                    if (i > 0 && '0' != charNumbers[i - 1]) {
                        chineseBuilder.append(digitChars[currentNum]);
                    }
                }
                continue;
            }
            // A 1 in the tens place is written as the unit alone: 12 gives 十二 rather than 一十二, and
            // 10 gives 十 since its trailing zero adds nothing.
            if (digit >= 2 && i == digit - 2 && currentNum == 1) {
                chineseBuilder.append(unit);
            } else {
                chineseBuilder.append(digitChars[currentNum]);
                chineseBuilder.append(unit);
            }
        }
        return chineseBuilder.toString();
    }

    /**
     * votetype, vtype and days arrive as strings and are parsed to ints. addOptions makes one row
     * per stored option plus, below the maximum, a placeholder.
     */
    private void fillFromDefaultVote() {
        mVoteTitle.setText(defaultVote.getVote().getTitle());
        addOptions(defaultVote.getOptions().size());
        // The label comes from the chooseTypes entry whose type equals votetype. If none matches,
        // the label keeps its layout text, yet selectionNumber is still set below.
        for (int i = 0; i < chooseTypes.size(); i++) {
            if (chooseTypes.get(i).getType() ==
                    Integer.valueOf(defaultVote.getVote().getVotetype())) {
                mVoteSelection.setText(chooseTypes.get(i).getTxt());
            }
        }
        selectionNumber = Integer.valueOf(defaultVote.getVote().getVotetype());
        Logger.d("AddVoteActivity", "selection number =" + selectionNumber);

        // vtype is used directly as the key string into voteTypeMap.
        mVoteType.setText(voteTypeMap.get(defaultVote.getVote().getVtype()));
        voteType = Integer.valueOf(defaultVote.getVote().getVtype());

        // A day count missing from expireDayOptions likewise leaves the label unchanged but still
        // sets expireDays.
        for (int i = 0; i < expireDayOptions.size(); i++) {
            if (expireDayOptions.get(i).equals(Integer.valueOf(defaultVote.getVote().getDays()))) {
                mVoteEndTime.setText(endTimeTexts.get(i));
            }
        }
        expireDays = Integer.valueOf(defaultVote.getVote().getDays());
    }

    /**
     * Picks type key "1" and the first entry of each list; an empty chooseTypes or
     * expireDayOptions makes get(0) throw.
     */
    private void setDefaultSelections() {
        mVoteType.setText(voteTypeMap.get("1"));
        voteType = 1;
        mVoteSelection.setText(chooseTypes.get(0).getTxt());
        selectionNumber = chooseTypes.get(0).getType();
        mVoteEndTime.setText(endTimeTexts.get(0));
        expireDays = expireDayOptions.get(0);
    }

    /**
     * At exactly maxOptionCount this makes that many real rows and no placeholder. Below it, it
     * makes optionNum real rows plus an add-mode last row. Above it, it adds nothing. Example with
     * max 5 and optionNum 2: rows 选项一, 选项二 and the add row, three views in all.
     */
    private void addOptions(int optionNum) {
        if (optionNum == maxOptionCount) {
            for (int i = 0; i <= optionNum - 1; i++) {
                VoteOptionView voteOptionView = createOptionView(i);
                voteOptionView.setHint("选项" + toChineseNumber(i + 1));
                // The last real row hides its divider since no placeholder follows it.
                if (i == maxOptionCount - 1) {
                    voteOptionView.setDivideLineVisible(false);
                }
                // Prefilled rows hide the character counter; at the maximum every prefilled row is
                // deletable.
                if (defaultVote != null) {
                    voteOptionView.setText(defaultVote.getOptions().get(i).getOption());
                    voteOptionView.setCountVisible(false);
                    voteOptionView.setDeleteEnabled(true);
                }
                optionViews.add(voteOptionView);
                mOptionsLayout.addView(voteOptionView);
            }
        } else if (optionNum < maxOptionCount) {
            for (int i = 0; i <= optionNum; i++) {
                VoteOptionView voteOptionView = createOptionView(i);
                if (i == optionNum) {
                    voteOptionView.setHint(getString(R.string.add_vote_option));
                    voteOptionView.setDivideLineVisible(false);
                    voteOptionView.setAddMode(true);
                } else {
                    voteOptionView.setHint("选项" + toChineseNumber(i + 1));
                    if (defaultVote != null) {
                        voteOptionView.setText(defaultVote.getOptions().get(i).getOption());
                        voteOptionView.setCountVisible(false);
                        // Below the maximum, prefilled rows become deletable only when there are
                        // more than minOptionCount of them, so deleting cannot go under the
                        // minimum.
                        if (optionNum > minOptionCount) {
                            voteOptionView.setDeleteEnabled(true);
                        }
                    }
                }
                optionViews.add(voteOptionView);
                mOptionsLayout.addView(voteOptionView);
            }
        }
    }

    /**
     * Checks run in order: title length, empty title, each real option's length and emptiness,
     * then duplicates. The first failure shows a toast and stops; only after all pass are option
     * texts collected, skipping the placeholder.
     */
    private void submitVote() {
        if (mVoteTitle.getText().length() > maxTitleLength) {
            ToastHelper.showToast(getString(R.string.number_over));
            return;
        }
        if (StringUtils.isEmpty(mVoteTitle.getText().toString())) {
            ToastHelper.showToast(getString(R.string.enter_vote_title));
            return;
        }
        for (int i = 0; i < getValidOptionCount(); i++) {
            if (optionViews.get(i).isOverLength()) {
                ToastHelper.showToast(getString(R.string.number_over));
                return;
            }
            if (optionViews.get(i).isContentEmpty()) {
                ToastHelper.showToast(getString(R.string.enter_vote_content));
                return;
            }
        }
        // Passes the index of the last real option, so every pair at or below it is compared.
        if (hasDuplicateOption(getValidOptionCount() - 1)) {
            ToastHelper.showToast(getString(R.string.error_vote_content_equal));
            return;
        }
        List<String> itemContents = new ArrayList<>();
        for (int i = 0; i < getValidOptionCount(); i++) {
            itemContents.add(optionViews.get(i).getVoteItemContent());
        }
        // "0" marks a new vote, while an edited vote sends its own CWVID; the CBID and CCID extras
        // are passed through unchanged.
        String vid = "0";
        if (defaultVote != null) {
            vid = defaultVote.getVote().getCWVID();
        }
        presenter.addVote(vid,
                mVoteTitle.getText().toString(),
                String.valueOf(selectionNumber), String.valueOf(expireDays),
                itemContents, String.valueOf(voteType),
                getIntent().getStringExtra("CBID"), getIntent().getStringExtra("CCID"));
    }

    /**
     * Returns true if any two options at indices 0..position have equal getVoteItemContent text.
     * Each call compares position with every lower index, then recurses with position - 1 until
     * position is below 1. Example with position 2: compares 2 with 1 and with 0, then 1 with 0,
     * then stops at 0 and returns false. Position 0 or -1 runs no comparison.
     */
    private boolean hasDuplicateOption(int position) {
        boolean hasEqual = false;
        for (int i = position - 1; i >= 0; i--) {
            Logger.d("AddVoteActivity", "compare " + optionViews.get(position).getVoteItemContent() + ",and"
                    + optionViews.get(i).getVoteItemContent());
            if (optionViews.get(position).getVoteItemContent().equals(optionViews.get(i).getVoteItemContent())) {
                hasEqual = true;
                break;
            }
        }

        if (position < 1 || hasEqual) {
            return hasEqual;
        }
        return hasDuplicateOption(--position);
    }

    /**
     * Offers only as many choose types as there are real options, so chooseTypes must hold at
     * least that many entries.
     */
    @OnClick(R.id.vote_selection_option)
    void selectVoteOptionNumber() {
        final List<String> titles = new ArrayList<>(optionViews.size());
        int maxSelectionNumber;
        if (optionViews.get(optionViews.size() - 1).isAddMode()) {
            maxSelectionNumber = optionViews.size() - 1;
        } else {
            maxSelectionNumber = optionViews.size();
        }
        for (int i = 0; i < maxSelectionNumber; i++) {
            titles.add(chooseTypes.get(i).getTxt());
        }
        new MaterialDialog.Builder(this)
                .items(titles)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which,
                                            CharSequence text) {
                        mVoteSelection.setText(titles.get(which));
                        // The dialog index maps straight back into chooseTypes because titles was
                        // built from it in order.
                        selectionNumber = chooseTypes.get(which).getType();
                        Logger.d("AddVoteActivity",
                                "choose selection number=" + selectionNumber);
                    }
                })
                .show();
    }

    @OnClick(R.id.vote_end_time)
    void selectVoteEndTime() {
        Logger.d("AddVoteActivity", "current time =" + System.currentTimeMillis());
        new MaterialDialog.Builder(this)
                .items(endTimeTexts)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position,
                                            CharSequence text) {
                        mVoteEndTime.setText(endTimeTexts.get(position));
                        // The same index works for expireDayOptions because endTimeTexts was built
                        // from it in order.
                        expireDays = expireDayOptions.get(position);
                    }
                })
                .show();
    }

    @OnClick(R.id.vote_type_option)
    void selectVoteType() {
        new MaterialDialog.Builder(this)
                .items(voteTypeNames)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which,
                                            CharSequence text) {
                        mVoteType.setText(voteTypeNames.get(which));
                        // Keys are numeric strings; Integer.valueOf throws on any other key.
                        voteType = Integer.valueOf(voteTypeKeys.get(which));
                    }
                })
                .show();
    }

    // 最后一项可能是“添加选项”占位，不计入有效选项
    private int getValidOptionCount() {
        if (optionViews.get(optionViews.size() - 1).isAddMode()) {
            return optionViews.size() - 1;
        }
        return optionViews.size();
    }

    /**
     * The tag stores the row's index into optionViews and mOptionsLayout and is rewritten by
     * refreshOptionHints and updateAfterRemove after rows shift. The caller sets the hint and mode
     * and adds the view.
     */
    private VoteOptionView createOptionView(final int position) {
        final VoteOptionView optionView = new VoteOptionView(this);
        if (config != null) {
            optionView.setMaxWordCount(config.getVoteItemTextMaxLength());
        }
        optionView.setLongClickListener(new VoteOptionView.LongClickListener() {
            @Override
            public void onLongClick() {
                // The long-press menu with 删除 appears only when the row has deletion enabled.
                if (optionView.isDeleteEnabled()) {
                    new MaterialDialog.Builder(AddVoteActivity.this)
                            .items(new CharSequence[]{"删除"})
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view,
                                                        int which, CharSequence text) {
                                    removeOption(optionView);
                                }
                            })
                            .show();
                }
            }
        });
        // The listeners capture the view itself rather than its position, so they stay correct
        // after the tag changes.
        optionView.setCLickAddListener(() -> onAddClick(optionView));
        optionView.setCLickMinusListener(() -> onMinusClick(optionView));
        optionView.setTag(Integer.valueOf(position));
        return optionView;
    }

    /**
     * Acts only when the row is the last one and in add mode. At maxOptionCount rows, the
     * placeholder becomes a real option and no new placeholder is made. Otherwise a placeholder is
     * appended, and refreshOptionHints turns every earlier row, including the old placeholder,
     * into a numbered option. Example with max 5: three rows become four, and at five rows the
     * fifth becomes 选项五.
     */
    private void onAddClick(VoteOptionView optionView) {
        Logger.d("AddVoteActivity", "tag =" + optionView.getTag());
        if ((Integer) optionView.getTag() == optionViews.size() - 1
                && optionViews.get(optionViews.size() - 1).isAddMode()) {
            if (optionViews.size() == maxOptionCount) {
                optionViews.get(optionViews.size() - 1)
                        .setHint("选项" + toChineseNumber(optionViews.size()));
                optionViews.get(optionViews.size() - 1).setDeleteEnabled(true);
                optionViews.get(optionViews.size() - 1).setAddMode(false);
            } else {
                VoteOptionView addView = createOptionView(optionViews.size());
                addView.setHint(getString(R.string.add_vote_option));
                addView.setAddMode(true);
                addView.setDivideLineVisible(false);
                optionViews.add(addView);
                mOptionsLayout.addView(addView);
                refreshOptionHints();
            }
        }
    }

    private void onMinusClick(VoteOptionView optionView) {
        removeOption(optionView);
    }

    /**
     * When the list is full of real options there is no placeholder, so after the removal a fresh
     * row is appended to serve as one.
     */
    private void removeOption(VoteOptionView optionView) {
        if (optionViews.size() == maxOptionCount && !optionViews.get(optionViews.size() - 1).isAddMode()) {
            // Casting to int makes List.remove take the index overload rather than remove(Object),
            // which would search for an Integer element.
            optionViews.remove((int) (Integer) optionView.getTag());
            // The tag still holds the old index here, so the layout child at the same position is
            // removed.
            mOptionsLayout.removeViewAt((Integer) optionView.getTag());
            VoteOptionView voteOptionView = createOptionView(optionViews.size());
            optionViews.add(voteOptionView);
            mOptionsLayout.addView(voteOptionView);
            updateAfterRemove();
        } else {
            Logger.d("AddVoteActivity", "config tag=" + optionView.getTag());
            mOptionsLayout.removeView(optionView);
            optionViews.remove((int) (Integer) optionView.getTag());
            updateAfterRemove();
        }
    }

    /**
     * Renumbers every row except the last, clears add mode, shows dividers and rewrites tags. Rows
     * are deletable only when size > minOptionCount + 1, counting the placeholder. Example with
     * min 2: size 4 enables deletion, and size 3 disables it.
     */
    private void refreshOptionHints() {
        for (int i = 0; i < optionViews.size() - 1; i++) {
            VoteOptionView optionView = optionViews.get(i);
            optionView.setHint("选项" + toChineseNumber(i + 1));
            optionView.setAddMode(false);
            if (optionViews.size() > minOptionCount + 1) {
                optionView.setDeleteEnabled(true);
            } else {
                optionView.setDeleteEnabled(false);
            }
            optionView.setDivideLineVisible(true);
            optionView.setTag(Integer.valueOf(i));
        }
    }

    /**
     * Applies the same renumbering to all rows but the last, then resets the last row to a
     * non-deletable add placeholder with tag size - 1.
     */
    private void updateAfterRemove() {
        for (int i = 0; i < optionViews.size() - 1; i++) {
            VoteOptionView optionView = optionViews.get(i);
            optionView.setHint("选项" + toChineseNumber(i + 1));
            optionView.setAddMode(false);
            optionView.setDivideLineVisible(true);
            if (optionViews.size() > minOptionCount + 1) {
                optionView.setDeleteEnabled(true);
            } else {
                optionView.setDeleteEnabled(false);
            }
            optionView.setTag(Integer.valueOf(i));
        }
        VoteOptionView voteOptionView = optionViews.get(optionViews.size() - 1);
        voteOptionView.setDeleteEnabled(false);
        voteOptionView.setAddMode(true);
        voteOptionView.setDivideLineVisible(false);
        voteOptionView.setHint(getString(R.string.add_vote_option));
        voteOptionView.setTag(Integer.valueOf(optionViews.size() - 1));
        Logger.d("AddVoteActivity", "vote option number =" + getValidOptionCount());
        // If the chosen number exceeds the remaining real options, the selection falls back to the
        // chooseTypes entry at index count - 1. Example: with two options left, chooseTypes.get(1)
        // is chosen.
        if (selectionNumber > getValidOptionCount()) {
            mVoteSelection.setText(chooseTypes.get(getValidOptionCount() - 1).getTxt());
            selectionNumber = chooseTypes.get(getValidOptionCount() - 1).getType();
        }
    }

    /**
     * Runs after every title edit; it shows the current length and turns the counter red once the
     * length passes maxTitleLength, a title that submitVote rejects.
     */
    @OnTextChanged(value = R.id.et_vote_title,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        int length = mVoteTitle.getText().length();
        mTitleCountNum.setText(String.valueOf(length));
        if (length > maxTitleLength) {
            mTitleCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
        } else {
            mTitleCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.notification_desc_text_color));
        }
    }

    /**
     * The counter is shown on focus. On blur it is hidden only when the title is within the limit,
     * so an over-long title keeps its red count visible.
     */
    @OnFocusChange(R.id.et_vote_title)
    void onTitleFocusChange(boolean focus) {
        Logger.info("AddVoteActivity", "title focus = " + focus);
        int length = mVoteTitle.getText().length();
        mTitleCountNum.setText(String.valueOf(length));
        if (focus) {
            mTitleCountNum.setVisibility(View.VISIBLE);
        }
        if (length > maxTitleLength) {
            mTitleCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
        } else {
            mTitleCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.notification_desc_text_color));
            if (!focus) {
                mTitleCountNum.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * AddVoteView callback that returns the vote as JSON in the "VOTE" extra with RESULT_OK and
     * closes the screen.
     */
    @Override
    public void onVoteSubmitted(AuthorWordsVote vote) {
        Logger.d("AddVoteActivity", "get vote =" + GsonUtils.getGson().toJson(vote));
        Intent intent = new Intent();
        intent.putExtra("VOTE", GsonUtils.getGson().toJson(vote));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Slides the screen in from the bottom; onPause pairs this with a slide-out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }
}
