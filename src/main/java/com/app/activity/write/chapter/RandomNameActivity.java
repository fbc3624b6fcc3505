/*
 * Screen that suggests random names. On creation it asks the presenter for search options, and
 * showNameSearchConfig fills three language tabs and a grid of word-count and gender options, then
 * runs a first search. Each later input (a language tab, an option toggle, the toolbar's right
 * text or the retry view) goes through loadNames, which sends the chosen language, genders and
 * word counts to the presenter's searchNames. The presenter answers through showNameResults,
 * showEmptyResult or showError, which switch between the name grid and two empty views. Tapping a
 * name passes it, with the intent's CBID and CCID extras, to the presenter to copy and record.
 */
package com.app.activity.write.chapter;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.RxBaseActivity;
import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.fixedWidthTagLyaout.FixedWidthTagLayout;
import com.app.view.flowTagLayout.OnTagClickListener;
import com.app.view.flowTagLayout.TagAdapter;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import app.core.contract.chapter.NameSearchPresenterContract;
import app.core.contract.chapter.NameSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 随机起名
 */
public class RandomNameActivity extends RxBaseActivity<NameSearchPresenterContract> implements NameSearchView {
    private static final String TAG = RandomNameActivity.class.getSimpleName();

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

    //语言数量
    int languageCount;
    //标题布局adapter
    TagAdapter<NamesSearchConfBean.ItemBean> optionAdapter;

    //名字adapter
    TagAdapter<String> nameAdapter;

    //indicator宽度
    int indicatorWidth;

    //标题个数
    int wordsNumCount = 3;
    /**
     * Both counts are replaced by the config sizes in showNameSearchConfig, so these starting
     * values only matter before the config arrives.
     */
    int genderCount = 3;
    //所有name
    List<NamesSearchResultBean.NamelistBean> nameList = new ArrayList<>();

