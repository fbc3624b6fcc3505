/*
 * Replaces Glide's RequestManager, so that the builders it hands out are ImageRequestBuilder and
 * the options it keeps are ImageRequestOptions. as() is the only method here that constructs
 * builders. The as..., download and load overrides cast what the superclass returns, relying on
 * the superclass obtaining its builders through as(). setRequestOptions turns plain options into
 * the subclass before storing them, and setDefaultRequestOptions keeps the fluent return type.
 */
package com.ixlefen.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle manager,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, manager, treeNode, context);
    }

    /**
     * A plain RequestOptions is not cast. It is applied onto a fresh ImageRequestOptions through
     * apply(), so super.setRequestOptions always receives the subclass. A direct cast would throw ClassCastException
     * for the plain class.
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // A fresh ImageRequestOptions starts from defaults and takes on the caller's settings
            // through apply, so the stored object is always the subclass.
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // Each cast in this class holds only if the superclass builds its builder through as(),
        // which is overridden below to create an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        // download and downloadOnly both produce File-typed builders, matching
        // getDownloadOnlyRequest in ImageRequestBuilder.
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        // Every load overload here yields a Drawable builder, whatever the type of the model.
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }


    @NonNull
    @Override
    public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // Returns this rather than the superclass result, so chained calls keep the
        // ImageRequestManager type. Because the method is synchronized, callers lock this manager.
        super.setDefaultRequestOptions(requestOptions);
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds a new ImageRequestBuilder on every call from the manager's glide and context
        // fields, with this manager as owner. resourceClass fixes its TranscodeType.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }
}
