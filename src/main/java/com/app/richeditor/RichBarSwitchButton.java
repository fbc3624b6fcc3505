/*
 * Draws a two-position toggle whose thumb slides across a track while its two icons swap between
 * resting and active images, all done with view animations. Construction inflates the layout into
 * this view and routes the track's clicks to onSwitchClick. Each tap notifies the listener, starts
 * the slide and icon animations for the current side, then flips switchOn. Because switchOn picks
 * the branch, taps strictly alternate between the two animation sets, beginning with the move away
 * from the starting side.
 */
package com.app.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlefen.authorapp.R;

public class RichBarSwitchButton extends RelativeLayout {

    private RelativeLayout switchLayout;
    private RelativeLayout thumbLayout;
    private ImageView commandIcon;
    private ImageView richTextIcon;

    private OnSwitchChangeListener listener;
    /**
     * Static, so every switch instance shares the 100 ms duration. All six animations use it, so
     * the thumb and both icons finish together.
     */
    private static long animDuration = 100;

    /**
     * Held per instance, so each switch keeps its own state for the life of its view. It starts
     * true.
     */
    private boolean switchOn = true;
    private Context context;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isSCommandMode);
    }

    public RichBarSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RichBarSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 4 dp at density 2.625 gives
     * 10.5 + 0.5 = 11 px, and at density 3 gives 12.5, truncated to 12.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void initViews() {
        // With attachToRoot true, the children are added to this view and this view itself is
        // returned. That makes the cast hold and scopes the lookups below to this switch's own
        // children.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_rich_bar_switch_button, this, true);

        switchLayout = root.findViewById(R.id.rl_switch);
        thumbLayout = root.findViewById(R.id.rl_thumb);
        commandIcon = root.findViewById(R.id.iv_command);
        richTextIcon = root.findViewById(R.id.iv_richtext);

        // The track is the only view given a click listener here. Setting another listener on it
        // later would replace this one and stop the toggling.
        switchLayout.setOnClickListener(this::onSwitchClick);
    }

    private void onSwitchClick(View v) {
        // The listener receives switchOn as it was before this tap flips it, so the first tap
        // reports true, the second false, and so on. With no listener set, the switch still
        // animates and toggles.
        if (listener != null) {
            listener.onSwitchChanged(switchOn);
        }

        if (switchOn) {
            int[] pos = new int[2];
            switchLayout.getLocationOnScreen(pos);
            // Offsets are in pixels from the thumb's layout position. Example: a 120 px track, a
            // 40 px thumb whose right edge is at 44, and density 3 give a slide from 44 - 40/2 =
            // 24 to 120 - 40 - 12 = 68. The integer division drops half a pixel for odd widths.
            TranslateAnimation translate = new TranslateAnimation(
                    thumbLayout.getRight() - thumbLayout.getWidth() / 2,
                    switchLayout.getWidth() - thumbLayout.getWidth() - dpToPx(context, 4f),
                    0, 0
            );
            // fillAfter keeps the thumb drawn at the end offset. View animations leave the layout
            // position unchanged, so the return slide is again measured from where the layout
            // placed the thumb.
            translate.setFillAfter(true);
            translate.setDuration(animDuration);
            thumbLayout.startAnimation(translate);

            // Both scales pivot at the icon's own centre (0.5 relative to itself), so the icon
            // shrinks or grows in place.
            ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.66f, 1.0f, 0.66f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleDown.setFillAfter(true);
            scaleDown.setDuration(animDuration);

            // The image swap waits for the shrink to end, so the new drawable appears already at
            // 0.66 scale, held there by fillAfter.
            scaleDown.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    commandIcon.setImageResource(R.mipmap.command3x);
                    commandIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
            commandIcon.startAnimation(scaleDown);

            ScaleAnimation scaleUp = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleUp.setFillAfter(true);
            scaleUp.setDuration(animDuration);

            scaleUp.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    richTextIcon.setImageResource(R.mipmap.richtext_actived3x);
                }
            });
            richTextIcon.startAnimation(scaleUp);

            // Flipped only after every animation has started, so both the listener call and the
            // branch choice used the old value.
            switchOn = false;

        } else {
            int[] pos = new int[2];
            switchLayout.getLocationOnScreen(pos);
            // Start and end here are exact negatives of each other: S - 2T + d and -(S - 2T + d),
            // with S the track width, T the thumb width and d the 4 dp gap. With the numbers
            // above, that is 52 to -52.
            TranslateAnimation translate = new TranslateAnimation(
                    switchLayout.getWidth() - thumbLayout.getWidth() * 2 + dpToPx(context, 4f),
                    -dpToPx(context, 4f) + thumbLayout.getWidth() * 2 - switchLayout.getWidth(),
                    0, 0
            );
            translate.setFillAfter(true);
            translate.setDuration(animDuration);
            thumbLayout.startAnimation(translate);

            // Grows the command icon from 0.66 back to full size, undoing the shrink from the
            // first branch.
            ScaleAnimation scaleDownBack = new ScaleAnimation(0.66f, 1.0f, 0.66f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleDownBack.setFillAfter(true);
            scaleDownBack.setDuration(animDuration);

            scaleDownBack.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    commandIcon.setImageResource(R.mipmap.command_actived3x);
                }
            });
            commandIcon.startAnimation(scaleDownBack);

            ScaleAnimation scaleUpBack = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleUpBack.setFillAfter(true);
            scaleUpBack.setDuration(animDuration);

            // Unlike the other three listeners, this one swaps the image when the animation
            // starts. The resting rich-text image is therefore already visible while it shrinks
            // from 1.5.
            scaleUpBack.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    richTextIcon.setImageResource(R.mipmap.richtext3x);
                }
            });
            richTextIcon.startAnimation(scaleUpBack);

            switchOn = true;
        }
    }

    public void setOnChangeListener(OnSwitchChangeListener l) {
        listener = l;
    }

    /**
     * Gives empty bodies for all three callbacks, so each anonymous listener above overrides only
     * the one it needs.
     */
    abstract class BaseAnimationListener implements Animation.AnimationListener {
        @Override public void onAnimationStart(Animation animation) {}
        @Override public void onAnimationEnd(Animation animation) {}
        @Override public void onAnimationRepeat(Animation animation) {}
    }
}
