/*
 * Stand-in for the reader engine's colour helper (color.ColorUtil), which no registry serves.
 */
package color;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class ColorUtil {
    /** The colour with its alpha set to the given fraction. */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A copy of the drawable tinted with the colour, as the only element; null without one. */
    public static Drawable[] tint(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable copy = drawable.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return new Drawable[]{copy};
    }
}
