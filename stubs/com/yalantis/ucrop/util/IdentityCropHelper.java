/*
 * Stand-in for the identity-photo helpers that the app's uCrop fork adds; the served
 * com.yalantis:ucrop lacks them and the fork is not served. It picks a gallery image, crops it
 * with uCrop into the given file, and the crop screen hands back the photo's type, the web page's
 * parameter and the output path with the result (see IdentityCropActivity).
 */
package com.yalantis.ucrop.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class IdentityCropHelper {

    /** Marks a crop that a web page started. */
    public static final String FROM_WEB = "web";

    /** The file that the last crop writes. */
    public static String lastOutputPath;

    private static String pendingParam;

    /** Opens the gallery; the chosen image comes back under requestCode. */
    public static void pickImage(Activity activity, int requestCode, String param) {
        pendingParam = param;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }

    public static void startCrop(Activity activity, Uri source, File output, int type, String from) {
        lastOutputPath = output.getPath();
        Intent intent = UCrop.of(source, Uri.fromFile(output)).getIntent(activity);
        intent.setClass(activity, IdentityCropActivity.class);
        intent.putExtra("mType", type);
        intent.putExtra("type", pendingParam);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }
}
