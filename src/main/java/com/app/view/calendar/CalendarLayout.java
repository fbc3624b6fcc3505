/*
 * Couples a calendar view with a lower panel that slides up over it. Dragging or flinging moves
 * the panel's translationY between 0 (expanded) and -maxTranslation (collapsed, leaving one week
 * row's height above it), and the calendar shifts by the same fraction of weekTranslation. Touches
 * are taken from child views only when the panel should move; otherwise the panel's list scrolls
 * itself. On release the panel animates to the end picked by velocity or drag direction, and
 * finishing an expand puts the calendar in month mode while finishing a collapse puts it in week
 * mode.
 */
package com.app.view.calendar;

import com.ixlefen.authorapp.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.app.utils.CalendarUtil;

public class CalendarLayout extends LinearLayout{
    private CalendarView calendarView;
    private CalendarDownView downView;
    private int calendarViewId;
    private int downViewId;
    /**
     * Upward travel limit of the panel: calendar height minus one week row, so translationY stays
     * within -maxTranslation to 0.
     */
    private int maxTranslation;
    private boolean animating = false;
    private float downTouchY;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    /**
     * Calendar offset that corresponds to a fully collapsed panel; it depends on
     * selectedWeekIndex.
     */
    private int weekTranslation;
    private int touchSlop;
    private int maxFlingVelocity;
    /**
     * Stays -1 until set; with -1, weekTranslation becomes calendar height minus eight rows.
     */
    private int selectedWeekIndex = -1;
    int weekRowHeight;

