/*
 * Checks how TTSProgressView maps a fractional progress onto an integer value in its range, 0 to
 * 300 here. It also checks clamping and the border codes reported to the listener set in setUp.
 * The touch cases check that a drag holds the thumb against playback updates until the finger
 * lifts or the gesture is cancelled. Those cases lay the bar out first, because a touch x only
 * maps to a value once the view has a width.
 */
package com.xx.reader.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;


import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSProgressViewTest {

    private TTSProgressView bar;
    private final List<Integer> borders = new ArrayList<>();

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        bar = new TTSProgressView(context);
        bar.setMinValue(0);
        bar.setMaxValue(300);
        // Border reports are kept in order so the first test can compare the whole sequence;
        // returning Unit satisfies the Kotlin function type.
        bar.setCurAttachBorderListener(border -> {
            borders.add(border);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void playbackProgressIsClampedToTheRangeAndReportsItsBorder() {
        // 0.5 of 0..300 gives 150; below, 1.5 clamps to 1.0 (value 300) and -0.2 clamps to 0.0
        // (value 0).
        bar.setProgress(0.5f);
        assertEquals(150, bar.getCurValue());

        bar.setProgress(1.5f);
        assertEquals(1f, bar.getProgress(), 0f);
        assertEquals(300, bar.getCurValue());

        bar.setProgress(-0.2f);
        assertEquals(0f, bar.getProgress(), 0f);
        assertEquals(0, bar.getCurValue());

        // The three updates are expected to report 0, 2 and 1, in that order.
        assertEquals(List.of(0, 2, 1), borders);
    }

    @Test
    public void aDragHoldsTheThumbAgainstPlaybackUntilReleased() {
        layOut();
        long t = SystemClock.uptimeMillis();
        // A press at x=599 on the 600 px bar lands at its right end, so the value jumps straight
        // to 300.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 599f, 40f, 0));
        assertEquals(300, bar.getCurValue());

        bar.setProgress(0.2f);
        // While the finger is down, playback's 0.2 is ignored; after ACTION_UP the same call gives
        // 0.2 × 300 = 60.
        assertEquals(300, bar.getCurValue());

        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 599f, 40f, 0));
        bar.setProgress(0.2f);
        assertEquals(60, bar.getCurValue());
    }

    @Test
    public void aCancelledDragNoLongerHoldsTheThumb() {
        layOut();
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 599f, 40f, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 599f, 40f, 0));
        bar.setProgress(0.2f);
        assertEquals(60, bar.getCurValue());
    }

    /** Lays the bar out 600 px wide in a parent and draws it once, as a screen shows it. */
    private void layOut() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(bar);
        bar.layout(0, 0, 600, 80);
        bar.draw(new Canvas(Bitmap.createBitmap(600, 80, Bitmap.Config.ARGB_8888)));
    }
}
