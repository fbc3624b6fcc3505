package com.app.activity.me.editinfo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.utils.GsonUtil;
import com.app.view.dialog.SelectDialog;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * The profile screen that the Me tab opens: the gender picked from the server's list is saved to
 * the server's profile and shown on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static SelectDialog picker(InformationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectDialog && fragment.getView() != null) return (SelectDialog) fragment;
        }
        return null;
    }

    @Test
    public void aGenderPickedFromTheServersListIsSavedAndShown() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        me.profiles.clear();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent().putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(new AuthorInfo()));
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.sc_author_sex).performClick();
        await(() -> picker(activity) != null);
        // Turning the wheel to the second entry, as a swipe would (with its change listener told).
        NumberPicker wheel = picker(activity).getView().findViewById(R.id.number_picker);
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheel, 2, true);
        picker(activity).getView().findViewById(R.id.done).performClick();
        await(() -> shows(activity.findViewById(R.id.sc_author_sex), "女"));

        Map<String, Object> profile = me.profiles.values().iterator().next();
        assertEquals("2", profile.get("sex"));
        assertEquals("女", profile.get("sexText"));
        assertTrue(shows(activity.findViewById(R.id.sc_author_sex), "女"));
    }
}
