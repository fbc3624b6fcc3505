/*
 * Loads an image into an ImageView through Glide. The source may be any model Glide accepts, such
 * as a URL string, File, Uri or resource id. Every public method funnels into the package-private
 * into(), so they differ only in their names and argument lists. The Context argument some of them
 * take is never read, because Glide is bound to the view itself. A placeholder of 0 means none;
 * any other value is shown both while loading and when the load fails.
 */
package com.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

/**
 * 图片加载（Glide）。source 为网址、文件、Uri 或资源 id；placeholder 为 0 时不设占位图，
 * 设了占位图时加载失败也显示它。
 */
public class ImageLoader {

    /**
     * Shared worker for every public overload: it builds one Glide request for the view and starts
     * it. As with any Glide target, a later call on the same view replaces the earlier request.
     */
    static void into(ImageView view, Object source, int placeholder) {
        // A null view is ignored silently rather than throwing, so callers may pass a view that
        // was not found.
        if (view == null) {
            return;
        }
        // Glide.with(view) ties the request to the lifecycle of the view's host, so the request
        // pauses and clears along with that page.
        RequestBuilder<Drawable> request = Glide.with(view).load(source);
        // 0 is never a valid resource id, so it serves as the "no placeholder" marker; e.g.
        // into(v, url, 0) sets neither a placeholder nor an error image.
        if (placeholder != 0) {
            // The same drawable is used for the error state, so a failed load keeps showing the
            // placeholder instead of leaving the view empty.
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    public static void load(Object source, ImageView view) {
        into(view, source, 0);
    }

    /**
     * The context is not read; the result is the same as load(source, view).
     */
    public static void load(Context context, Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void load(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadImage(Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadImage(Context context, Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadImage(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadImage(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    /**
     * The int resource id is boxed to an Integer, which Glide treats as a resource model rather
     * than as a URL.
     */
    public static void loadResource(Context context, int resId, ImageView view) {
        into(view, resId, 0);
    }

    public static void loadResource(int resId, ImageView view) {
        into(view, resId, 0);
    }

    public static void loadWithPlaceholder(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadWithPlaceholder(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    /**
     * Avatars get no special shaping here; without a placeholder this is the same as load(source,
     * view).
     */
    public static void loadAvatar(Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadAvatar(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadAvatar(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void display(Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void display(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadImageWithPlaceholder(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadUrl(Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadUrl(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadWithDefault(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadWithDefault(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadImageWithError(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadUrlWithDefault(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void displayIcon(Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadAvatarWithPlaceholder(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadImageResource(Context context, int resId, ImageView view) {
        into(view, resId, 0);
    }

    public static void displayWithPlaceholder(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadIcon(Context context, Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadIcon(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void displayImage(Context context, Object source, ImageView view) {
        into(view, source, 0);
    }

    public static void loadWithError(Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }

    public static void loadBannerImage(Context context, Object source, ImageView view, int placeholder) {
        into(view, source, placeholder);
    }
}
