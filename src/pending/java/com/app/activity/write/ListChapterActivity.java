/*
 * Shows a novel's chapters in three swipeable pages (drafts, published, recycle bin) under a tab
 * row with a sliding indicator, and opens a new-chapter editor from the toolbar. The novel arrives
 * as JSON in the launching intent, falling back to a stored object. Tab clicks, page swipes and
 * bus events all end up moving the ViewPager, and onPageSelected then recolours the tabs. Events
 * posted by the chapter screens tell the page fragments to refresh, and may switch the visible
 * page too.
 */
package com.app.activity.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.fragment.write.ChapterFragment;
import com.app.fragment.write.PublishedChapterFragment;
import com.app.fragment.write.RecycleChapterFragment;
import com.app.report.EventReporter;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.view.GuidanceView;
import com.app.view.Toolbar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表页
 */
public class ListChapterActivity extends ActivityBase implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private Toolbar toolbar;
	private RelativeLayout newGuideLayout;
	private LinearLayout draftListLayout;
	private TextView draftsTab, publishedTab, recycleTab;
	private ImageView indicator;

	/**
	 * screenWidth is only set in updateIndicator, so onPageScrolled depends on onCreate having
	 * called it first; currentPage holds the last selected page, which onPageScrolled uses to tell
	 * which way the user is dragging.
	 */
	private int screenWidth, currentPage = 0;
	private ViewPager viewPager;
	/**
	 * Index in this list is the page index used by onClick, selectTab, onResume and the bus
	 * handler: 0 drafts, 1 published, 2 recycle bin.
	 */
	private List<Fragment> fragments;
	// /第一个页面：草稿
	private ChapterFragment chapterFragment;
	// /第二个页面：已发布
	private PublishedChapterFragment publishedFragment;
	private RecycleChapterFragment recycleFragment;
	private GuidanceView guidanceView;
	/**
	 * Every page fragment and the new-chapter intent read this novel, so onCreate finishes the
	 * activity early if none can be loaded.
	 */
	private Novel novel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_chapter);
		// The guard avoids a second register call, which EventBus rejects for an already
		// registered subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		String json = getIntent().getStringExtra("");
		// The intent JSON is tried first; the stored object is only used when parsing yields null.
		novel = JsonUtils.getInstance().fromJson(json, Novel.class);
		if (novel == null) {
			novel = (Novel) DataStore.load("");
		}
		if (novel == null) {
			finish();
			return;
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// A failure while setting the title is reported to Bugly and does not stop the screen from
		// being built.
		try {
			toolbar.setCenterText(novel.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
		toolbar.setOnLeftImageClickListener(this);

		newGuideLayout = (RelativeLayout) findViewById(R.id.rl_new_guide);
		// //显示引导
		guidanceView = new GuidanceView(this,
				PerManager.Key.IS_SHOW_NEW_CHAPTER_GUIDANCE.toString());
		// The guidance bubble is added only while this preference is true; it defaults to true, so
		// it appears until something stores false under the same key that the GuidanceView is
		// given.
		if ((Boolean) PreferenceUtil.getPreference(this,
				PerManager.Key.IS_SHOW_NEW_CHAPTER_GUIDANCE.toString(), true)) {
			guidanceView
					.setText(R.string.add_new_chapter_guidance);
			guidanceView.setLocation(GuidanceView.Location.RIGHT);

			newGuideLayout.setGravity(Gravity.END);
			newGuideLayout.addView(guidanceView);

		}

		toolbar.setRightImage(R.mipmap.toolbar_add, -1);
		toolbar.setOnRightImageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				/**
				 * 新建章节
				 */
				EventReporter.logEvent("");
				// Creating a chapter hides the guidance bubble whether or not it was added to the
				// layout.
				guidanceView.dismiss();
				Chapter chapter = new Chapter();
				chapter.setNovelId(novel.getNovelId());
				chapter.setIsfinelayout(novel.getIsfinelayout());
				Intent intent = new Intent();
				// An isfinelayout value of -1 opens ManageNewChapterActivity; any other value
				// opens the rich editor, and the new chapter carries the same flag.
				intent.setClass(
						ListChapterActivity.this,
						novel.getIsfinelayout() == -1 ? ManageNewChapterActivity.class
								: EditRichNewActivity.class);
				intent.putExtra("",
						JsonUtils.getInstance().toJson(chapter));
				intent.putExtra(
						"",
						JsonUtils.getInstance().toJson(
								novel));
				startActivityForResult(intent, 1);

			}
		});

		draftListLayout = (LinearLayout) findViewById(R.id.ll_list_draft);
		draftsTab = (TextView) findViewById(R.id.tv_drafts);
		publishedTab = (TextView) findViewById(R.id.tv_published_drafts);
		recycleTab = (TextView) findViewById(R.id.tv_recycle_drafts);
		draftsTab.setTextColor(Color
				.parseColor(""));
		publishedTab.setTextColor(Color
				.parseColor(""));
		recycleTab.setTextColor(Color
				.parseColor(""));

		indicator = (ImageView) findViewById(R.id.iv_chapter);
		viewPager = (ViewPager) findViewById(R.id.vp);
		// A limit of 3 is above the two neighbours any page can have, so all three fragments stay
		// alive and keep their state while the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		fragments = new ArrayList<Fragment>();
		chapterFragment = new ChapterFragment(novel, DataStore,
				draftsTab, draftListLayout);
		publishedFragment = new PublishedChapterFragment(novel,
				DataStore);
		recycleFragment = new RecycleChapterFragment(novel,
				DataStore);
		fragments.add(chapterFragment);
		fragments.add(publishedFragment);
		fragments.add(recycleFragment);
		// The adapter takes the fragments in list order, which must match the tab indices.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		draftsTab.setOnClickListener(this);
		publishedTab.setOnClickListener(this);
		recycleTab.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);

		// Only the indicator is placed at the index from the intent; the ViewPager still starts on
		// page 0 and currentPage stays 0.
		updateIndicator(getIntent().getIntExtra(
				"", 0));
	}

	/**
	 * Tab clicks only move the pager; tab colours change later, in onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_drafts:
			EventReporter.logEvent("");
			EventReporter.logEvent("");
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_published_drafts:
			EventReporter.logEvent("");
			EventReporter.logEvent("");
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_recycle_drafts:
			EventReporter.logEvent("");
			EventReporter.logEvent("");
			viewPager.setCurrentItem(2);
			// The recycle list is reloaded on a click here and again by selectTab when the page
			// becomes selected.
			recycleFragment.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * Moves the indicator with the finger. With screenWidth 1080 each tab is 360 px: on page 0,
	 * position 0 at offset 0.5 gives 0.5*360 + 0 = 180. Dragging back from page 1, position is 0,
	 * and offset 0.75 gives -(0.25)*360 + 360 = 270. Combinations not listed leave the margin as
	 * it is.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();

		if (currentPage == 0 && position == 0) {
			layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentPage
					* (screenWidth / 3));
		} else if (currentPage == 1 && position == 0) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));

		} else if (currentPage == 1 && position == 1) {
			layoutParams.leftMargin = (int) (positionOffset
					* (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));

		} else if (currentPage == 2 && position == 1) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));

		}
		// The params are assigned back so the changed margin is laid out again.
		indicator.setLayoutParams(layoutParams);
	}

	/**
	 * selectTab runs before currentPage is updated, so during it currentPage still holds the
	 * previous page.
	 */
	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		currentPage = position;
	}

	/**
	 * EventBus calls this on the main thread for every posted EventBusType. 36873 is posted by
	 * ManageRecycleChapterActivity after a chapter is recovered, and 8194 after one is deleted for
	 * good.
	 */
	public void onEventMainThread(EventBusType<Object> event) {
		int id = event.getId();
		switch (id) {
		case 36872:
			chapterFragment.refresh("");
			break;

		case 36873:
			viewPager.setCurrentItem(0);
			chapterFragment.refresh("");
			recycleFragment.refresh();
			break;
		case 36871:
			recycleFragment.refresh();
			// The payload must be a non-null Boolean here, since unboxing null throws; true shows
			// the published page and false the drafts page.
			boolean isPushlished = (Boolean) event.getData();
			if (isPushlished) {
				viewPager.setCurrentItem(1);
				publishedFragment.refresh();
			} else {
				viewPager.setCurrentItem(0);
				chapterFragment.refresh("");
			}
			break;
		case 36870:
			publishedFragment.refresh();
			break;
		case 8194:
			recycleFragment.refresh();
			break;
		default:
			break;
		}

	}

	/**
	 * Sizes the indicator to one third of the screen width and moves it to the given tab: with a
	 * width of 1080 and index 2 the margin becomes 360*2 = 720.
	 */
	private void updateIndicator(int index) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
		layoutParams.width = screenWidth / 3;

		layoutParams.leftMargin = (screenWidth / 3) * index;
		indicator.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from keeping a reference to this destroyed activity and
		// delivering events to it.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reports which page is visible each time the screen returns to the foreground; the null check
	 * covers the case where onCreate finished early before the pager was found.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (viewPager != null) {
			switch (viewPager.getCurrentItem()) {
			case 0:
				EventReporter.logEvent("");
				break;

			case 1:
				EventReporter.logEvent("");
				break;
			case 2:
				EventReporter.logEvent("");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Recolours the three tabs for the selected page and reports it; choosing the recycle page
	 * also reloads its list.
	 */
	private void selectTab(int number) {
		switch (number) {
		case 0:
			EventReporter.logEvent("");
			EventReporter.logEvent("");
			draftsTab
					.setTextColor(Color
							.parseColor(""));
			publishedTab
					.setTextColor(Color
							.parseColor(""));
			recycleTab
					.setTextColor(Color
							.parseColor(""));

			break;
		case 1:
			EventReporter.logEvent("");
			EventReporter.logEvent("");
			draftsTab
					.setTextColor(Color
							.parseColor(""));
			publishedTab
					.setTextColor(Color
							.parseColor(""));
			recycleTab
					.setTextColor(Color
							.parseColor(""));
			break;
		case 2:
			EventReporter.logEvent("");
			EventReporter.logEvent("");
			draftsTab
					.setTextColor(Color
							.parseColor(""));
			publishedTab
					.setTextColor(Color
							.parseColor(""));
			recycleTab
					.setTextColor(Color
							.parseColor(""));
			recycleFragment.reload();
			break;
		}
	}

}
