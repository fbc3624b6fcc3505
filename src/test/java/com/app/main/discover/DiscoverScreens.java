package com.app.main.discover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What the Discover tests share: a view found by id and text, a wait for the server's answer. */
public final class DiscoverScreens {

    private DiscoverScreens() {
    }

    /** The first view under root with this id (any id when 0) that shows this text, or null. */
    public static View find(View view, int id, String text) {
        if ((id == 0 || view.getId() == id) && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest ancestor of view that holds a view with this id (the list row of a text). */
    public static View rowOf(View view, int id) {
        View row = view;
        while (row.getParent() instanceof View && row.findViewById(id) == null) row = (View) row.getParent();
        return row;
    }

    /** Runs the main looper until the condition holds (the app's request came back), ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * ButterKnife's tap debounce is one static flag, re-enabled by a post that an earlier test's
     * ended looper may have dropped.
     */
    public static void enableTaps() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
