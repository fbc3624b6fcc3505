/*
 * Checks that generateWatermarkDefault draws a 300×300 QR code in a chosen colour that ZXing reads
 * back as the same link, and that empty text gives null.
 */
package app.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkUtilsTest {

    @Test
    public void posterCodeReadsBackAsTheBookLink() throws Exception {
        String link = "https://m.authorsite.example/book/1024";
        Bitmap code = WatermarkUtils.generateWatermarkDefault(link, 300, 300, null, Color.rgb(200, 40, 40));

        assertEquals(300, code.getWidth());
        // getPixels copies ARGB ints row by row with a stride of 300, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[300 * 300];
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        RGBLuminanceSource source = new RGBLuminanceSource(300, 300, pixels);
        // HybridBinarizer turns luminance into black and white, so the tinted modules still
        // decode.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        assertEquals(link, text);

        // Empty text makes no code at all.
        assertNull(WatermarkUtils.generateWatermarkDefault("", 300, 300, null, Color.RED));
    }
}
