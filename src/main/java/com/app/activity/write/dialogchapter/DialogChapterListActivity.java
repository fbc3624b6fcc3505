/*
 * Hosts a novel's dialog-chapter lists as three swipeable tabs (drafts, published and recycle
 * bin), each a fragment in a ViewPager, and moves an indicator bar under the tab strip as pages
 * scroll. The novel arrives as JSON in the intent or from the data cache, and the activity closes
 * at once if neither supplies one. Bus events posted elsewhere tell it which tab fragments to
 * reload, which page to show, when to show or hide the loading popup and what draft count to
 * display. The toolbar's add button opens the editor for a new chapter of the current novel.
 */
package com.app.activity.write.dialogchapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.ActivityBase;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.fragment.write.dialogchapter.DialogChapterFragment;
import com.app.fragment.write.dialogchapter.PublishedDialogChapterFragment;
import com.app.fragment.write.dialogchapter.RecycleDialogChapterFragment;
import com.app.report.ReportUtils;
import com.app.utils.SpUtils;
import com.app.utils.GsonUtils;
import com.app.view.GuidanceView;
import com.app.view.base.CustomToolBar;
import com.app.view.LoadingPopupWindow;
import com.app.view.dialog.ChapterOptionReminderDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page-change listener so the indicator and tab colours follow
 * both swipes and programmatic page changes.
 */
