// Stand-in for the Matisse picker's PermissionsUtils (com.zhihu.matisse, a locally modified library
// that no registry serves): opens this app's page in the system settings, where the user grants
// the storage permission.
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionsUtils {
    private PermissionsUtils() {
    }

    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
