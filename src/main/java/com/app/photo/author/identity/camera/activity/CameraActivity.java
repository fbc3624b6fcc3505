/*
 * Takes a photo with the device camera app and writes the returned Bitmap as a JPEG in the cache
 * folder. It then returns the file's path as "image_path", with the caller's "type" extra copied
 * back. It closes at once when no camera app can handle the request.
 */
package com.app.photo.author.identity.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the ID-card camera screen: the device camera takes the photo, and the picture is
 * stored in the cache folder and handed back as "image_path", with the caller's "type" echoed.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After re-creation the capture request is already under way,
        // and launching it again would open a second camera.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(capture, REQUEST_CAPTURE);
            } else {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap under "data";
        // it is null when the user backs out.
        Bitmap photo = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (resultCode == RESULT_OK && photo != null) {
            // The name depends only on take_type (0 when absent), so a later photo of the same
            // type overwrites the earlier file.
            File file = new File(getCacheDir(), "camera_" + getIntent().getIntExtra("take_type", 0) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent result = new Intent();
                result.putExtra("type", getIntent().getStringExtra("type"));
                result.putExtra("image_path", file.getAbsolutePath());
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                // A failed write reports cancel, so the caller never receives the path of a partly
                // written file.
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
