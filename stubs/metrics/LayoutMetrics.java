/*
 * Stand-in for the reader engine's font metrics helper (metrics.LayoutMetrics), which no registry
 * serves.
 */
package metrics;

import android.graphics.Paint;

public class LayoutMetrics {
    public static float fontTop(Paint paint) {
        return paint.getFontMetrics().top;
    }

    public static float fontBottom(Paint paint) {
        return paint.getFontMetrics().bottom;
    }
}
