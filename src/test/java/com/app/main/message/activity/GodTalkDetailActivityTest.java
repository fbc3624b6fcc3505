/*
 * Opens the question detail screen from a JSON extra and drives two flows against the local
 * server's question store. Reporting goes through two MaterialDialogs in turn, a menu and then a
 * list of reasons from the server: pick taps rows in the newest dialog, and reasons tells when
 * that dialog's list is ready. Answering by voice writes the recording file itself at the path the
 * audio panel chose, and it gives the file a length in Robolectric's media player shadow before
 * confirming. It then closes the screen and opens it again as answered. Both tests wait for the
 * audio panel before acting.
 */
package com.app.main.message.activity;

import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.GodTalkHandlers;

/**
 * A reader's question opened from the waiting list and reported from its menu for a reason that
 * the server offers: the question fails on the server and the screen shows it as reported. A
 * question answered by voice: the recording is uploaded and the question is answered with it.
 */
@RunWith(RobolectricTestRunner.class)
public class GodTalkDetailActivityTest {

    /**
     * Taps a row of the newest dialog's list, which must already be showing.
     */
    private static void pick(int position) {
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list is measured and laid out at 1000 by 1000 first so that getChildAt returns a row
        // view, as a list that was never laid out has no children to click.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 1000);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /**
     * Returns the newest dialog's list only once an adapter is set, otherwise null, so waits can
     * poll it safely while the reason dialog is still loading.
     */
    private static ListView reasons() {
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        return items != null && items.getAdapter() != null ? items : null;
    }

    @Test
    public void aWaitingQuestionIsReportedForAReason() throws Exception {
        GodTalkHandlers talks = LocalServer.start().area(GodTalkHandlers.class);
        talks.questions.clear();
        Map<String, Object> question = talks.ask("书友甲", "20", "加我好友领福利");
        signIn();
        Intent intent = new Intent().putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(question));
        GodTalkDetailActivity detail = Robolectric.buildActivity(GodTalkDetailActivity.class, intent).setup().get();
        View menu = detail.findViewById(R.id.toolbar).findViewById(R.id.right_btn_1);
        // The audio panel appearing is taken as the sign that the screen has finished loading,
        // before the menu is tapped.
        waitFor(() -> detail.findViewById(R.id.audio_panel) != null);

        menu.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // Row 1 of the menu leads to the report, whose reason list then becomes the latest dialog.
        pick(1);
        // Four reasons are expected from the server, checked below with 广告 first.
        waitFor(() -> reasons() != null && reasons().getAdapter().getCount() == 4);
        assertEquals("广告", reasons().getAdapter().getItem(0).toString());
        // Choosing row 0 and confirming sends the first reason, which the server records as
        // reportEnum "1".
        pick(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The wait covers both the server's record, with status 4, and the report hint on screen,
        // so the assertions below see both.
        waitFor(() -> ((Number) question.get("status")).intValue() == 4
                && detail.findViewById(R.id.tv_report_hint) != null && detail.findViewById(R.id.tv_report_hint).isShown());

        assertEquals("1", question.get("reportEnum"));
        // On the server a reported question moves to listType 3.
        assertEquals(3, ((Number) question.get("listType")).intValue());
        assertTrue(detail.findViewById(R.id.tv_report_hint).isShown());
    }

    @Test
    public void aWaitingQuestionIsAnsweredByVoice() throws Exception {
        GodTalkHandlers talks = LocalServer.start().area(GodTalkHandlers.class);
        talks.questions.clear();
        Map<String, Object> question = talks.ask("书友乙", "10", "下一卷什么时候开始？");
        signIn();
        // Recording and storage permissions are granted before the panel is used, so tapping voice
        // input does not stop at a permission request.
        org.robolectric.Shadows.shadowOf(com.app.application.App.getInstance()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(question));
        org.robolectric.android.controller.ActivityController<GodTalkDetailActivity> opened = Robolectric.buildActivity(GodTalkDetailActivity.class, intent).setup();
        GodTalkDetailActivity detail = opened.get();
        waitFor(() -> detail.findViewById(R.id.audio_panel) != null);
        View panel = detail.findViewById(R.id.audio_panel);
        // Robolectric's microphone cannot be opened (its smallest buffer holds no whole stereo
        // frame), so the recording that the panel names is written here, as the device would.
        panel.findViewById(R.id.ib_voice_input).performClick();
        // filePath is private in AudioView, so reflection reads the path that the panel will
        // upload from.
        java.lang.reflect.Field pathField = com.app.view.write.AudioView.class.getDeclaredField("filePath");
        pathField.setAccessible(true);
        File recording = new File((String) pathField.get(panel));
        // The parent folder may not exist yet and is made before writing.
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // The bytes only need to be recognisable: the same string is compared with what the
            // server received.
            out.write("#!AMR\n voice".getBytes("UTF-8"));
        }
        // The media player shadow reports a 3000 ms duration for this path, which reaches the
        // server as audioDuration "3", in whole seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        panel.findViewById(R.id.tv_confirm).performClick();
        // listType 2 on the server and the listen count on screen show that the answer went
        // through and the page reloaded as answered.
        waitFor(() -> ((Number) question.get("listType")).intValue() == 2 && detail.findViewById(R.id.tv_total_listen_num) != null);
        // leaving the page, now reloaded as answered, ends its polling of the answer's download
        opened.pause().stop().destroy();

        assertEquals(1, ((Number) question.get("status")).intValue());
        assertEquals("3", question.get("audioDuration"));
        // The server keys uploads by the answer id it assigned, and the stored audio bytes must
        // equal the file written above.
        assertEquals("#!AMR\n voice", new String((byte[]) talks.uploads.get(question.get("answerId")).get("audio"), "UTF-8"));
        // opened again, the answered question tells how many have heard it
        org.robolectric.android.controller.ActivityController<GodTalkDetailActivity> answered = Robolectric.buildActivity(GodTalkDetailActivity.class,
                new Intent().putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(question))).setup();
        waitFor(() -> answered.get().findViewById(R.id.tv_total_listen_num) != null);
        String heard = ((android.widget.TextView) answered.get().findViewById(R.id.tv_total_listen_num)).getText().toString();
        // closing the page ends its polling of the answer's download
        answered.pause().stop().destroy();
        // Nobody has played the answer yet, so the count reads 0人听过.
        assertEquals("0人听过", heard);
    }
}
