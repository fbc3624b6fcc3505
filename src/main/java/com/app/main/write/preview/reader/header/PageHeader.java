/*
 * Draws the reading page's header line: a tinted back icon at the left, then one line of title
 * text trimmed with "..." to fit before the right padding. updateFooter picks the text and
 * visibility from the current page. onDraw paints background, icon and text in that order, because
 * the text starts at the icon's right edge and its tap area starts from bounds set during the same
 * draw. refreshStyle sets the text size, colour and content width at construction and again on
 * each theme change.
 */
package com.app.main.write.preview.reader.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;
import com.ixlefen.reader.framework.entity.YWReadBookInfo;

import page.ReadPage;

import specialpage.SpecialPage2;

import render.FlipRenderEvent;

import headerfooter.HeaderFooterView;

import book.BookInfo;

import config.ReadConfig;

import color.ColorUtil;

import text.StringUtil2;

public class PageHeader extends View implements HeaderFooterView {

    /**
     * Static, so every header instance shares these offsets; the setters move all headers at once,
     * taking effect on their next draw.
     */
    private static int extraPaddingLeft = 0;
    protected static int extraPaddingTop = 0;
    protected YWReadBookInfo bookInfo;
    protected BookInfo pageInfoSource;
    protected boolean visible = true;
    protected Context context;
    protected String headerText = "";
    protected int paddingTop;
    /**
     * Right edge, in px, that the text area measures from; the base class sets it to the page
     * width in refreshStyle, and subclasses may narrow it.
     */
    protected int contentRight;
    @NonNull
    protected ReadConfig readerContext;
    protected Paint paint;
    /**
     * Tap target for the back action; it stays empty until the first draw, so touches before then
     * never hit it.
     */
    protected RectF clickArea = new RectF();
    protected Rect iconBounds = new Rect();
    protected Rect headerBounds = new Rect();
    private OnBackClickListener backClickListener;
    private Drawable backIcon;
    private Drawable[] backIconFrames;

    public PageHeader(Context context, YWReadBookInfo bookInfo, BookInfo pageInfoSource,
                      @NonNull ReadConfig readerContext) {
        super(context);
        this.bookInfo = bookInfo;
        this.pageInfoSource = pageInfoSource;
        // Must be assigned before initialize, because refreshStyle reads the theme and page
        // metrics from it.
        this.readerContext = readerContext;
        initialize(context);
    }

    @Override
    public void applyTheme(@NonNull FlipRenderEvent event) {
        refreshStyle();
        post(this::invalidate);
    }

