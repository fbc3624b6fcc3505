/*
 * Stand-in for the reader engine's page style readstyle.XxReadConfig, which no registry serves:
 * the third site's style (dark green text on pale green).
 */
package readstyle;

import android.content.Context;

public class XxReadConfig extends ReadStyle {
    public XxReadConfig(Context context) {
        super(context, 0xFF1F2D1F, 0xFFE6F0E3, 17, 16, 44);
    }
}
