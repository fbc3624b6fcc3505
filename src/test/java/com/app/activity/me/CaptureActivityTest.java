/*
 * Opens the scanner activity with camera permission granted, then feeds text straight into its
 * private "scanCallback" field by reflection, as a decoded QR code would arrive. A web address
 * must start the scan web page with the text in its "url" extra; any other text must start nothing
 * and show the overlay view.
 */
package com.app.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.application.App;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixlefen.authorapp.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The Me tab's scanner: a scanned web address opens in the scan page (as a PC login's QR code
 * does), anything else shows the scanner's error overlay. No camera is here, so the test hands
 * the scanner's callback what the camera's decoder would.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static CaptureActivity open() {
        // Permission is granted before setup, so the activity starts its camera path without
        // asking.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        // Drains posted work so the callback is in place before a test scans.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void scan(CaptureActivity activity, String text) throws Exception {
        // The callback is read from a private field, so renaming that field breaks these tests
        // with NoSuchFieldException; the Result carries only the text and the QR_CODE format, and
        // the BarcodeResult has no source image.
        Field field = CaptureActivity.class.getDeclaredField("scanCallback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(activity)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // Runs whatever the callback posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedWebAddressOpensInTheScanPage() throws Exception {
        CaptureActivity activity = open();

        scan(activity, "https://m.author.example/pc/login?qr=7f3a");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.activity.web.ScanWebViewActivity", next.getComponent().getClassName());
        assertEquals("https://m.author.example/pc/login?qr=7f3a", next.getStringExtra("url"));
    }

    @Test
    public void aCodeThatIsNoWebAddressShowsTheErrorOverlay() throws Exception {
        CaptureActivity activity = open();
        // The overlay starts hidden, so the later VISIBLE shows that the scan turned it on.
        assertEquals(View.GONE, activity.findViewById(R.id.view).getVisibility());

        scan(activity, "weixin://dl/business/?t=abc");

        // Null means the scan started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view).getVisibility());
    }
}
