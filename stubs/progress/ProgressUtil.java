/*
 * Stand-in for the reader engine's progress helper (progress.ProgressUtil), which no registry
 * serves.
 */
package progress;

import java.util.Locale;

public class ProgressUtil {
    /** A fraction of the chapter read as a percent with one decimal, e.g. 0.25 gives "25.0%". */
    public static String formatPercent(double progress) {
        return String.format(Locale.US, "%.1f%%", progress * 100);
    }
}
