/*
 * Opens ShareBookPosterActivity through a shared helper that signs in and passes IS_SINGLE_LINE
 * and the CBID. With a seeded novel, the pager must fill to one page per poster style the works
 * handler offers and must show the novel's name. With a CBID the server does not hold, the retry
 * panel must become visible with a click listener, and the pager must be hidden.
 */
package com.app.author.booksetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.write.WriteScreens;
import app.ids.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** A work's share posters, opened from the work's menu on the Write tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareBookPosterActivityTest {

    /**
     * Signs in after the caller has started the server, so both tests launch the activity the same
     * way.
     */
    private static ShareBookPosterActivity open(String cbid) {
        WriteScreens.signIn();
        Intent intent = new Intent().putExtra("IS_SINGLE_LINE", true).putExtra("CBID", cbid);
        return Robolectric.buildActivity(ShareBookPosterActivity.class, intent).setup().get();
    }

    @Test
    public void eachPosterStyleShowsTheWork() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        ShareBookPosterActivity activity = open((String) novel.get("CBID"));
        ViewPager pager = activity.findViewById(ViewIds.vp_share_poster);
        // Waits until the pager has one page per style in the handler; the layout pass runs after
        // that, before the name is searched for in the views.
        WriteScreens.waitFor(() -> pager.getAdapter().getCount() == works.posterStyles.size());
        WriteScreens.layout(activity);

        assertEquals(works.posterStyles.size(), pager.getAdapter().getCount());
        assertTrue(WriteScreens.shows(activity, "雪夜行"));
    }

    @Test
    public void aWorkTheServerDoesNotKnowGetsTheRetryPanel() throws Exception {
        LocalServer.start();
        // This CBID was never seeded, so the server knows no such work.
        ShareBookPosterActivity activity = open("404404");
        View retry = activity.findViewById(ViewIds.rl_nonetwork);
        // Waits until the panel is both visible and clickable.
        WriteScreens.waitFor(() -> retry.getVisibility() == View.VISIBLE && retry.hasOnClickListeners());

        assertTrue(retry.hasOnClickListeners());
        assertEquals(View.GONE, activity.findViewById(ViewIds.vp_share_poster).getVisibility());
    }
}