public class DialogChapterListActivity extends ActivityBase implements ViewPager.OnPageChangeListener{
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.tv_dialog_drafts)
    TextView tvDialogDrafts;
    @BindView(R.id.tv_dialog_published_drafts)
    TextView tvDialogPublishedDrafts;
    @BindView(R.id.tv_dialog_recycle_drafts)
    TextView tvDialogRecycleDrafts;
    @BindView(R.id.iv_dialog_chapter)
    ImageView ivDialogChapter;
    @BindView(R.id.vp_dialog)
    ViewPager vpDialog;
    @BindView(R.id.rl_new_guide)
    RelativeLayout rlNewGuide;
    /**
     * Always constructed in onCreate, even when the guide is not shown, so openNewChapterEditor
     * can call hide() without a null check.
     */
    private GuidanceView guidanceView;
    private Novel novel;
    private List<Fragment> fragments;
    private DialogChapterFragment dialogChapterFragment;
    private PublishedDialogChapterFragment publishedFragment;
    private RecycleDialogChapterFragment recycleFragment;
    private LoadingPopupWindow draftPopup;
    @BindView(R.id.ll_list_dialog_draft)
    LinearLayout llListDialogDraft;
    /**
     * Cached by updateIndicator and reused by onPageScrolled; it stays 0 until updateIndicator has
     * run once.
     */
    private int screenWidth;

    /**
     * Setup order matters: views are bound before anything touches them, the novel is resolved
     * before the log call and toolbar that read it, and the page listener is attached before the
     * initial page is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_chapter_list);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        draftPopup = new LoadingPopupWindow(this);

        // Gson returns null for a missing extra, which falls through to the cached novel below.
        String jsonNovel = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
        novel = GsonUtils.getGson().fromJson(jsonNovel, Novel.class);
        if (null == novel) {
            novel = (Novel) dataCache.get("Novel");
        }

        // Without a novel every later CBID lookup would fail, so the activity closes; onDestroy
        // still unregisters from the bus registered above.
        if (null == novel) {
            finish();
            return;
        }
        logEvent("进入对话小说章节列表页", novel.getCBID(), "");

        // A failure while setting the title is sent to the crash reporter and does not stop the
        // rest of setup.
        try {
            toolbar.setTitle(novel.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackButtonClicked);

        guidanceView = new GuidanceView(DialogChapterListActivity.this, PerManager.Key.IS_SHOW_NEW_CHAPTER_GUIDANCE.toString());
        // The preference defaults to true, so the guide appears until something stores false under
        // this key.
        boolean showNewChapterGuide = (boolean) SpUtils.get(DialogChapterListActivity.this, PerManager.Key.IS_SHOW_NEW_CHAPTER_GUIDANCE.toString(), true);
        if (showNewChapterGuide) {
            guidanceView.setText(R.string.add_new_chapter_guidance);
            guidanceView.setLocation(GuidanceView.Location.RIGHT);
            rlNewGuide.setGravity(Gravity.END);
            rlNewGuide.addView(guidanceView);
        }

        toolbar.setRightButton1Icon(R.drawable.ic_add_ver);
        toolbar.setRightButton1OnClickListener(this::onAddButtonClicked);

        // With only three pages, a limit of 3 keeps every tab fragment in memory, so the bus
        // handler can reload any of them whichever tab is visible.
        vpDialog.setOffscreenPageLimit(3);
        fragments = new ArrayList<Fragment>();
        dialogChapterFragment = new DialogChapterFragment();
        // All three fragments get the same intent extras as arguments.
        dialogChapterFragment.setArguments(getIntent().getExtras());
        fragments.add(dialogChapterFragment);

        publishedFragment = new PublishedDialogChapterFragment();
        publishedFragment.setArguments(getIntent().getExtras());
        fragments.add(publishedFragment);

        recycleFragment = new RecycleDialogChapterFragment();
        recycleFragment.setArguments(getIntent().getExtras());
        fragments.add(recycleFragment);

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vpDialog.setAdapter(myFragmentPagerAdapter);
        vpDialog.addOnPageChangeListener(this);

        // Indexes 0, 1 and 2 map to drafts, published and recycle bin; a missing extra opens the
        // drafts tab.
        int currentTab = getIntent().getIntExtra("currentTab", 0);
        vpDialog.setCurrentItem(currentTab);
        updateIndicator(currentTab);

        boolean isFirstShow = (boolean) SpUtils.get(DialogChapterListActivity.this,
                PerManager.Key.SHOW_REMINDER.toString(), true);
        // The flag is written false before the reminder opens, so it is shown on the first visit
        // only.
        if (isFirstShow) {
            SpUtils.put(DialogChapterListActivity.this, PerManager.Key.SHOW_REMINDER.toString(), false);
            Intent intent = new Intent(DialogChapterListActivity.this, ChapterOptionReminderDialog.class);
            startActivity(intent);
        }
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void onAddButtonClicked(View view) {
        openNewChapterEditor();
    }

    /**
     * Makes the indicator one third of the screen wide and offsets it by whole thirds; on a 1080
     * px screen, tab 2 gives width 360 and left margin 720.
     */
    private void updateIndicator(int currentTab){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivDialogChapter.getLayoutParams();
        layoutParams.width = screenWidth/3;
        layoutParams.leftMargin = currentTab *(screenWidth/3);
        ivDialogChapter.setLayoutParams(layoutParams);
    }

    /**
     * Switching to another page fires onPageSelected, which logs the visit, so this method logs
     * only when the tapped tab is already current and no page change will follow.
     */
    @OnClick({R.id.tv_dialog_drafts, R.id.tv_dialog_published_drafts, R.id.tv_dialog_recycle_drafts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_drafts:
                if (vpDialog.getCurrentItem() == 0) {
                    logEvent("对话小说草稿列表页", novel.getCBID(), "");
                }
                vpDialog.setCurrentItem(0);
                break;
            case R.id.tv_dialog_published_drafts:
                if (vpDialog.getCurrentItem() == 1) {
                    logEvent("对话小说发布章节列表页", novel.getCBID(), "");
                }
                vpDialog.setCurrentItem(1);
                break;
            case R.id.tv_dialog_recycle_drafts:
                if (vpDialog.getCurrentItem() == 2) {
                    logEvent("对话小说回收站列表页", novel.getCBID(), "");
                    // Re-tapping the open recycle bin repeats the auto-clear tip that
                    // updateTabColors shows when the page is first selected.
                    recycleFragment.showAutoClearTip();
                }
                vpDialog.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Last page reported by onPageSelected; onPageScrolled uses it to tell which way a drag is
     * going.
     */
    private int currentPage = 0;
    /**
     * Moves the indicator smoothly while dragging between neighbouring tabs. With width 1080 and
     * currentPage 0, position 0 and offset 0.5, the margin is 360 × 0.5 + 0 = 180. Dragging back
     * from page 1 reports position 0, so offset 0.25 gives 360 × (0.25 − 1) + 360 = 90. Any other
     * pair leaves the margin unchanged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ivDialogChapter.getLayoutParams();

        if(currentPage == 0 && position == 0){
            layoutParams.leftMargin = (int)((screenWidth * 1.0 / 3) * positionOffset + currentPage * (screenWidth / 3));
        }else if(currentPage == 1 && position == 0){
            layoutParams.leftMargin = (int)((screenWidth * 1.0 / 3) * (positionOffset - 1)+ currentPage * (screenWidth/3));
        }else if(currentPage == 1 && position == 1){
            layoutParams.leftMargin = (int)((screenWidth * 1.0 / 3) * positionOffset + currentPage * (screenWidth / 3));
        }else if(currentPage == 2 && position == 1){
            layoutParams.leftMargin = (int)((screenWidth * 1.0 / 3) * (positionOffset - 1)+ currentPage * (screenWidth/3));
        }
        ivDialogChapter.setLayoutParams(layoutParams);
    }

    /**
     * The tabs are recoloured before currentPage changes; onPageScrolled reads the new value from
     * then on.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The selected tab gets the first colour and the other two the second, and the visit is logged
     * under that page's label. Positions outside 0 to 2 change nothing.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 0:
                logEvent("对话小说草稿列表页", novel.getCBID(), "");
                tvDialogDrafts.setTextColor(Color.parseColor("#3981E6"));
                tvDialogPublishedDrafts.setTextColor(Color.parseColor("#8592A6"));
                tvDialogRecycleDrafts.setTextColor(Color.parseColor("#8592A6"));
                break;
            case 1:
                logEvent("对话小说发布章节列表页", novel.getCBID(), "");
                tvDialogDrafts.setTextColor(Color.parseColor("#8592A6"));
                tvDialogPublishedDrafts.setTextColor(Color.parseColor("#3981E6"));
                tvDialogRecycleDrafts.setTextColor(Color.parseColor("#8592A6"));
                break;
            case 2:
                logEvent("对话小说回收站列表页", novel.getCBID(), "");
                tvDialogDrafts.setTextColor(Color.parseColor("#8592A6"));
                tvDialogPublishedDrafts.setTextColor(Color.parseColor("#8592A6"));
                tvDialogRecycleDrafts.setTextColor(Color.parseColor("#3981E6"));
                recycleFragment.showAutoClearTip();
                break;
        }
    }

    /**
     * Sends a new chapter bean that carries only the novel's CBID, plus the whole novel, both as
     * JSON. The novel key is the same one onCreate reads.
     */
    private void openNewChapterEditor(){
        ReportUtils.report("ZJ_C41");
        logEvent("点击对话小说章节列表页创建新章节按钮", novel.getCBID(), "");
        // Opening the editor dismisses the new-chapter guide.
        guidanceView.hide();

        DialogChapterBean mDialogChapterBean = new DialogChapterBean();
        mDialogChapterBean.setCBID(novel.getCBID());
        Intent intent = new Intent();
        intent.setClass(DialogChapterListActivity.this, NewDialogChapterActivity.class);
        intent.putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(mDialogChapterBean));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
        startActivity(intent);
    }

    /**
     * The event bus calls this on the main thread, so the fragments and views can be changed
     * directly. Each id picks the fragments to reload and sometimes the page to show; ids not
     * listed are ignored.
     */
    public void onEventMainThread(EventBusType<Object> object) {
        switch (object.getId()) {
            case 196609:
                dialogChapterFragment.loadChapters("");
                recycleFragment.loadChapters();
                break;
            case 196610:
                recycleFragment.loadChapters();
                publishedFragment.loadChapters();
                break;
            case 196611:
                recycleFragment.loadChapters();
                break;
            case 196613:
                vpDialog.setCurrentItem(1);
                dialogChapterFragment.loadChapters("");
                publishedFragment.loadChapters();
                break;
            case 196624:
                publishedFragment.loadChapters();
                break;
            case 196625:
                draftPopup.show(llListDialogDraft, true);
                break;
            case 196626:
                draftPopup.dismiss();
                break;
            case 36872:
                // The string is passed to the drafts fragment, while the other cases here pass an
                // empty one.
                dialogChapterFragment.loadChapters("保存至本地成功");
                break;
            case 196612:
                vpDialog.setCurrentItem(0);
                dialogChapterFragment.loadChapters("");
                recycleFragment.loadChapters();
                break;
            case 196614:
                vpDialog.setCurrentItem(0);
                dialogChapterFragment.loadChapters("");
                break;
            case 196627:
                // The event data must print as an integer; otherwise parseInt throws a
                // NumberFormatException here.
                tvDialogDrafts.setText("草稿箱(" + Integer.parseInt(String.valueOf(object.getData())) + ")");
                break;
            case 196648:
                finish();
                break;
        }
    }


    /**
     * The exit log is skipped when onCreate finished early without a novel, since novel would then
     * be null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (novel != null) {
            logEvent("退出对话小说章节列表页", novel.getCBID(), "");
        }
    }
}
