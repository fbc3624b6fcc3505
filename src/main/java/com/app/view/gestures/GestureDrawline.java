/*
 * Draws the finger trail between grid cells onto an off-screen bitmap and turns the visited cells
 * into a digit string. A touch down marks the starting cell. Each move redraws the committed
 * segments, then either links a new unselected cell, adding any cell passed over on the way, or
 * draws a loose line to the finger. Lifting the finger reports the string. The cell list and its
 * states are shared with the grid panel, and resetDelayed shows the error colour, blocks touches
 * and later clears everything through ResetTask.
 */
package com.app.view.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.app.utils.DensityUtils2;
import com.app.utils.ScreenUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;



/**
 * 绘制移动轨迹
 * 点的状态：0 普通，1 选中，2 错误
 */
public class GestureDrawline extends View {

    private Bitmap bitmap;

    private Canvas canvas;

    private Paint paint;

    /**
     * 数字键
     */
    private List<GesturePoint> points;

    /**
     * 轨迹两点
     */
    private List<Pair<GesturePoint, GesturePoint>> segments;

    /**
     * 两端点与中间点的对应关系
     */
    private Map<String, GesturePoint> pointMap;

    /**
     * 已绘制的手势密码
     */
    private StringBuilder pattern;

    /**
     * Start of the current gesture; only used on ACTION_DOWN to find the first cell.
     */
    private int downX, downY;

    /**
     * 最后的指定点
     */
    private GesturePoint lastPoint;

    /**
     * 是否能够触摸
     */
    private boolean touchEnabled = true;

    /**
     * Pattern compared with the drawn string in verify mode; not read when a new pattern is being
     * drawn.
     */
    private String expected;

    private OnPatternListener callback;

    private Context context;

    /**
     * 屏幕尺寸
     */
    private int[] screenSize;

    private boolean verifyMode;

    /**
     * @param context 上下文参数
     * @param list 数字键
     * @param verify 是否验证模式
     * @param pattern 手势密码
     * @param callback 手势回调
     */
    public GestureDrawline(Context context, List<GesturePoint> list, boolean verify, String pattern, OnPatternListener callback) {
        super(context);
        try {
            this.context = context;
            screenSize = ScreenUtils.getScreenSize(context);
            paint = new Paint(Paint.DITHER_FLAG);

            if (bitmap == null) {
                // The bitmap is square, with both sides taken from screenSize[0].
                bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_4444);
            }
            canvas = new Canvas();
            canvas.setBitmap(bitmap);

            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(DensityUtils2.dp2px(context, 2.0F));
            paint.setColor(getResources().getColor(R.color.brand_1_1));

            paint.setAntiAlias(true);

            this.points = list;

            this.segments = new ArrayList<>();
            initPointMap();

            this.callback = callback;

            this.verifyMode = verify;
            this.pattern = new StringBuilder();
            this.expected = pattern;
        } catch(OutOfMemoryError error) {
            error.printStackTrace();
        } catch(NullPointerException error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } catch(RuntimeException error) {
            error.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // While a wrong path is on show, touches are consumed and ignored until ResetTask
            // turns them back on.
            if(!touchEnabled) {
                return true;
            }
            // Resets the colour, because showWrongPath leaves the paint in the error colour.
            paint.setColor(getResources().getColor(R.color.brand_1_1));
            GesturePoint cell;
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    //保存被点中区域
                    lastPoint = findPointAt(downX, downY);
                    if(lastPoint != null) {
                        lastPoint.setState(1);
                        pattern.append(lastPoint.getId());
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clearing the bitmap and redrawing the committed segments on each move erases
                    // the loose line drawn on the previous move.
                    drawSegments();

                    cell = findPointAt((int) event.getX(), (int) event.getY());
                    if(lastPoint == null && cell == null) {
                        return true;
                    }
                    // 按下时未点中任何点，以当前点中的点作为起点
                    if(lastPoint == null) {
                        lastPoint = cell;
                        lastPoint.setState(1);
                        pattern.append(lastPoint.getId());
                    }
                    // Only a different cell that is still unselected gets linked; moving back into
                    // a selected cell just draws a loose line to the finger.
                    if(cell != null && !lastPoint.equals(cell) && 1 != cell.getState()) {
                        canvas.drawLine(lastPoint.getCenterX(), lastPoint.getCenterY(),
                                cell.getCenterX(), cell.getCenterY(), paint);

                        cell.setState(1);
                        // 连接线段时，加上经过的中间点
                        GesturePoint centerPoint = findMidPoint(lastPoint, cell);
                        // Example: moving from cell 1 to cell 9 looks up "1,9" and gets cell 5. If
                        // 5 is unselected, the pattern gets "5" then "9" and two segments are
                        // stored; otherwise a single 1 to 9 segment is stored.
                        if(centerPoint != null && 1 != centerPoint.getState()) {
                            segments.add(new Pair<>(lastPoint, centerPoint));
                            pattern.append(centerPoint.getId());
                            segments.add(new Pair<>(centerPoint, cell));
                            pattern.append(cell.getId());
                            centerPoint.setState(1);
                            lastPoint = cell;
                        } else {
                            segments.add(new Pair<>(lastPoint, cell));
                            pattern.append(cell.getId());
                            lastPoint = cell;
                        }
                    } else {
                        canvas.drawLine(lastPoint.getCenterX(), lastPoint.getCenterY(),
                                event.getX(), event.getY(), paint);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // pattern and segments are left intact here; only ResetTask clears them.
                    if(verifyMode) {
                        // In verify mode expected must be non-null; otherwise the
                        // NullPointerException is caught below and no callback fires.
                        if(expected.equals(pattern.toString())) {
                            callback.onVerifySuccess();
                        } else {
                            callback.onVerifyFailure();
                        }
                    } else {
                        callback.onPatternDrawn(pattern.toString());
                    }
                    break;
            }
        } catch(OutOfMemoryError error) {
            error.printStackTrace();
        } catch(NullPointerException error) {
            error.printStackTrace();
        }
        // Returning true keeps this view receiving the rest of the gesture's events.
        return true;
    }

