/*
 * Stand-in for the reader engine's header and footer view type (headerfooter.HeaderFooterView),
 * which no registry serves.
 */
package headerfooter;

import android.view.View;

import page.ReadPage;
import render.FlipRenderEvent;

public interface HeaderFooterView {
    void applyTheme(FlipRenderEvent event);

    void updateFooter(ReadPage<?> page);

    View getView();
}
