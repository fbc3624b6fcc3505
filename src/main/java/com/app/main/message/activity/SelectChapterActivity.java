/*
 * Builds a chapter picker with two pages. onCreate prepares the toolbar and loads the tab titles,
 * then setupTabs and setupViewPager run in that order, and both of them read tabTitles.
 * setupViewPager creates two ChapterListFragment pages from the "SELECTED_CBID" and
 * "SELECTED_CCID" extras. Page switches, the back button and each resume send analytics events
 * through ReportUtils.
 */
package com.app.main.message.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.adapters.message.BraveLinChapterViewPagerAdapter;
import com.app.activity.base.ActivityBase;
import com.app.main.message.fragment.ChapterListFragment;
import com.app.report.ReportUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows two tabs of chapter lists for the book and chapter ids passed as extras. Tab titles come
 * from R.array.bravelin_chapter_tab.
 */
public class SelectChapterActivity extends ActivityBase {
    /**
     * Stays null until onCreate loads it, so neither setup helper may run earlier.
     */
    private String[] tabTitles;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.vp)
    ViewPager vp;

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;

    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    /**
     * Cleared at the start of setupViewPager, so calling it again does not stack duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private void setupTabs() {
        // Adds one tab per title. The pager, by contrast, always gets exactly two pages.
        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            TabLayout.Tab newTab = tablayout.newTab().setText(title);
            tablayout.addTab(newTab);
        }
        tablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.brand_1_1));
        tablayout.setTabTextColors(getResources().getColor(com.zhihu.matisse.R.color.gray_5), getResources().getColor(R.color.brand_1_1));
        tablayout.setTabIndicatorFullWidth(false);
        // This runs before the pager has an adapter. TabLayout then rebuilds its tabs from the
        // adapter's page titles once setupViewPager sets one.
        tablayout.setupWithViewPager(vp);
    }

    private void setupViewPager() {
        fragments.clear();
        // The two pages share the same book and chapter ids. They differ only in the last
        // argument: 1 for the first page and 2 for the second.
        fragments.add(new ChapterListFragment(getIntent().getStringExtra("SELECTED_CBID"), getIntent().getStringExtra("SELECTED_CCID"), 1));
        fragments.add(new ChapterListFragment(getIntent().getStringExtra("SELECTED_CBID"), getIntent().getStringExtra("SELECTED_CCID"), 2));
        vp.setAdapter(new BraveLinChapterViewPagerAdapter(getSupportFragmentManager(), this, fragments, tabTitles));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 match the two fragments, and any other position reports
                // nothing.
                if (position == 0) {
                    ReportUtils.report("ZJ_B54");
                } else if (position == 1) {
                    ReportUtils.report("ZJ_B55");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_chapter);
        ButterKnife.bind(this);
        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> {
            // The event is reported before leaving the screen.
            ReportUtils.report("ZJ_B56");
            onBackPressed();
        });
        toolbar.setTitle("选择关联章节");
        tabTitles = getResources().getStringArray(R.array.bravelin_chapter_tab);
        setupTabs();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including a return from another screen, not only the first
        // open.
        ReportUtils.report("ZJ_media_chapter");
    }
}
