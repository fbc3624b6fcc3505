/*
 * Builds the array of (view, transition name) pairs for a shared-element activity transition. The
 * window's status bar background comes first, only when shouldStatusBar is true, then the
 * navigation bar background, then any caller pairs.
 */
package app.shared;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionUtils {

    public static Pair<View, String>[] buildTransitionPairs(@NonNull Activity activity, boolean shouldStatusBar, @Nullable Pair... pairs) {
        View decodeView = activity.getWindow().getDecorView();
        View statusBar = shouldStatusBar ? decodeView.findViewById(android.R.id.statusBarBackground) : null;
        View navigationBar = decodeView.findViewById(android.R.id.navigationBarBackground);

        List<Pair> pairList = new ArrayList<>(3);
        addViewPair(statusBar, pairList);
        addViewPair(navigationBar, pairList);

        if (null != pairs) {
            // A call passing a single null vararg arrives as a one-element array holding null and
            // adds nothing; any other array, nulls included, is appended whole.
            if (pairs.length != 1 || pairs[0] != null) {
                pairList.addAll(Arrays.asList(pairs));
            }
        }

        Pair<View, String>[] resultPairs = new Pair[pairList.size()];
        resultPairs = pairList.toArray(resultPairs);
        return resultPairs;
    }

    private static void addViewPair(View view, List<Pair> pairs) {
        // A bar background not found in the decor view comes back null and is skipped, so the
        // result may hold only the caller's pairs.
        if (view == null) {
            return;
        }
        pairs.add(new Pair<>(view, view.getTransitionName()));
    }
}
