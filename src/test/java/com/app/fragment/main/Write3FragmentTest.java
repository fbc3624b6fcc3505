package com.app.fragment.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.main.MainPageTabConfig;
import com.app.write.WriteScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The Write tab of the main page, opened on that tab: it shows the author's works from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class Write3FragmentTest {

    @Test
    public void theWriteTabShowsTheAuthorsWorks() throws Exception {
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        WriteScreens.signIn();
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.Write3Fragment);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "雪夜行"));

        assertTrue(WriteScreens.shows(activity, "雪夜行"));
    }
}
