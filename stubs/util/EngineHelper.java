/*
 * Stand-in for the reader engine's view helper (util.EngineHelper), which no registry serves.
 */
package util;

import android.view.View;

public class EngineHelper {
    private final View view;

    public EngineHelper(View view) {
        this.view = view;
    }
}
