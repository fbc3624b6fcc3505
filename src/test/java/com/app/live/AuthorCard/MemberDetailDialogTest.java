/*
 * Tests open MemberDetailDialog for a viewer in a live room and check the actions that the owner's
 * and the viewer's levels offer. A helper builds the dialog on a fresh activity, and most tests
 * run it against the local server's live area. Each test sets the room number through CurLiveInfo
 * before the card opens. The server keys its records as "room/user", so the key checked must carry
 * both the room set here and the user id given to the card.
 */
package com.app.live.AuthorCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import com.qq.reader.liveshow.custom.usercard.MemberDetail;
import com.qq.reader.liveshow.model.CurLiveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.handlers.LiveHandlers;

/**
 * A viewer's card in a live room: the actions that the room owner's and the viewer's levels allow
 * reach the live service for the current room, and the card follows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailDialogTest {

    /**
     * Builds a member with the given levels and user id, attaches it, then shows the dialog. The
     * tests read the labels as soon as this returns, with no wait, so the level-driven choice of
     * label and visibility has to be made by then.
     */
    private static MemberDetailDialog card(int ownerLevel, int memberLevel, String userId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberDetail member = new MemberDetail();
        member.setNickName("读者甲");
        member.setUserId(userId);
        member.setOwnerLiveLevel(ownerLevel);
        member.setUserLiveLevel(memberLevel);
        MemberDetailDialog dialog = new MemberDetailDialog(activity, R.style.dialog);
        dialog.setMemberDetail(member);
        dialog.show();
        return dialog;
    }

    @Test
    public void theOwnerMutesAViewerLiftsTheMuteAndPutsThemOut() throws Exception {
        LiveHandlers live = LocalServer.start().area(LiveHandlers.class);
        CurLiveInfo.setRoomNum(8801);
        // Owner level 1 over viewer level 3 gives the mute label and a visible remove button, as
        // the next asserts check.
        MemberDetailDialog dialog = card(1, 3, "u42");
        assertEquals("读者甲", dialog.authorName.getText().toString());
        assertEquals("禁言", dialog.report.getText().toString());
        assertEquals(View.VISIBLE, dialog.addBlack.getVisibility());

        dialog.report.performClick();
        WriteScreens.waitFor(() -> "解禁".contentEquals(dialog.report.getText()));
        // The mute for room 8801 and user u42 is stored under "8801/u42" with the value
        // Integer.MAX_VALUE.
        assertEquals(Integer.valueOf(Integer.MAX_VALUE), live.muted.get("8801/u42"));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());

        // The same button, now labelled 解禁, lifts the mute. The server then drops the key rather
        // than storing a zero.
        dialog.report.performClick();
        WriteScreens.waitFor(() -> "禁言".contentEquals(dialog.report.getText()));
        assertEquals("禁言", dialog.report.getText().toString());
        assertFalse(live.muted.containsKey("8801/u42"));

        dialog.addBlack.performClick();
        WriteScreens.waitFor(() -> "已将其移出直播间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(live.blackList.contains("8801/u42"));
    }

    @Test
    public void aLevelTwoOwnerMayOnlyReportALevelThreeViewer() {
        // No server is started and no room is set. The label for levels 2 and 3 is read straight
        // after opening, so no request is needed.
        MemberDetailDialog dialog = card(2, 3, "u9");
        assertEquals("举报", dialog.report.getText().toString());
    }

    @Test
    public void aViewerIsReportedOnlyOnce() throws Exception {
        LiveHandlers live = LocalServer.start().area(LiveHandlers.class);
        CurLiveInfo.setRoomNum(8802);
        // Owner level 4 over viewer level 1 gives the report label. The remove button is
        // INVISIBLE, so it keeps its space in the layout.
        MemberDetailDialog dialog = card(4, 1, "u7");
        assertEquals("举报", dialog.report.getText().toString());
        assertEquals(View.INVISIBLE, dialog.addBlack.getVisibility());

        dialog.report.performClick();
        WriteScreens.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second report on the same viewer gets a different toast, while the server's set still
        // holds "8802/u7".
        dialog.report.performClick();
        WriteScreens.waitFor(() -> "已经举报过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经举报过了", ShadowToast.getTextOfLatestToast());
        assertTrue(live.reported.contains("8802/u7"));
    }
}
