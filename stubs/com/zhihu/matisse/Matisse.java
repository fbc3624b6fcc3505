// Stand-in for the Matisse picker's entry point (com.zhihu.matisse, a locally modified library that
// no registry serves; the rest of the stand-in is in stubs/com/zhihu/matisse). It lies here, not in
// stubs/, because preview() hands on to the first commit's PreviewCreator.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, @Nullable Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /** Paths of the picked files. */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }

    /** 1 when pictures were picked, 2 for a video. */
    public static int obtainType(Intent data) {
        return data.getIntExtra(MatisseActivity.EXTRA_RESULT_TYPE, MatisseActivity.TYPE_IMAGE);
    }

    /** Path of a compressed copy of the picked video, or null when there is none. */
    public static String obtainCompressPath(Intent data) {
        return data.getStringExtra(MatisseActivity.EXTRA_RESULT_COMPRESS_PATH);
    }

    /** Length of the picked video as shown to the user (mm:ss), or null for pictures. */
    public static String obtainDuration(Intent data) {
        return data.getStringExtra(MatisseActivity.EXTRA_RESULT_DURATION);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(getActivity(), getFragment(), mimeTypes, mediaTypeExclusive);
    }

    public PreviewCreator preview() {
        return new PreviewCreator(this);
    }

    @Nullable
    Activity getActivity() {
        return mContext.get();
    }

    @Nullable
    Fragment getFragment() {
        return mFragment != null ? mFragment.get() : null;
    }
}
