/*
 * A ViewPager that runs each touch event through one check before both interception and handling,
 * so disabled scrolling or a blocked direction stops the drag as well as the pager taking the
 * gesture from its children. It can also force an exact height through setViewheight, and offers a
 * listener interface that passes on the platform page-change callbacks one to one.
 */
package com.app.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The endless pager of calendar pages. Paging starts at INITIAL_POSITION; swiping can be limited
 * to one direction (LEFT: back to earlier pages only, RIGHT: on to later pages only), or turned
 * off.
 */
public class CalendarPager extends ViewPager {
    /**
     * Starting far from zero leaves room to page back many steps before reaching position 0.
     */
    public static final int INITIAL_POSITION = 1000;
    /** The position the adapter's seed date stands at. */
    public static int currentPosition = INITIAL_POSITION;

    public enum SwipeDirection {ALL, LEFT, RIGHT, NONE}

    public interface PageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private SwipeDirection allowedDirection = SwipeDirection.ALL;
    private boolean scrollable = true;
    private int viewHeight;
    private float downX;

    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.allowedDirection = direction;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * A value of zero or less leaves the parent's height spec in force; requestLayout makes a new
     * height apply on the next layout pass.
     */
    public void setViewheight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    public void scrollToPage(int index) {
        setCurrentItem(index, true);
    }

    public void addPageChangeListener(final PageChangeListener listener) {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides whatever the parent offered; for example, 600 gives a pager 600 px
        // tall even under WRAP_CONTENT.
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean allowed(MotionEvent event) {
        // Refusing every event, ACTION_DOWN included, means the pager never starts a drag.
        if (!scrollable || allowedDirection == SwipeDirection.NONE) {
            return false;
        }
        // The down position is the baseline for every later move of the same gesture; ACTION_UP
        // and other actions pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            // A finger moving right brings the earlier page in.
            if (dx > 0 && allowedDirection == SwipeDirection.RIGHT) {
                // RIGHT allows only later pages, so a rightward drag is refused: a down at x=100
                // followed by a move to x=140 gives dx=40 and is dropped.
                return false;
            }
            if (dx < 0 && allowedDirection == SwipeDirection.LEFT) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The check runs first, so a refused event never reaches ViewPager's own drag logic.
        return allowed(event) && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return allowed(event) && super.onTouchEvent(event);
    }
}
