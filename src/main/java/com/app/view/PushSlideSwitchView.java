/*
 * Custom on/off switch drawn from three bitmaps: a background scaled to 40×24 dp and two 18 dp
 * balls, one per state. The view sizes itself to the scaled background. onDraw places the ball
 * from checked plus a signed drag offset, and changes the ball image once the drag passes half of
 * slideRange. onTouchEvent turns a tap into a toggle and a drag into either a snap back or a
 * toggle, and calls the OnChangeListener whenever a touch flips checked. setEnabled blocks touches
 * and dims the drawing layer.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlefen.authorapp.R;

public class PushSlideSwitchView extends View {

    private Bitmap switchBackground;
    private Bitmap ballSelected;
    private Bitmap ballUnselected;
    private int slideRange; // 滑动范围
    private float touchX = 0; // 当前触摸点X坐标值
    /**
     * Starts on; flipped by taps, by finished drags and by setChecked.
     */
    private boolean checked = true;
    private float downX = 0; // 按下时X坐标
    /**
     * Covers the scaled background and serves as the layer rectangle in onDraw.
     */
    private Rect bgRect = null;
    private int offset = 0; // 滑动偏移量


    private final int alphaMax = 255; // 透明度最大值
    private int alpha = alphaMax; // 背景透明度
    private Paint paint = null; // 画笔

    private OnChangeListener onChangeListener = null;
    /**
     * Set once a move goes beyond 3 px; on ACTION_UP it decides between drag and tap handling.
     */
    private boolean dragging = false;
    /**
     * Set when a move pushes toward the side the switch already sits on; offset is held at 0 while
     * this happens.
     */
    private boolean dragBlocked = false;
    /**
     * Cleared by setEnabled(false), after which touches are consumed without effect.
     */
    private boolean touchable = true;

    public PushSlideSwitchView(Context context) {
        this(context, null);
    }

    public PushSlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushSlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    /**
     * 从资源文件中加载位图</br>
     * 从资源文件中加载背景、滑块图片并缩放
     */
    public void loadBitmaps() {
        switchBackground = BitmapFactory.decodeResource(getResources(), R.drawable.push_button_selected_bg);
        int width = switchBackground.getWidth();
        int height = switchBackground.getHeight();
        // Scales the background to exact dp sizes. Example at density 2: a 120×72 px source gets
        // scale 80/120 and 48/72 and becomes 80×48 px.
        float scaleX = (float) dpToPx(40) / (float) width;
        float scaleY = (float) dpToPx(24) / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        switchBackground = Bitmap.createBitmap(switchBackground, 0, 0, width, height, matrix, true);

        ballSelected = BitmapFactory.decodeResource(getResources(),
                R.drawable.push_button_ball_selected);
        ballUnselected = BitmapFactory.decodeResource(getResources(),
                R.drawable.push_button_ball_unselected);

        width = ballSelected.getWidth();
        height = ballSelected.getHeight();
        // Each ball is scaled on its own, so both end up 18 dp square whatever their source sizes.
        scaleX = (float) dpToPx(18) / (float) width;
        scaleY = (float) dpToPx(18) / (float) height;
        matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        ballSelected = Bitmap.createBitmap(ballSelected, 0, 0, width, height, matrix, true);

        width = ballUnselected.getWidth();
        height = ballUnselected.getHeight();
        scaleX = (float) dpToPx(18) / (float) width;
        scaleY = (float) dpToPx(18) / (float) height;
        matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        ballUnselected = Bitmap.createBitmap(ballUnselected, 0, 0, width, height, matrix, true);
        // 计算可滑动范围
        slideRange = switchBackground.getWidth() - ballSelected.getWidth();

        // At density 2 this is 80×48 px, and slideRange above is 80 − 36 = 44 px.
        bgRect = new Rect(0, 0, switchBackground.getWidth(), switchBackground.getHeight());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Measure specs are ignored, so the parent's constraints never change the switch's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置控件宽高为背景图片的宽高
        setMeasuredDimension(switchBackground.getWidth(), switchBackground.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into a layer with alpha lets setEnabled(false) dim the whole switch at once.
        canvas.saveLayerAlpha(new RectF(bgRect), alpha, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(switchBackground, 0, 0, null);

        if (!checked) { // 关

            // Unchecked: offset is positive only while dragging right. At rest the ball sits 3 dp
            // from the left edge. During a drag it shows the selected image from half of
            // slideRange on, for example from 22 when slideRange is 44.
            if (offset > 0) {
                if (offset < (slideRange / 2)) {
                    canvas.drawBitmap(ballUnselected, offset,
                            (switchBackground.getHeight() - ballUnselected.getHeight()) / 2, null);
                } else {
                    canvas.drawBitmap(ballSelected, offset,
                            (switchBackground.getHeight() - ballUnselected.getHeight()) / 2, null);
                }
            } else {
                canvas.drawBitmap(ballUnselected, dpToPx(3),
                        (switchBackground.getHeight() - ballUnselected.getHeight()) / 2, null);
            }
        } else { // 开

            // Checked: offset is negative while dragging left and is measured from x = background
            // width − ball width. Once the drag passes half the range, the unselected image is
            // drawn.
            if (offset < 0) {
                if (Math.abs(offset) < (slideRange / 2)) { // 拖动中...
                    canvas.drawBitmap(ballSelected, (switchBackground.getWidth() - ballSelected.getWidth()) + offset,
                            (switchBackground.getHeight() - ballUnselected.getHeight()) / 2, null);
                } else {
                    canvas.drawBitmap(ballUnselected, (switchBackground.getWidth() - ballSelected.getWidth()) + offset,
                            (switchBackground.getHeight() - ballUnselected.getHeight()) / 2, null);
                }
            } else {
                canvas.drawBitmap(ballSelected, slideRange - dpToPx(3),
                        (switchBackground.getHeight() - ballUnselected.getHeight()) / 2, null);
            }
        }

        // Pops the layer, which composites it onto the canvas with the current alpha.
        canvas.restore();
    }

    /**
     * 屏幕触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true while disabled still consumes the whole gesture, so nothing else receives
        // it.
        if (!touchable) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                // A move beyond 3 px in either direction marks a drag.
                offset = (int) (touchX - downX);
                if (Math.abs(offset) > 3) {
                    dragging = true;
                }
                // A drag toward the current side is zeroed and flagged. For example, when checked,
                // an offset of +10 becomes 0.
                if ((checked && offset > 0) || (!checked && offset < 0)) {
                    dragBlocked = true;
                    offset = 0;
                }

                // Limits the drag to the track; with slideRange 44 an offset of −60 becomes −44.
                if (Math.abs(offset) > slideRange) {
                    offset = offset > 0 ? slideRange : -slideRange;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A drag is decided by its distance. Anything without a move past 3 px counts as a
                // tap and always toggles.
                if (dragging) {
                    dragging = false;
                    // Below half of slideRange the ball snaps back; at or above half it flips.
                    if (Math.abs(offset) > 0 && Math.abs(offset) < (slideRange / 2)) {
                        // With slideRange 44 half is 22, so an offset of −21 returns the ball to
                        // rest.
                        offset = 0;
                        invalidate();
                    } else if (Math.abs(offset) >= (slideRange / 2) && Math.abs(offset) <= slideRange) {
                        // Offsets from 22 to 44 in either direction flip checked and notify.
                        // offset is cleared right after invalidate, so the redraw already sees 0.
                        offset = offset > 0 ? slideRange : -slideRange;
                        checked = !checked;
                        if (onChangeListener != null) {
                            onChangeListener.onStateChanged(this, checked);
                        }
                        invalidate();
                        offset = 0;
                    } else if (offset == 0 && dragBlocked) {
                        // A blocked drag ends here with its flag cleared and checked unchanged.
                        offset = 0;
                        dragBlocked = false;
                    }
                } else {
                    // Tap path: offset is zeroed before any redraw happens, so only the flipped
                    // state is drawn.
                    offset = checked ? slideRange : -slideRange;
                    checked = !checked;
                    if (onChangeListener != null) {
                        onChangeListener.onStateChanged(this, checked);
                    }
                    invalidate();
                    offset = 0;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the drag state and leaves checked as it was.
                dragging = false;
                dragBlocked = false;
                offset = 0;
                break;
        }
        // Requests a redraw after every event, ACTION_DOWN included.
        invalidate();
        return true;
    }

    /**
     * 设置状态切换监听
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 使能重写
     */
    @Override
    public void setEnabled(boolean enabled) {
        // alpha becomes 255 when enabled and 127 when disabled (255 / 2 in integer math); onDraw
        // uses it for its layer.
        touchable = enabled;
        alpha = enabled ? alphaMax : alphaMax / 2;
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * Called for state flips made by touch only; setChecked does not call it.
     */
    public interface OnChangeListener {
        void onStateChanged(PushSlideSwitchView view, boolean checkState);
    }

    public void setChecked(boolean on){
        // Changes the state without calling OnChangeListener.
        this.checked = on;
        invalidate();
    }
    private int dpToPx(int dp) {
        float d = getContext().getResources().getDisplayMetrics().density;
        // Adds ±0.5 before truncating, so the value rounds away from zero. Example: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) ((dp >= 0 ? 1 : -1) * 0.5f + dp * d);
    }
}
