// Stand-in for the Matisse picker's GlideEngine (com.zhihu.matisse, a locally modified library
// that no registry serves): loads the preview's pictures through Glide.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).priority(Priority.HIGH).fitCenter().into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, String url, int errorRes) {
        Glide.with(context).load(url).override(resizeX, resizeY).priority(Priority.HIGH).fitCenter()
                .error(errorRes).into(imageView);
    }
}
