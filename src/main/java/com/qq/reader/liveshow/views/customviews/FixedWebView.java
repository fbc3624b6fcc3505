/*
 * WebView that strips three named JavaScript interfaces when built, can ignore touches, and skips
 * null or empty URL loads. When a radius is set, draw() renders the page into an off-screen
 * bitmap, erases the four corner slivers with a DST_OUT paint, then copies the bitmap to the real
 * canvas. The corner helpers read the scroll offset that draw() stores in x and y, so they only
 * make sense during a draw call. The loadUrlWithCookie variants post their load to the view's
 * queue so it runs on the UI thread.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.qq.reader.liveshow.utils.Constants;

import java.util.Map;

/**
 * 支持圆角绘制、可禁止触摸的WebView
 */
public class FixedWebView extends WebView {
    private boolean isTouchable = true;

    public FixedWebView(Context context) {
        super(context);
        // removeJavascriptInterface exists only from API 11, hence the guard. Every constructor
        // ends in init(), which builds the corner paints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        init();

    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        init();
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not touchable, the event is returned as unhandled without reaching the WebView.
        if (isTouchable) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On each press, scrolls down one pixel and straight back, so the scroll position
                // is unchanged before normal touch handling.
                int scrollY = getScrollY();
                scrollTo(getScrollX(), getScrollY() + 1);
                scrollTo(getScrollX(), scrollY);
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void loadJavascript(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Any exception from loading is swallowed; null or empty input does nothing.
        try {
            super.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Deprecated
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url == null || url.length() == 0) {
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 在UI线程中加载url
     *
     * @param url
     * @param additionalHttpHeaders
     */
    public void loadUrlWithCookie(final String url, final Map<String, String> additionalHttpHeaders) {
        // The load runs later on the UI thread; the empty check happens in the overridden loadUrl,
        // not at post time.
        post(new Runnable() {

            @Override
            public void run() {
                loadUrl(url, additionalHttpHeaders);
            }
        });
    }

    @Deprecated
    @Override
    public void loadUrl(String url) {
        try {
            if (url == null || url.length() == 0) {
                return;
            }
            super.loadUrl(url);
        } catch (Exception e) {
        }
    }

    public void loadUrlWithCookie(final String url) {
        post(new Runnable() {

            @Override
            public void run() {
                if (url == null || url.length() == 0) {
                    return;
                }
                loadUrl(url);
            }
        });
    }

    @Override
    public void reload() {
        // Reloads by loading the current URL again through the guarded loadUrl instead of the base
        // reload; does nothing when there is no current URL.
        String url = getUrl();
        if (url != null && url.length() != 0) {
            loadUrl(url);
        }
    }

    private void init() {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT erases destination pixels wherever this paint draws, so the corner paths punch
        // transparent holes; the white colour only supplies alpha.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This switch is static, so it applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(Constants.DEBUG);
        }
    }

    /**
     * Corner radius in pixels; zero or less turns clipping off, and a new value is used on the
     * next draw pass.
     */
    private float mRadius = 0;
    /**
     * Scroll offset captured by draw() for the corner helpers.
     */
    private int x;
    private int y;
    private Paint cornerPaint;
    private Paint bitmapPaint;

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadius > 0) {
            x = getScrollX();
            y = getScrollY();
            // The bitmap spans scroll offset plus size because the visible area sits at (x, y) in
            // the temporary canvas. For example, scrollY 200 and height 400 give a 600-pixel-high
            // bitmap whose corners are cut between y 200 and 600.
            Bitmap out = Bitmap.createBitmap(x + getWidth(), y + getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(out);
            super.draw(tempCanvas);
            drawLeftUp(tempCanvas);
            drawRightUp(tempCanvas);
            drawLeftDown(tempCanvas);
            drawRightDown(tempCanvas);
            canvas.drawBitmap(out, 0, 0, bitmapPaint);
            out.recycle();
        } else {
            super.draw(canvas);
        }
    }

    private void drawLeftUp(Canvas canvas) {
        Path path = new Path();
        // Traces from the left edge up to the corner and along the top, then arcs
        // counter-clockwise from the top (-90°) to the left (-180°), enclosing only the area
        // outside the quarter circle. With radius 10 at scroll (0, 0), that is the sliver between
        // (0, 0) and the arc centred at (10, 10).
        path.moveTo(x, y + mRadius);
        path.lineTo(x, y);
        path.lineTo(x + mRadius, y);
        RectF cornerOval = new RectF(x, y, x + mRadius * 2, y + mRadius * 2);
        path.arcTo(cornerOval, -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x, y + getHeight() - mRadius);
        path.lineTo(x, y + getHeight());
        path.lineTo(x + mRadius, y + getHeight());
        RectF cornerOval = new RectF(x, y + getHeight() - mRadius * 2, x + mRadius * 2, y + getHeight());
        // The arc sweeps from the bottom (90°) to the left (180°), ending where the path began.
        path.arcTo(cornerOval, 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x + getWidth() - mRadius, y + getHeight());
        path.lineTo(x + getWidth(), y + getHeight());
        path.lineTo(x + getWidth(), y + getHeight() - mRadius);
        RectF cornerOval = new RectF(x + getWidth() - mRadius * 2, y + getHeight() - mRadius * 2, x + getWidth(), y + getHeight());
        // The arc sweeps from the right (0°) to the bottom (90°).
        path.arcTo(cornerOval, 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x + getWidth(), y + mRadius);
        path.lineTo(x + getWidth(), y);
        path.lineTo(x + getWidth() - mRadius, y);
        RectF cornerOval = new RectF(x + getWidth() - mRadius * 2, y, x + getWidth(), y + mRadius * 2);
        // The arc sweeps from the top (-90°) to the right (0°).
        path.arcTo(cornerOval, -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public void setTouchable(boolean touchable) {
        isTouchable = touchable;
    }

}
