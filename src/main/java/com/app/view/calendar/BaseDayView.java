/*
 * Base for calendar cell views that inflate one layout and size it to a square
 * CalendarUtil.screenCellWidth() on each side. Each such view is stamped onto a shared canvas once
 * per Day. draw2 stores the Day and lets subclasses refresh their content through refreshView. It
 * then moves the canvas to that cell's slot and draws this view there.
 */
package com.app.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.utils.CalendarUtil;

public abstract class BaseDayView extends RelativeLayout implements DayRenderer {
    protected Context context;
    protected int layoutResId;
    protected Day day;

    /**
     * Inflation runs before the fields are assigned, so setupLayoutResource uses getContext()
     * rather than the context field.
     */
    public BaseDayView(Context context, int layoutResource) {
        super(context);
        setupLayoutResource(layoutResource);
        this.context = context;
        this.layoutResId = layoutResource;
    }

    @Override
    public void draw2(Canvas canvas, Day day) {
        this.day = day;
        refreshView();
        // The save and restore pair undoes the translate, so the next cell again starts from the
        // canvas origin.
        final int checkpoint = canvas.save();
        int offsetX = computeOffsetX(canvas, day);
        // The vertical offset is getColumn() times the cell height; for example, column value 2
        // with height 80 gives 160.
        int offsetY = day.getColumn() * getMeasuredHeight();
        canvas.translate(offsetX, offsetY);
        draw(canvas);
        canvas.restoreToCount(checkpoint);
    }

    /**
     * The width is split into 7 equal slots and the view is centred in its slot. For example,
     * canvas width 700, measured width 80 and getRow() 3 give 100 * 3 + (100 - 80) / 2 = 310.
     */
    private int computeOffsetX(Canvas canvas, Day day) {
        int offsetX = canvas.getWidth() / 7;
        int delta = (offsetX - getMeasuredWidth()) / 2;
        offsetX = offsetX * day.getRow() + delta;
        return offsetX;
    }

    private void setupLayoutResource(int layoutResource) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(layoutResource, this);
        view.measure(MeasureSpec.makeMeasureSpec(CalendarUtil.screenCellWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CalendarUtil.screenCellWidth(), MeasureSpec.EXACTLY));
        view.layout(0, 0, CalendarUtil.screenCellWidth(), CalendarUtil.screenCellWidth());
    }

    @SuppressLint("WrongCall")
    public void refreshView() {
        int size = CalendarUtil.screenCellWidth();
        measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
