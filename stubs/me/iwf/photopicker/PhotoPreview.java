// Stand-in for the PhotoPicker library's preview (me.iwf.photopicker, which no registry serves):
// shows the chosen picture in the device's image viewer.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /**
         * The argument is ignored and no delete button is shown, unlike the library's preview.
         */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public void start(Activity activity) {
            // Only the current photo opens, in the device's viewer, rather than in the library's
            // swipeable pager over all the photos.
            String photo = photos.get(currentItem);
            Uri uri = photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo));
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
        }
    }
}
