// Stand-in for the Matisse picker's ImageEngine (com.zhihu.matisse, a locally modified library
// that no registry serves): how the preview screen loads a picture into a view.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads a local picture, scaled to fit resizeX x resizeY. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Loads a picture by its address, showing errorRes when it cannot be loaded. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, String url, int errorRes);
}
