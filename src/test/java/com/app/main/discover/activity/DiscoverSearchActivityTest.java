/*
 * Tests open DiscoverSearchActivity with session 200 saved and the local server running. Typing a
 * word shows suggestions from the server's author map. The editor's search action lists results
 * with a follow button, and tapping it records the follow under the signed-in id. A search that
 * matches no one shows the empty view and sends a recommendation request tagged as coming from the
 * search. ButterKnife's tap flag is set again before each click and after each test.
 */
package com.app.main.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.SocialHandlers;

/**
 * The author search of the Discover tab: typing suggests the names that the server knows, the
 * search lists the authors found, and following one reaches the server's follow list.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverSearchActivityTest {

    /** A tap leaves ButterKnife's shared debounce off until a post that the ended test may drop. */
    @After
    public void enableTapsAgain() throws Exception {
        DiscoverScreens.enableTaps();
    }

    @Test
    public void aFoundAuthorIsFollowed() throws Exception {
        LocalServer server = LocalServer.start();
        // Author 300 named 林夕 is what the typed prefix 林 should suggest.
        server.area(DiscoverHandlers.class).authors.put("300", "林夕");
        SocialHandlers social = server.area(SocialHandlers.class);
        // The saved id 200 is the follower key checked in social.followed below.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        DiscoverSearchActivity activity = Robolectric.buildActivity(DiscoverSearchActivity.class, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();

        EditText word = activity.findViewById(R.id.et_search_word);
        word.setText("林");
        // Suggestions come from the text change alone, before any search action.
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_follow_name, "林夕") != null);
        assertNotNull(DiscoverScreens.find(root, R.id.tv_follow_name, "林夕"));

        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DiscoverScreens.waitFor(() -> root.findViewById(R.id.tv_follow_btn) != null
                && root.findViewById(R.id.tv_follow_btn).getVisibility() == View.VISIBLE);
        DiscoverScreens.enableTaps();
        root.findViewById(R.id.tv_follow_btn).performClick();
        // Both the server record and the follow-state view are awaited, so the asserts below don't
        // race the reply.
        DiscoverScreens.waitFor(() -> social.followed("200").containsKey("300")
                && root.findViewById(R.id.tv_follow_state).getVisibility() == View.VISIBLE);

        assertTrue(social.followed("200").containsKey("300"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_follow_state).getVisibility());
    }

    @Test
    public void aSearchThatFindsNoOneShowsTheEmptyView() throws Exception {
        LocalServer.start();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        DiscoverSearchActivity activity = Robolectric.buildActivity(DiscoverSearchActivity.class, new Intent()).setup().get();
        View empty = activity.findViewById(R.id.no_result_empty_view);

        EditText word = activity.findViewById(R.id.et_search_word);
        word.setText("无此人");
        // The count of requests taken before the search lets the supplier scan only the requests
        // sent after it, skipping those sent while the page opened.
        int sent = LocalServer.get().received().size();
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        java.util.function.Supplier<localserver.Request> recommendations = () -> {
            for (localserver.Request request : LocalServer.get().received().subList(sent, LocalServer.get().received().size())) {
                if (request.path.equals("/ccauthorapp/relation/getRecommendList")) return request;
            }
            return null;
        };
        DiscoverScreens.waitFor(() -> recommendations.get() != null && empty.getVisibility() == View.VISIBLE);

        // The recommendation request after a fruitless search carries from=search.
        assertEquals("search", recommendations.get().param("from"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
