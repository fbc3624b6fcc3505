package com.ixlefen.component.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only narrows the return type so chained calls stay typed as ImageRequestOptions. A
 * cast throws ClassCastException if the superclass call returns an object that is not an
 * ImageRequestOptions, so new overrides must keep that holding.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable{
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions g() {
        return (ImageRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions h() {
        return (ImageRequestOptions) super.h();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions i(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.i(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions j(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.j(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions k(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.k(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions l() {
        return (ImageRequestOptions) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions m(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestOptions) super.m(decodeFormat);
    }

    @Override
    @NonNull
    public ImageRequestOptions R() {
        super.R();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions S(boolean doNotAnimate) {
        return (ImageRequestOptions) super.S(doNotAnimate);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions T() {
        return (ImageRequestOptions) super.T();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions U() {
        return (ImageRequestOptions) super.U();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions V() {
        return (ImageRequestOptions) super.V();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions Y(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.Y(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions Z(int width, int height) {
        return (ImageRequestOptions) super.Z(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a0(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.a0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions b0(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.b0(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions c0(@NonNull Priority priority) {
        return (ImageRequestOptions) super.c0(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions h0(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.h0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions i0(@NonNull Key key) {
        return (ImageRequestOptions) super.i0(key);
    }

    /**
     * The annotation limits sizeMultiplier to 0.0 through 1.0 inclusive, for example 0.5. Lint
     * flags constants outside that range; the override itself checks nothing.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions j0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestOptions) super.j0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions k0(boolean isCacheable) {
        return (ImageRequestOptions) super.k0(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions l0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.l0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions p0(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.p0(isTransformationRequired);
    }

    /**
     * Accepts any BaseRequestOptions but still returns ImageRequestOptions, so merging in plain
     * options keeps the subclass type for further chaining.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(@NonNull BaseRequestOptions<?> other) {
        return (ImageRequestOptions) super.a(other);
    }

    @Override
    @NonNull
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    /**
     * The cast keeps the copy typed as ImageRequestOptions, so callers of clone need no cast of
     * their own.
     */
    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions e(@NonNull Class<?> decodeClass) {
        return (ImageRequestOptions) super.e(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions f(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.f(diskCacheStrategy);
    }
}
