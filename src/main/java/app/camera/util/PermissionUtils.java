/*
 * Checks each permission and, if any is not granted, requests only the missing ones and returns
 * false; the outcome then arrives through the activity's onRequestPermissionsResult with
 * requestId. True means every permission was already granted, which includes an empty array.
 */
package app.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionUtils
 *
 */
public class PermissionUtils {
    public static boolean requestPermissions(Context context, int requestId, String[] permissions) {
        List<String> requestablePermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestablePermissions.add(permission);
            }
        }

        if (!requestablePermissions.isEmpty()) {
            // The cast needs context to be an Activity whenever a permission is missing; otherwise
            // it throws ClassCastException.
            ActivityCompat.requestPermissions((Activity) context,
                    requestablePermissions.toArray(new String[requestablePermissions.size()]),
                    requestId);

            return false;
        }

        return true;
    }
}
