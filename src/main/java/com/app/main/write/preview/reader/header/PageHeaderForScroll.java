/*
 * Header for scroll mode that paints a cached copy of the theme background, the back icon, the
 * clock time and a battery gauge at the right, and the chapter title with a progress suffix in
 * between. updateFooter derives page and percent progress from the given page, or from the first
 * buffered page when none is given; the battery level arrives through onBatteryChanged. In onDraw
 * the battery must be drawn before the text, because drawTimeAndBattery moves contentRight to the
 * battery's left edge and the title is trimmed against it. The clock runs only while the view is
 * attached and redraws the header on each tick.
 */
package com.app.main.write.preview.reader.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.app.application.App;
import com.ixlefen.pay.R;
import com.ixlefen.reader.framework.entity.YWReadBookInfo;

import java.util.List;

import bookreader.BookReader;

import page.ReadPage;

import position.ChapterPosition;

import specialpage.SpecialPage2;

import progress.ProgressUtil;

import app.reporter.log.Logger2;

import color.ColorUtil;

import book.BookInfo;

import footer.FooterContainer;

import config.ReadConfig;

@SuppressWarnings("IntegerDivisionInFloatingPointContext")
public class PageHeaderForScroll extends PageHeader implements FooterContainer {

    public static final int defaultHeaderPadding =
            App.getInstance().getResources().getDimensionPixelOffset(R.dimen.length_34);
    private final Paint bitmapPaint = new Paint();
    private String timeText;
    private String percentText = "";
    private String pageProgressText = "";
    private int percent;
    private ClockTicker clock;
    private Bitmap backgroundBitmap;
    private BookReader bookReader;
    /**
     * Progress style chosen by setType: 3 shows the page count text, 1 or 2 the percentage, and
     * any other value shows nothing.
     */
    private int type;
    private Paint fillPaint;
    private Paint strokePaint;


    public PageHeaderForScroll(Context context, YWReadBookInfo bookInfo, BookInfo pageInfoSource,
                               BookReader bookReader, ReadConfig readerContext) {
        super(context, bookInfo, pageInfoSource, readerContext);
        this.bookReader = bookReader;
        initClock();
    }

    @Override
    protected boolean shouldShowHeader(ReadPage<?> readPage) {
        return false;
    }

    private String getCurPercentStr() {
        String percentStr = "";
        if (type == 3) {
            percentStr = pageProgressText;
        } else if (type == 1 || type == 2) {
            percentStr = percentText;
        }
        if (TextUtils.isEmpty(percentStr)) {
            return "";
        }
        // Prefixed with a middle dot so it reads straight after the title; type 3 with "5/10"
        // gives "·5/10", and an empty text gives "" so no dot is drawn.
        return joinNonEmpty("·", percentStr);
    }

    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    private void drawTimeAndBattery(Canvas canvas) {

        //绘制时间
        timeText = clock.getTime().toString();
        int paddingRight = readerContext.pageLayout().getPageMetrics().getPaddingRight();

        int timeWidth = (int) paint.measureText(timeText);
        int timeLeft = getWidth() - paddingRight - timeWidth;
        int baseline = paddingTop + extraPaddingTop;
        canvas.drawText(timeText, timeLeft, baseline - paint.ascent(), paint);

        //绘制电池
        int height = context.getResources().getDimensionPixelOffset(R.dimen.length_10);
        int mBatteryWidth = context.getResources().getDimensionPixelOffset(R.dimen.length_19);
        int outerBorderWidth = context.getResources().getDimensionPixelOffset(R.dimen.length_2);
        int headRectWidth = context.getResources().getDimensionPixelOffset(R.dimen.length_4);
        int borderWidth = context.getResources().getDimensionPixelOffset(R.dimen.length_1);
        // 画电池轮廓
        int left = timeLeft - context.getResources().getDimensionPixelOffset(R.dimen.length_4) - mBatteryWidth -
                outerBorderWidth;
        float textInterval = paint.descent() - paint.ascent();
        // Centres the battery on the text line, whose top is baseline here: with baseline 36, line
        // height 40 and height 30, top is 36 - 15 + 20 = 41 and the centre is 56.
        float top = baseline - height / 2F + textInterval / 2F;
        int right = left + mBatteryWidth;
        float bottom = top + height;
        canvas.drawRect(left, top, right, bottom, strokePaint);
        // 画电池的电量
        int eleLeft = left + borderWidth;
        // Integer arithmetic rounds the fill down: an inner width of 55 at 50% gives 27 px.
        int eleWidth = (mBatteryWidth - borderWidth * 2) * percent / 100;
        float eleTop = top + borderWidth;
        int eleRight = eleLeft + eleWidth;
        float eleBottom = bottom - borderWidth;
        canvas.drawRect(eleLeft, eleTop, eleRight, eleBottom, fillPaint);
        // 画电池的头部
        int headRectLeft = right;
        // The head is outerBorderWidth wide and headRectWidth tall, centred vertically on the
        // body.
        float headRectTop = top + (height - headRectWidth) / 2F;
        int headRectRight = headRectLeft + outerBorderWidth;
        float headRectBottom = bottom - (height - headRectWidth) / 2F;
        canvas.drawRect(headRectLeft, headRectTop, headRectRight, headRectBottom, fillPaint);

        // 右侧可显示宽度结束线
        contentRight = left;
    }

