// Stand-in for the Matisse picker's SelectionCreator (com.zhihu.matisse, a locally modified library
// that no registry serves): the fluent picker request. Each option goes into the shared
// SelectionSpec, which the picker screen reads when forResult starts it.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;
    private final SelectionSpec mSelectionSpec;

    SelectionCreator(Activity activity, @Nullable Fragment fragment, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
        mSelectionSpec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSelectionSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * Matisse numbers the checked items when countable is true; the MatisseActivity stub has no
     * grid and does not read this flag, gridExpectedSize or thumbnailScale.
     */
    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Matisse's own grid shows a camera entry when this is true; the MatisseActivity stub goes
     * straight to the system picker and does not read capture or captureStrategy, so no photo can
     * be taken from it.
     */
    public SelectionCreator capture(boolean enable) {
        mSelectionSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSelectionSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        mSelectionSpec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSelectionSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        mSelectionSpec.originalable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        mSelectionSpec.originalMaxSize = size;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean autoHide) {
        mSelectionSpec.autoHideToobar = autoHide;
        return this;
    }

    /** Largest video the picker accepts, in MB. */
    public SelectionCreator vedioLimitSto(int megabytes) {
        mSelectionSpec.vedioLimitSto = megabytes;
        return this;
    }

    /** Shortest and longest video the picker accepts, in seconds. */
    public SelectionCreator vedioLimitTime(List<Integer> seconds) {
        mSelectionSpec.vedioLimitTime = seconds;
        return this;
    }

    /** Opens the picker; the choice comes back to onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
