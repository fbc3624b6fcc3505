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

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public void start(Activity activity) {
            SelectionSpec spec = SelectionSpec.getCleanInstance();
            spec.mimeTypeSet = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP);
            spec.maxSelectable = photoCount;
            spec.capture = showCamera;
            spec.showPreview = previewEnabled;
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), REQUEST_CODE);
        }
    }

    /** The picker screen, answering with the paths under KEY_SELECTED_PHOTOS. */
    public static class PhotoPickerActivity extends MatisseActivity {
        @Override
        protected Intent deliver(Intent result) {
            return result.putStringArrayListExtra(KEY_SELECTED_PHOTOS,
                    result.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH));
        }
    }
}
