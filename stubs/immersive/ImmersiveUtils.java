/*
 * Stand-in for the reader's immersive-mode helper (immersive.ImmersiveUtils), which no registry
 * serves: lays the screen out under a transparent status bar.
 */
package immersive;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ImmersiveUtils {
    public static void setImmersive(Activity activity, View view) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