    /**
     * 绘制线段
     */
    private void drawSegments() {
        // CLEAR mode wipes the whole bitmap to fully transparent before the segments are redrawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for(Pair<GesturePoint, GesturePoint> pair : segments) {
            canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair
                    .second.getCenterX(), pair.second.getCenterY(), paint);
        }
    }

    /**
     * 显示错误路径
     */
    private void showWrongPath() {
        // Sets every segment endpoint to state 2 and redraws the segments in the error colour; the
        // paint keeps that colour until the next touch or ResetTask.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(getResources().getColor(R.color.pink_circle));
        for(Pair<GesturePoint, GesturePoint> pair : segments) {
            pair.first.setState(2);
            pair.second.setState(2);
            canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair
                    .second.getCenterX(), pair.second.getCenterY(), paint);
        }
        invalidate();
    }

    /**
     * 根据编号找到对应点位
     */
    private GesturePoint findPointById(int id) {
        for(GesturePoint point : points) {
            if(point.getId() == id) {
                return point;
            }
        }
        return null;
    }

    /**
     * 两点之间的中间点
     */
    private GesturePoint findMidPoint(GesturePoint a, GesturePoint b) {
        int idA = a.getId();
        int idB = b.getId();
        // The smaller id always comes first, so moving 9 to 1 and moving 1 to 9 both look up
        // "1,9".
        String key = idA < idB ? (idA + "," + idB) : (idB + "," + idA);
        return pointMap.get(key);
    }

    /**
     * 找到坐标所在的点位
     */
    private GesturePoint findPointAt(int x, int y) {
        for(GesturePoint cell : points) {
            // Left and top edges count as inside and right and bottom edges do not; a touch in the
            // inset gaps between cells matches no cell.
            if(x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom()) {
                return cell;
            }
        }
        return null;
    }

    private void initPointMap() {
        // Maps each pair of cells that lie in a straight line with one cell between them to that
        // middle cell; any other pair gets null from findMidPoint.
        pointMap = new HashMap<>();
        pointMap.put("1,3", findPointById(2));
        pointMap.put("1,7", findPointById(4));
        pointMap.put("1,9", findPointById(5));
        pointMap.put("2,8", findPointById(5));
        pointMap.put("3,7", findPointById(5));
        pointMap.put("3,9", findPointById(6));
        pointMap.put("4,6", findPointById(5));
        pointMap.put("7,9", findPointById(8));
    }

    /**
     * Called on ACTION_UP: onPatternDrawn outside verify mode, otherwise exactly one of the two
     * verify callbacks.
     */
    public interface OnPatternListener {
        void onPatternDrawn(String gesturePwd);

        void onVerifySuccess();

        void onVerifyFailure();
    }

    /**
     * A positive delay shows the wrong path and blocks touches until the reset; a delay of zero or
     * less only schedules the clearing.
     */
    public void resetDelayed(long delayMillis) {
        if(delayMillis > 0) {
            touchEnabled = false;
            showWrongPath();
        }
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one.
        new Handler().postDelayed(new ResetTask(), delayMillis);
    }

    final class ResetTask implements Runnable {
        @Override
        public void run() {
            try {
                pattern = new StringBuilder();
                segments.clear();
                // The segment list is empty by now, so this only clears the bitmap.
                drawSegments();

                for(GesturePoint cell : points) {
                    cell.setState(0);
                }
                invalidate();
                // The old bitmap is recycled and replaced with a new one of the same size, and the
                // canvas is rebound to it before any later drawing.
                bitmap.recycle();

                bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_4444);
                canvas.setBitmap(bitmap);

                paint.setStyle(Paint.Style.STROKE);

                paint.setStrokeWidth(DensityUtils2.dp2px(context, 2.0F));
                // Restores the normal colour after showWrongPath.
                paint.setColor(getResources().getColor(R.color.brand_1_1));

                paint.setAntiAlias(true);

                // Touches come back on only once all the steps above have succeeded; if an error
                // is caught, touchEnabled keeps its earlier value.
                touchEnabled = true;
            } catch(OutOfMemoryError error) {
                error.printStackTrace();
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
        }

    }
}
