/*
 * Stand-in for the reader engine's reading configuration (config.ReadConfig), which no registry
 * serves: the page style in use (colours, text size, margins) and whether pages scroll. Only the
 * members the app and the engine stand-in call.
 */
package config;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import pagelayout.PageRect;
import readerkit.ReaderScreenSize;
import readstyle.ReadStyle;

public class ReadConfig {
    private final Context context;
    private ReadStyle readStyle;
    private boolean scrollMode;

    public ReadConfig(Context context, ReadStyle readStyle) {
        this.context = context;
        this.readStyle = readStyle;
    }

    public ReadStyle getReadStyle() {
        return readStyle;
    }

    public void setReadStyle(ReadStyle readStyle) {
        this.readStyle = readStyle;
    }

    public void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

    public float textSize() {
        return readStyle.getTextSize();
    }

    public Theme theme() {
        return new Theme(readStyle.getTextColor(), readStyle.getBackgroundColor());
    }

    public PageLayout pageLayout() {
        return new PageLayout(readStyle.getMargin(), readStyle.getPadding());
    }

    public PageRect getPageSize() {
        return new PageRect(0, 0, ReaderScreenSize.screenWidth, ReaderScreenSize.screenHeight);
    }

    /** The padding round the text; the same in every layout mode. */
    public Insets getPagePadding(int layoutMode) {
        return pageLayout().padding();
    }

    /** 1: the footer shows the page number and progress. */
    public int progressDisplayType() {
        return 1;
    }

    public static class Theme {
        private final int textColor;
        private final int backgroundColor;

        Theme(int textColor, int backgroundColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }

        public int textColor() {
            return textColor;
        }

        public Drawable background() {
            return new ColorDrawable(backgroundColor);
        }
    }

    public static class PageLayout {
        private final int margin;
        private final int padding;

        PageLayout(int margin, int padding) {
            this.margin = margin;
            this.padding = padding;
        }

        /** Left and right margins of headers and footers. */
        public Insets margins() {
            return new Insets(margin, 0, margin, 0);
        }

        /** Padding round the text: the margin at the sides, the style's padding above and below. */
        public Insets padding() {
            return new Insets(margin, padding, margin, padding);
        }

        public PageMetrics getPageMetrics() {
            return new PageMetrics(margin);
        }
    }

    public static class Insets {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;

        Insets(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int horizontal() {
            return left;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    public static class PageMetrics {
        private final int padding;

        PageMetrics(int padding) {
            this.padding = padding;
        }

        public int getPaddingLeft() {
            return padding;
        }

        public int getPaddingRight() {
            return padding;
        }

        public int getWidth() {
            return ReaderScreenSize.screenWidth;
        }

        public int getBackgroundHeight() {
            return ReaderScreenSize.screenHeight;
        }

        public int getScreenHeight() {
            return ReaderScreenSize.screenHeight;
        }
    }
}
