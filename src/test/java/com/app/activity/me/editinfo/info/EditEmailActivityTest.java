/*
 * Checks the e-mail editor opened with an AuthorInfo extra. A valid address must end up in a
 * MeHandlers profile and close the screen. An address without @ must keep the screen open and send
 * no saveauthorinfov2 request. The field must also ask the keyboard for an e-mail address. The
 * helpers open the screen signed in as user 200 and tap the toolbar's 完成 item.
 */
package com.app.activity.me.editinfo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * Editing the profile's e-mail, opened from the profile screen with the author's info: the new
 * address reaches the server's profile, which the Me tab shows on its next load.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEmailActivityTest {

    /**
     * Signs in as user 200, passes an empty AuthorInfo as JSON, and runs the activity through
     * create, start and resume; idling the main looper runs what those steps posted.
     */
    private static EditEmailActivity open() {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent().putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(new AuthorInfo()));
        EditEmailActivity activity = Robolectric.buildActivity(EditEmailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that adds every TextView whose text equals the given string exactly.
     */
    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /**
     * Taps the first toolbar view whose text is 完成; if none is found, get(0) throws.
     */
    private static void done(EditEmailActivity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.findViewById(R.id.toolbar), "完成", found);
        found.get(0).performClick();
    }

    @Test
    public void aNewAddressIsSavedToTheProfile() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        EditEmailActivity activity = open();

        ((EditText) activity.findViewById(R.id.et_novel_recommend)).setText("writer@example.org");
        done(activity);
        // Waits up to 100 rounds of 50 ms, about five seconds, idling the main looper each round
        // so the server's answer can be handled there.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        boolean saved = false;
        // The test does not know which key the profile is stored under, so any profile holding the
        // address passes.
        for (java.util.Map<String, Object> profile : me.profiles.values()) {
            saved |= "writer@example.org".equals(profile.get("email"));
        }
        assertTrue(saved);
    }

    @Test
    public void anAddressWithoutAtStaysOnTheScreenWithoutARequest() throws Exception {
        LocalServer server = LocalServer.start();
        EditEmailActivity activity = open();
        // The last save request before typing, possibly null; assertSame later proves that none
        // was added.
        localserver.Request before = server.last("/ccauthorweb/app/author/saveauthorinfov2");

        ((EditText) activity.findViewById(R.id.et_novel_recommend)).setText("writer.example.org");
        done(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertSame(before, server.last("/ccauthorweb/app/author/saveauthorinfov2"));
    }

    @Test
    public void theKeyboardIsAskedForAnEmailAddress() throws Exception {
        LocalServer.start();
        EditEmailActivity activity = open();

        EditorInfo keyboard = new EditorInfo();
        activity.findViewById(R.id.et_novel_recommend).onCreateInputConnection(keyboard);

        // The masks drop flag bits such as no-suggestions, leaving only the class and variation,
        // which must be text and e-mail address.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
    }
}
