/*
 * Exercises the Me tab of the main page under Robolectric against a local server whose handler
 * areas the tests seed. Each test starts the server and stores a session for account 200 and
 * author 1001, which is what signIn does. It then opens the main page on the Me tab and waits
 * until the author's name from the server shows. Taps go through tap, which returns the last
 * activity started, or null when none was. Where a tap leads on to another screen, that screen is
 * built from the returned intent so it can be checked in turn: settings, privacy, calendar, fans,
 * competition rooms or certification.
 */
package com.app.main.me.fragment;

import static com.app.write.WriteScreens.clickRow;
import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.showsIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.calendar.CalendarActivity;
import com.app.activity.me.editinfo.info.InformationActivity;
import com.app.activity.me.setting.Setting2Activity;
import com.app.application.App;
import com.app.author.jallabex.activity.JallaBexActivity;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.commponent.PerManager;
import com.app.main.discover.DiscoverScreens;
import com.app.main.me.activity.FansTotalActivity;
import com.app.main.me.activity.CertSelectActivity;
import com.app.main.me.activity.PrivacySettingsActivity;
import com.app.main.me.activity.SwitchAccountActivity;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.common.UpPicDowWord48View;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;

import de.greenrobot.event.EventBus;
import localserver.LocalServer;
import localserver.handlers.BannerHandlers;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.CompetitionHandlers;
import localserver.handlers.MeHandlers;
import localserver.handlers.SocialHandlers;
import localserver.handlers.WorksHandlers;

