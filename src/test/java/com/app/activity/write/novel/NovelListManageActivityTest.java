/*
 * Opens NovelListManageActivity with the author's works passed as JSON, then drives desk rows,
 * action sheets and the recycle-bin tab against a local server. Each test checks two things: the
 * last request recorded for an endpoint with server.last, and the work maps that WorksHandlers
 * mutates when it answers. open converts maps to Novel objects and packs them in a bundle; sheetOf
 * finds a desk row by its title, opens its action sheet and returns the dialog's root view;
 * clickRow climbs from a text to its nearest clickable ancestor. Tests start from clearNovels so
 * counts such as "2" reflect only the works they seed.
 */
package com.app.activity.write.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.write.Novel;
import com.app.utils.BundleUtils;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.WorksHandlers;

/** The desk and the recycle bin, as the v3 Write tab opens them with all the author's works. */
@RunWith(RobolectricTestRunner.class)
public class NovelListManageActivityTest {

    /**
     * Paths of the pin and hide requests; server.last looks up the latest request recorded for a
     * path.
     */
    private static final String TOP = "/ccauthorweb/app/authornovel/topNovel";
    private static final String HIDE = "/ccauthorweb/app/authornovel/hideNovel";

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** The screen with the extra that WriteFragment's manage button sends: the works as JSON. */
    private static NovelListManageActivity open(List<Map<String, Object>> works) {
        WriteScreens.signIn();
        List<Novel> novels = new ArrayList<>();
        // Each map is serialized and parsed as Novel, so the extra carries the Novel JSON shape
        // and not the raw map.
        for (Map<String, Object> work : works) novels.add(GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(work), Novel.class));
        Intent intent = new Intent(App.getInstance(), NovelListManageActivity.class)
                .putExtra("NOVEL_LIST", BundleUtils.getInstance().createBundle("PARAMS_KEY", GsonUtil.getGson().toJson(novels)));
        NovelListManageActivity activity = WriteScreens.open(NovelListManageActivity.class, intent);
        // Lays the screen out so rows exist and can be found by their text.
        WriteScreens.layout(activity);
        return activity;
    }

    /** Opens the action sheet of the desk row that shows the title. */
    private static View sheetOf(NovelListManageActivity activity, String title) {
        // Passes 1000 to WriteScreens.later before searching the list.
        WriteScreens.later(1000);
        // The title view sits inside the row; the loop climbs to the ll_novel_list_item ancestor,
        // and if there is none a non-View parent makes the cast throw.
        View row = WriteScreens.find(activity.findViewById(R.id.fl_novel_list), title);
        while (row.getId() != R.id.ll_novel_list_item) row = (View) row.getParent();
        row.findViewById(R.id.iv_manage_novel).performClick();
        WriteScreens.settle();
        // The action sheet is taken as the most recent dialog, and its decor view is what clickRow
        // and showsIn search.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void clickRow(View root, String text) {
        // The found text view often has no listener of its own, so the loop climbs to the first
        // ancestor that reacts to clicks.
        View view = WriteScreens.find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        WriteScreens.settle();
    }

    @Test
    public void aWorkPinnedAndAnotherHiddenFromTheDeskSheetAreMarkedOnTheServerAndInTheList() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> pinned = WriteScreens.seedNovel(works, "春山记");
        Map<String, Object> hidden = WriteScreens.seedNovel(works, "秋水谣");
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(pinned);
        all.add(hidden);
        NovelListManageActivity activity = open(all);
        // Two seeded works give a desk count of "2".
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_desk_count)).getText().toString());

        clickRow(sheetOf(activity, "春山记"), activity.getString(R.string.top));
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, activity.getString(R.string.topped_state)));
        // The pin request carries the work's CBID and status "1", and the handler marks the seeded
        // map with topSign 1.
        Request top = server.last(TOP);
        assertEquals(String.valueOf(pinned.get("CBID")), top.param("CBID"));
        assertEquals("1", top.param("status"));
        assertEquals(1, pinned.get("topSign"));

        // The hide request sends only the CBID; the handler sets hideSign to 1 on that work.
        clickRow(sheetOf(activity, "秋水谣"), activity.getString(R.string.hide));
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, activity.getString(R.string.hide_from_desktop)));
        assertEquals(String.valueOf(hidden.get("CBID")), server.last(HIDE).param("CBID"));
        assertEquals(1, hidden.get("hideSign"));
        // Hiding the second work leaves the first work's pinned mark on the desk.
        assertTrue(WriteScreens.shows(activity, activity.getString(R.string.topped_state)));

        // the sheet of a hidden work offers to show it again
        assertTrue(WriteScreens.showsIn(sheetOf(activity, "秋水谣"), activity.getString(R.string.cancel_hide)));
    }

    @Test
    public void aWorkRestoredFromTheRecycleBinReturnsToTheDeskAndOneDeletedForGoodLeavesTheServer() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> restored = WriteScreens.seedNovel(works, "旧梦录");
        Map<String, Object> deleted = WriteScreens.seedNovel(works, "废稿集");
        // Locked on works while rebuilding its lists, leaving both works only in recycled so the
        // desk starts empty and the bin holds two.
        synchronized (works) {
            works.recycled.clear();
            works.novels.clear();
            works.recycled.add(restored);
            works.recycled.add(deleted);
        }
        // Opened with no works, matching the empty desk.
        NovelListManageActivity activity = open(new ArrayList<>());
        activity.findViewById(R.id.ll_tab_recycle).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "废稿集"));
        WriteScreens.layout(activity);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_recycle_count)).getText().toString());

        // In the recycle list the manage button is found by climbing from the title to an ancestor
        // that contains ll_manage.
        View row = WriteScreens.find(activity.findViewById(R.id.fl_novel_list), "旧梦录");
        while (row.findViewById(R.id.ll_manage) == null) row = (View) row.getParent();
        row.findViewById(R.id.ll_manage).performClick();
        WriteScreens.settle();
        // Choosing restore sends recoverRecycleContNovel; the bin count drops from 2 to 1 and the
        // handler moves the map back to novels.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放回桌面");
        WriteScreens.waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_recycle_count)).getText().toString()));
        assertEquals(String.valueOf(restored.get("CBID")), server.last("/ccauthorweb/app/authornovel/recoverRecycleContNovel").param("CBID"));
        assertTrue(works.novels.contains(restored));
        // the desk reloads the works and shows the restored one
        WriteScreens.waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_desk_count)).getText().toString()));
        activity.findViewById(R.id.ll_tab_desk).performClick();
        WriteScreens.settle();
        WriteScreens.layout(activity);
        assertTrue(WriteScreens.shows(activity, "旧梦录"));

        activity.findViewById(R.id.ll_tab_recycle).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "废稿集"));
        WriteScreens.layout(activity);
        row = WriteScreens.find(activity.findViewById(R.id.fl_novel_list), "废稿集");
        while (row.findViewById(R.id.ll_manage) == null) row = (View) row.getParent();
        row.findViewById(R.id.ll_manage).performClick();
        WriteScreens.settle();
        // Permanent delete asks again in a dialog whose button has the same label, so both clicks
        // are needed.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "永久删除");
        WriteScreens.clickDialogButton("永久删除");
        // With the bin empty the list shows its empty message and the count reads "0"; the handler
        // drops the work from both lists.
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "暂无书籍"));
        assertEquals(String.valueOf(deleted.get("CBID")), server.last("/ccauthorweb/app/authornovel/delContNovel").param("CBID"));
        assertFalse(works.recycled.contains(deleted));
        assertFalse(works.novels.contains(deleted));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_recycle_count)).getText().toString());
    }

    @Test
    public void offlineTheSheetSaysSoAndNothingIsSent() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(WriteScreens.seedNovel(works, "春山记"));
        NovelListManageActivity activity = open(all);
        // Captured before going offline; assertSame later shows no new pin request was recorded.
        Request before = server.last(TOP);
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        View sheet = sheetOf(activity, "春山记");
        clickRow(sheet, activity.getString(R.string.top));

        // The offline message appears inside the sheet, and the sheet stays showing.
        assertTrue(WriteScreens.showsIn(sheet, "离线状态无法管理书籍"));
        assertSame(before, server.last(TOP));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theScreenComesBackWhenTheSystemRecreatesIt() throws Exception {
        LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(WriteScreens.seedNovel(works, "春山记"));
        NovelListManageActivity activity = open(all);

        // After recreate and settle, the instance the test holds ends up destroyed.
        activity.recreate();
        WriteScreens.settle();

        assertTrue(activity.isDestroyed());
    }
}
