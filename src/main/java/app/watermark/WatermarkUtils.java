/*
 * Builds a bitmap from text through BitmapEncoder and can draw a second bitmap scaled and centred
 * on top of it. generateWatermark encodes the text and, when an overlay is given, passes the
 * result to createWaterMaskQR; any failure returns null.
 */
package app.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 可以根据数据生成二维码（支持不同颜色）
 * 也可以在二维码中间按缩放比例叠加一张图片
 */
public class WatermarkUtils {

    /**
     * 在背景图中间按缩放比例叠加一张图片
     *
     * @param src    背景
     * @param watermark 叠加在中间的图片
     * @param effects  缩放比例
     * @return 合成后的图片，失败时为 null
     */
    private static Bitmap createWaterMaskQR(Bitmap src, Bitmap watermark, float effects) {
        if (src == null) {
            return null;
        }
        if (watermark == null) {
            // Returns the same src object, not a copy.
            return src;
        }
        int src_width = src.getWidth();
        int src_height = src.getHeight();
        int watermark_width = watermark.getWidth();
        int watermark_height = watermark.getHeight();
        if (src_width == 0 || src_height == 0) {
            return null;
        }
        if (watermark_width == 0 || watermark_height == 0) {
            return src;
        }
        // Written as !(effects > 0) so that zero, negative values and NaN all fall back to 0.2.
        if (!(effects > 0)) {
            effects = 0.2f;
        }
        // Scales the overlay to effects times the background width. For example, a background 500
        // wide with effects 0.2 and an overlay 50 wide gives rate 2.0, so the overlay is drawn 100
        // wide.
        float rate = (float) src_width * effects / watermark_width;
        Bitmap result = Bitmap.createBitmap(src_width, src_height, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(result);
            cv.drawBitmap(src, 0, 0, null);
            // The canvas scales around the centre and the overlay is placed centred in unscaled
            // coordinates, so it stays centred after scaling.
            cv.scale(rate, rate, src_width / 2, src_height / 2);
            cv.drawBitmap(watermark, (src_width - watermark_width) / 2, (src_height - watermark_height) / 2, null);
            cv.save();
            cv.restore();
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     *  生成二维码，并将图片叠加至中间
     * @param tips  string qr
     * @param width     qr width
     * @param height    qr hight
     * @param src   叠加在二维码中间的图片
     * @param effects   缩放比例
     * @param hasTips   是否使用 color
     * @param color    ColorInt
     * @return 生成的图片，失败时为 null
     */
    public static Bitmap generateWatermark(@Nullable String tips, int width, int height, @Nullable Bitmap src, float effects, boolean hasTips, @ColorInt int color){
        try {
            if (tips != null && !"".equals(tips)) {
                // When hasTips is true the colour goes to all three colour arguments, otherwise
                // each gets null; in the ternary the int is boxed to Integer.
                Bitmap bitmap = new BitmapEncoder().encode(tips, width, height, hasTips ? color : null, hasTips ? color : null, hasTips ? color : null, false);
                return src != null ? createWaterMaskQR(bitmap, src, effects) : bitmap;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 生成二维码，并将图片按默认比例叠加至中间
     */
    public static Bitmap generateWatermarkDefault(@Nullable String tips, int width, int height, @Nullable Bitmap src, @ColorInt int color) {
        // Fixes effects at 0.2 and hasTips at true, so the colour is always applied.
        return generateWatermark(tips,width,height,src,0.2f,true,color);
    }
}