    //配置
    List<NamesSearchConfBean.ItemBean> languageList = new ArrayList<>(); //语言
    List<NamesSearchConfBean.ItemBean> optionList = new ArrayList<>(); //标题
    /**
     * These lists are filled and emptied by option taps and start empty, so the first search after
     * the config loads sends empty gender and word-count lists.
     */
    List<NamesSearchConfBean.ItemBean> selectedWordsNums = new ArrayList<>(); //选中的字数
    List<NamesSearchConfBean.ItemBean> selectedGenders = new ArrayList<>(); //选中的性别
    /**
     * This stays null until the config arrives; while it is null, loadNames shows a toast instead
     * of searching and the retry view reloads the config.
     */
    NamesSearchConfBean.ItemBean selectedItem;  //选中的语言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_random_name);
        ButterKnife.bind(this);
        // The presenter must be bound before the config request at the end of this method and
        // before any click handler can call it.
        bindPresenter(new NameSearchPresenter(this));
        mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        mToolbar.setTitle(R.string.random_name);
        mToolbar.setBackButtonOnClickListener(this::onBackClick);
        mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("ZJ_C96");
                loadNames();
            }
        });
        mToolbar.setRightText1Title("换一换");
        // The name grid has a fixed size of 3 columns by 6 rows.
        nameAdapter = new TagAdapter<>(this, 1);
        mTagLayout.setColumn(3);
        mTagLayout.setRow(6);
        mTagLayout.setMargin(16.0F);
        mTagLayout.setAdapter(nameAdapter);
        mTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                EventTracker.trackClick("ZJ_C109");
                onNameClick(position);
            }
        });

        mNetEmptyView.setErrorImgMarginTop(DensityUtils.dpToPx(this, 60.0F));
        mNetEmptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection means the config never loaded, so a retry has to fetch the
                // config first; otherwise only the names are searched again.
                if (selectedItem == null) {
                    presenter.loadNameSearchConfig();
                } else {
                    loadNames();
                }
            }
        });

        mNoResultEmptyView.setErrorImgMarginTop(DensityUtils.dpToPx(this, 80.0F));
        presenter.loadNameSearchConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These transitions make the screen slide in from the bottom when it resumes and slide out
        // to the bottom when it pauses.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }


    private void loadNames() {
        // This guard covers clicks that happen before the config arrives or after the config
        // failed to load.
        if (selectedItem == null) {
            ToastHelper.showToast("获取配置失败！请重试");
            return;
        }
        presenter.searchNames(selectedItem, selectedGenders, selectedWordsNums);
    }


    //显示indicator
    private void updateIndicatorWidth(int left) {
        //修改长度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIndicatorBar.getLayoutParams();
        // The indicator gets one equal slice of the option layout's width per language, so 900 px
        // with 3 languages gives 300 px. A languageCount of zero would make this integer division
        // throw.
        layoutParams.width = mOptionLayout.getWidth() / languageCount;
        indicatorWidth = mOptionLayout.getWidth() / languageCount;
        mIndicatorBar.setLayoutParams(layoutParams);
    }

    //返回点击
    private void onBackClick(View v) {
        EventTracker.trackClick("ZJ_C106");
        finish();
    }

    //名字点击
    private void onNameClick(int position) {
        // The position indexes nameList, which showNameResults keeps pointing at the same list the
        // grid adapter shows.
        Logger.info(TAG, "click " + nameList.get(position));
        presenter.copyNameAndRecord(nameList.get(position), getIntent().getStringExtra("CBID"), getIntent().getStringExtra("CCID"));
    }

    @OnClick({R.id.tv_chinese, R.id.tv_english, R.id.tv_japanese})
    void OnSwitchLanguage(View view) {
        // Taps before the config loads, and taps on the tab that is already selected, are ignored
        // so they do not start a duplicate search.
        if (languageList.size() <= 0 || view.isSelected())
            return;

        mTvChinese.setSelected(false);
        mTvEnglish.setSelected(false);
        mTvJapanese.setSelected(false);
        view.setSelected(true);

        // The target X is the tab index times the slice width; with 300 px slices, English moves
        // to 300 and Japanese to 600.
        int moveX = 0;
        if (view == mTvChinese) {
            EventTracker.trackClick("ZJ_C97");
            selectedItem = languageList.get(0);
            moveX = 0;
        } else if (view == mTvEnglish) {
            EventTracker.trackClick("ZJ_C98");
            moveX = indicatorWidth * 1;
            selectedItem = languageList.get(1);
        } else if (view == mTvJapanese) {
            EventTracker.trackClick("ZJ_C99");
            moveX = indicatorWidth * 2;
            selectedItem = languageList.get(2);
        }
        // This animates the indicator to an absolute X position, not by an offset, so repeated
        // switches cannot drift.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIndicatorBar, "X", moveX);
        animator.setDuration(200);
        animator.start();
        loadNames();
    }

    @Override
    public void showNameSearchConfig(NamesSearchConfBean bean) {
        //语言选择
        languageCount = bean.getLanguage_search().size();
        // This must follow the assignment of languageCount above, because the width is divided by
        // it.
        updateIndicatorWidth(0);
        languageList.addAll(bean.getLanguage_search());
        // The first language is the default. The lines below read indices 0 to 2, so a config with
        // fewer than three languages throws IndexOutOfBoundsException.
        selectedItem = languageList.get(0);
        mTvChinese.setSelected(true);
        mTvChinese.setText(languageList.get(0).getLabel());
        mTvEnglish.setText(languageList.get(1).getLabel());
        mTvJapanese.setText(languageList.get(2).getLabel());

        //标题选择
        genderCount = bean.getGender_search().size();
        wordsNumCount = bean.getWordsnum_search().size();
        optionAdapter = new TagAdapter<NamesSearchConfBean.ItemBean>(this, 2);

        // The columns fit the larger of the two option groups across two rows.
        mOptionLayout.setColumn(Math.max(genderCount, wordsNumCount));
        mOptionLayout.setRow(2);
        mOptionLayout.setMargin(16.0F);
        mOptionLayout.setAdapter(optionAdapter);
        // Word counts are added first and genders second, so positions below wordsNumCount are
        // word counts and the rest are genders.
        optionList.addAll(bean.getWordsnum_search());
        optionList.addAll(bean.getGender_search());
        optionAdapter.setData(optionList);
        mOptionLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                // The tap toggles the tag first, and the new state is read back to decide whether
                // to add or remove the option.
                mOptionLayout.setSelected(position);
                Logger.info(TAG, "selected size =" + mOptionLayout.getSelectedViews());
                if (mOptionLayout.isTagSelected(position)) {
                    // With 3 word counts, positions 0 to 2 are word counts and positions 3 and up
                    // are genders.
                    if (position > wordsNumCount - 1) {
                        EventTracker.trackClick("gender_" + optionList.get(position).getId() + "_1");
                        selectedGenders.add(optionList.get(position));
                    } else {
                        EventTracker.trackClick("wordsnum_" + optionList.get(position).getId() + "_1");
                        selectedWordsNums.add(optionList.get(position));
                    }
                } else {
                    if (position > wordsNumCount - 1) {
                        EventTracker.trackClick("gender_" + optionList.get(position).getId() + "_0");
                        // This remove(Object) call removes the first element equal to the tapped
                        // option.
                        selectedGenders.remove(optionList.get(position));
                    } else {
                        EventTracker.trackClick("wordsnum_" + optionList.get(position).getId() + "_0");
                        selectedWordsNums.remove(optionList.get(position));
                    }
                }
                // Every toggle, on or off, starts a new search with the updated filters.
                loadNames();
            }
        });
        loadNames();
    }

    @Override
    public void showEmptyResult() {
        // The grid is cleared so that old names are not left showing under the empty view.
        nameAdapter.clear();
        mNoResultEmptyView.setVisibility(View.VISIBLE);
        mNetEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showNameResults(List list) {
        mNoResultEmptyView.setVisibility(View.GONE);
        mNetEmptyView.setVisibility(View.GONE);
        nameAdapter.setData(list);
        // nameList is replaced along with the adapter data so that tap positions still match the
        // names shown.
        nameList = list;
    }

    @Override
    public void showError() {
        nameAdapter.clear();
        mNoResultEmptyView.setVisibility(View.GONE);
        mNetEmptyView.setVisibility(View.VISIBLE);
    }
}