    private void resetProgressText(ReadPage<?> readPageCurPage) {
        // Only the first buffered page is checked, not the page passed to updateFooter; on a
        // special page its chapter title replaces the chosen one and both progress texts are
        // cleared, so no suffix is drawn.
        if (readPageCurPage.pageContent() instanceof SpecialPage2) {
            setHeaderInfo(readPageCurPage.getChapter().getTitle());
            pageProgressText = "";
            percentText = "";
        }
    }

    private void initBgBitmap() {
        Drawable readBg = readerContext.theme().background();

        if (readBg == null) {
            Logger2.error("PageHeaderForScroll", "readBg is null");
            return;
        }

        int readBgWidth = readerContext.pageLayout().getPageMetrics().getWidth();
        int readBgHeight = readerContext.pageLayout().getPageMetrics().getBackgroundHeight();

        // Negative sizes are logged and skipped, leaving any existing bitmap in place.
        if (readBgWidth < 0 || readBgHeight < 0) {
            Logger2.error("PageHeaderForScroll",
                    "readBgWidth or readBgHeight < 0 readBgWidth: " + readBgWidth + " readBgHeight" + readBgHeight);
            return;
        }

        // The old bitmap is recycled before its replacement is made, so its pixel memory is
        // released at once.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        // A background that is not fully opaque needs an alpha channel; an opaque one fits
        // RGB_565, which uses half the memory per pixel.
        Bitmap.Config config =
                readBg.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // The bitmap is screen-height tall while the drawable fills only the background height;
        // drawBackground rebuilds it whenever the screen height no longer matches.
        backgroundBitmap = Bitmap.createBitmap(readerContext.pageLayout().getPageMetrics().getWidth(),
                readerContext.pageLayout().getPageMetrics().getScreenHeight(), config);
        Canvas canvas = new Canvas(backgroundBitmap);
        readBg.setBounds(0, 0, readBgWidth, readBgHeight);
        readBg.draw(canvas);
        Logger2.debug("PageHeaderForScroll", "initBgBitmap readBgWidth: " +
                readBgWidth + " readBgHeight: " + readBgHeight);
    }

