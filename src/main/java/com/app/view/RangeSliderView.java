/*
 * Draws a horizontal slider with rangeCount evenly spaced stops and a round thumb that can be
 * dragged and snaps to the nearest stop on release. layoutRanges turns the current size into the x
 * centres in rangePositions and puts the thumb on selectedIndex; it runs from onSizeChanged, a
 * one-shot pre-draw listener and setRangeCount. onTouchEvent moves thumbX while a drag that began
 * on the thumb stays inside the track, and snapToNearestRange picks the stop, tells
 * OnSlideListener about a change and redraws. Colors switch to a dark set when a stored editor
 * background preference equals 1, and selectedIndex is the only field saved and restored.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import java.util.concurrent.TimeUnit;

public class RangeSliderView extends View {
    static {
        // 计算结果未被使用
        TimeUnit.MILLISECONDS.toMillis(700L);
    }

    private static final int DEFAULT_FILLED_COLOR = Color.parseColor("#1F141E29");
    private static final int DEFAULT_EMPTY_COLOR = Color.parseColor("#2E141E29");
    protected Paint paint;
    protected Paint shadowPaint;
    /**
     * Radius of the thumb circle and half the side of its square touch area, set by updateSizes as
     * a share of view height.
     */
    protected float sliderRadius;
    /**
     * Half-height of the tick marks, as a share of view height.
     */
    protected float slotRadius;
    private OnSlideListener slideListener;
    /**
     * x where the thumb is drawn now; it follows the finger during a drag and is reset to a stop
     * by snapToNearestRange.
     */
    private float thumbX;
    private int filledColor;
    private int emptyColor;
    private float barHeightPercent;
    private int rangeCount;
    /**
     * A value of 0 turns the ring indicator off; setRadius sets it.
     */
    private float indicatorRadius = 0;
    private float indicatorX;
    private float indicatorY;
    private Path innerClipPath = new Path();
    private Path outerClipPath = new Path();
    private int selectedIndex;

    /**
     * x centre of each stop, one per range, filled in by layoutRanges.
     */
    private float[] rangePositions;
    private float slotRadiusPercent = 1.0f;
    private float sliderRadiusPercent = 0.24F;
    private int barHeightPx;
    /**
     * The layout_height value read from XML, used by measureHeight when the height is not exact.
     */
    private int layoutHeight;
    private float thumbY;
    /**
     * anchorX and anchorY mark the last settled stop; touches are tested against them and a
     * cancelled drag goes back to them.
     */
    private float anchorX;
    private float anchorY;
    private boolean dragging = false;

    static int dpToPx(Context context, float dp) {
        // The product is cut toward zero by the int cast, so 60dp at density 2.75 gives 165.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void drawBar(Canvas canvas, int startX, int endX, int color) {
        paint.setColor(color);
        // cy is the vertical centre of the padded content area.
        int cy = getPaddingTop() + (getHeightWithPadding() >> 1) + 0;

        int barHeight = barHeightPx >> 1;
        // Half the bar height is both the vertical reach and the corner radius, so the ends are
        // rounded; the extra half pixel each side pads the rectangle.
        RectF rect = new RectF(startX, cy - barHeight - .5f, endX, cy + barHeight + .5f);
        canvas.drawRoundRect(rect, barHeight, barHeight, paint);
    }

    private void drawEmptyTicks(Canvas canvas) {
        // A stored value of 1 selects dark mode, which uses the same dark color for empty and
        // filled ticks.
        if (((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0)) == 1) {
            //夜间模式
            paint.setColor(getResources().getColor(R.color.dark_gray_3));
        } else {
            try {
                paint.setColor(emptyColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int cy = getPaddingTop() + (getHeightWithPadding() >> 1);
        // Only the inner stops get ticks; the first and last stops are the bar ends and have none.
        for (int i = 1; i < rangeCount - 1; i++) {
            // Each tick is 1px wide and 2*slotRadius+4 tall, centred on the bar.
            canvas.drawRect(rangePositions[i], cy - slotRadius - 2, rangePositions[i] + 1, cy + slotRadius + 2, paint);
        }
    }

    private void drawFilledTicks(Canvas canvas) {
        if (((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0)) == 1) {
            paint.setColor(getResources().getColor(R.color.dark_gray_3));
        } else {
            try {
                paint.setColor(filledColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int cy = getPaddingTop() + (getHeightWithPadding() >> 1);
        for (int i = 1; i < rangeCount - 1; i++) {
            // Stops at or left of the thumb are drawn again over the empty ticks in the filled
            // color.
            if (rangePositions[i] <= thumbX) {
                canvas.drawRect(rangePositions[i], cy - slotRadius - 2, rangePositions[i] + 1, cy + slotRadius + 2, paint);
            }
        }
    }

    private void drawIndicator(Canvas canvas) {
        if (indicatorRadius != 0) {
            canvas.save();
            shadowPaint.setColor(0xFF888888);

            outerClipPath.reset();
            outerClipPath.addCircle(indicatorX, indicatorY, indicatorRadius, Path.Direction.CW);
            // The two clips leave a ring between a third of the radius and the full radius, so
            // only that band of the circle is painted.
            canvas.clipPath(outerClipPath);
            innerClipPath.reset();
            innerClipPath.addCircle(indicatorX, indicatorY, indicatorRadius / 3, Path.Direction.CW);
            canvas.clipPath(innerClipPath, Region.Op.DIFFERENCE);

            canvas.drawCircle(indicatorX, indicatorY, indicatorRadius, shadowPaint);
            canvas.restore();
        }
    }

    private boolean isTouchOnThumb(float touchX, float touchY) {
        // The test area is a square of side 2*sliderRadius around the anchor, not the circle
        // itself.
        if (anchorX - sliderRadius <= touchX && touchX <= anchorX + sliderRadius) {
            return anchorY - sliderRadius <= touchY && touchY <= anchorY + sliderRadius;
        }
        return false;
    }

    private int measureHeight(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY uses the given size as it is; in other modes the height comes from layoutHeight.
        if (heightMode != MeasureSpec.EXACTLY) {
            int contentHeight = this.layoutHeight;
            if (contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // wrap_content falls back to 60dp, e.g. 120px at density 2, which becomes 128 with
                // no padding after the 8px margin below.
                contentHeight = dpToPx(getContext(), 60);
            } else if (contentHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                contentHeight = getMeasuredHeight();
            }
            contentHeight = contentHeight + getPaddingTop() + getPaddingBottom();

            contentHeight += 8;
            height = contentHeight;

            // Under AT_MOST the result is capped at the parent's limit.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        return height;
    }

    private int measureWidth(int widthMeasureSpec) {
        //计算宽，用来设置
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // The non-exact width starts from the spec size, then adds padding, an 8px margin and
            // the thumb diameter; under AT_MOST it is capped back to the spec size.
            int contentWidth = width;
            contentWidth = contentWidth + getPaddingLeft() + getPaddingRight();

            contentWidth += 8;

            contentWidth += sliderRadius * 2;
            width = contentWidth;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
        }
        return width;
    }

    private void layoutRanges() {
        int width = getWidthWithPadding();
        int height = getHeightWithPadding();
        // The width is split into rangeCount equal cells, with each stop at the centre of its
        // cell. Width 700 and 7 ranges give interval 100 and stops at paddingLeft+50, +150, …,
        // +650. Integer division drops any remainder, so up to rangeCount-1 pixels stay unused on
        // the right.
        int interval = width / rangeCount;
        thumbY = anchorY = getPaddingTop() + (height / 2);
        int curLeft = getPaddingLeft() + (interval / 2);
        for (int i = 0; i < rangeCount; i++) {
            rangePositions[i] = curLeft;
            // The thumb and anchor are also moved to the selected stop, so layout keeps them in
            // step with selectedIndex.
            if (i == selectedIndex) {
                thumbX = anchorX = curLeft;
            }
            curLeft += interval;
        }
    }

    /**
     * Scans all stops for the one closest to thumbX; with strict less-than, a tie goes to the
     * lower index. With stops at 50 and 150 and thumbX 110, the offsets are 60 and 40, so index 1
     * wins.
     */
    private void snapToNearestRange() {
        float curOffset;
        float minOffset = Float.MAX_VALUE;
        int newIndex = 0;
        for (int i = 0; i < rangeCount; i++) {
            curOffset = Math.abs(thumbX - rangePositions[i]);
            if (curOffset < minOffset) {
                minOffset = curOffset;
                newIndex = i;
            }
        }
        // The listener runs only on a real change and before selectedIndex is updated, so during
        // the call the field still holds the old index.
        if (newIndex != selectedIndex && slideListener != null) {
            slideListener.onIndexChanged(newIndex);

        }

        selectedIndex = newIndex;
        thumbX = anchorX = rangePositions[selectedIndex];


        // The ring indicator moves to the chosen stop at the thumb's last y.
        indicatorX = rangePositions[selectedIndex];
        indicatorY = thumbY;
        invalidate();
    }

    private void updateSizes(int height) {
        // All three sizes are shares of the full view height, padding included; barHeightPx is cut
        // to an int.
        barHeightPx = (int) (barHeightPercent * height);
        sliderRadius = sliderRadiusPercent * height;
        slotRadius = slotRadiusPercent * height;
    }

    public float getBarHeightPercent() {
        return barHeightPercent;
    }

    public int getEmptyColor() {
        return emptyColor;
    }

    public int getFilledColor() {
        return filledColor;
    }

    public int getHeightWithPadding() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    public int getRangeCount() {
        return rangeCount;
    }

    public float getSliderRadiusPercent() {
        return sliderRadiusPercent;
    }

    public float getSlotRadiusPercent() {
        return slotRadiusPercent;
    }

    public int getWidthWithPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidthWithPadding();
        int height = getHeightWithPadding();

        // interval/2 matches the first stop offset in layoutRanges, so startX equals the first
        // stop.
        int interval = width / rangeCount + 0;
        int padding = interval >> 1;
        int startX = getPaddingLeft() + padding;
        int cy = getPaddingTop() + (height >> 1);
        if (((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0)) == 1) {
            // The track spans from the first to the last stop; the filled part below is drawn over
            // it from the first stop to the thumb.
            drawBar(canvas, (int) rangePositions[0], (int) rangePositions[rangeCount - 1], getResources().getColor(R.color.white_1));
        } else {
            drawBar(canvas, (int) rangePositions[0], (int) rangePositions[rangeCount - 1], getResources().getColor(R.color.platinum_2));
        }
        if (((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0)) == 1) {
            drawBar(canvas, startX, (int) thumbX, getResources().getColor(R.color.white_2));
        } else {
            drawBar(canvas, startX, (int) thumbX, getResources().getColor(R.color.platinum_2_5));
        }
        drawEmptyTicks(canvas);
        drawFilledTicks(canvas);
        if (((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0)) == 1) {
            paint.setColor(getResources().getColor(R.color.dark_gray_5));
        } else {
            // -1 is the color int 0xFFFFFFFF, opaque white, used for the thumb in light mode.
            paint.setColor(-1);
        }

        paint.setStrokeWidth(2);
        canvas.drawCircle(thumbX, cy, sliderRadius, paint);
        drawIndicator(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb, slot and bar sizes and the stop positions are all rebuilt from the new size.
        updateSizes(h);
        layoutRanges();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, measureHeight(heightMeasureSpec));

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof RangeSliderView.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            RangeSliderView.SavedState ss = (RangeSliderView.SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // Only the index is restored; the thumb moves to it on the next layoutRanges run, such
            // as the one in onSizeChanged.
            this.selectedIndex = ss.selectedIndex;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        RangeSliderView.SavedState ss = new RangeSliderView.SavedState(superState);
        ss.selectedIndex = selectedIndex;
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Each touch-down, on or off the thumb, is reported under a fixed event key.
                EventTracker.trackClick("ZJ_327_A06");

                // A drag counts only if it starts inside the thumb's square; the ring indicator
                // moves to the touch point either way.
                dragging = isTouchOnThumb(x, y);
                indicatorX = x;
                indicatorY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the first and last stop are ignored, so the thumb stays on the
                // track while dragging.
                if (dragging && x >= rangePositions[0] && x <= rangePositions[rangeCount - 1]) {
                    thumbX = x;
                    thumbY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Release may land outside the track; snapToNearestRange brings thumbX back to
                    // the closest stop.
                    thumbX = x;
                    thumbY = y;
                    snapToNearestRange();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag goes back to the last settled stop, so the index does not
                    // change and the listener is not called.
                    thumbX = anchorX;
                    snapToNearestRange();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    public void setBarHeightPercent(float barHeightPercent) {
        // Accepts values in (0, 1]; the new value takes effect at the next updateSizes call, not
        // at once.
        if (barHeightPercent <= 0 || barHeightPercent > 1) {
            throw new IllegalArgumentException("Bar height percent must be in (0, 1]");
        }
        this.barHeightPercent = barHeightPercent;
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        invalidate();
    }

    public void setFilledColor(int filledColor) {
        this.filledColor = filledColor;
        invalidate();
    }

    /**
     * rangePositions must already be laid out, or the thumb goes to the stored zero x until the
     * next layout.
     */
    public void setInitialIndex(int index) {
        if (index < 0 || index >= rangeCount) {
            throw new IllegalArgumentException("Attempted to set index=" + index + " out of range [0," + rangeCount + "]");
        }
        selectedIndex = index;
        thumbX = anchorX = rangePositions[selectedIndex];

        invalidate();
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setRadius(float radius) {
        this.indicatorRadius = radius;
        if (indicatorRadius > 0) {
            // The gradient is centred on the indicator position at the time of this call and
            // reaches three times the radius.
            RadialGradient radialGradient = new RadialGradient(indicatorX, indicatorY, 3 * indicatorRadius, 0, 0xFF000000, Shader.TileMode.MIRROR);
            shadowPaint.setShader(radialGradient);
        }
        invalidate();
    }

    /**
     * At least two stops are needed for a first and a last position. rangePositions is resized
     * from this count whenever it is set.
     */
    public void setRangeCount(int rangeCount) {
        // Fewer than two stops would leave no track between a first and a last position.
        if (rangeCount < 2) {
            throw new IllegalArgumentException("rangeCount must be >= 2");
        }
        this.rangeCount = rangeCount;
        rangePositions = new float[rangeCount];
        // Laid out at once; before the view has a width, every stop lands at paddingLeft + 0.
        layoutRanges();
        invalidate();
    }

    public void setSliderRadiusPercent(float sliderRadiusPercent) {
        if (sliderRadiusPercent <= 0 || sliderRadiusPercent > 1) {
            throw new IllegalArgumentException("Slider radius percent must be in (0, 1]");
        }
        this.sliderRadiusPercent = sliderRadiusPercent;
    }

    public void setSlotRadiusPercent(float slotRadiusPercent) {
        if (slotRadiusPercent <= 0 || slotRadiusPercent > 1) {
            throw new IllegalArgumentException("Slot radius percent must be in (0, 1]");
        }
        this.slotRadiusPercent = slotRadiusPercent;
    }

    public RangeSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.filledColor = DEFAULT_FILLED_COLOR;
        this.emptyColor = DEFAULT_EMPTY_COLOR;
        // Defaults: full-height bar and seven stops, overridden below by any XML attributes.
        this.barHeightPercent = 1;
        this.rangeCount = 7;
        int filledColor = this.filledColor;
        int emptyColor = this.emptyColor;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSliderView);
            // layout_height is read separately so measureHeight can tell wrap_content and
            // match_parent from a fixed size.
            TypedArray themeArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
            try {
                // A missing layout_height is treated as wrap_content.
                layoutHeight = themeArray.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The indices follow the attribute order in R.styleable.RangeSliderView.
                rangeCount = typedArray.getInt(3, rangeCount);
                this.filledColor = typedArray.getColor(2, filledColor);
                this.emptyColor = typedArray.getColor(1, emptyColor);
                barHeightPercent = typedArray.getFloat(0, barHeightPercent);
                barHeightPercent = typedArray.getFloat(0, barHeightPercent);
                slotRadiusPercent = typedArray.getFloat(5, slotRadiusPercent);
                sliderRadiusPercent = typedArray.getFloat(4, sliderRadiusPercent);
            } finally {
                typedArray.recycle();
                themeArray.recycle();
            }
        }

        // The setters check the values from XML and throw IllegalArgumentException for any out of
        // range.
        setBarHeightPercent(barHeightPercent);
        setRangeCount(rangeCount);
        setSlotRadiusPercent(slotRadiusPercent);
        setSliderRadiusPercent(sliderRadiusPercent);
        // The array is allocated again with zeros, so stops stay at x 0 until the pre-draw or
        // size-change layout runs.
        rangePositions = new float[rangeCount];

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Runs once before the first draw to size the parts and place the stops from the real
        // height, then removes itself.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        updateSizes(getHeight());
                        layoutRanges();
                        return true;
                    }
                }
        );

        // Set after setRangeCount has run its layout, so that early layout used the field default,
        // which is also 0.
        selectedIndex = 0;
    }

    public interface OnSlideListener {
        void onIndexChanged(int index);
    }

    /**
     * Holds the super state plus selectedIndex; the parcel order is super data first, then the
     * index.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<RangeSliderView.SavedState> CREATOR = new Creator<RangeSliderView.SavedState>() {
            @Override
            public RangeSliderView.SavedState createFromParcel(Parcel in) {
                return new RangeSliderView.SavedState(in);
            }

            @Override
            public RangeSliderView.SavedState[] newArray(int size) {
                return new RangeSliderView.SavedState[size];
            }
        };
        int selectedIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.selectedIndex);
        }
    }
}
