/*
 * Loads images into ImageViews; every load except showResourceImage goes through ImageLoader.into
 * with the view first, and the center-crop variants set the scale type before loading. Variants
 * taking no placeholder pass 0.
 */
package com.app.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载：居中裁剪、本地资源图，以及带占位图（失败时同样显示）的网络图，见 {@link ImageLoader}。
 */
public class ImageLoadUtils {

    public static void loadCenterCropImageWithRes(Object source, ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        // Set before the load so whatever drawable arrives is cropped to fill the view.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.into(view, source, placeholder);
    }

    public static void loadCenterCropImage(Object source, ImageView view) {
        loadCenterCropImageWithRes(source, view, 0);
    }

    public static void loadCroppedImageWithRes(Object source, ImageView view, int placeholder) {
        loadCenterCropImageWithRes(source, view, placeholder);
    }

    public static void loadCroppedImageCallback(Object source, ImageView view) {
        loadCenterCropImageWithRes(source, view, 0);
    }

    public static void showResourceImage(int resId, ImageView view) {
        if (view != null) {
            // Bypasses ImageLoader and its placeholder; Glide.with(view) ties the request to the
            // view's lifecycle.
            Glide.with(view).load(resId).into(view);
        }
    }

    public static void loadImage(Object source, ImageView view) {
        // Unlike the center-crop loaders, leaves the view's scale type as it is.
        ImageLoader.into(view, source, 0);
    }

    public static void loadImage(Object source, ImageView view, int placeholder) {
        ImageLoader.into(view, source, placeholder);
    }

    public static void loadImageWithRes(Object source, ImageView view, int placeholder) {
        ImageLoader.into(view, source, placeholder);
    }

    public static void loadImageWithOptions(Object source, ImageView view, int placeholder) {
        ImageLoader.into(view, source, placeholder);
    }
}
