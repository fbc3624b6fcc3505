/*
 * Expandable list that paints a pinned copy of the top group's header over its rows. Each scroll
 * turns the first visible row into a group and child index, asks a DockStateProvider adapter for
 * the state, and lets the DockHeaderUpdater refresh the header. The header is then measured and
 * placed using the size recorded in onMeasure. dispatchDraw paints it last. While the header is
 * docked, taps on its toggle and action areas expand or collapse the top group or post an EventBus
 * event with its position.
 */
package com.app.view.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.app.beans.event.EventBusType;
import com.app.report.EventTracker;

import de.greenrobot.event.EventBus;

public class DockingExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View pinnedView;
    View toggleView;
    View actionView;
    private boolean headerShown;
    /**
     * Starts as VIRGIN, so header taps are ignored until the first scroll reports another state.
     */
    private int dockState = DockStateProvider.DOCK_STATE_VIRGIN;
    /**
     * Header size from the last onMeasure, used by every layout of pinnedView; it stays 0 until a
     * measure pass runs with the header set.
     */
    private int headerWidth;
    private int headerHeight;
    private DockHeaderUpdater headerUpdater;
    private void updateDockedHeader(int groupPosition, int childPosition) {
        if (getExpandableListAdapter() == null)
            return;
        // An adapter that is not a DockStateProvider leaves dockState and headerShown as they
        // were.
        if (getExpandableListAdapter() instanceof DockStateProvider) {
            dockState = ((DockStateProvider) getExpandableListAdapter()).getDockState(groupPosition, childPosition);
            switch (dockState) {
                case DockStateProvider.DOCK_STATE_FLOATING:
                    // pinnedView is used without a null check here and in the DOCKED branch, so
                    // setDockViews must be called before the adapter can report these states.
                    if (headerUpdater != null) {
                        headerUpdater.updateHeader(pinnedView, groupPosition, isGroupExpanded(groupPosition));
                    }
                    // Shift the header up while the group's last child scrolls out
                    View topChild = getChildAt(0);
                    // When the top row's bottom is above the header height, the header moves up by
                    // the gap. With headerHeight 100 and a bottom at 60, viewTop is -40 and the
                    // header spans -40 to 60; otherwise it sits at 0.
                    int viewTop = topChild.getBottom() < headerHeight ? topChild.getBottom() - headerHeight : 0;
                    pinnedView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.AT_MOST));
                    pinnedView.layout(0, viewTop, headerWidth, headerHeight + viewTop);
                    this.headerShown = true;
                    break;
                case DockStateProvider.DOCK_STATE_DOCKED:
                    if (headerUpdater != null) {
                        headerUpdater.updateHeader(pinnedView, groupPosition, isGroupExpanded(groupPosition));
                    }
                    pinnedView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.AT_MOST));
                    pinnedView.layout(0, 0, headerWidth, headerHeight);
                    this.headerShown = true;
                    break;
                case DockStateProvider.DOCK_STATE_VIRGIN:
                    this.headerShown = false;
                    break;
            }
        }
    }
    public DockingExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DockingExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list is its own scroll listener; another setOnScrollListener call would replace it
        // and stop header updates.
        setOnScrollListener(this);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is a flat position; the packed form yields the group and a child index
        // of -1 when a group row is on top.
        long packed = getExpandableListPosition(firstVisibleItem);
        updateDockedHeader(getPackedPositionGroup(packed), getPackedPositionChild(packed));
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    public void setDockViews(View header, View cb, View ivsync, DockHeaderUpdater updater) {
        this.pinnedView = header;
        this.actionView = ivsync;
        this.toggleView = cb;
        this.headerUpdater = updater;
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown) {
            // The header is not a real child, so it is drawn by hand after the rows to paint over
            // them.
            drawChild(canvas, pinnedView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && headerShown) {
            Rect rect = new Rect();
            pinnedView.getDrawingRect(rect);
            // The docked header sits at 0,0, so its drawing rect matches list coordinates.
            // Claiming DOWN here sends the gesture to onTouchEvent instead of the row beneath.
            if (rect.contains((int) ev.getX(), (int) ev.getY()) && dockState == DockStateProvider.DOCK_STATE_DOCKED) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedView != null) {
            // Each layout pass puts the header back at the top; the next scroll moves it again
            // when floating.
            pinnedView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedView != null) {
            measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedView.getMeasuredWidth();
            headerHeight = pinnedView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerShown) {
            Rect viewtoggle = new Rect();
            Rect viewSync = new Rect();
            toggleView.getDrawingRect(viewtoggle);
            actionView.getDrawingRect(viewSync);
            // Both rects are in each view's own coordinates; the action rect is widened on the
            // right by the toggle rect's right edge before hit testing.
            viewSync.right += viewtoggle.right;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is claimed on either area whatever the dock state, so the matching UP
                    // reaches this method; the state is checked only on UP.
                    if (viewtoggle.contains((int) ev.getX(), (int) ev.getY()) || viewSync.contains((int) ev.getX(), (int) ev.getY())) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long packed = getExpandableListPosition(getFirstVisiblePosition());
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packed);

                    if (viewtoggle.contains((int) ev.getX(), (int) ev.getY()) && dockState == DockStateProvider.DOCK_STATE_DOCKED) {
                        if (isGroupExpanded(groupPosition)) {
                            this.collapseGroup(groupPosition);
                        } else {
                            this.expandGroup(groupPosition);
                        }
                        return true;
                    } else if (viewSync.contains((int) ev.getX(), (int) ev.getY()) && dockState == DockStateProvider.DOCK_STATE_DOCKED) {
                        EventTracker.trackClick("ZJ_C122");
                        EventBus.getDefault().post(new EventBusType<>(28681, groupPosition));
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
