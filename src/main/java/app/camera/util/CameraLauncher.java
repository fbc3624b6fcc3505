/*
 * Opens CameraActivity for a result and passes the request code as take_type and the source as
 * type. The activity and fragment are held through weak references, so the launcher does not keep
 * them alive.
 */
package app.camera.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.app.photo.author.identity.camera.activity.CameraActivity;

import java.lang.ref.WeakReference;

/**
 * CameraLauncher
 *
 */
public class CameraLauncher {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private CameraLauncher(Activity activity) {
        this(activity, null);
    }

    private CameraLauncher(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static CameraLauncher of(Activity activity) {
        return new CameraLauncher(activity);
    }

    public void startCamera(int requestCode, String source) {
        final Activity activity = activityRef.get();
        final Fragment fragment = fragmentRef.get();
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("take_type", requestCode);
        intent.putExtra("type", source);
        // A live fragment receives the result instead of the activity; instances built by of()
        // carry no fragment, so they always launch from the activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
