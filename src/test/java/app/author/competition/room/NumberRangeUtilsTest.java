package app.author.competition.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The choices that the room settings offer for a limit (people, target words, minutes) and the
 * preselected entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberRangeUtilsTest {

    @Test
    public void roomLimitChoicesRunFromStartToLimitByStep() {
        String[] people = NumberRangeUtils.buildNumberRange(2, 11, 3);
        assertArrayEquals(new String[]{"2", "5", "8", "11"}, people);
        assertEquals(2, NumberRangeUtils.indexOfValue(people, "8"));
        // A stored value that the range no longer holds falls back to the first choice.
        assertEquals(0, NumberRangeUtils.indexOfValue(people, "9"));
        assertEquals(0, NumberRangeUtils.indexOfValue(people, ""));

        assertArrayEquals(new String[]{"05", "10", "15"}, NumberRangeUtils.buildPaddedNumberRange(5, 15, 5));
    }
}
