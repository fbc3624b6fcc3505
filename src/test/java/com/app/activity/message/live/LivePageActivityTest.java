package com.app.activity.message.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.write.WriteScreens;
import com.qq.reader.liveshow.model.CurLiveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Entering a live room from the /message/live route without a room id: the room number that the
 * user types.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePageActivityTest {

    @Before
    public void agreeToTheProtocol() {
        App.getInstance().initAfterProtocolAgreed();
    }

    /** Opens the route without a room id and types the room number into the screen it opens. */
    private static QQLiveActivity typeRoomNumber(String number) {
        LivePageActivity page = Robolectric.buildActivity(LivePageActivity.class).setup().get();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(QQLiveActivity.class.getName(), next.getComponent().getClassName());
        QQLiveActivity activity = Robolectric.buildActivity(QQLiveActivity.class, next).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(number);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return activity;
    }

    @Test
    public void aTypedRoomNumberEntersThatRoom() {
        CurLiveInfo.setRoomNum(7);
        QQLiveActivity activity = typeRoomNumber("2048");

        assertEquals(2048, CurLiveInfo.getRoomNum());
        assertEquals("直播间 2048 暂不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberBeyondTheRangeOfRoomIdsEntersNoRoom() {
        CurLiveInfo.setRoomNum(7);
        QQLiveActivity activity = typeRoomNumber("3000000000");
        WriteScreens.settle();

        assertEquals(7, CurLiveInfo.getRoomNum());
        assertTrue(WriteScreens.shows(activity, "房间号格式错误"));
    }
}
