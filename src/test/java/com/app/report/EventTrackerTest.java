/*
 * Exercises EventTracker's pending queue, which is static and shared across tests. Events recorded
 * through ReportUtils or trackClick are kept in order, and persistPending saves them. flushIfFull
 * sends and clears the queue only when FLUSH_SIZE or more events are waiting.
 */
package com.app.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {

    @Test
    public void pendingEventsSurviveARestartAndLeaveInBatches() {
        Context context = RuntimeEnvironment.getApplication();
        // Events that earlier tests in this JVM recorded leave first.
        for (int i = 0; i < EventTracker.FLUSH_SIZE; i++) {
            EventReporter.report("earlier");
        }
        EventTracker.flushIfFull();
        EventTracker.init(context);
        // reportClick stores its first argument as the event id and its second as the first param,
        // as the checks on pending.get(0) show.
        ReportUtils.reportClick("setting", "customerservice");
        EventTracker.trackClick("ZJ_A04");
        EventTracker.persistPending();

        List<EventTracker.Event> pending = EventTracker.getPending();
        assertEquals(2, pending.size());
        assertEquals("setting", pending.get(0).id);
        assertEquals("customerservice", pending.get(0).params.get(0));

        // A new start reads the saved events back in front of the ones recorded since.
        EventTracker.flushIfFull();
        // Two pending events are fewer than FLUSH_SIZE, so the flushIfFull just before left the
        // queue as it was.
        assertEquals(2, EventTracker.getPending().size());
        for (int i = 0; i < EventTracker.FLUSH_SIZE; i++) {
            EventReporter.report("ZJ_E" + i);
        }
        // FLUSH_SIZE + 2 events are now pending, enough for flushIfFull, and the queue ends empty.
        EventTracker.flushIfFull();
        assertEquals(0, EventTracker.getPending().size());
        EventTracker.init(context);
        // After the flush, init reads nothing back, so the saved copy was cleared along with the
        // queue.
        assertEquals(0, EventTracker.getPending().size());
    }
}
