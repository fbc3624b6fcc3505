/*
 * Stand-in for the reader engine's page style readstyle.PageReadConfig, which no registry serves:
 * the second site's style (brown text on parchment).
 */
package readstyle;

import android.content.Context;

public class PageReadConfig extends ReadStyle {
    public PageReadConfig(Context context) {
        super(context, 0xFF3A3024, 0xFFF3EBDA, 19, 24, 56);
    }
}