/**
 * The v3 Me tab of the main page: the author's summary as the server holds it, and its entries to
 * the stored accounts, the profile, the pen name and the growth page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** The database that the protocol opened is static and would outlive this test's App. */
    @After
    public void closeTheDatabase() {
        // Runs after every test, so the next test's App creates its component afresh.
        App.component = null;
    }

    /** Opens the main page on the Me tab and waits for the author's summary from the server. */
    private MainPageActivity openTheMeTab(MeHandlers me) throws Exception {
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        // The summary counts as loaded only once the server has served a profile and the tab's
        // name view holds that profile's authorName; a view that merely exists could still show an
        // older or empty name.
        waitFor(() -> !me.profiles.isEmpty() && page.findViewById(R.id.tv_author_name) != null
                && me.profiles.values().iterator().next().get("authorName").toString()
                .contentEquals(((TextView) page.findViewById(R.id.tv_author_name)).getText()));
        // Called after the summary shows and before any tap that a test makes.
        DiscoverScreens.enableTaps();
        return page;
    }

    private MeHandlers signIn() throws Exception {
        // The server is started first, so the area handle refers to the running server that
        // answers this test's requests.
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        App.getInstance().initAfterProtocolAgreed();
        return me;
    }

    /** Taps the view and returns the last screen it started. */
    private static Intent tap(MainPageActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        // Drains the whole queue of started activities and keeps the last one, so a tap that
        // starts several screens yields the final one, and a tap that starts none yields null.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void theMeTabShowsTheAuthorsSummaryAndOpensTheStoredAccounts() throws Exception {
        MeHandlers me = signIn();
        MainPageActivity page = openTheMeTab(me);
        Map<String, Object> profile = me.profiles.values().iterator().next();
        assertEquals(profile.get("authorName"), ((TextView) page.findViewById(R.id.tv_author_name)).getText().toString());
        // The completeness figure is shown with a percent sign, so a value of 80 would read "80%".
        assertEquals(profile.get("completeness") + "%", ((TextView) page.findViewById(R.id.tv_completeness)).getText().toString());

        // The switch icon opens the stored-accounts screen.
        assertEquals(SwitchAccountActivity.class.getName(), tap(page, R.id.iv_switch_account).getComponent().getClassName());
    }

    @Test
    public void theProfileEntryOpensTheProfileScreenWithTheAuthorsInfo() throws Exception {
        MeHandlers me = signIn();
        MainPageActivity page = openTheMeTab(me);

        Intent profile = tap(page, R.id.ll_info);
        assertEquals(InformationActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the author's info as JSON under AUTHOR_INFO; decoding it with
        // the app's Gson shows that the server's name was passed along.
        AuthorInfo shown = GsonUtil.getGson().fromJson(profile.getStringExtra("AUTHOR_INFO"), AuthorInfo.class);
        assertEquals(me.profiles.values().iterator().next().get("authorName"), shown.getAuthorName());
    }

    @Test
    public void theGrowthEntryOpensTheGrowthPageAndClearsTheNewCaringCardDot() throws Exception {
        MeHandlers me = signIn();
        // The flag is stored for author 1001, the author id that signIn saves, so the tab finds it
        // and shows the red dot.
        HasNewCaringCardBean card = new HasNewCaringCardBean("1", "1001", true);
        card.saveOrUpdate(App.getComponent().getHasNewCaringCardDao(), card);
        MainPageActivity page = openTheMeTab(me);
        UpPicDowWord48View growth = page.findViewById(R.id.up_growth);
        assertEquals(View.VISIBLE, growth.getRedPoint());

        Intent growthPage = tap(page, R.id.up_growth);
        assertEquals(BaseWebViewActivity.class.getName(), growthPage.getComponent().getClassName());
        assertTrue(growthPage.getStringExtra("url").endsWith("/authorapp/me_growth"));
        // Opening the growth page clears the stored flag for 1001, and the dot then hides.
        assertFalse(HasNewCaringCardBean.queryByAuthorId("1001", App.getComponent().getHasNewCaringCardDao()).isHasNewCaringCard());
        assertEquals(View.GONE, growth.getRedPoint());
    }

    @Test
    public void theEditNameEntryRenamesTheAuthorOnTheServerAndTheTabShowsIt() throws Exception {
        MeHandlers me = signIn();
        MainPageActivity page = openTheMeTab(me);

        tap(page, R.id.iv_edit_name);
        // The rename tap opens a dialog rather than a screen; its custom view holds the name
        // field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.ace_name)).setText("新笔名");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        TextView name = page.findViewById(R.id.tv_author_name);
        // The rename goes to the server and back, so the test waits until the tab shows the new
        // name before checking what the server holds.
        waitFor(() -> "新笔名".contentEquals(name.getText()));
        assertEquals("新笔名", me.profiles.values().iterator().next().get("authorName"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPenNameTypedWithSpacesAroundItIsSavedWithoutThem() throws Exception {
        MeHandlers me = signIn();
        MainPageActivity page = openTheMeTab(me);

        tap(page, R.id.iv_edit_name);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.ace_name)).setText(" 新笔名 ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The dialog closes after the save, which marks the point where the server has the name;
        // the server must hold it without the surrounding spaces.
        waitFor(() -> !dialog.isShowing());
        assertEquals("新笔名", me.profiles.values().iterator().next().get("authorName"));
    }

    @Test
    public void theFansFigureOpensTheAuthorsFansInAllAsTheServerCountsThem() throws Exception {
        MeHandlers me = signIn();
        // Seeds one follow relation between accounts 300 and 200, so the fans total the server
        // counts is 1.
        LocalServer.get().area(SocialHandlers.class).followed("300").put("200", new java.util.HashMap<>());
        MainPageActivity page = openTheMeTab(me);

        Intent fans = tap(page, R.id.ms_three);
        assertEquals(FansTotalActivity.class.getName(), fans.getComponent().getClassName());
        FansTotalActivity screen = Robolectric.buildActivity(FansTotalActivity.class, fans).setup().get();
        TextView total = screen.findViewById(R.id.tv_fans_total_num);
        // The fans screen loads its total from the server after it is built.
        waitFor(() -> "1".contentEquals(total.getText()));
        assertEquals("1", total.getText().toString());
    }

    @Test
    public void theCalendarEntryShowsTodaysUpdateOfEachWorkAndItsRowOpensTheWriteTab() throws Exception {
        MeHandlers me = signIn();
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // The chapter's content, "雪下了一夜。", is six characters counting the final mark, which is the
        // "共6字" the calendar must show.
        long id = WriteScreens.seedChapter(LocalServer.get().area(ChapterHandlers.class), novel, "第一章", "雪下了一夜。", 2, false);
        // Publishing the chapter at 08:00 today puts it into today's entry of the calendar.
        LocalServer.get().area(ChapterHandlers.class).chapters.get(id).put("publishTime", java.time.LocalDate.now() + " 08:00:00");
        MainPageActivity page = openTheMeTab(me);

        Intent calendar = tap(page, R.id.up_calendar);
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class, calendar).setup().get();
        // Laying the screen out inside the wait lets rows that came from the server be bound
        // before the text is searched.
        waitFor(() -> {
            WriteScreens.layout(screen);
            return WriteScreens.shows(screen, "更新1章，共6字");
        });
        assertTrue(WriteScreens.shows(screen, "雪夜行"));
        assertTrue(WriteScreens.shows(screen, "更新1章，共6字"));

        WriteScreens.clickRow(screen, "雪夜行");
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
        // A work's row reopens the main page on the Write tab with that work's CBID as bid.
        assertEquals(MainPageTabConfig.TabKey.WriteFragment, main.getSerializableExtra("tabkey"));
        assertEquals(String.valueOf(novel.get("CBID")), main.getStringExtra("bid"));
    }

    @Test
    public void theFansAndOperationEntriesShowTheServersBannersAndOpenTheirPages() throws Exception {
        MeHandlers me = signIn();
        BannerHandlers banners = LocalServer.get().area(BannerHandlers.class);
        // The section list is cleared so that only the two banners added here are served.
        banners.sections.clear();
        // The first banner's desc "新" must show inside the fans entry.
        banners.add(banners.sections, "30", "粉丝福利", "https://m.service.example/fans").put("desc", "新");
        banners.add(banners.sections, "30", "作家活动", "https://m.service.example/events");
        MainPageActivity page = openTheMeTab(me);

        waitFor(() -> WriteScreens.shows(page, "作家活动"));
        assertTrue(showsIn(page.findViewById(R.id.ci_fans), "新"));
        // Each entry opens a page whose url is that of its own banner.
        assertEquals("https://m.service.example/fans", tap(page, R.id.ci_fans).getStringExtra("url"));
        assertEquals("https://m.service.example/events", tap(page, R.id.ci_operation).getStringExtra("url"));
    }

    /**
     * The competition entry opens the rooms only when the app may draw the room's floating status over other apps;
     * there a full room's card refuses the join with the server's word, and no room opens.
     */
    @Test
    public void theCompetitionEntryAsksForLeaveToDrawOverOtherAppsAndItsRoomsShowAFullRoomsRefusal() throws Exception {
        MainPageActivity page = openTheMeTab(signIn());
        CompetitionHandlers server = LocalServer.get().area(CompetitionHandlers.class);
        server.rooms.clear();
        // A room with a second entrant added; the join tried later is refused with the server's
        // full-room text.
        Map<String, Object> room = server.open("2010", "林舟", 1, 2, 0, 30);
        server.enter(room, "2011", "白露");
        // Without leave to draw over other apps, the entry starts no screen and shows a dialog
        // instead.
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(tap(page, R.id.up_competition));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The overlay-permission settings are started from the application context, not the page,
        // so they are read from the App's shadow. Taking that intent off the queue here also
        // leaves the App's queue empty for the final check.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(App.getInstance()).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        Intent roomsIntent = tap(page, R.id.up_competition);
        assertEquals(JallaBexActivity.class.getName(), roomsIntent.getComponent().getClassName());
        JallaBexActivity rooms = Robolectric.buildActivity(JallaBexActivity.class, roomsIntent).setup().get();
        // A room's card is labelled "No." followed by its homeId.
        String card = "No." + room.get("homeId");
        waitFor(() -> {
            layout(rooms);
            return WriteScreens.shows(rooms, card);
        });
        clickRow(rooms, card);
        waitFor(() -> WriteScreens.shows(rooms, "房间已满"));
        assertTrue(WriteScreens.shows(rooms, "房间已满"));
        // The refused join starts nothing from the App, so the App's queue is still empty.
        assertNull(shadowOf(App.getInstance()).peekNextStartedActivity());
    }

    @Test
    public void aBannerOfTheServerShowsItsImageInTheBannerPager() throws Exception {
        MeHandlers me = signIn();
        BannerHandlers banners = LocalServer.get().area(BannerHandlers.class);
        banners.sections.clear();
        banners.add(banners.sections, "40", "作家课堂", "https://m.service.example/class");
        MainPageActivity page = openTheMeTab(me);
        View pager = page.findViewById(R.id.viewPager_operation);
        waitFor(() -> {
            layout(page);
            return pager.findViewById(R.id.pic_item) != null;
        });

        View image = pager.findViewById(R.id.pic_item);
        // The image has a real height and its bottom lies within the pager, so it is not cut off
        // below.
        assertTrue(image.getHeight() > 0 && image.getBottom() <= pager.getHeight());
        // The image's load ends within the test, so that no late load reaches the next test's Glide.
        com.bumptech.glide.request.Request load = (com.bumptech.glide.request.Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        waitFor(() -> !load.isRunning());
    }

    @Test
    public void theTabShowsTheWorksFansAndItsRealNameEntryOffersOnlineCertification() throws Exception {
        MeHandlers me = signIn();
        me.worksFans.put("", 12800);
        // One attempt left keeps the online certification enabled.
        me.certLeft.put("", 1); // an earlier test may have used up the attempts
        MainPageActivity page = openTheMeTab(me);
        // Waits for the fans detail request, which shows that the figures were asked for.
        waitFor(() -> LocalServer.get().last("/ccauthorweb/app/author/getFansDetail") != null);
        // The profile screen hands back the saved profile, and the tab shows it with the figures.
        AuthorInfo info = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        EventBus.getDefault().post(new EventBusType<Object>(196645, info));
        View fans = page.findViewById(R.id.ms_three);
        // 12800 works fans show as "1.2" with the unit "万". 12800 / 10000 is 1.28, so the figure
        // keeps one decimal by cutting rather than rounding, since rounding would show 1.3.
        waitFor(() -> "1.2".contentEquals(((TextView) fans.findViewById(R.id.tv_me_statistic_info_num)).getText()));
        assertEquals("1.2", ((TextView) fans.findViewById(R.id.tv_me_statistic_info_num)).getText().toString());
        assertEquals("万", ((TextView) fans.findViewById(R.id.tv_me_statistic_info_unit)).getText().toString());

        page.findViewById(R.id.ll_cert).performClick();
        // The certification screen is started once the server has answered, so the test polls for
        // it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent choice = shadowOf(page).getNextStartedActivity();
        assertEquals(CertSelectActivity.class.getName(), choice.getComponent().getClassName());
        CertSelectActivity select = Robolectric.buildActivity(CertSelectActivity.class, choice).setup().get();
        // The online certification choice can be tapped, because an attempt is left.
        assertTrue(select.findViewById(R.id.ll_cert_online).isClickable());
    }

    /** The real-name entry's answer that comes back after the author left the main page opens no screen. */
    @Test
    public void anAnswerThatComesBackAfterTheMainPageIsLeftOpensNothing() throws Exception {
        signIn();
        // The controller is kept so that the page's lifecycle can be ended right after the tap.
        org.robolectric.android.controller.ActivityController<MainPageActivity> screen = Robolectric.buildActivity(
                MainPageActivity.class, new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment)).setup();
        DiscoverScreens.enableTaps();
        screen.get().findViewById(R.id.ll_cert).performClick();
        // The page is torn down at once, before the server's answer to the certification tap can
        // arrive.
        screen.pause().stop().destroy();

        // Gives the late answer time to come back; the assertion after it then checks that no
        // screen was started for it.
        WriteScreens.waitWithClock(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
    }

    @Test
    public void theWorksFansFigureShowsAsSoonAsTheServerCountsThem() throws Exception {
        MeHandlers me = signIn();
        me.worksFans.put("", 12800);
        MainPageActivity page = openTheMeTab(me);
        TextView fans = page.findViewById(R.id.ms_three).findViewById(R.id.tv_me_statistic_info_num);
        // Unlike the test above, no profile event is posted: the figure must appear from the
        // server's count alone.
        waitFor(() -> "1.2".contentEquals(fans.getText()));
        assertEquals("1.2", fans.getText().toString());
    }

    /**
     * The Me tab's entries carry their words; the settings icon opens the settings, whose privacy row opens the privacy
     * settings. Their rows show which permissions the app holds, and a row opens the system's settings of the app.
     */
    @Test
    public void theSettingsIconLeadsToThePrivacySettingsAndTheirRows() throws Exception {
        MainPageActivity page = openTheMeTab(signIn());
        layout(page);
        // Laid out so that the entry's words can be found: the calendar entry carries its label.
        assertTrue(showsIn(page.findViewById(R.id.up_calendar), "写作日历"));

        Intent settingsIntent = tap(page, R.id.rl_setting);
        assertEquals(Setting2Activity.class.getName(), settingsIntent.getComponent().getClassName());
        Setting2Activity settings = Robolectric.buildActivity(Setting2Activity.class, settingsIntent).setup().get();
        clickRow(settings, "隐私设置");
        Intent privacyIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacySettingsActivity.class.getName(), privacyIntent.getComponent().getClassName());

        // A device always has its primary shared storage; Robolectric lists none until told.
        ShadowEnvironment.addExternalDir("emulated/0");
        // Camera is granted and the microphone is not, so the two rows must show opposite states.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                privacyIntent).setup().get();
        // A granted permission's row shows "已开启" as its hint, while a missing one shows "设置" as
        // its text.
        assertEquals("已开启", ((TextView) privacy.findViewById(R.id.tv_status_camera)).getHint().toString());
        assertEquals("设置", ((TextView) privacy.findViewById(R.id.tv_status_micro)).getText().toString());

        privacy.findViewById(R.id.ll_micro).performClick();
        Intent system = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The row opens the system's details page for this app, addressed by a package URI.
        assertEquals("package:" + privacy.getPackageName(), system.getDataString());
    }
}
