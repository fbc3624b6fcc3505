/*
 * Glide bitmap transformation that shrinks an image by an integer sampling factor and then blurs
 * the smaller copy. transform draws the source, scaled down, into a pooled or new ARGB_8888
 * bitmap. It blurs that bitmap with RenderScript where the API level allows and falls back to a
 * pure-Java blur if RenderScript throws. equals, hashCode and updateDiskCacheKey depend only on
 * radius and sampling, so Glide treats instances with the same pair as the same transformation
 * when caching.
 */
package com.app.activity.me.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.app.utils.Logger;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation extends BitmapTransformation {
    private static Charset charset = Charset.forName("UTF-8");
    private static final String ID = "com.example.glidetest.BlurTransformation";

    static {
        ID.getBytes(charset);
    }

    /**
     * Holds the application context, so a transformation kept by Glide does not keep an Activity
     * alive; it is used only for the RenderScript blur.
     */
    private Context context;
    private int radius;
    private int sampling;

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // The key is the ID followed by the decimal radius and sampling, so radius 25 with
        // sampling 4 appends "254"; the context plays no part.
        digest.update((ID + radius + sampling).getBytes(charset));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            // The context is ignored, which matches the disk cache key.
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal radius and sampling give equal hashes, which keeps this consistent with equals.
        return -1101041951 + radius * 1000 + sampling * 10;
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(Context callerContext, @NonNull BitmapPool bitmapPool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Logger.info("Blur", "source width =" + source.getWidth() + ", height =" + source.getHeight());
        // Integer division: a 400x300 source with sampling 4 gives 100x75, and sampling 0 throws
        // ArithmeticException. outWidth and outHeight are not used, so the result size depends
        // only on the source and sampling.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the draw at the origin fit the whole source into
        // the smaller bitmap, and FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);


        canvas.drawBitmap(source, 0, 0, paint);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // RSBlur's return value is not used, so the blurred pixels are read back from
                // bitmap itself.
                RSBlur.blur(context, bitmap, radius);
                Logger.info("blur", "rs blur");

            } catch (RSRuntimeException e) {
                // If RenderScript fails at runtime, the Java blur runs instead and its result
                // replaces bitmap.
                Logger.info("blur", "fast blur");
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            // Below JELLY_BEAN_MR2 only the Java blur is used.
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        return bitmap;
    }
}
