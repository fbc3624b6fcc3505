/*
 * Screen for picking a chapter to link. It shows two ChapterListFragment pages in a ViewPager
 * under a TabLayout. Both pages get the SELECTED_CBID and SELECTED_CCID extras from the launching
 * intent and differ only by the values 1 and 2. onCreate must bind views and load tabTitles before
 * setupTabs and setupViewPager, since both read that array. Page switches, back clicks and each
 * resume send a tracking event.
 */
package com.app.activity.message.intermediatepages;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.ActivityBase;
import com.app.adapters.message.BraveLinChapterViewPagerAdapter;
import com.app.fragment.message.bravelin.ChapterListFragment;
import com.app.report.EventTracker;
import com.app.view.base.CustomToolBar;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectChapterActivity extends ActivityBase {

  @BindView(R.id.tablayout)
  TabLayout tablayout;
  @BindView(R.id.vp)
  ViewPager vp;
  @BindView(R.id.toolbar)
  CustomToolBar toolbar;

  /**
   * Cleared before being filled, so another setupViewPager call does not stack extra pages.
   */
  private List<Fragment> fragments = new ArrayList<>();

  private String[] tabTitles;

  private void setupTabs() {
    for (int i = 0; i < tabTitles.length; i++) {
      String tabTitle = tabTitles[i];
      TabLayout.Tab tab = tablayout.newTab().setText(tabTitle);
      tablayout.addTab(tab);
    }
    // The indicator and the selected tab text share global_blue from the com.zhihu.matisse
    // resources; unselected text uses gray_5.
    tablayout.setSelectedTabIndicatorColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));

    tablayout.setTabTextColors(getResources().getColor(R.color.gray_5),
        getResources().getColor(com.zhihu.matisse.R.color.global_blue));
    tablayout.setTabIndicatorFullWidth(false);
    // Links the tabs to vp so tab taps and swipes stay in step.
    tablayout.setupWithViewPager(vp);
  }

  private void setupViewPager() {
    fragments.clear();
    fragments.add(new ChapterListFragment(getIntent().getStringExtra("SELECTED_CBID"),
        getIntent().getStringExtra("SELECTED_CCID"), 1));
    fragments.add(new ChapterListFragment(getIntent().getStringExtra("SELECTED_CBID"),
        getIntent().getStringExtra("SELECTED_CCID"), 2));
    BraveLinChapterViewPagerAdapter chapterViewPagerAdapter =
        new BraveLinChapterViewPagerAdapter(getSupportFragmentManager(), this, fragments, tabTitles);
    vp.setAdapter(chapterViewPagerAdapter);
    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Positions 0 and 1 each log their own click event; any other position logs nothing.
        switch (position) {
          case 0:
            EventTracker.trackClick("ZJ_B54");
            break;
          case 1:
            EventTracker.trackClick("ZJ_B55");
            break;
          default:
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void onBackClicked(View v) {
    EventTracker.trackClick("ZJ_B56");
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_chapter);
    ButterKnife.bind(this);

    toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
    // The back button logs an event and then runs the normal back handling.
    toolbar.setBackButtonOnClickListener(this::onBackClicked);
    toolbar.setTitle("选择关联章节");

    tabTitles = getResources().getStringArray(R.array.bravelin_chapter_tab);
    setupTabs();
    setupViewPager();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventTracker.trackClick("ZJ_media_chapter");
  }
}
