/*
 * Opens the main page, whose content fragment is the message home, against the local server, and
 * checks several flows from it. These are the toolbar sign-in and its refusal, a server banner,
 * the first-run prompt that pins usual message types, and a new-mode type whose list header starts
 * a new mid-page. The tab host and tab spec shadows from MainPageActivityTest are applied for
 * every test here. openMainPage signs in before the page is built. tapRow climbs from matching
 * text up to the view that handles the tap. Tests clear the server stores they count, and the
 * new-mode entry is removed in finally.
 */
package com.app.main.message.fragment;

import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static com.app.write.WriteScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.application.App;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.message.activity.MessageTopActivity;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;
import localserver.handlers.BannerHandlers;
import localserver.handlers.MessageHandlers;

/**
 * The message home of the main page that the start opens: today's sign-in from its toolbar, and
 * the first-run prompt that pins the author's usual message types to the top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class Message3FragmentTest {

    // Signs in first, so the page is built already signed in.
    private static MainPageActivity openMainPage() {
        signIn();
        return Robolectric.buildActivity(MainPageActivity.class,
                new Intent(App.getInstance(), MainPageActivity.class)).setup().get();
    }

    @Test
    public void theAuthorSignsInForTheDayFromTheToolbar() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.signIns.clear();
        MainPageActivity page = openMainPage();
        // The toolbar is reached through the fragment shown in R.id.content.
        View toolbar = page.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.toolbar);
        TextView signInButton = toolbar.findViewById(R.id.right_text_1);
        // The button's text stays empty until the sign-in state has loaded, so the wait holds off
        // the tap until then.
        waitWithClock(() -> signInButton.getText().length() > 0);
        assertEquals("签到", signInButton.getText().toString());

        signInButton.performClick();
        // The wait covers the server's record and right_btn_2 showing in place of the sign-in
        // button.
        waitFor(() -> !server.signIns.isEmpty() && toolbar.findViewById(R.id.right_btn_2).isShown());

        assertEquals(1, server.signIns.size());
        assertFalse(signInButton.isShown());
        assertTrue(toolbar.findViewById(R.id.right_btn_2).isShown());
        // The result of the sign-in is the latest dialog, which must still be showing with 签到成功.
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("签到成功", ((TextView) result.findViewById(R.id.tv_sign_in_result)).getText().toString());
    }

    @Test
    public void aBannerOfTheServerShowsItsImageAtTheTop() throws Exception {
        BannerHandlers banners = LocalServer.start().area(BannerHandlers.class);
        // Sections are cleared so that only this banner is served.
        banners.sections.clear();
        banners.add(banners.sections, "20", "征文大赛", "https://m.service.example/contest");
        MainPageActivity page = openMainPage();
        ViewGroup pager = page.findViewById(R.id.viewPager_menu3);
        // The page is laid out on each poll, so the pager's pages get a size and the image view
        // can appear.
        waitWithClock(() -> {
            layout(page);
            return pager.findViewById(R.id.pic_item) != null;
        });

        View image = pager.findViewById(R.id.pic_item);
        // The image must have a height and end within the pager's bottom edge.
        assertTrue(image.getHeight() > 0 && image.getBottom() <= pager.getHeight());
        // The image's load ends within the test, so that no late load reaches the next test's Glide.
        com.bumptech.glide.request.Request load = (com.bumptech.glide.request.Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // A load that failed also stops running, so the wait ends either way.
        waitWithClock(() -> !load.isRunning());
    }

    @Test
    public void theFirstLoadAsksForUsualTypesAndPinsThoseChosen() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.settings.clear();
        // The shadow activity manager is given one task with MainPageActivity on top, the state in
        // which the first-run prompt opens here.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(App.getInstance(), MainPageActivity.class);
        shadowOf((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        MainPageActivity page = openMainPage();
        // A one-element array lets the lambda keep the intent it polled. Each poll takes the next
        // started intent, so any other screen started earlier is passed over until the chooser's
        // intent comes.
        Intent[] prompt = new Intent[1];
        waitWithClock(() -> (prompt[0] = shadowOf(page).getNextStartedActivity()) != null
                && MessageTopActivity.class.getName().equals(prompt[0].getComponent().getClassName()));
        assertNotNull(prompt[0]);

        MessageTopActivity chooser = Robolectric.buildActivity(MessageTopActivity.class, prompt[0]).setup().get();
        ViewGroup tags = chooser.findViewById(R.id.ft_common_message_list);
        // Four tags are shown. Tapping the ones at 1 and 2, the editors' messages and the next
        // type, leads the server to mark types 2 and 3 as top while type 1 stays false.
        assertEquals(4, tags.getChildCount());
        assertEquals("编辑消息", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_tag_content)).getText().toString());
        tags.getChildAt(1).findViewById(R.id.tv_tag_content).performClick();
        tags.getChildAt(2).findViewById(R.id.tv_tag_content).performClick();
        chooser.findViewById(R.id.tv_sure).performClick();
        // After confirming, the success panel replaces the choice panel, as the assertions below
        // check.
        waitFor(() -> chooser.findViewById(R.id.ll_setting_success).isShown());

        assertTrue(chooser.findViewById(R.id.ll_setting_success).isShown());
        assertFalse(chooser.findViewById(R.id.ll_message_setting).isShown());
        assertEquals(false, server.settings("1").get("top"));
        assertEquals(true, server.settings("2").get("top"));
        assertEquals(true, server.settings("3").get("top"));
        chooser.findViewById(R.id.tv_roger).performClick();
        // The acknowledgement button closes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aSignInRefusedByTheServerShowsWhyAndKeepsTheButton() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.signIns.clear();
        MainPageActivity page = openMainPage();
        TextView signInButton = page.getSupportFragmentManager().findFragmentById(R.id.content).getView()
                .findViewById(R.id.toolbar).findViewById(R.id.right_text_1);
        waitWithClock(() -> signInButton.getText().length() > 0);
        // signed in on another device meanwhile
        server.signIns.add(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));

        signInButton.performClick();
        waitFor(() -> shows(page, "今天已经签到过了"));

        assertTrue(shows(page, "今天已经签到过了"));
        // The refused tap adds nothing, so the single entry is still the one added above.
        assertEquals(1, server.signIns.size());
        assertTrue(signInButton.isShown());
    }

    @Test
    public void pinningNoTypeIsRefusedAndTheChoiceStaysOpen() throws Exception {
        LocalServer.start();
        signIn();
        // The chooser is built directly, with names and types as parallel lists matched by index.
        Intent prompt = new Intent(App.getInstance(), MessageTopActivity.class)
                .putStringArrayListExtra("name", new ArrayList<>(Arrays.asList("系统通知", "编辑消息")))
                .putStringArrayListExtra("type", new ArrayList<>(Arrays.asList("1", "2")));
        MessageTopActivity chooser = Robolectric.buildActivity(MessageTopActivity.class, prompt).setup().get();

        // Nothing has been chosen, so confirming shows the prompt to pick a type and the choice
        // panel stays open.
        chooser.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> shows(chooser, "请选择消息类型"));

        assertTrue(shows(chooser, "请选择消息类型"));
        assertTrue(chooser.findViewById(R.id.ll_message_setting).isShown());
        assertFalse(chooser.findViewById(R.id.ll_setting_success).isShown());
    }

    /** Taps the row that shows the text: the nearest view up from it that takes taps. */
    private static void tapRow(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, and
        // the first match is taken.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The tap goes to the first view up from the text that has a click listener, which is
        // where the row handles taps.
        row.performClick();
    }

    @Test
    public void aNewModeTypeOpensItsListWhoseHeaderStartsANewMidPage() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        // Type "1" gets a single new-mode menu entry with the add-mid-page action, which its list
        // shows as a header row.
        server.newMode.put("1", Collections.singletonList(java.util.Map.of("name", "新建中间页", "menuid", "addMiddlePage",
                "action", "authorapp://message/addMiddlePage", "unreadCount", 0)));
        // The entry is removed in finally so that other tests never see it.
        try {
            MainPageActivity page = openMainPage();
            View types = page.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.rv_message);
            waitWithClock(() -> shows(page, "系统通知"));
            tapRow(types, "系统通知");
            // Started intents are taken in order, and any that come before the list's intent are
            // skipped.
            Intent opened = shadowOf(page).getNextStartedActivity();
            while (!com.app.main.message.activity.MessageListNewModeActivity.class.getName().equals(opened.getComponent().getClassName())) {
                opened = shadowOf(page).getNextStartedActivity();
            }
            com.app.main.message.activity.MessageListNewModeActivity list = Robolectric.buildActivity(
                    com.app.main.message.activity.MessageListNewModeActivity.class, opened).setup().get();
            waitFor(() -> {
                com.app.write.WriteScreens.layout(list);
                return shows(list, "新建中间页");
            });
            // Storage permissions are granted before choosing the image so the picker is not held
            // at a permission request.
            shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            tapRow(list.findViewById(R.id.rv_content), "新建中间页");
            // The second tap picks the row labelled with the image string in the dialog that the
            // header opened.
            tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.image));

            // the picked picture goes on to the new mid-page (AddIntermediatePagesActivity)
            assertEquals(3555, shadowOf(list).getNextStartedActivityForResult().requestCode);
        } finally {
            // Clears the entry even when the test fails partway.
            server.newMode.clear();
        }
    }
}
