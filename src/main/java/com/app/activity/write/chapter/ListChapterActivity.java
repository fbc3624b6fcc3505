/*
 * Shows one novel's chapters on three ViewPager pages (drafts, published, recycle bin), with a row
 * of tab labels and a sliding indicator bar beneath them. onCreate resolves the novel from a JSON
 * extra, or from the local DAO when bookId was injected, then builds the toolbar, a timed search
 * guidance bubble and the three fragments. Tab taps move the pager, and pager callbacks recolor
 * the tabs, log analytics and move the indicator, using pageIndex and screenWidth. EventBus events
 * arrive on the main thread and reload fragment lists, switch pages, rename the novel or open a
 * new-chapter editor. A new chapter takes its id from ChapterApi.saveNewChapter, and the novel's
 * isfinelayout value picks which editor opens.
 */
package com.app.activity.write.chapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.ActivityBase;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.fragment.write.chapter.ChapterFragment;
import com.app.fragment.write.chapter.PublishedChapterFragment;
import com.app.fragment.write.chapter.RecycleChapterFragment;
import com.app.report.EventTracker;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.GuidanceView;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.ChapterOptionReminderDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.write.request.ChapterApi;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/writer/chapter")
public class ListChapterActivity extends ActivityBase implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Set once in onCreate and read by almost every later handler; when it stays null the activity
     * finishes before any view or fragment is created.
     */
    private Novel novel;
    private CustomToolBar toolBar;
    private RelativeLayout guideLayout; // 引导层容器
    private GuidanceView guidanceView; // 引导层
    boolean fromCreate;   // 是否从创建小说界面跳转过来
    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity alive; any message it receives dismisses the guidance bubble.
     */
    private final static class GuidanceHandler extends Handler {

        private final WeakReference<ListChapterActivity> activityRef;

        GuidanceHandler(ListChapterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * 重写handleMessage方法，当发送消息请求移除引导层
         */
        @Override
        public void handleMessage(Message msg) {
            // The reference is checked before use because the activity may already have been
            // collected when the 3-second message arrives.
            if (activityRef.get() != null && null != activityRef.get().guidanceView) {
                activityRef.get().guidanceView.dismiss();
            }
        }
    }

    /**
     * onCreate posts exactly one delayed message to it, and only when the guidance bubble is
     * shown.
     */
    private final GuidanceHandler handler = new GuidanceHandler(this);

    private LinearLayout draftLayout;//草稿和已发布切换的布局
    private ImageView indicator;//导航指示条
    /**
     * Filled from the "bid" extra by ARouter's generated injector; when it is non-empty it
     * replaces the novel decoded from the JSON extra.
     */
    @Autowired
    String bookId;
    private TextView draftsTab;//草稿
    private TextView publishedTab;//已发布
    private TextView recycleTab;//回收站
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ChapterFragment chapterFragment;
    private PublishedChapterFragment publishedFragment;
    private RecycleChapterFragment recycleFragment;


    /**
     * Leaving out the superclass call skips the default saving of view and fragment state into
     * outState; onCreate rebuilds everything from the intent extras instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不调用父类方法
    }

    /**
     * Supplies ids for new chapters, both from the toolbar add button and from event 28739.
     */
    ChapterApi chapterIdProvider = new ChapterApi(ListChapterActivity.this);
    /**
     * Assigned only in updateIndicator; onPageScrolled reads it, so updateIndicator must run
     * first, which onCreate does before the pager can scroll.
     */
    private int screenWidth;
    /**
     * Page selected last, kept by onPageSelected; onPageScrolled compares it with the scroll
     * position to tell which way the user is dragging.
     */
    private int pageIndex = 0;

    /**
     * Sizes the indicator to a third of the screen and puts it under the given tab, e.g. width
     * 1080 gives a 360 px bar, and position 2 gives leftMargin 720.
     */
    private void updateIndicator(int position) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        lp.width = screenWidth / 3;
        lp.leftMargin = position * (screenWidth / 3);
        indicator.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_chapter);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(ListChapterActivity.this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Gson returns null for a null string, so a missing extra leaves novel null unless bookId
        // supplies one below.
        String key = this.getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
        this.novel = GsonUtil.getGson().fromJson(key, Novel.class);
        // Long.parseLong throws on a non-numeric bookId; when the DAO finds no such novel, the
        // novel becomes null and the screen closes.
        if (!MiscUtils.isEmptyOrNull(this.bookId)) {
            this.novel = Novel.queryNovelByNovelId(Long.parseLong(this.bookId), App.component.getNovelDao());
        }

        // Without a novel nothing else is set up: views, pager and tabs stay unset, so the screen
        // closes.
        if (this.novel == null) {
            finish();
            return;
        }
        // The newer-task value is cleared on this in-memory copy before it is handed to the
        // fragments and serialized into the editor intents.
        novel.getNewerTask();
        novel.setNewerTask(null);

        this.logEvent("进入普通小说章节列表页", this.novel.getCBID(), "");

        toolBar = this.findViewById(R.id.toolbar);
        // A failure while setting the title is reported to Bugly, and setup carries on without a
        // title.
        try {
            this.toolBar.setTitle(this.novel.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        guideLayout = this.findViewById(R.id.rl_new_guide);
        // 手动创建一下引导字符串
        guidanceView = new GuidanceView(this, PerManager.Key.IS_SHOW_SEARCH_CHAPTER_GUIDANCE.toString());

        // Defaults to true, so the bubble keeps showing on each visit until that preference is
        // stored as false.
        boolean isShow = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_SEARCH_CHAPTER_GUIDANCE.toString(), true);
        if (isShow) {
            guidanceView.setText(R.string.add_search_chapter_guidance);
            guidanceView.setCancelEnable(false);
            guidanceView.setLocation(GuidanceView.Location.RIGHT);
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) guideLayout.getLayoutParams());
            // Moves the bubble container up 10dp and 54dp in from the right edge, and gravity END
            // keeps it on the right.
            params.setMargins(0, -DensityUtils2.dp2px(this, 10.0F), DensityUtils2.dp2px(this, 54.0F), 0);
            guideLayout.setGravity(Gravity.END);
            guideLayout.addView(guidanceView);
            // The bubble cannot be cancelled by the user, so this delayed message is what removes
            // it, after 3000 ms, through GuidanceHandler.
            handler.sendMessageDelayed(new Message(), 3000);
        }

        toolBar.setBackButtonOnClickListener(this::onBackClicked);

        toolBar.setRightButton1Icon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_search, R.color.gray_5));
        toolBar.setRightButton1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ListChapterActivity.this, SearchChapterActivity.class);
                intent.putExtra("CBID", novel.getCBID());
                ListChapterActivity.this.startActivity(intent);
            }
        });
        toolBar.setRightButton2Icon(R.drawable.ic_add_large);
        toolBar.setRightButton2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rapid repeated taps are ignored, so one burst of taps creates a single chapter
                // and opens a single editor.
                if (!AppInfoUtils.isRapidClick()) {
                    //埋点：普通小说创建新章节按钮
                    EventTracker.trackClick("ZJ_C12");
                    logEvent("点击普通小说章节列表页创建新章节按钮", ListChapterActivity.this.novel.getCBID(), "");

                    Chapter chapter = new Chapter();
                    // The id comes from saveNewChapter with the still-empty chapter; the novel id
                    // and layout flag are set only afterwards, on this in-memory object.
                    chapter.setId(chapterIdProvider.saveNewChapter(1, chapter));
                    chapter.setNovelId(ListChapterActivity.this.novel.getNovelId());
                    chapter.setIsfinelayout(ListChapterActivity.this.novel.getIsfinelayout());

                    Intent intent = new Intent();
                    // An isfinelayout of -1 opens ManageNewChapterActivity and any other value
                    // opens EditRichNewActivity; both get the chapter and the novel as JSON, with
                    // request code 1.
                    intent.setClass(ListChapterActivity.this, ListChapterActivity.this.novel.getIsfinelayout() == -1 ? ManageNewChapterActivity.class : EditRichNewActivity.class);
                    intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                    intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(ListChapterActivity.this.novel));
                    ListChapterActivity.this.startActivityForResult(intent, 1);
                }

            }
        });

        draftLayout = (LinearLayout) findViewById(R.id.ll_list_draft);
        draftsTab = (TextView) findViewById(R.id.tv_drafts);
        publishedTab = (TextView) findViewById(R.id.tv_published_drafts);
        recycleTab = (TextView) findViewById(R.id.tv_recycle_drafts);
        // The drafts tab starts highlighted in blue and the others gray, matching onTabSelected's
        // case 0; a different currentTab extra is recolored once the pager reaches that page.
        draftsTab.setTextColor(Color.parseColor("#3981E6"));
        publishedTab.setTextColor(Color.parseColor("#8592A6"));
        recycleTab.setTextColor(Color.parseColor("#8592A6"));
        indicator = (ImageView) findViewById(R.id.iv_chapter);

        viewPager = (ViewPager) findViewById(R.id.vp);
        // The pager has three pages, so a limit of 3 keeps every fragment alive; the event handler
        // can then reload any of them whichever page is showing.
        viewPager.setOffscreenPageLimit(3);

        fragments = new ArrayList<>();
        // Only the drafts fragment receives the drafts tab and its layout.
        this.chapterFragment = new ChapterFragment(this.novel, mApp,draftsTab,draftLayout);
        this.publishedFragment = new PublishedChapterFragment(this.novel, mApp);
        this.recycleFragment = new RecycleChapterFragment(this.novel, mApp);
        // The order of these adds fixes page indices 0 drafts, 1 published and 2 recycle bin,
        // which the tabs, onTabSelected, onResume and the event handler all rely on.
        fragments.add(chapterFragment);
        fragments.add(publishedFragment);
        fragments.add(recycleFragment);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        //初始化顶部三个Tab
        draftsTab.setOnClickListener(ListChapterActivity.this);
        publishedTab.setOnClickListener(ListChapterActivity.this);
        recycleTab.setOnClickListener(ListChapterActivity.this);

        viewPager.addOnPageChangeListener(ListChapterActivity.this);

        // The "currentTab" extra defaults to 0; the indicator is placed first, and when
        // setCurrentItem changes the page the listener added above gets onPageSelected and updates
        // pageIndex.
        updateIndicator(getIntent().getIntExtra("currentTab", 0));
        viewPager.setCurrentItem(getIntent().getIntExtra("currentTab", 0));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens before the novel check in onCreate, so the activity is registered
        // even when it finished early.
        EventBus.getDefault().unregister(this);
        // novel is null only when onCreate finished early, in which case no exit event is logged.
        if (this.novel != null) {
            logEvent("退出普通小说章节列表页", this.novel.getCBID(), "");
        }
    }

    private void onBackClicked(View btn) {
        this.finish();
    }


    /**
     * greenrobot EventBus calls this on the main thread by its method name; only the ids listed
     * below have an effect and every other id is ignored.
     */
    public void onEventMainThread(EventBusType<Object> o) {
        switch (o.getId()) {
            default:
                break;
            case 36870:
                this.publishedFragment.loadChapterList();
                recycleFragment.loadChapters();
                break;
            case 36871: {
                recycleFragment.loadChapters();
                // On true the pager moves to the published page and reloads it; on false it
                // returns to drafts and reloads them with an empty message. The recycle bin
                // reloads in both cases.
                Boolean success = (Boolean) o.getData();
                if (success) {
                    viewPager.setCurrentItem(1);
                    this.publishedFragment.loadChapterList();
                    break;
                } else {
                    viewPager.setCurrentItem(0);
                    chapterFragment.loadChapters("");
                    break;
                }
            }
            case 36872: {
                // A new Handler created on the main thread runs the drafts reload 500 ms later,
                // passing the saved-locally message text to the fragment.
                Handler handler = new Handler();
                handler.postDelayed(() -> showSavedToast(), 500);
                break;
            }
            case 36873: {
                viewPager.setCurrentItem(0);
                chapterFragment.loadChapters("");
                recycleFragment.loadChapters();
                break;
            }
            // Both ids only reload the recycle bin.
            case 8194:
            case 36880: {
                recycleFragment.loadChapters();
                break;
            }
            case 28697: {
                viewPager.setCurrentItem(1);
                break;
            }
            case 28739: {
                // When the novel already has local chapters, the pager just shows drafts and the
                // method returns; otherwise a first chapter is created exactly as the toolbar
                // button does, but without the rapid-click check or click tracking.
                List<Chapter> chapterList = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
                if (chapterList != null && chapterList.size() > 0) {
                    viewPager.setCurrentItem(0);
                    return;
                }

                Chapter chapter = new Chapter();
                chapter.setId(chapterIdProvider.saveNewChapter(1, chapter));
                chapter.setNovelId(ListChapterActivity.this.novel.getNovelId());
                chapter.setIsfinelayout(ListChapterActivity.this.novel.getIsfinelayout());

                Intent intent = new Intent();
                intent.setClass(ListChapterActivity.this, ListChapterActivity.this.novel.getIsfinelayout() == -1 ? ManageNewChapterActivity.class : EditRichNewActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(ListChapterActivity.this.novel));
                ListChapterActivity.this.startActivityForResult(intent, 1);
                break;
            }
            case 28743: {
                // An empty or null name is ignored; a valid one updates both the toolbar and the
                // in-memory novel, so later editor intents carry the new title.
                String name = (String) o.getData();
                if (!MiscUtils.isEmptyOrNull(name)) {
                    toolBar.setTitle(name);
                    novel.setTitle(name);
                }
                break;
            }
            case 196648: {
                this.finish();
                break;
            }
        }
    }

    /**
     * Runs 500 ms after event 36872 and reloads drafts with a message telling the user the chapter
     * was saved locally.
     */
    private void showSavedToast() {
        chapterFragment.loadChapters("保存至本地成功");
    }


    /**
     * Reached through onPageSelected. onClick tracks before it moves the pager, so a tab tap that
     * changes the page tracks and logs again here, and for the recycle bin shows the auto-delete
     * tip again.
     */
    private void onTabSelected(int position) {
        switch (position) {
            case 0:
                //埋点：普通小说点击草稿tab按钮
                EventTracker.trackClick("ZJ_C10");
                EventTracker.trackClick("ZJ_P_caogao");
                logEvent("普通小说草稿列表页", this.novel.getCBID(), "");
                draftsTab.setTextColor(Color.parseColor("#3981E6"));
                publishedTab.setTextColor(Color.parseColor("#8592A6"));
                recycleTab.setTextColor(Color.parseColor("#8592A6"));
                break;
            case 1:
                //埋点：普通小说点击已发布tab按钮
                EventTracker.trackClick("ZJ_C11");
                EventTracker.trackClick("ZJ_P_fabu");
                logEvent("普通小说发布章节列表页", this.novel.getCBID(), "");
                draftsTab.setTextColor(Color.parseColor("#8592A6"));
                publishedTab.setTextColor(Color.parseColor("#3981E6"));
                recycleTab.setTextColor(Color.parseColor("#8592A6"));
                break;
            case 2:
                //埋点：普通小说点击回收站tab按钮
                EventTracker.trackClick("ZJ_C13");
                EventTracker.trackClick("ZJ_P_huishou");
                logEvent("普通小说回收站列表页", this.novel.getCBID(), "");
                draftsTab.setTextColor(Color.parseColor("#8592A6"));
                publishedTab.setTextColor(Color.parseColor("#8592A6"));
                recycleTab.setTextColor(Color.parseColor("#3981E6"));
                recycleFragment.showAutoDeleteTip();
                break;
        }
    }

    /**
     * Only request code 123 with RESULT_OK shows the terms dialog; the editors opened here use
     * request code 1, so their results pass through unhandled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 123) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ListChapterActivity.this);
            builder.content("您需要同意\"内容创作条款\"才能新建章节");
            builder.positiveText("知道了");
            builder.show();
        }
    }

    /**
     * Each tab label tracks, logs and moves the pager to its page, and onPageSelected then does
     * the recoloring.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_drafts:
                //埋点：普通小说点击草稿tab按钮
                EventTracker.trackClick("ZJ_C10");
                EventTracker.trackClick("ZJ_P_caogao");
                logEvent("普通小说草稿列表页", this.novel.getCBID(), "");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_published_drafts:
                //埋点：普通小说点击已发布tab按钮
                EventTracker.trackClick("ZJ_C11");
                EventTracker.trackClick("ZJ_P_fabu");
                logEvent("普通小说发布章节列表页", this.novel.getCBID(), "");
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_recycle_drafts:
                //埋点：普通小说点击回收站tab按钮
                EventTracker.trackClick("ZJ_C13");
                EventTracker.trackClick("ZJ_P_huishou");
                logEvent("普通小说回收站列表页", this.novel.getCBID(), "");
                viewPager.setCurrentItem(2);
                recycleFragment.showAutoDeleteTip();
                break;
        }
    }

    /**
     * With width 1080 (a third is 360): pageIndex 0, position 0, offset 0.5 gives 180; pageIndex
     * 1, position 0, offset 0.25 gives -0.75*360+360 = 90. Other pairs keep the current margin,
     * which is still reapplied.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        //0->0
        if (pageIndex == 0 && position == 0) {
            // The dragged part uses a floating-point third and the base part an integer third, so
            // for width 1081 the base step is 360 while the drag covers up to 360.33.
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + pageIndex * (screenWidth / 3));
        }
        //0->1
        else if (pageIndex == 1 && position == 0) {
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + pageIndex * (screenWidth / 3));
        }
        //1->1
        else if (pageIndex == 1 && position == 1) {
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + pageIndex * (screenWidth / 3));
        }//1->2
        else if (pageIndex == 2 && position == 1) {
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + pageIndex * (screenWidth / 3));
        }
        indicator.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        onTabSelected(position);
        // Updated after onTabSelected, so onPageScrolled compares later scroll positions against
        // this newly selected page.
        pageIndex = position;
    }

    /**
     * Scroll state is not used; the indicator follows onPageScrolled alone.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * viewPager is null when onCreate finished early, which also keeps the novel lookups below
     * from running; otherwise the current page is tracked again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    EventTracker.trackClick("ZJ_P_caogao");
                    logEvent("普通小说草稿列表页", this.novel.getCBID(), "");
                    break;
                case 1:
                    EventTracker.trackClick("ZJ_P_fabu");
                    logEvent("普通小说发布章节列表页", this.novel.getCBID(), "");
                    break;
                case 2:
                    EventTracker.trackClick("ZJ_P_huishou");
                    logEvent("普通小说回收站列表页", this.novel.getCBID(), "");
                    break;
            }
        }

        // The reminder is skipped when the "isFromCreate" extra is true, and the preference is
        // left unchanged, so a later normal visit still shows it.
        fromCreate = getIntent().getBooleanExtra("isFromCreate", false);

        if (!fromCreate) {
            boolean isShow = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SHOW_REMINDER.toString(), true);
            if (isShow) {
                // The flag is stored as false before the dialog activity starts, so the reminder
                // appears at most once across visits.
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_REMINDER.toString(), false);
                Intent intent = new Intent(ListChapterActivity.this, ChapterOptionReminderDialog.class);
                startActivity(intent);
            }
        }

    }

}
