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
     * a(), so super.A always receives the subclass. A direct cast would throw ClassCastException
     * for the plain class.
     */
    @Override
    protected void A(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof ImageRequestOptions) {
            super.A(requestOptions);
        } else {
            super.A(new ImageRequestOptions().a(requestOptions));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> f() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> k() {
        return (ImageRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<GifDrawable> l() {
        return (ImageRequestBuilder<GifDrawable>) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> o(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.o(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> p() {
        return (ImageRequestBuilder<File>) super.p();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> t(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.t(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> u(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.u(file);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> v(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.v(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> w(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.w(string);
    }


    /**
     * Returns this rather than the superclass result, so chaining keeps the ImageRequestManager
     * type.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager z(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        super.z(requestOptions);
        return this;
    }

    /**
     * Each cast in the typed methods above succeeds only if the superclass returns an
     * ImageRequestBuilder. This override creates builders of exactly that type, with this manager
     * passed as the owner.
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(b, this, resourceClass, c);
    }
}
