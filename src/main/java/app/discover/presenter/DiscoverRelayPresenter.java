package app.discover.presenter;

import android.app.Activity;

import com.app.main.discover.util.DiscoverUtil;

/**
 * Forwards (relays) a viewpoint that a web page names by its article and feed ids. The page gives
 * no author, quote or text, so the forward page opens with the ids alone; its result comes back
 * under requestCode 16, as the Discover list's forwards do.
 */
public class DiscoverRelayPresenter {

    public void relayViewPoint(Activity activity, String caid, String viewPointFeedId) {
        DiscoverUtil.openForwardDialog(activity, "", "", "", viewPointFeedId, caid, 140, 16);
    }
}
