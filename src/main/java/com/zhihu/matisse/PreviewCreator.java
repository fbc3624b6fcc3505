package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.BasePreviewOnLineActivity;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Fluent builder for the preview screens. Every option is written into the SelectionSpec obtained
 * in the constructor, and the launched activity reads its settings from
 * SelectionSpec.getInstance() rather than from the Intent.
 */
public final class PreviewCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSelectionSpec;


    /**
     * Constructor
     *
     * @param matisse Matisse instance
     */
    PreviewCreator(Matisse matisse) {
        mMatisse = matisse;
        // Starts from a clean spec, so options from an earlier builder are not carried into this
        // one.
        mSelectionSpec = SelectionSpec.getCleanInstance();
        // Defaults to no fixed orientation. A later restrictOrientation call overrides this.
        mSelectionSpec.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Add filter to filter available images.
     *
     * @param filter {@link Filter} for filtering image file
     */
    public PreviewCreator addFilter(@NonNull Filter filter) {
        // The list is created before the null check, so a rejected null filter still leaves an
        // empty list behind.
        if (mSelectionSpec.filters == null) {
            mSelectionSpec.filters = new ArrayList<>();
        }
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        mSelectionSpec.filters.add(filter);
        return this;
    }

    /**
     * Always launches from the Activity, even when a Fragment is set, so the result arrives in the
     * Activity's onActivityResult. Does nothing if the Activity is gone.
     */
    public void forOnlineResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BasePreviewOnLineActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Start to select media and wait for result.
     *
     * @param requestCode Identity of the request Activity or Fragment.
     */
    public void forResult(int requestCode) {
        // Does nothing if the Activity is gone. When a Fragment is set, the result is delivered to
        // the Fragment instead of the Activity.
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MatisseActivity.class);

        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Maximum selectable count.
     *
     * @param maxSelectable Maximum selectable count.
     */
    public PreviewCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        // Order matters here. Calling maxSelectablePerMediaType after maxSelectable is allowed,
        // but calling maxSelectable after per-type limits are set throws.
        if (mSelectionSpec.maxImageSelectable > 0 || mSelectionSpec.maxVideoSelectable > 0) {
            throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
        }
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Set different maximum selectable files for image and video media types.
     *
     * @param maxImageSelectable Maximum selectable count for image.
     * @param maxVideoSelectable Maximum selectable count for video.
     */
    public PreviewCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        if (maxImageSelectable < 1 || maxVideoSelectable < 1) {
            throw new IllegalArgumentException("max selectable must be greater than or equal to one");
        }
        // Per-type limits replace the shared limit. maxSelectable is set to -1, and any later
        // maxSelectable call is rejected.
        mSelectionSpec.maxSelectable = -1;
        mSelectionSpec.maxImageSelectable = maxImageSelectable;
        mSelectionSpec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    /**
     * Set span count for gallery.
     *
     * @param spanCount Grid count.
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator spanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("spanCount cannot be less than 1");
        }
        mSelectionSpec.spanCount = spanCount;
        return this;
    }

    public PreviewCreator thumbnailScale(float scale) {
        // The range excludes 0 and includes 1. For example, 0.5 and 1.0 pass, while 0.0 and 1.01
        // throw.
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSelectionSpec.thumbnailScale = scale;
        return this;
    }

    /**
     * Set whether automatically hide the toolbar on a single tap.
     *
     * @param autoHideToobar Whether automatically hide the toolbar on a single tap
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator autoHideToolbarOnSingleTap(boolean autoHideToobar) {
        mSelectionSpec.autoHideToobar = autoHideToobar;
        return this;
    }

    /**
     * Set to enable image capturing function.
     *
     * @param enable Whether to enable image capturing function.
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator capture(boolean enable) {
        mSelectionSpec.capture = enable;
        return this;
    }

    /**
     * Set the capture strategy.
     *
     * @param captureStrategy {@link CaptureStrategy}
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSelectionSpec.captureStrategy = captureStrategy;
        return this;
    }

    /**
     * The preview screen treats 2 as video and any other value as an image.
     */
    public PreviewCreator collectionType(int collectionType) {
        mSelectionSpec.collectionType = collectionType;
        return this;
    }

    public PreviewCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    /**
     * When this is non-empty and either it or path starts with "http", the preview loads this
     * string in place of path.
     */
    public PreviewCreator coverImage(String coverImage) {
        mSelectionSpec.coverImage = coverImage;
        return this;
    }

    /**
     * Passed unchanged to the VideoController of the preview screen.
     */
    public PreviewCreator duration(String duration) {
        mSelectionSpec.duration = duration;
        return this;
    }

    /**
     * Expected size for grid images.
     *
     * @param size Grid expected size.
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator gridExpectedSize(int size) {
        mSelectionSpec.gridExpectedSize = size;
        return this;
    }

    /**
     * When true, the preview screen hides the apply button, so it can only return a false result.
     */
    public PreviewCreator hideDelete(boolean hideDelete) {
        mSelectionSpec.hideDelete = hideDelete;
        return this;
    }

    public PreviewCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * imageX and imageY are passed to PhotoMetadataUtils.getBitmapSize to size the image load.
     */
    public PreviewCreator imageX(int imageX) {
        mSelectionSpec.imageX = imageX;
        return this;
    }

    public PreviewCreator imageY(int imageY) {
        mSelectionSpec.imageY = imageY;
        return this;
    }

    public PreviewCreator isPreview(boolean isPreview) {
        mSelectionSpec.isPreview = isPreview;
        return this;
    }


    public PreviewCreator maxOriginalSize(int originalMaxSize) {
        mSelectionSpec.originalMaxSize = originalMaxSize;
        return this;
    }

    /**
     * Whether to open original function.
     *
     * @param enable Whether to open original function.
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator originalEnable(boolean enable) {
        mSelectionSpec.originalable = enable;
        return this;
    }

    /**
     * For video, a path starting with "http" is played through the local proxy cache. Any other
     * path is played directly and, for images, loaded as a file.
     */
    public PreviewCreator path(String path) {
        mSelectionSpec.path = path;
        return this;
    }

    /**
     * Set a fixed orientation to Matisse.
     *
     * @param orientation The orientation to be fixed. It will can be any value from {@link ActivityInfo}
     *                    such as {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} and {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
     */
    public PreviewCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    public PreviewCreator selectedAlbum(String selectedAlbum) {
        mSelectionSpec.selectedAlbum = selectedAlbum;
        return this;
    }

    public PreviewCreator selectedItem(String selectedItem) {
        mSelectionSpec.selectedItem = selectedItem;
        return this;
    }

    /**
     * Apply a check listener for the original check box.
     *
     * @param checkListener {@link OnCheckedListener}
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator setOnCheckedListener(@Nullable OnCheckedListener checkListener) {
        mSelectionSpec.onCheckedListener = checkListener;
        return this;
    }

    /**
     * Apply a selected listener.
     *
     * @param listener {@link OnSelectedListener}
     * @return {@link PreviewCreator} for fluent API.
     */
    @NonNull
    public PreviewCreator setOnSelectedListener(@Nullable OnSelectedListener listener) {
        mSelectionSpec.onSelectedListener = listener;
        return this;
    }

    /**
     * Set whether to show the preview.
     *
     * @param showPreview Whether to show the preview screen.
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator showPreview(boolean showPreview) {
        mSelectionSpec.showPreview = showPreview;
        return this;
    }

    /**
     * Set whether to show only a single media type.
     */
    public PreviewCreator showSingleMediaType(boolean showSingleMediaType) {
        mSelectionSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * Use a custom theme.
     *
     * @param themeId theme resource id.
     * @return {@link PreviewCreator} for fluent API.
     */
    public PreviewCreator theme(@StyleRes int themeId) {
        mSelectionSpec.themeId = themeId;
        return this;
    }

    /**
     * Reads a JSON string into a Uri. This is a non-static inner class, so an instance needs an
     * enclosing PreviewCreator.
     */
    public class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(json.getAsString());
        }
    }
}
