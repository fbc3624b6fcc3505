/*
 * Stand-in for the reader engine's page style (the base of readstyle.DefaultReadConfig,
 * PageReadConfig and XxReadConfig), which no registry serves: the colours, text size and
 * margins with which one reading site lays its pages out.
 */
package readstyle;

import android.content.Context;

import readerkit.ReaderScreenSize;

public abstract class ReadStyle {
    final int textColor;
    final int backgroundColor;
    final float textSize;
    final int margin;
    final int padding;

    ReadStyle(Context context, int textColor, int backgroundColor, int textSizeSp, int marginDp, int paddingDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.textSize = textSizeSp * context.getResources().getDisplayMetrics().scaledDensity;
        this.margin = Math.round(marginDp * density);
        this.padding = Math.round(paddingDp * density);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getMargin() {
        return margin;
    }

    public int getPadding() {
        return padding;
    }

    public StyleLayout getStyleLayout() {
        return new StyleLayout(padding);
    }

    /** The page size the style lays out for (the screen) and the height masked under the header. */
    public static class StyleLayout {
        private final int headerMaskHeight;

        StyleLayout(int headerMaskHeight) {
            this.headerMaskHeight = headerMaskHeight;
        }

        public int getHeaderMaskHeight() {
            return headerMaskHeight;
        }

        public int getPageWidth() {
            return ReaderScreenSize.screenWidth;
        }

        public int getPageHeight() {
            return ReaderScreenSize.screenHeight;
        }
    }
}