    public CalendarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarLayout);
        // Styleable index 1 holds the calendar view id and index 0 the panel id; both views are
        // looked up by these ids in onFinishInflate.
        calendarViewId = typedArray.getResourceId(1, 0);
        downViewId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        velocityTracker = VelocityTracker.obtain();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        weekRowHeight = CalendarUtil.screenCellWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendarView = findViewById(calendarViewId);
        downView = findViewById(downViewId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker is recycled on detach, so a re-attached view needs a fresh one; onTouchEvent
        // uses it without a null check.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With calendar height 600, row height 100 and selected week 3: maxTranslation = 500 and
        // weekTranslation = 600 - 4 * 100 = 200.
        maxTranslation = calendarView.getMeasuredHeight() - weekRowHeight;
        weekTranslation = calendarView.getMeasuredHeight() - (7 - selectedWeekIndex) * weekRowHeight;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downTouchY = y;
                lastTouchY = y;
                // Returning true on DOWN makes this view receive the MOVE and UP events that
                // follow.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastTouchY;
                // Panel already collapsed and finger moving up: the event goes to the panel and
                // the calendar is put in week mode.
                if (dy < 0 && downView.getTranslationY() == -maxTranslation) {
                    downView.onTouchEvent(event);
                    showPreviousWeek();
                    return false;
                }
                refreshCalendar();
                // A step that would pass either end is clamped to that end, so translationY never
                // leaves the 0 to -maxTranslation range.
                if (dy > 0 && downView.getTranslationY() + dy >= 0) {
                    downView.setTranslationY(0);
                    syncCalendarTranslation();
                    return super.onTouchEvent(event);
                }
                if (dy < 0 && downView.getTranslationY() + dy <= -maxTranslation) {
                    downView.setTranslationY(-maxTranslation);
                    syncCalendarTranslation();
                    return super.onTouchEvent(event);
                }
                downView.setTranslationY(downView.getTranslationY() + dy);
                syncCalendarTranslation();
                lastTouchY = y;
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Units of 1000 give pixels per second, capped at the system's maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();
                // If the panel already rests at either end there is nothing to settle.
                if (downView.getTranslationY() == 0 || downView.getTranslationY() == -maxTranslation) {
                    return super.onTouchEvent(event);
                }
                // A fling of at least 800 px/s decides by sign: negative velocity is upward and
                // collapses, positive expands.
                if (Math.abs(velocityY) >= 800) {
                    if (velocityY < 0) {
                        collapse();
                    } else {
                        expand();
                    }
                    return super.onTouchEvent(event);
                }
                // A slow release goes by net movement since DOWN: downward expands, anything else
                // collapses.
                if (event.getY() - downTouchY > 0) {
                    expand();
                } else {
                    collapse();
                }
                return super.onTouchEvent(event);
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While an expand or collapse runs, every event is taken so children receive none.
        if (animating) {
            return true;
        }
        if (downView == null || !(downView.getVisibility() == View.VISIBLE)) {
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downTouchY = y;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // lastTouchY changes here only when intercepting, so dy is the total movement
                // since DOWN, and that total is what touchSlop is checked against.
                float dy = y - lastTouchY;
                // Collapsed and moving up, or collapsed and moving down while the list is
                // scrolled, leave the gesture to the list; fully expanded and moving down has
                // nowhere to go.
                if (dy < 0 && downView.getTranslationY() == -maxTranslation) {
                    return false;
                }
                if (dy > 0 && downView.getTranslationY() == -maxTranslation && !isListAtTop()) {
                    return false;
                }
                if (dy > 0 && downView.getTranslationY() == 0) {
                    return false;
                }
                if (Math.abs(dy) > touchSlop) {
                    if ((dy > 0 && downView.getTranslationY() <= 0)
                            || (dy < 0 && downView.getTranslationY() >= -maxTranslation)) {
                        lastTouchY = y;
                        return true;
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != downView && null != calendarView) {
            // The panel gets an exact height of the whole layout minus one week row, e.g. 1000 -
            // 100 = 900, so when collapsed it fills everything below that row.
            int height = getMeasuredHeight() - weekRowHeight;
            int newHeghtMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            downView.measure(widthMeasureSpec, newHeghtMeasureSpec);
        }
    }

    private void refreshCalendar() {
        calendarView.showMonthMode();
    }

    private boolean isListAtTop() {
        // Child 0 of the panel is cast to LinearLayout, so the panel's inflated root must be one;
        // the last RecyclerView among its children is the one checked.
        LinearLayout downContainer = (LinearLayout) downView.getChildAt(0);
        RecyclerView recyclerView = null;
        for (int i = 0; i < downContainer.getChildCount(); i++) {
            if (downContainer.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) downContainer.getChildAt(i);
            }
        }
        // A hidden list counts as at the top; a visible one only with a LinearLayoutManager whose
        // first fully visible item is position 0; no list or another manager gives false.
        if (recyclerView != null) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                return true;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int visibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (visibleItem == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPreviousWeek() {
        // Week mode is asked for at selectedWeekIndex minus one.
        calendarView.showWeekMode(selectedWeekIndex - 1);
    }

    // Moves the calendar in proportion to how far the lower panel has slid
    private void syncCalendarTranslation() {
        // With maxTranslation 500 and weekTranslation 200, a panel at -250 gives factor -0.5 and a
        // calendar offset of -100.
        float factor = downView.getTranslationY() * 1.0f / maxTranslation;
        float translation = factor * weekTranslation;
        calendarView.setTranslationY(translation);
    }


    /**
     * Animates the panel from its current offset to 0 over 240 ms, moving the calendar by the same
     * proportion as syncCalendarTranslation; returns false and does nothing while an animation is
     * running.
     */
    public boolean expand() {
        if (animating) {
            return false;
        }
        float translation = downView.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(downView, "translationY", translation, 0);
        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float aniTranslation = (float) animation.getAnimatedValue();
                float aniFactor = aniTranslation * 1.0f / maxTranslation;
                float calendarAniTranslation = aniFactor * weekTranslation;
                calendarView.setTranslationY(calendarAniTranslation);
                // The flag is set on each frame and cleared at the end, which is what blocks
                // touches and new animations meanwhile.
                animating = true;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // Once expanded, the calendar is put in month mode.
                refreshCalendar();
            }
        });
        animator.start();
        return true;
    }

    public void setSelectedWeekIndex(int selectedWeekIndex) {
        this.selectedWeekIndex = selectedWeekIndex;
    }

    /**
     * Animates the panel to -maxTranslation over 240 ms with the same calendar mapping as expand,
     * then puts the calendar in week mode.
     */
    public boolean collapse() {
        if (animating) {
            return false;
        }
        float translation = downView.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(downView, "translationY", translation,
                -maxTranslation);
        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float aniTranslation = (float) animation.getAnimatedValue();
                float aniFactor = aniTranslation * 1.0f / maxTranslation;
                float calendarAniTranslation = aniFactor * weekTranslation;
                calendarView.setTranslationY(calendarAniTranslation);
                animating = true;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                showPreviousWeek();
            }
        });
        animator.start();
        return true;
    }

    /**
     * Unlike setSelectedWeekIndex, this recomputes weekTranslation at once from the calendar's
     * current measured height.
     */
    public void setSelectWeek(int position){
        selectedWeekIndex = position;
        weekTranslation = calendarView.getMeasuredHeight() - (7 - selectedWeekIndex) * weekRowHeight;
    }

}
