/*
 * Encodes text with zxing into a QR-code ARGB bitmap of the given size, coloring each dark pixel
 * by the module it falls in. The bit matrix gives pixels, not modules, so the number of modules on
 * a side is measured from the top-left finder pattern. Each dark pixel is then mapped back to a
 * module position, which tells finder ring, finder core and data apart. Light pixels are always
 * white.
 */
package app.watermark;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 把文字编成二维码图片（zxing）。三个定位图形的外框、内芯与其余码点可各用一种颜色，为 null 时为黑色；
 * 背景为白色。
 */
public class BitmapEncoder {

    /**
     * @param withMargin 为 true 时保留二维码四周的空白边
     */
    public Bitmap encode(String contents, int width, int height, Integer dataColor, Integer finderOuterColor,
                         Integer finderInnerColor, boolean withMargin) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 4 modules keeps a quiet zone around the code; 0 lets the code fill the
        // bitmap.
        hints.put(EncodeHintType.MARGIN, withMargin ? 4 : 0);
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        // Gives the left, top, width and height of the dark area, so module positions count from
        // the code's edge rather than from the margin.
        int[] rect = matrix.getEnclosingRectangle();
        // 定位图形占 7 个码点，由它量出码点宽度。
        int modules = moduleCount(matrix, rect);
        // For example, a 250-pixel-wide code of 25 modules has 10-pixel modules, and a pixel at
        // rect[0] + 185 falls in module 18, the first column of the top-right finder.
        float moduleSize = rect[2] / (float) modules;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = Color.WHITE;
                if (matrix.get(x, y)) {
                    int mx = (int) ((x - rect[0]) / moduleSize);
                    int my = (int) ((y - rect[1]) / moduleSize);
                    color = colorOf(mx, my, modules, dataColor, finderOuterColor, finderInnerColor);
                }
                pixels[y * width + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** 码区一边的码点数：从左上角的定位图形量出码点宽度。 */
    private static int moduleCount(BitMatrix matrix, int[] rect) {
        int x = rect[0];
        int y = rect[1];
        int run = 0;
        // Counts the dark run along the top row from the left edge. A finder's top row is 7 dark
        // modules, so a 70-pixel run means 10-pixel modules.
        while (x + run < rect[0] + rect[2] && matrix.get(x + run, y)) {
            run++;
        }
        float moduleSize = run / 7f;
        // With no run at all, the side falls back to 21 modules, the smallest QR size.
        return moduleSize <= 0 ? 21 : Math.round(rect[2] / moduleSize);
    }

    private static int colorOf(int mx, int my, int modules, Integer data, Integer outer, Integer inner) {
        // These are the top-left origins of the three 7-by-7 finder patterns; the bottom-right
        // corner has none.
        int[][] corners = {{0, 0}, {modules - 7, 0}, {0, modules - 7}};
        for (int[] corner : corners) {
            int dx = mx - corner[0];
            int dy = my - corner[1];
            if (dx >= 0 && dx < 7 && dy >= 0 && dy < 7) {
                // The 3-by-3 core sits at offsets 2 to 4. The light ring inside a finder is never
                // dark, so only the dark outer ring and the core reach this line.
                boolean core = dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4;
                Integer color = core ? inner : outer;
                return color == null ? Color.BLACK : color;
            }
        }
        return data == null ? Color.BLACK : data;
    }
}