    @Override
    public void updateFooter(@Nullable ReadPage<?> readPage) {
        // Without a book or a page there is nothing to show, so the header is hidden and no redraw
        // is requested.
        if (bookInfo == null || readPage == null) {
            visible = false;
            return;
        }
        visible = true;
        if (readPage.isHeaderHidden()) {
            visible = false;
        } else if (shouldShowHeader(readPage)) {
            // The lookup with id 0 is tried first; if it yields null or empty text, the page's own
            // chapter title is used instead.
            setHeaderInfo(pageInfoSource.getChapterTitle(0L));
            if (TextUtils.isEmpty(headerText)) {
                setHeaderInfo(readPage.getChapter().getTitle());
            }
        } else if (readPage.pageContent() instanceof SpecialPage2) {
            visible = false;
        } else {
            setHeaderInfo(bookInfo.getBookName());
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    protected void drawBackIcon(Canvas canvas) {
        // With no drawable or no tinted frame nothing is drawn, and iconBounds keeps its last
        // values, which drawHeaderText still uses as its left edge.
        if (backIconFrames == null || backIconFrames[0] == null) {
            return;
        }
        iconBounds.left = readerContext.pageLayout().getPageMetrics().getPaddingLeft() + extraPaddingLeft
                - DensityUtils.dp2px(2);
        float interval = paint.descent() - paint.ascent();
        // Centres the icon on the text line height (descent minus ascent). A taller icon gets a
        // negative offset; a 48 px icon on a 40 px line sits 4 px up.
        iconBounds.top =
                paddingTop + extraPaddingTop + (int) ((interval - backIconFrames[0].getIntrinsicHeight()) / 2F);
        iconBounds.right = iconBounds.left + backIconFrames[0].getIntrinsicWidth();
        iconBounds.bottom = iconBounds.top + backIconFrames[0].getIntrinsicHeight();

        // headerBounds is a 16 dp square anchored at the icon's top-left corner and becomes the
        // starting rect of the tap area.
        headerBounds.left = iconBounds.left;
        headerBounds.top = iconBounds.top;
        headerBounds.right = iconBounds.left + DensityUtils.dp2px(16);
        headerBounds.bottom = iconBounds.top + DensityUtils.dp2px(16);

        backIconFrames[0].setBounds(iconBounds);
        backIconFrames[0].draw(canvas);
    }

    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    protected void drawHeaderText(Canvas canvas) {
        float headerLeft = iconBounds.right;
        int paddingRight = readerContext.pageLayout().getPageMetrics().getPaddingRight();
        float headerRight = contentRight - paddingRight;
        // Ascent is negative, so subtracting it puts the tops of the glyphs at paddingTop plus
        // extraPaddingTop.
        float baseline = paddingTop + extraPaddingTop - paint.ascent();
        float dotWidth = paint.measureText("...");
        String curHeaderText = headerText;
        float textWidth = paint.measureText(curHeaderText);
        float lineShowWidth = headerRight - headerLeft;
        if (textWidth > lineShowWidth) {
            // Drops one trailing character per pass until prefix plus "..." is narrower than the
            // line; a 12-char title tries 11, 10, ... chars, and if nothing fits the loop stops at
            // a 1-char prefix.
            final int lengthToCut = curHeaderText.length();
            for (int i = 1; i < lengthToCut; ++i) {
                curHeaderText = headerText.substring(0, lengthToCut - i);
                float subWidth = paint.measureText(curHeaderText);
                if (subWidth + dotWidth < lineShowWidth) {
                    break;
                }
            }
            // Only this draw uses the shortened text; headerText keeps the full title.
            curHeaderText = joinNonEmpty(curHeaderText, "...");
        }
        canvas.drawText(curHeaderText, headerLeft, baseline, paint);

        clickArea.set(headerBounds);
        // Uses the untrimmed text width, clamped to the right edge but never ending left of x = 50
        // dp; with headerLeft 60, text 300 and headerRight 280, the area ends at 280 unless 50 dp
        // is larger.
        clickArea.right = Math.max(Math.min(textWidth + headerLeft, headerRight), DensityUtils.dp2px(50));
    }

    protected void drawBackground(Canvas canvas) {
        // to override
    }

    protected void refreshStyle() {
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.text_size_class_2));
        int color = ColorUtil.withAlpha(readerContext.theme().textColor(), 0.4f);
        paint.setColor(color);

        // The same 40% alpha colour tints the back icon, so icon and text match after each theme
        // change.
        backIconFrames = ColorUtil.tint(color, backIcon);
        contentRight = readerContext.pageLayout().getPageMetrics().getWidth();
    }

    public void initialize(Context context) {
        this.context = context;
        paddingTop = context.getResources().getDimensionPixelOffset(com.ixlefen.pay.R.dimen.length_12);
        backIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_read_page_fast_back, null);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        refreshStyle();
    }

    @NonNull
    protected String joinNonEmpty(@NonNull String... texts) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
        }
        return builder.toString();
    }

    protected boolean shouldShowHeader(ReadPage<?> readPage) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        super.onDraw(canvas);
        drawBackground(canvas);
        drawBackIcon(canvas);
        drawHeaderText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever the mode, so the header reports exactly the size the
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a DOWN inside the last drawn tap area with a listener set is consumed; every other
        // event goes to the default View handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickArea.contains(event.getX(), event.getY())) {
            if (backClickListener != null) {
                backClickListener.onBackClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setHeaderInfo(String headerInfo) {
        if (headerInfo == null) {
            headerText = "";
            return;
        }
        headerText = StringUtil2.clean(headerInfo);
    }

    public void setShow(boolean show) {
        this.visible = show;
    }

    public static void setExtraPaddingLeft(int extraPaddingLeft) {
        PageHeader.extraPaddingLeft = extraPaddingLeft;
    }

    public static void setExtraPaddingTop(int extraPaddingTop) {
        PageHeader.extraPaddingTop = extraPaddingTop;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
