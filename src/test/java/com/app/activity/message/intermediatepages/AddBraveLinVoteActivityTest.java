/*
 * Edits a chapter mid-page's vote in AddBraveLinVoteActivity. Each test fetches the vote settings
 * from the local server through the app's own Retrofit client. It serialises the results with
 * GsonUtil and passes them as the VOTE_CONFIG extra. The first test fills a title and two options
 * and confirms. It then checks the vote the server saved and the VOTE extra the editor returns,
 * tying the two by voteId. The second test opens the end-time picker and reads its title.
 */
package com.app.activity.message.intermediatepages;

import static com.app.write.WriteScreens.clickText;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.beans.write.BraveLinVoteBean;
import com.app.network.RetrofitClient;
import com.app.utils.GsonUtil;
import com.app.view.VoteOptionView;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.MidPageHandlers;

/**
 * The vote of a chapter mid-page, edited as the mid-page screen opens it with the server's vote
 * settings: the title and options are saved on the server, and the saved vote with its ids goes
 * back to the mid-page.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBraveLinVoteActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aVoteIsSavedAndHandedBack() throws Exception {
        MidPageHandlers midPages = LocalServer.start().area(MidPageHandlers.class);
        // Emptied so that the single saved vote found below is this test's.
        midPages.votes.clear();
        signIn();
        Intent intent = new Intent().putExtra("VOTE_CONFIG",
                GsonUtil.getGson().toJson(RetrofitClient.getInstance().getBraveLinApi().getVoteConf().blockingFirst().getResults()));
        AddBraveLinVoteActivity editor = Robolectric.buildActivity(AddBraveLinVoteActivity.class, intent).setup().get();

        ((EditText) editor.findViewById(R.id.et_vote_title)).setText("你希望主角回到故乡吗？");
        LinearLayout options = editor.findViewById(R.id.layout_option);
        ((VoteOptionView) options.getChildAt(0)).setText("希望");
        ((VoteOptionView) options.getChildAt(1)).setText("不希望");
        clickText(editor, R.id.toolbar, "确定");
        waitFor(editor::isFinishing);

        assertTrue(editor.isFinishing());
        assertEquals(1, midPages.votes.size());
        // The map's key is assigned by the server, so the single value is taken without knowing
        // it.
        Map<String, Object> saved = midPages.votes.values().iterator().next();
        assertEquals("你希望主角回到故乡吗？", saved.get("voteTitle"));
        // The test never sets endDay, so the value comes from the settings passed in. The literal
        // 1 is boxed to an Integer, so the check needs the server to hold an Integer.
        assertEquals(1, saved.get("endDay"));
        assertEquals(2, ((List<Object>) saved.get("option")).size());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The returned VOTE extra is parsed back with the same Gson that built VOTE_CONFIG.
        BraveLinVoteBean back = GsonUtil.getGson().fromJson(shadowOf(editor).getResultIntent().getStringExtra("VOTE"), BraveLinVoteBean.class);
        // A matching voteId shows the vote handed back is the one the server saved.
        assertEquals(saved.get("voteId"), back.getVoteId());
        assertEquals("不希望", back.getOption().get(1).getText());
    }

    @Test
    public void theEndTimeOpensItsPickerWithItsTitle() throws Exception {
        LocalServer.start();
        signIn();
        Intent intent = new Intent().putExtra("VOTE_CONFIG",
                GsonUtil.getGson().toJson(RetrofitClient.getInstance().getBraveLinApi().getVoteConf().blockingFirst().getResults()));
        AddBraveLinVoteActivity editor = Robolectric.buildActivity(AddBraveLinVoteActivity.class, intent).setup().get();

        editor.findViewById(R.id.vote_end_time).performClick();
        // Runs the main looper's pending work, including the fragment transaction, so
        // findFragmentByTag finds the picker.
        ShadowLooper.idleMainLooper();

        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("sc_selection");
        assertEquals("请选投票截止时间", ((TextView) picker.getView().findViewById(R.id.title)).getText().toString());
    }
}
