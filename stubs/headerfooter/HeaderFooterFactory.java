/*
 * Stand-in for the reader engine's header and footer factory (headerfooter.HeaderFooterFactory),
 * which no registry serves: the app creates the views, the engine shows them around the pages.
 */
package headerfooter;

import android.content.Context;

public interface HeaderFooterFactory {
    HeaderFooterView createHeader(Context context, int viewType);

    HeaderFooterView createScrollHeader(Context appContext);

    HeaderFooterView createFooter(Context context, int viewType);

    HeaderFooterView createScrollFooter(Context appContext);
}
