/*
 * Stand-in for the reader engine's page-turn configuration (turnpage.TurnPageConfiguration), which
 * no registry serves: the page-turn mode that the reading screen stores for the author (6 scrolls
 * the pages, any other value turns them one at a time).
 */
package turnpage;

import android.content.Context;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;

public class TurnPageConfiguration {
    public static final int PAGE_MODE_SCROLL = 6;

    public TurnPageConfiguration(Context context) {
    }

    public int getPageMode() {
        return (Integer) PreferenceUtils.getPreference("config",
                PerManager.Key.TURN_PAGE_ARGUMENTS.toString() + UserInfo.getAuthorid(App.getInstance()), 1);
    }
}
