/*
 * Draws a horizontal slider whose thumb snaps to one of rangeCount evenly spaced slots. Radii and
 * bar thickness scale with the view height, and slot x positions are spread over the padded width;
 * both are recomputed in a one-time pre-draw pass, on each size change, and (for positions) by
 * setRangeCount. A touch that starts inside the thumb drags it between the first and last slot.
 * Release or cancel snaps it to the nearest slot and tells the listener when the index changed.
 * onDraw layers ticks, the empty bar, the filled bar up to the thumb, a thumb bitmap and an
 * optional press ring, and the selected index survives save/restore through SavedState.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;


import com.ixlefen.authorapp.R;

import java.util.concurrent.TimeUnit;

public class RangeSliderView2 extends View {

    /**
     * Defaults for the filled and empty colors, parsed once in the static block below and kept
     * until XML or a setter replaces them.
     */
    private static final int DEFAULT_FILLED_COLOR;
    private static final int DEFAULT_EMPTY_COLOR;

    /**
     * Resting centre of the thumb at the selected slot; isInsideThumb tests touches against it, so
     * during a drag it stays at the old slot while thumbX follows the finger.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Fraction of the view height used for the bar thickness; updateRadii turns it into
     * barHeightPx.
     */
    private float barHeightPercent;
    private int barHeightPx;
    private boolean dragging = false;
    private int filledColor;
    private int emptyColor;
    /**
     * Vertical centre of the padded area as set by computeRangePositions; a release writes the
     * touch y here and snapToNearestIndex copies it into pressY.
     */
    private float centerY;
    /**
     * Raw android:layout_height from XML, either in pixels or a WRAP_CONTENT/MATCH_PARENT
     * constant; stays 0 when the view is built without attributes.
     */
    private int layoutHeight;
    /**
     * Current drawn x of the thumb; it equals a slot position except during a drag, and ticks at
     * or left of it are painted in filledColor.
     */
    private float thumbX;
    /**
     * Number of slots, at least 2 once setRangeCount has run; rangePositions must have exactly
     * this length.
     */
    private int rangeCount;
    /**
     * positions of the slots on a fixed axis. set from onPreDraw
     */
    private float[] rangePositions;
    /**
     * Index of the selected slot; computeRangePositions places the thumb from it, and it is the
     * only value kept across save/restore.
     */
    private int currentIndex;
    private OnSlideListener slideListener;

    /**
     * simple eye candy
     */
    private float radius;
    /**
     * Reused paths for the ring clip in drawThumbShadow, reset on every use so shapes do not pile
     * up across frames.
     */
    private Path innerClipPath;
    private Path outerClipPath;
    /**
     * Centre of the press ring: set to the finger on ACTION_DOWN and to the snapped slot after
     * each snap.
     */
    private float pressX;
    private float pressY;
    protected Paint barPaint;
    protected Paint thumbShadowPaint;

    /**
     * Slot tick and slider radii as fractions of the view height, validated to (0, 1]; updateRadii
     * multiplies them into slotRadius and sliderRadius.
     */
    private float slotRadiusPercent;
    private float sliderRadiusPercent;
    protected float slotRadius;
    protected float sliderRadius;

    static {
        DEFAULT_FILLED_COLOR = Color.parseColor("#FFA500");
        DEFAULT_EMPTY_COLOR = Color.parseColor("#D7D7D7");
        TimeUnit.MILLISECONDS.toMillis(700);
    }

    public RangeSliderView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RangeSliderView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        filledColor = DEFAULT_FILLED_COLOR;
        emptyColor = DEFAULT_EMPTY_COLOR;
        barHeightPercent = 0.01F;
        rangeCount = 7;
        radius = 0;
        innerClipPath = new Path();
        outerClipPath = new Path();
        slotRadiusPercent = 0.06F;
        sliderRadiusPercent = 0.24F;

        // Without attrs the defaults above stand and layoutHeight stays 0.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    R.styleable.RangeSliderView2);
            TypedArray layoutAttrs = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.layout_height
            });
            try {
                // The framework layout_height is read through its own TypedArray since it is not
                // part of the custom styleable; when absent it reads as WRAP_CONTENT.
                layoutHeight = layoutAttrs.getLayoutDimension(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Indices are positions in the R.styleable.RangeSliderView2 array, so
                // reordering that array changes which attribute each read gets.
                rangeCount = styledAttributes.getInt(3,
                        7);
                filledColor = styledAttributes.getColor(
                        2,
                        filledColor);
                emptyColor = styledAttributes.getColor(
                        1,
                        emptyColor);
                barHeightPercent = styledAttributes.getFloat(
                        0,
                        0.01F);
                barHeightPercent = styledAttributes.getFloat(
                        0,
                        0.01F);
                slotRadiusPercent = styledAttributes.getFloat(
                        5,
                        slotRadiusPercent);
                sliderRadiusPercent = styledAttributes.getFloat(
                        4,
                        sliderRadiusPercent);

            } finally {
                // Both arrays are recycled even if a read throws.
                styledAttributes.recycle();
                layoutAttrs.recycle();
            }

        }

        // The setters re-check the values read from XML, so an out-of-range attribute such as a
        // rangeCount of 1 throws IllegalArgumentException here. The positions setRangeCount
        // computes from the not yet laid out width are replaced by the pre-draw pass.
        setBarHeightPercent(barHeightPercent);
        setRangeCount(rangeCount);
        setSlotRadiusPercent(slotRadiusPercent);
        setSliderRadiusPercent(sliderRadiusPercent);

        // The array length is set here from the validated count. setRangeCount reallocates it,
        // so every loop bounded by rangeCount can rely on the two matching.
        rangePositions = new float[rangeCount];

        // Paint shared by drawBar, both tick methods and the thumb bitmap; each of them sets its
        // color before drawing.
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(4F);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbShadowPaint.setStrokeWidth(2F);
        thumbShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ViewTreeObserver observer = getViewTreeObserver();
        // Runs once, before the first draw, when getWidth/getHeight are known. It removes itself;
        // later size changes are handled in onSizeChanged. Returning true
        // lets that frame draw.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                updateRadii(getHeight());
                computeRangePositions();
                return true;
            }
        });

        // Starts at the first slot; setInitialIndex or a restored state can change it.
        currentIndex = 0;
    }

    /**
     * Converts dp to pixels with the display density, truncating: 60 dp at density 2.625 gives
     * 157.5 and returns 157.
     */
    static int dpToPx(Context context, float dp) {
        return (int) (dp
                * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fills a strip from startX to stopX, barHeightPx thick and centred in the padded height, with
     * half a pixel added on each edge. A 200 px tall view with 0.01 gives a 2 px bar, half is 1,
     * so the strip spans middle - 1.5 to middle + 1.5.
     */
    private void drawBar(Canvas canvas, int startX, int stopX, int color) {
        barPaint.setColor(color);
        int barLeft = startX;
        int barRight = stopX;
        int barHeight = getHeightWithPadding();
        int barHeightHalf = barHeightPx >> 1;
        int middle = getPaddingTop() + (barHeight >> 1);
        float barTop = middle - barHeightHalf - 0.5F;
        float barBottom = middle + barHeightHalf + 0.5F;
        canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);
    }

    /**
     * Draws the ticks for the inactive part of the bar
     */
    private void drawEmptyTicks(Canvas canvas) {
        // Each tick is a 1 px wide rectangle at a slot x, reaching slotRadius + 2 above and below
        // the bar centre.
        barPaint.setColor(emptyColor);
        int barHeight = getHeightWithPadding();
        int offsetY = getPaddingTop() + (barHeight >> 1);

        for (int i = 0; i < rangeCount; i++) {
            canvas.drawRect(rangePositions[i], offsetY - slotRadius - 2f,
                    rangePositions[i] + 1, offsetY + slotRadius + 2f, barPaint);
        }
    }

    /**
     * Draws the ticks for the active part of the bar
     */
    private void drawFilledTicks(Canvas canvas) {
        // Repaints the ticks at or left of thumbX in filledColor over the empty ones, so during a
        // drag a tick turns filled as soon as the thumb reaches it.
        barPaint.setColor(filledColor);
        int barHeight = getHeightWithPadding();
        int offsetY = getPaddingTop() + (barHeight >> 1);

        for (int i = 0; i < rangeCount; i++) {
            if (rangePositions[i] <= thumbX) {
                canvas.drawRect(rangePositions[i], offsetY - slotRadius - 2f,
                        rangePositions[i] + 1, offsetY + slotRadius + 2f, barPaint);
            }
        }
    }

    private void drawThumbShadow(Canvas canvas) {
        // A radius of 0, the value until setRadius is called, turns the press ring off.
        if (radius == 0) {
            return;
        }
        // Clipping to the outer circle and then removing the inner one leaves a ring from radius/3
        // to radius, so filling the full circle paints only that ring; save/restore drops both
        // clips before later drawing.
        canvas.save();
        thumbShadowPaint.setColor(0xff888888);
        outerClipPath.reset();
        outerClipPath.addCircle(pressX, pressY, radius, Path.Direction.CW);
        canvas.clipPath(outerClipPath);
        innerClipPath.reset();
        innerClipPath.addCircle(pressX, pressY, radius / 3f, Path.Direction.CW);
        canvas.clipPath(innerClipPath, Region.Op.DIFFERENCE);
        canvas.drawCircle(pressX, pressY, radius, thumbShadowPaint);
        canvas.restore();
    }

    /**
     * The hit test uses a square of side 2 * sliderRadius around the anchor, not a circle, so
     * touches near its corners, just outside the round thumb, still start a drag.
     */
    private boolean isInsideThumb(float xPos, float yPos) {
        return anchorX - sliderRadius <= xPos
                && xPos <= anchorX + sliderRadius
                && anchorY - sliderRadius <= yPos
                && yPos <= anchorY + sliderRadius;
    }

    /**
     * EXACTLY takes the spec size. Otherwise the XML height is used: WRAP_CONTENT becomes 60 dp,
     * MATCH_PARENT reuses the last measured height (0 before any measure), then padding and 8 px
     * are added and AT_MOST caps the result. At density 2 with no padding, wrap_content gives 120
     * + 8 = 128, capped to 100 under AT_MOST 100.
     */
    private int measureHeight(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight;

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            int computedVerticalSize = layoutHeight; // wrap_content,
            // match_parent,
            // LayoutParams in
            // pixels

            if (computedVerticalSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                computedVerticalSize = dpToPx(getContext(), 60);
            } else if (computedVerticalSize == ViewGroup.LayoutParams.MATCH_PARENT) {
                computedVerticalSize = getMeasuredHeight();
            }

            measuredHeight = computedVerticalSize + getPaddingTop() + getPaddingBottom() + 8;

            if (heightMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, heightSize);
            }
        }
        return measuredHeight;
    }

    /**
     * Outside EXACTLY the spec size is grown by padding, 8 px and the thumb diameter; under
     * AT_MOST the min brings it back to the spec size whenever those added amounts are not
     * negative.
     */
    private int measureWidth(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = widthSize;
            measuredWidth += getPaddingLeft() + getPaddingRight();
            measuredWidth += 8;
            measuredWidth += (int) (sliderRadius * 2);

            if (widthMode == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, widthSize);
            }
        }
        return measuredWidth;
    }

    /**
     * Splits the padded width into rangeCount equal integer steps and puts each slot at the centre
     * of its step, also moving thumbX and anchorX to the slot at currentIndex. With 700 px usable,
     * no padding and 7 slots the step is 100 and slots sit at 50, 150, ..., 650; at 705 px the
     * step is still 100 and the 5 leftover pixels stay on the right.
     */
    private void computeRangePositions() {
        int usefulWidth = getWidthWithPadding();
        int usefulHeight = getHeightWithPadding();
        int rangeStep = (usefulWidth / rangeCount);
        anchorY = centerY = getPaddingTop() + (usefulHeight / 2);

        int stopLimit = rangeCount;
        int lastRangeX = getPaddingLeft() + (rangeStep / 2);
        for (int i = 0; i < stopLimit; i++) {
            rangePositions[i] = lastRangeX;
            if (i == currentIndex) {
                thumbX = lastRangeX;
                anchorX = lastRangeX;
            }

            lastRangeX += rangeStep;
        }

    }

    /**
     * Simply moves the thumb to the index corresponding to the closest range
     * snap point to where the user left the thumb.
     */
    private void snapToNearestIndex() {
        // Linear scan for the closest slot; the strict comparison keeps the lower index on a tie,
        // so with slots at 50 and 150 a thumb at 100 snaps to index 0.
        int idx = 0;
        float minDist = Float.MAX_VALUE;
        for (int i = 0; i < rangeCount; i++) {
            float dist = Math.abs(thumbX - rangePositions[i]);
            if (dist < minDist) {
                minDist = dist;
                idx = i;
            }
        }

        // The listener hears only real changes, and it is called before currentIndex is updated.
        if (idx != currentIndex && slideListener != null) {
            slideListener.onIndexChanged(idx);
        }

        currentIndex = idx;
        // Moves the thumb, the hit-test anchor and the press ring onto the chosen slot, then
        // redraws.
        thumbX = anchorX = rangePositions[idx];
        pressX = thumbX;
        pressY = centerY;
        invalidate();
    }

    /**
     * Scales bar thickness and both radii to the given height; 200 px with the default fractions
     * gives barHeightPx 2, sliderRadius 48 and slotRadius 12.
     */
    private void updateRadii(int desiredHeight) {
        barHeightPx = (int) (barHeightPercent * desiredHeight);
        sliderRadius = desiredHeight * sliderRadiusPercent;
        slotRadius = desiredHeight * slotRadiusPercent;
    }

    /**
     * Bar height as percent from available height
     */
    public float getBarHeightPercent() {
        return barHeightPercent;
    }

    /**
     * The unselected bar tick color
     */
    public int getEmptyColor() {
        return emptyColor;
    }

    /**
     * The selected part of the bar will be painted as a solid color using this
     * value
     */
    public int getFilledColor() {
        return filledColor;
    }

    /**
     * Available HEIGHT height - padding.top - padding.bottom
     */
    public int getHeightWithPadding() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * The number of slots represented by this slider.
     */
    public int getRangeCount() {
        return rangeCount;
    }

    public float getSliderRadiusPercent() {
        return sliderRadiusPercent;
    }

    public float getSlotRadiusPercent() {
        return slotRadiusPercent;
    }

    /**
     * Available WIDTH width - padding.left - padding.right
     */
    public int getWidthWithPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int usefulWidth = getWidthWithPadding();
        int usefulHeight = getHeightWithPadding();
        // Half of one slot step, so baseX comes out as the same integer as rangePositions[0]: a
        // 100 px step gives 50 in both.
        int rangeStep = (usefulWidth / rangeCount) >> 1;

        int baseX = getPaddingLeft() + rangeStep;

        int middle = getPaddingTop() + (usefulHeight >> 1);
        int y = middle;

        // Ticks go first so the bars drawn next cover their middle; the thumb bitmap and the press
        // ring are drawn last, on top.
        drawEmptyTicks(canvas);
        drawFilledTicks(canvas);

        // whole bar, from the first slot to the last
        drawBar(canvas, (int) rangePositions[0],
                (int) rangePositions[rangeCount - 1], emptyColor);

        // from the first slot to the thumb
        drawBar(canvas, baseX, (int) thumbX, filledColor);

        // the slider itself

        barPaint.setColor(filledColor);
        barPaint.setStrokeWidth(2f);
        // The thumb image is drawn with its top-left corner three slider radii left of and above
        // the thumb point on the bar centre line.
        Bitmap sliderbg = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_slip_circle);
        canvas.drawBitmap(sliderbg, thumbX - sliderRadius * 3, y - sliderRadius * 3, barPaint);
        drawThumbShadow(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change recomputes radii and slot positions, which also puts the thumb back on
        // the slot at currentIndex.
        updateRadii(h);
        computeRangePositions();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // States not produced by onSaveInstanceState go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only the index is restored; the thumb moves to that slot the next time
        // computeRangePositions runs.
        currentIndex = ss.savedIndex;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.savedIndex = currentIndex;
        return ss;
    }

    /**
     * Returns true for every event so the whole gesture keeps coming here, but only a gesture that
     * starts inside the thumb moves it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Dragging starts only when the press lands in the thumb's hit box; the press
                // point is stored either way for the ring.
                dragging = isInsideThumb(x, y);
                pressX = x;
                pressY = y;

                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    dragging = false;
                    // Release snaps from the finger x to the nearest slot, which fires the
                    // listener if the slot changed.
                    thumbX = x;
                    centerY = y;
                    snapToNearestIndex();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragging = false;
                    // Cancel puts the thumb back on the anchor, so the snap ends on the previously
                    // selected slot.
                    thumbX = anchorX;
                    snapToNearestIndex();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // Moves outside the span from the first to the last slot are ignored, leaving
                    // the thumb at its last accepted x rather than clamping it to the end.
                    if (x < rangePositions[0] || x > rangePositions[rangeCount - 1]) {
                        break;
                    }
                    thumbX = x;
                    centerY = y;
                    invalidate();
                }
                break;
            }
        }

        return true;
    }

    public void setBarHeightPercent(float percent) {
        // Range (0, 1]; only the stored fraction changes, and barHeightPx picks it up at the next
        // updateRadii.
        if ((percent <= 0.0D) || (percent > 1.0D)) {
            throw new IllegalArgumentException("Bar height percent must be in (0, 1]");
        }
        barHeightPercent = percent;
    }

    /**
     * Set the empty (icactive) bar ticks color
     */
    public void setEmptyColor(int color) {
        emptyColor = color;
        invalidate();
    }

    /**
     * The selected part of the bar will use a color value
     */
    public void setFilledColor(int color) {
        filledColor = color;
        invalidate();
    }

    /**
     * Takes the slot x from rangePositions, which holds 0 before the first layout;
     * computeRangePositions later re-places the thumb from currentIndex in any case.
     */
    public void setInitialIndex(int index) {
        if (index < 0 || index >= rangeCount) {
            throw new IllegalArgumentException("Attempted to set index=" + index
                    + " out of range [0," + rangeCount + "]");
        }

        currentIndex = index;
        thumbX = anchorX = rangePositions[index];
        invalidate();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        if (radius > 0) {
            // Builds a radial gradient around the press point as it is at this call, reaching
            // three times the ring radius, from transparent to opaque black and mirrored beyond
            // its edge; a radius of 0 or below keeps the previous shader.
            RadialGradient shader = new RadialGradient(pressX, pressY,
                    radius * 3f, 0, 0xff000000, Shader.TileMode.MIRROR);
            thumbShadowPaint.setShader(shader);
        }
        invalidate();
    }

    public void setRangeCount(int count) {
        if (count < 2) {
            throw new IllegalArgumentException("rangeCount must be >= 2");
        }
        rangeCount = count;
        // Reallocates and recomputes the positions so the array length keeps matching rangeCount
        // in every loop.
        rangePositions = new float[count];
        computeRangePositions();
        invalidate();
    }

    public void setSliderRadiusPercent(float percent) {
        if ((percent <= 0D) || (percent > 1D)) {
            throw new IllegalArgumentException("Slider radius percent must be in (0, 1]");
        }
        sliderRadiusPercent = percent;
    }

    public void setSlotRadiusPercent(float percent) {
        if ((percent <= 0D) || (percent > 1D)) {
            throw new IllegalArgumentException("Slot radius percent must be in (0, 1]");
        }
        slotRadiusPercent = percent;
    }

    /**
     * Receives the new slot index after a drag ends on a different slot; setInitialIndex and state
     * restore do not call it.
     */
    public interface OnSlideListener {
        void onIndexChanged(int index);
    }

    /**
     * Parcelable state holding the selected index after the superclass state; the Parcel
     * constructor must read in the same order writeToParcel writes.
     */
    static class SavedState extends View.BaseSavedState {
        /**
         * Creator that Android's Parcelable mechanism uses to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public RangeSliderView2.SavedState createFromParcel(Parcel in) {
                return new RangeSliderView2.SavedState(in);
            }

            @Override
            public RangeSliderView2.SavedState[] newArray(int size) {
                return new RangeSliderView2.SavedState[size];
            }
        };
        int savedIndex;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedIndex);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedIndex = in.readInt();
        }
    }
}
