/*
 * Animates views from their place on the calling screen to their place on the started one.
 * startWithTransition captures the source positions through the options, puts them in the intent
 * and turns off the window animation. The started screen then calls startTransition, which waits
 * for its first pre-draw. It finds the view with each captured id and animates it from the
 * captured position and size to its own. The animator set is kept per activity so release can
 * cancel it when that screen goes.
 */
package com.app.view.transision;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Carries views from one screen to the next: startWithTransition hands the places that
 * EasyTransitionOptions captured on the calling screen to the started one, startTransition moves
 * the started screen's views with the same ids from those places to their own, and release stops
 * what is still running when the screen goes.
 */
public class ActivityTransitionHelper {
    private static final String EXTRA_VIEW_ATTRS = "transition_view_attrs";
    /**
     * Weak keys let a collected activity drop out even without release. put replaces any earlier
     * entry for the same activity.
     */
    private static final Map<Activity, Animator> running = new WeakHashMap<>();

    public static void startWithTransition(Intent intent, EasyTransitionOptions options) {
        // Captured before the intent is sent, so the positions travel with it.
        options.captureViewAttrs();
        intent.putParcelableArrayListExtra(EXTRA_VIEW_ATTRS, options.getViewAttrs());
        Activity activity = options.getActivity();
        activity.startActivity(intent);
        // Turning off the window animation leaves the view movement in startTransition as the only
        // transition seen.
        activity.overridePendingTransition(0, 0);
    }

    public static void startTransition(final Activity activity, final long duration,
                                       final TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        final ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                activity.getIntent().getParcelableArrayListExtra(EXTRA_VIEW_ATTRS);
        final View root = activity.getWindow().getDecorView();
        // Pre-draw comes after layout, so locations and sizes are final, and the views are moved
        // before the first frame shows them at their end place.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Pre-draw fires before every frame, so the listener removes itself to start the
                // animation only once.
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                List<Animator> moves = new ArrayList<>();
                if (attrs != null) {
                    for (EasyTransitionOptions.ViewAttrs from : attrs) {
                        View view = activity.findViewById(from.viewId);
                        if (view == null) {
                            // Captured ids with no view on this screen are skipped.
                            continue;
                        }
                        int[] to = new int[2];
                        view.getLocationOnScreen(to);
                        view.setPivotX(0);
                        // The pivot is the top-left corner, so scaling keeps that corner at the
                        // translated point, which is where the screen location is measured.
                        view.setPivotY(0);
                        // The start scale is the captured width divided by this view's width, or 1
                        // when either size is zero, which avoids dividing by zero.
                        float scaleX = view.getWidth() > 0 && from.width > 0 ? from.width / view.getWidth() : 1f;
                        float scaleY = view.getHeight() > 0 && from.height > 0 ? from.height / view.getHeight() : 1f;
                        // The start offset is the captured position minus this view's own
                        // position, animated to 0. For example, a view captured at x 40 and now at
                        // x 200 starts at -160.
                        moves.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from.x - to[0], 0f));
                        moves.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from.y - to[1], 0f));
                        moves.add(ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX, 1f));
                        moves.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY, 1f));
                    }
                }
                if (moves.isEmpty()) {
                    // This animator has no target. It lets the set still run for the given
                    // duration, so the listener still hears start and end.
                    moves.add(ValueAnimator.ofFloat(0f, 1f));
                }
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moves);
                set.setDuration(duration);
                set.setInterpolator(interpolator);
                if (listener != null) {
                    set.addListener(listener);
                }
                // Stored before start so release can cancel the set mid-run.
                running.put(activity, set);
                set.start();
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    public static void release(Activity activity) {
        // Cancelling ends the set, which calls the listener's onAnimationCancel and then
        // onAnimationEnd.
        Animator animator = running.remove(activity);
        if (animator != null) {
            animator.cancel();
        }
    }
}
