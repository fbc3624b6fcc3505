/*
 * Opens the question list screen with questions seeded on the local server and reads its
 * RecyclerView rows. The list is laid out before text is searched, because rows have no views
 * until then, and shows walks the view tree for exact text. Two tests stop the local server
 * partway through and restart it in a finally block, so later tests still reach it. They check
 * that a failed pull to refresh and a failed refusal leave neither the spinner nor the waiting
 * dialog behind. openWithOneWaitingQuestion is the start these two share: one question, signed in,
 * with its single row listed.
 */
package com.app.main.message.activity;

import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static com.app.write.WriteScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixlefen.authorapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.GodTalkHandlers;

/**
 * Readers' questions to the author: the questions waiting for an answer are listed with their
 * reward, and refusing one takes it off the list and fails it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GodTalkListActivityTest {

    /**
     * A depth-first search that returns true at the first TextView whose text equals the string
     * exactly. contentEquals compares it against the CharSequence as shown. A view that is neither
     * a TextView nor a group ends its branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aWaitingQuestionIsListedAndRefused() throws Exception {
        GodTalkHandlers talks = LocalServer.start().area(GodTalkHandlers.class);
        talks.questions.clear();
        Map<String, Object> first = talks.ask("书友甲", "20", "主角最后会回到故乡吗？");
        talks.ask("书友乙", "50", "下一卷什么时候更新？");
        signIn();
        GodTalkListActivity activity = Robolectric.buildActivity(GodTalkListActivity.class).setup().get();
        // Runs main looper tasks for 100 ms of its clock so that the list's first load can start
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The rows are looked up inside the vp_answer pager, where the waiting list is shown.
        RecyclerView list = activity.findViewById(R.id.vp_answer).findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the waiting list laid out as the screen shows it
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(shows(list, "主角最后会回到故乡吗？"));
        assertTrue(shows(list, "下一卷什么时候更新？"));
        // a day to answer, counted down in hours
        String expiry = ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_question_time)).getText().toString();
        // Both questions were asked moments ago, so with a day to answer the countdown reads
        // 24:00:00 or a few seconds under it, and the pattern accepts either.
        assertTrue(expiry, expiry.matches("(23:59:\\d\\d|24:00:00)后过期"));

        // The rows list the newest question first, so position 1 is the first one asked, the one
        // checked below.
        View oldest = list.findViewHolderForAdapterPosition(1).itemView;
        oldest.findViewById(R.id.tv_refuse).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // listType 3 on the server and a single row left on screen show that the refusal reached
        // both.
        waitFor(() -> ((Number) first.get("listType")).intValue() == 3 && list.getAdapter().getItemCount() == 1);

        // 已拒绝 is the status text the server stores for a refused question.
        assertEquals("已拒绝", first.get("statusText"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPullThatCannotReachTheServerStopsSpinning() throws Exception {
        SmartRefreshLayout pull = openWithOneWaitingQuestion().findViewById(R.id.srl_layout);
        // The opening load's own refresh is allowed to end first, so the later wait sees only the
        // state after the failed pull.
        waitWithClock(() -> pull.getState() == RefreshState.None);

        // With the server stopped, the refresh request cannot be answered.
        LocalServer.stop();
        try {
            // the list pulled down to refresh
            pull.autoRefresh();
            waitWithClock(() -> pull.getState() == RefreshState.None);
        } finally {
            // Restarted in finally so that the next test finds the server even if the wait above
            // fails.
            LocalServer.start();
        }

        assertEquals(RefreshState.None, pull.getState());
    }

    @Test
    public void aRefusalThatCannotReachTheServerClosesTheWaitingDialog() throws Exception {
        RecyclerView list = openWithOneWaitingQuestion().findViewById(R.id.rv_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        LocalServer.stop();
        try {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_refuse).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // The newest dialog after confirming is the waiting dialog shown while the refusal is
            // sent, and the test waits for it to close.
            android.app.Dialog waiting = ShadowDialog.getLatestDialog();
            waitWithClock(() -> !waiting.isShowing());
        } finally {
            LocalServer.start();
        }

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the screen with one question waiting, and returns the waiting questions' tab once it is listed. */
    private static View openWithOneWaitingQuestion() throws Exception {
        GodTalkHandlers talks = LocalServer.start().area(GodTalkHandlers.class);
        talks.questions.clear();
        talks.ask("书友甲", "20", "主角最后会回到故乡吗？");
        signIn();
        GodTalkListActivity activity = Robolectric.buildActivity(GodTalkListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list is looked up within the waiting questions' tab rather than the whole activity.
        View waiting = activity.listFragment.getView();
        RecyclerView list = waiting.findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return waiting;
    }
}
