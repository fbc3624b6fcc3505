package com.ixlefen.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Typed wrapper over the library builder. Overrides either cast the superclass result or return
 * this. Casts to ImageRequestBuilder<TranscodeType> are unchecked: because of erasure only the raw
 * class is verified, and a ClassCastException is thrown if the superclass hands back any other
 * builder class.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private; x0 uses it to derive a builder for another resource class from an existing
     * one.
     */
    ImageRequestBuilder(@NonNull Class<TranscodeType> resourceClass,
                        @NonNull RequestBuilder<?> other) {
        super(resourceClass, other);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> p0(boolean isTransformationRequired) {
        return (ImageRequestBuilder<TranscodeType>) super.p0(isTransformationRequired);
    }

    /**
     * Returns this rather than the superclass result, so the caller keeps this exact instance and
     * no cast is involved.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> q0(@Nullable RequestListener<TranscodeType> listener) {
        super.q0(listener);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> a(@NonNull BaseRequestOptions<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> e(@NonNull Class<?> decodeClass) {
        return (ImageRequestBuilder<TranscodeType>) super.e(decodeClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> f(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> h() {
        return (ImageRequestBuilder<TranscodeType>) super.h();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> i(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> j(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.j(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> k(@Nullable Drawable errorDrawable) {
        return (ImageRequestBuilder<TranscodeType>) super.k(errorDrawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> m(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestBuilder<TranscodeType>) super.m(decodeFormat);
    }

    /**
     * Builds a File-typed ImageRequestBuilder from this builder instead of taking the superclass
     * result, so the derived builder keeps the subclass type. RequestBuilder.R is then applied
     * onto it.
     */
    @CheckResult
    @NonNull
    @Override
    protected ImageRequestBuilder<File> x0() {
        return new ImageRequestBuilder<>(File.class, this)
                .a(RequestBuilder.R);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> F0(@Nullable RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.F0(listener);
    }

    /**
     * G0, H0, J0, K0, R0 and S0 use the same return-this pattern as q0. The other model setters,
     * I0 and L0, cast the superclass result instead.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> G0(@Nullable Uri uri) {
        super.G0(uri);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> H0(@Nullable File file) {
        super.H0(file);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> I0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.I0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> J0(@Nullable Object model) {
        super.J0(model);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> K0(@Nullable String string) {
        super.K0(string);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> L0(@Nullable byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.L0(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> S(boolean doNotAnimate) {
        return (ImageRequestBuilder<TranscodeType>) super.S(doNotAnimate);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> T() {
        return (ImageRequestBuilder<TranscodeType>) super.T();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> U() {
        return (ImageRequestBuilder<TranscodeType>) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> V() {
        return (ImageRequestBuilder<TranscodeType>) super.V();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> Z(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.Z(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> a0(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> b0(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.b0(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> c0(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.c0(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> h0(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.h0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> i0(@NonNull Key key) {
        return (ImageRequestBuilder<TranscodeType>) super.i0(key);
    }

    /**
     * sizeMultiplier is limited by annotation to 0.0 through 1.0. R0 below carries no range
     * annotation, so lint checks nothing there.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> j0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.j0(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> k0(boolean isCacheable) {
        return (ImageRequestBuilder<TranscodeType>) super.k0(isCacheable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> R0(float sizeMultiplier) {
        super.R0(sizeMultiplier);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> S0(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        super.S0(thumbnailRequest);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> l0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.l0(transformation);
    }

    /**
     * Package-private, so code outside this package cannot construct one directly.
     * ImageRequestManager.d calls it, so builders that d creates are always ImageRequestBuilder
     * instances.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> resourceClass, @NonNull Context context) {
        super(glide, requestManager, resourceClass, context);
    }
}