    @Override
    public void updateFooter(@Nullable ReadPage<?> readPage) {
        List<?> pageBuffer = bookReader.getViewController().getBufferedPages();
        if (pageBuffer == null || pageBuffer.isEmpty()) {
            visible = false;
            return;
        }
        ReadPage<?> readPageCurPage = (ReadPage<?>) pageBuffer.get(0);
        if (bookInfo == null || readPageCurPage == null) {
            visible = false;
            return;
        }
        if (readPage == null) {
            readPage = readPageCurPage;
        }
        ChapterPosition chapterPosition = readPage.getPageIndexInfo();
        // With pageIndex 4 and pageCount 10, this gives "5/10" and a fraction of 0.5.
        pageProgressText = (chapterPosition.pageIndex + 1) + "/" + chapterPosition.pageCount;
        percentText = ProgressUtil.formatPercent((chapterPosition.pageIndex + 1) * 1f / chapterPosition.pageCount);
        Logger2.info("PageHeaderForScroll",
                "onUpdatePageInfo pageIndex: " + chapterPosition.pageIndex + " pageCount: "
                        + chapterPosition.pageCount + " curPercentStr: " + percentText);
        visible = true;
        // The title comes from the id 0 lookup, with the page's chapter title as fallback, without
        // consulting shouldShowHeader.
        setHeaderInfo(pageInfoSource.getChapterTitle(0L));
        if (TextUtils.isEmpty(headerText)) {
            setHeaderInfo(readPage.getChapter().getTitle());
        }
        resetProgressText(readPageCurPage);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onBatteryChanged(int progress, int max, int extra) {
        // Integer percentage of progress over max; 45 of 100 gives 45.
        int temp = progress * 100 / max;

        // Values above 100 are shrunk by powers of ten instead of being clamped.
        if (temp > 100) {
            percent = normalizePercent(temp);
        } else {
            percent = temp;
        }
        if (isAttachedToWindow()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void updateTime() {
        if (isAttachedToWindow()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    protected void drawHeaderText(Canvas canvas) {
        // Text runs from the icon's right edge to contentRight, here the battery's left edge, with
        // no right padding subtracted.
        float headerLeft = iconBounds.right;
        float headerRight = contentRight;
        float baseline = paddingTop + extraPaddingTop - paint.ascent();
        String progressText = getCurPercentStr();
        String curHeaderText = joinNonEmpty(headerText, progressText);
        float textWidth = paint.measureText(curHeaderText);
        float lineShowWidth = headerRight - headerLeft;

        // 段落宽度大于分割线宽度
        if (textWidth > lineShowWidth) {
            float dotWidth = paint.measureText("...");
            float percentWidth = paint.measureText(progressText);
            // Only the title is trimmed; the progress suffix is always kept whole, so the result
            // is title prefix, then "...", then the progress text.
            curHeaderText = headerText;
            final int lengthToCut = curHeaderText.length();
            for (int i = 1; i < lengthToCut; ++i) {
                curHeaderText = headerText.substring(0, lengthToCut - i);
                float subWidth = paint.measureText(curHeaderText);
                if (subWidth + dotWidth + percentWidth < lineShowWidth) {
                    break;
                }
            }
            curHeaderText = joinNonEmpty(curHeaderText, "...", progressText);

        }
        canvas.drawText(curHeaderText, headerLeft, baseline, paint);
        clickArea.set(headerBounds);
        // The tap area always reaches the right text edge, however short the title.
        clickArea.right = headerRight;
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Each failure branch rebuilds the bitmap and returns, so that frame has no background;
        // the new bitmap is used from the next draw.
        if (backgroundBitmap == null) {
            initBgBitmap();
            Logger2.error("PageHeaderForScroll", "drawReadPageBackground bgBitmap is null!");
            return;
        } else if (backgroundBitmap.isRecycled()) {
            backgroundBitmap = null;
            initBgBitmap();
            Logger2.error("PageHeaderForScroll", "drawReadPageBackground bgBitmap is Recycled!");
            return;
        } else if (backgroundBitmap.getHeight() != readerContext.pageLayout().getPageMetrics().getScreenHeight()) {
            Logger2.error("PageHeaderForScroll",
                    "drawReadPageBackground bgBitmap height: " + backgroundBitmap.getHeight() +
                            " is not match screen height: "
                            + readerContext.pageLayout().getPageMetrics().getScreenHeight());
            initBgBitmap();
            return;
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        initBgBitmap();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        int color = ColorUtil.withAlpha(readerContext.theme().textColor(), 0.4f);
        // The outline uses the stroke paint, and the level and head use the fill paint, all in the
        // text's 40% alpha colour.
        strokePaint.setColor(color);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        clock.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clock.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        drawBackground(canvas);
        drawBackIcon(canvas);

        drawTimeAndBattery(canvas);
        drawHeaderText(canvas);
    }

    private int normalizePercent(int per) {
        // Divides by 10 until the value is at most 100: 1234 becomes 123, then 12; 5000 becomes
        // 500, then 50; 1000 becomes 100.
        return per > 100 ? normalizePercent(per / 10) : per;
    }

    private void initClock() {
        clock = new ClockTicker(getContext(), new RefreshCallback() {
            @Override
            public void refresh() {
                invalidate();
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

}
