/*
 * Stand-in for the reader engine's page style readstyle.DefaultReadConfig, which no registry serves:
 * the first site's style (dark text on light grey).
 */
package readstyle;

import android.content.Context;

public class DefaultReadConfig extends ReadStyle {
    public DefaultReadConfig(Context context) {
        super(context, 0xFF222222, 0xFFF5F5F5, 18, 20, 48);
    }
}
