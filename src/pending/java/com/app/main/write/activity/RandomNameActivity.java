/*
 * Lets the user generate and pick a random name. On create it loads a search configuration through
 * the presenter, and onConfigLoaded fills three language tabs and a grid of word-count and gender
 * options from it. Every change of language or option, the toolbar's right button and the retry on
 * the network error view all lead to requestRandomName, which hands the current language, genders
 * and word counts to the presenter. The presenter answers through showNames, showNoResult or
 * showNetError. Tapping a shown name passes it back to the presenter with the CBID and CCID extras
 * from the launching intent.
 */
package com.app.main.write.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.main.base.activity.RxBaseActivity;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.fixedWidthTagLyaout.FixedWidthTagLayout;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import contract.RandomNamePresenter;
import contract.RandomNameView;

import taglayout.OnTagClickListener;
import taglayout.TagAdapter2;

/**
 * 随机取名
 */
public class RandomNameActivity extends RxBaseActivity<RandomNamePresenter> implements RandomNameView {

    private static final String TAG = "RandomNameActivity";

    @BindView(R.id.layout_tag)
    FixedWidthTagLayout mTagLayout;
    @BindView(R.id.layout_option)
    FixedWidthTagLayout mOptionLayout;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.tv_chinese)
    TextView mTvChinese;
    @BindView(R.id.tv_english)
    TextView mTvEnglish;
    @BindView(R.id.tv_japanese)
    TextView mTvJapanese;
    @BindView(R.id.iv_bar)
    ImageView mIndicatorBar;
    @BindView(R.id.no_result_empty_view)
    DefaultEmptyView mNoResultEmptyView;
    @BindView(R.id.net_empty_view)
    DefaultEmptyView mNetEmptyView;

    /**
     * Defaults until the configuration arrives; wordsNumCount then becomes the number of
     * word-count options and marks where gender options start in optionList.
     */
    int wordsNumCount = 3;
    int genderCount = 3;
    /**
     * tabWidth is the width of one language tab; the indicator bar is moved in whole multiples of
     * it.
     */
    int languageCount;
    int tabWidth;

    TagAdapter2<String> tagAdapter;
    TagAdapter2<NamesSearchConfBean.ItemBean> optionAdapter;

    /**
     * Names on screen, in the same order as the tags in mTagLayout, so a tag position indexes
     * straight into this list.
     */
    List<NamesSearchResultBean.NamelistBean> resultList = new ArrayList<>();
    List<NamesSearchConfBean.ItemBean> languageList = new ArrayList<>();
    /**
     * Word-count options first, then gender options, matching the tag positions in mOptionLayout.
     */
    List<NamesSearchConfBean.ItemBean> optionList = new ArrayList<>();

    /**
     * Options currently ticked; both lists are sent as they are with each search and may be empty.
     */
    List<NamesSearchConfBean.ItemBean> selectedWordsNumList = new ArrayList<>();
    List<NamesSearchConfBean.ItemBean> selectedGenderList = new ArrayList<>();
    /**
     * Stays null until the configuration is loaded; requestRandomName and the retry handler use
     * this null to know config loading has not succeeded yet.
     */
    NamesSearchConfBean.ItemBean selectedLanguage;
    private boolean isDraft = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_random_name);
        ButterKnife.bind(this);
        setPresenter(new RandomNamePresenterImpl(this));
        // A missing extra gives false, and any exception while reading it is swallowed, leaving
        // isDraft false.
        try {
            isDraft = getIntent().getBooleanExtra("IS_DRAFT", false);
        } catch (Exception e) {
        }
        mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        mToolbar.setTitle(R.string.random_name);
        mToolbar.setBackButtonOnClickListener((v)-> {
            ReportUtils.report("ZJ_C106");
            finish();
        });
        mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.report("ZJ_C96");
                requestRandomName();
            }
        });
        mToolbar.setRightText1Title("换一换");

        // Names are laid out in 3 columns and 6 rows.
        tagAdapter = new TagAdapter2<>(this, 1);
        mTagLayout.setColumn(3);
        mTagLayout.setRow(6);
        mTagLayout.setMargin(16f);
        mTagLayout.setAdapter(tagAdapter);
        mTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(View v, int position) {
                ReportUtils.report("ZJ_C109");
                onNameClicked(position);
            }
        });

        mNetEmptyView.setErrorImgMarginTop(DensityUtils2.dp2px(this, 60f));
        mNetEmptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats whichever step failed: the config load if no language is known
                // yet, otherwise the name search.
                if (selectedLanguage == null) {
                    presenter.loadConfig();
                } else {
                    requestRandomName();
                }

            }
        });
        mNoResultEmptyView.setErrorImgMarginTop(DensityUtils2.dp2px(this, 80f));
        presenter.loadConfig();
    }

    @Override
    public void onConfigLoaded(NamesSearchConfBean namesSearchConfBean) {
        // Expects at least three languages, because indices 0 to 2 are read for the three fixed
        // tabs. languageCount must be set before updateIndicatorWidth divides by it.
        languageCount = namesSearchConfBean.getLanguage_search().size();
        updateIndicatorWidth(0);
        languageList.addAll(namesSearchConfBean.getLanguage_search());
        selectedLanguage = languageList.get(0);
        mTvChinese.setSelected(true);
        mTvChinese.setText(languageList.get(0).getLabel());
        mTvEnglish.setText(languageList.get(1).getLabel());
        mTvJapanese.setText(languageList.get(2).getLabel());

        genderCount = namesSearchConfBean.getGender_search().size();
        wordsNumCount = namesSearchConfBean.getWordsnum_search().size();
        optionAdapter = new TagAdapter2<>(this, 2);
        // One row per option group, as wide as the larger group; with 3 word counts and 2 genders
        // that is 3 columns.
        mOptionLayout.setColumn(Math.max(genderCount, wordsNumCount));
        mOptionLayout.setRow(2);
        mOptionLayout.setMargin(16f);
        mOptionLayout.setAdapter(optionAdapter);
        // This order is what lets a position be split into word count or gender by comparing it
        // with wordsNumCount.
        optionList.addAll(namesSearchConfBean.getWordsnum_search());
        optionList.addAll(namesSearchConfBean.getGender_search());
        optionAdapter.setData(optionList);
        mOptionLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(View v, final int position) {
                // The selection state read after setSelected decides whether the option is added
                // to or removed from its list.
                mOptionLayout.setSelected(position);
                Logger.log(TAG, "selected size =" + mOptionLayout.getSelectedViews());
                if (mOptionLayout.isTagSelected(position)) {
                    // With wordsNumCount 3, positions 0 to 2 are word counts and 3 onwards are
                    // genders.
                    if (position > wordsNumCount - 1) {
                        // Report key is group, option id, then 1 when ticked or 0 when unticked,
                        // e.g. "gender_2_1".
                        ReportUtils.report("gender" + "_" + optionList.get(position).getId() + "_1");
                        selectedGenderList.add(optionList.get(position));
                    } else {
                        ReportUtils.report("wordsnum" + "_" + optionList.get(position).getId() + "_1");
                        selectedWordsNumList.add(optionList.get(position));
                    }
                } else {
                    if (position > wordsNumCount - 1) {
                        ReportUtils.report("gender" + "_" + optionList.get(position).getId() + "_0");
                        selectedGenderList.remove(optionList.get(position));
                    } else {
                        ReportUtils.report("wordsnum" + "_" + optionList.get(position).getId() + "_0");
                        selectedWordsNumList.remove(optionList.get(position));
                    }
                }
                // Each tick or untick searches again at once.
                requestRandomName();
            }
        });

        // First search uses the first language with no options ticked.
        requestRandomName();
    }

    private void requestRandomName() {
        if (selectedLanguage == null) {
            ToastHelper.showToast("获取配置失败！请重试");
            return;
        }
        presenter.searchNames(selectedLanguage, selectedGenderList, selectedWordsNumList);
    }

    private void updateIndicatorWidth(int selectPos) {
        ConstraintLayout.LayoutParams indicatorBarLp = (ConstraintLayout.LayoutParams) mIndicatorBar.getLayoutParams();
        // Splits the option layout's width evenly among languages, e.g. 1080 px over 3 languages
        // gives 360 px for the bar and for tabWidth.
        indicatorBarLp.width = mOptionLayout.getWidth() / languageCount;
        tabWidth = mOptionLayout.getWidth() / languageCount;
        mIndicatorBar.setLayoutParams(indicatorBarLp);
    }

    private void onNameClicked(int position) {
        // The position indexes resultList; getStringExtra returns null for an absent CBID or CCID,
        // and the draft flag is sent as "1" or "0".
        Logger.log(TAG, "click " + resultList.get(position));
        presenter.selectName(resultList.get(position),
                getIntent().getStringExtra("CBID"),
                getIntent().getStringExtra("CCID"),
                isDraft ? "1" : "0");
    }

    @OnClick({R.id.tv_chinese, R.id.tv_english, R.id.tv_japanese})
    void OnSwitchLanguage(View view) {
        // Ignores taps before the config is loaded and taps on the current tab, so no duplicate
        // search is made.
        if (languageList.size() <= 0 || view.isSelected()) {
            return;
        }
        mTvChinese.setSelected(false);
        mTvEnglish.setSelected(false);
        mTvJapanese.setSelected(false);
        view.setSelected(true);
        // Offset is tab index times tabWidth: with tabWidth 360, the third tab moves the bar to x
        // = 720.
        int offsetX = 0;
        if (view == mTvChinese) {
            ReportUtils.report("ZJ_C97");
            offsetX = 0;
            selectedLanguage = languageList.get(0);
        } else if (view == mTvEnglish) {
            ReportUtils.report("ZJ_C98");
            offsetX = 1 * tabWidth;
            selectedLanguage = languageList.get(1);
        } else if (view == mTvJapanese) {
            ReportUtils.report("ZJ_C99");
            offsetX = 2 * tabWidth;
            selectedLanguage = languageList.get(2);
        }
        // Slides the bar to the tapped tab over 200 ms, then searches in the new language.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mIndicatorBar, "X", offsetX);
        anim.setDuration(200);
        anim.start();
        requestRandomName();
    }

    @Override
    public void showNames(List nameList) {
        mNoResultEmptyView.setVisibility(View.GONE);
        mNetEmptyView.setVisibility(View.GONE);
        tagAdapter.setData(nameList);
        // Kept so later name taps index the same data the adapter shows.
        resultList = nameList;
    }

    @Override
    public void showNetError() {
        // Empties the name grid and leaves only the network error view visible; tapping that view
        // retries.
        tagAdapter.clear();
        mNoResultEmptyView.setVisibility(View.GONE);
        mNetEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoResult() {
        // Empties the name grid and leaves only the no-result view visible.
        tagAdapter.clear();
        mNoResultEmptyView.setVisibility(View.VISIBLE);
        mNetEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the bottom-out animation as the screen leaves.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the bottom-in animation as the screen appears.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }
}
