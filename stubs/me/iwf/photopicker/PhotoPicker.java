// Stand-in for the PhotoPicker library (me.iwf.photopicker, which no registry serves): picks up to
// photoCount pictures through the Matisse picker stand-in and returns their paths under
// KEY_SELECTED_PHOTOS to onActivityResult with REQUEST_CODE.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.EnumSet;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean previewEnabled = true;
        private int gridColumnCount = 3;
        private boolean showGif;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int gridColumnCount) {
            this.gridColumnCount = gridColumnCount;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** The photos already picked: they lead the answer, and the count leaves room for them. */
        public PhotoPickerBuilder setSelected(java.util.ArrayList<String> selected) {
            this.selected = selected == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(selected);
            return this;
        }

        private java.util.ArrayList<String> selected = new java.util.ArrayList<>();

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public void start(Activity activity) {
            SelectionSpec spec = SelectionSpec.getCleanInstance();
            spec.mimeTypeSet = showGif ? EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.GIF)
                    : EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP);
            // Photos handed to setSelected cannot be unpicked here. They are kept, and only the
            // rest of the count is offered (9 with 2 given leaves 7), with at least one always
            // offered. The library instead shows them checked in its own grid.
            spec.maxSelectable = Math.max(1, photoCount - selected.size());
            spec.spanCount = gridColumnCount;
            spec.capture = showCamera;
            spec.showPreview = previewEnabled;
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class)
                    .putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected), REQUEST_CODE);
        }
    }

    /** The picker screen, answering with the paths under KEY_SELECTED_PHOTOS. */
    public static class PhotoPickerActivity extends MatisseActivity {
        @Override
        protected Intent deliver(Intent result) {
            java.util.ArrayList<String> photos = new java.util.ArrayList<>();
            if (getIntent().getStringArrayListExtra(KEY_SELECTED_PHOTOS) != null) {
                photos.addAll(getIntent().getStringArrayListExtra(KEY_SELECTED_PHOTOS));
            }
            if (result.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH) != null) {
                photos.addAll(result.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH));
            }
            // The photos given to setSelected come first in the answer, then the new picks.
            return result.putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        }
    }
}
