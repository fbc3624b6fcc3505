/*
 * Captures Android views into bitmaps, saves them as JPEG files under the external storage
 * directory, and sends share requests to QQ, WeChat and Weibo through their SDKs. The static
 * helpers work independently and return an absolute path, or an empty string when the image could
 * not be written. Each instance holds a string map whose SHARE_TYPE entry picks the message shape.
 * When MiscUtils.isEmptyOrNull accepts it, or it is "0" or "1", a web-page share is built from
 * TITLE, DESCRIPTION and URL. "2" shares a local image instead, and any other value leaves the
 * message content unset. Every QQ share reports to one shared static listener.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.app.view.ToastHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixlefen.pay.R;

import com.sina.weibo.sdk.openapi.IWBAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareUtil {

    /**
     * One listener instance is shared by all QQ shares; only onError acts, logging the error
     * detail, message and code, while completion, cancel and warning are ignored.
     */
    static IUiListener uiListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            Logger.info("IUiListener.onError",
                    uiError.errorDetail + "    "
                            + uiError.errorMessage + "    "
                            + uiError.errorCode);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onWarning(int i) {
        }
    };
    /**
     * getType's value is assigned to SendMessageToWX.Req.scene when a WeChat request is sent.
     */
    public enum WeChatShareType {
        SESSION(0),     // 会话
        TIMELINE(1);    // 朋友圈

        private int type;
        WeChatShareType(int type) { this.type = type;}
        public int getType() { return type;}
    }

    /**
     * The constructor replaces this empty default with the caller's map by reference, so later
     * changes to that map show up in later shares, and a null map fails at the first lookup.
     */
    private Map<String, String> shareParams = new HashMap<>();

    public ShareUtil(Map<String, String> map) {
        shareParams = map;
    }

    /**
     * 构造一个用于请求的唯一标识，type为null时只使用当前时间
     */
    private String buildTransaction(final String type) {
        // Gives a request id such as "img" followed by the current millisecond count; two calls
        // with the same type in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static IUiListener getUiListener() {
        return uiListener;
    }

    /** Decodes a data URL such as "data:image/png;base64,AAAA" into a bitmap. */
    public static Bitmap decodeDataUrl(String dataUrl) {
        // Decodes everything after the first comma; with no comma indexOf gives -1, so the whole
        // string is decoded. Invalid Base64 throws IllegalArgumentException, and bytes that are
        // not an image give a null bitmap.
        byte[] bytes = android.util.Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Creates the share directory if needed, names the file after the current millisecond count,
     * and returns the saved path or an empty string.
     */
    public static String saveScrollViewImage(ScrollView scrollView) {
        String fileName = Environment.getExternalStorageDirectory().toString() + "/authorapp/share/";
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // If the directory could not be made, the later FileOutputStream fails and
        // saveBitmapToFile returns an empty string; an existing file of the same name is
        // overwritten.
        file = new File(fileName + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String shareImagePath = saveBitmapToFile(captureScrollView(scrollView), file);
        return shareImagePath;
    }

    /**
     * Same flow as saveScrollViewImage, but the capture is of any view painted over a solid
     * background color.
     */
    public static String saveViewImage(View view, String color) {
        String fileName = Environment.getExternalStorageDirectory().toString() + "/authorapp/share/";
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(fileName + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String shareImagePath = saveBitmapToFile(captureView(view, color), file);
        return shareImagePath;
    }

    public static Bitmap captureScrollView(ScrollView scrollView) {
        // The first child is drawn, not the ScrollView, because the child holds the full content
        // height while the ScrollView is only as tall as the visible area; a child that is not a
        // ViewGroup throws ClassCastException.
        ViewGroup view = (ViewGroup) scrollView.getChildAt(0);
        Bitmap bitmap = null;
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            // RGB_565 uses 2 bytes per pixel, so a 1080 by 5000 child needs 10,800,000 bytes.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } else {
            // A view that has not been laid out yet reports zero size, so it is measured with no
            // constraints to get its desired size; if that is still zero, createBitmap throws
            // IllegalArgumentException.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        }
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    public static Bitmap captureView(View view, String color) {
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = null;
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(),
                    Bitmap.Config.RGB_565);
        } else {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
        }
        Canvas c = new Canvas(bitmap);
        // color is given without the leading "#", for example "FFFFFF" for white; an unparseable
        // or null value throws IllegalArgumentException. The fill matters because a new RGB_565
        // bitmap has no alpha and starts black, so transparent parts of the view would otherwise
        // show black.
        c.drawColor(Color.parseColor("#"+color));
        view.draw(c);
        return bitmap;
    }

    /**
     * Copies the image file at path into the system image store with a timestamped title and
     * returns the new content URI string; any exception is printed and an empty string is
     * returned, and a null result from insertImage is passed through.
     */
    public static String insertImageToMediaStore(Context context, String path) {
        String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
                    "mingzi" + System.currentTimeMillis(), "你对图片的描述");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same steps as saveScrollViewImage followed by saveBitmapToFile, but under the image
     * directory and for a bitmap the caller already has.
     */
    public static String saveBitmapToImageDir(Bitmap bitmap) {
        String fileName = Environment.getExternalStorageDirectory().toString() + "/authorapp/image/";
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(fileName + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String shareImagePath = file.getAbsolutePath();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most JPEG detail; a null bitmap or a failed compress deletes
            // the partly written file and returns an empty string.
            if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
            } else {
                file.delete();
                shareImagePath = "";
            }
        } catch (FileNotFoundException e) {
            file.delete();
            shareImagePath = "";
            e.printStackTrace();
        } catch (IOException e) {
            file.delete();
            shareImagePath = "";
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not writing succeeded, and a failure to close is
            // only printed.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return shareImagePath;
    }

    /**
     * The file need not exist: FileOutputStream creates it or truncates it. The bitmap is not
     * recycled here.
     */
    public static String saveBitmapToFile(Bitmap bitmap, File file) {
        String shareImagePath = file.getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
            } else {
                file.delete();
                shareImagePath = "";
            }
        } catch (FileNotFoundException e) {
            file.delete();
            shareImagePath = "";
            e.printStackTrace();
        } catch (IOException e) {
            file.delete();
            shareImagePath = "";
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareImagePath;
    }

    /**
     * Bundle keys follow the QQ SDK. The web-page branch fills title, summary, target and image
     * URL with req_type 1; SHARE_TYPE "2" passes the URL entry as a local image path with req_type
     * 5. Any other type sends only appName and cflag.
     */
    public void shareToQQ(final Activity activity, int shareTarget) {
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        final Bundle params = new Bundle();
        if (MiscUtils.isEmptyOrNull(shareParams.get("SHARE_TYPE"))
                || "1".equals(shareParams.get("SHARE_TYPE"))
                || "0".equals(shareParams.get("SHARE_TYPE"))) {
            params.putString("title", shareParams.get("TITLE"));
            params.putString("summary", shareParams.get("DESCRIPTION"));
            params.putString("targetUrl", shareParams.get("URL"));
            params.putString("imageUrl", shareParams.get("IMAGE_URL"));
            params.putInt("req_type", 1);
        } else if ("2".equals(shareParams.get("SHARE_TYPE"))) {
            // 分享本地图片
            params.putString("imageLocalUrl", shareParams.get("URL"));
            params.putInt("req_type", 5);
        }
        params.putString("appName", activity.getString(R.string.app_name));
        // shareTarget 1 maps to cflag 2; every other value maps to 1.
        params.putInt("cflag", (shareTarget == 1 ? 2 : 1));
        // The SDK call is posted to the UI thread so this method can be called from any thread;
        // params and tencent are final so the Runnable can capture them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(activity, params, uiListener);
            }
        });
    }

    /**
     * The app is registered before the install check; if WeChat is missing, a toast is shown and
     * bmp is left untouched. With an unrecognized SHARE_TYPE, req.message stays unset and the
     * request is still sent.
     */
    public void shareToWeChat(Activity activity, final WeChatShareType type, Bitmap bmp) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastHelper.showLongResToast(com.ixlefen.authorapp.R.string.setting_share_wechat_not_install);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (MiscUtils.isEmptyOrNull(shareParams.get("SHARE_TYPE"))
                || "1".equals(shareParams.get("SHARE_TYPE"))
                || "0".equals(shareParams.get("SHARE_TYPE"))) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.get("URL");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareParams.get("TITLE");
            msg.description = shareParams.get("DESCRIPTION");

            // Scaled to exactly 150 by 150 without keeping the aspect ratio, so a 600 by 300
            // bitmap is squashed into a square; bmp must be non-null here.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            msg.thumbData = BitmapUtils.compressToSquareJpeg(thumb, true);
            // The caller's bitmap is recycled, so the caller must not draw or reuse it after a
            // web-page share.
            bmp.recycle();
            req.message = msg;
            req.transaction = buildTransaction("webpage");
        } else if ("2".equals(shareParams.get("SHARE_TYPE"))) {
            String path = shareParams.get("URL");
            // A missing URL entry makes new File(null) throw NullPointerException.
            File file = new File(path);
            if (!file.exists()) {
                ToastHelper.showLongToast("文件不存在 path = " + path);
                return;
            }
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(shareParams.get("URL"));
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // The full image is decoded only to build the thumbnail and is recycled afterwards; in
            // this branch bmp is ignored.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                ToastHelper.showLongToast("图片无法读取 path = " + path);
                return;
            }
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = BitmapUtils.compressToSquareJpeg(thumb, true);
            bitmap.recycle();
            req.message = msg;
            req.transaction = buildTransaction("img");
        }
        req.scene = type.getType();
        api.sendReq(req);
    }

    /**
     * Same flow as shareToWeChat, except every toast is attached to the given view.
     */
    public void shareToWeChatWithView(Activity activity, final WeChatShareType type, Bitmap bmp, View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastHelper.showResToastOnView(com.ixlefen.authorapp.R.string.setting_share_wechat_not_install, view);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (MiscUtils.isEmptyOrNull(shareParams.get("SHARE_TYPE"))
                || "1".equals(shareParams.get("SHARE_TYPE"))
                || "0".equals(shareParams.get("SHARE_TYPE"))) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.get("URL");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareParams.get("TITLE");
            msg.description = shareParams.get("DESCRIPTION");

            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            msg.thumbData = BitmapUtils.compressToSquareJpeg(thumb, true);
            bmp.recycle();
            req.message = msg;
            req.transaction = buildTransaction("webpage");
        } else if ("2".equals(shareParams.get("SHARE_TYPE"))) {
            String path = shareParams.get("URL");
            File file = new File(path);
            if (!file.exists()) {
                ToastHelper.showToastOnView("文件不存在 path = " + path, view);
                return;
            }
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(shareParams.get("URL"));
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                ToastHelper.showToastOnView("图片无法读取 path = " + path, view);
                return;
            }
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = BitmapUtils.compressToSquareJpeg(thumb, true);
            bitmap.recycle();
            req.message = msg;
            req.transaction = buildTransaction("img");
        }
        req.scene = type.getType();
        api.sendReq(req);
    }

    /**
     * The caller supplies an already set-up Weibo API object. Sharing stops with a toast if the
     * app is missing or does not support multiple images. bmp is never recycled here.
     */
    public void shareToWeibo(Activity activity, Bitmap bmp, final IWBAPI mWeiboApi) {
        if (!mWeiboApi.isWBAppInstalled()) {
            ToastHelper.showResToast(com.ixlefen.authorapp.R.string.setting_share_weibo_not_install);
            return;
        }
        if (!mWeiboApi.isWBAppSupportMultipleImage()) {
            ToastHelper.showResToast(com.ixlefen.authorapp.R.string.setting_share_weibo_version_error);
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (MiscUtils.isEmptyOrNull(shareParams.get("SHARE_TYPE"))
                || "1".equals(shareParams.get("SHARE_TYPE"))
                || "0".equals(shareParams.get("SHARE_TYPE"))) {
            TextObject textObject = new TextObject();
            textObject.title = shareParams.get("TITLE");
            textObject.text = shareParams.get("DESCRIPTION");
            weiboMessage.textObject = textObject;

            WebpageObject webpageObject = new WebpageObject();
            // A random UUID gives each shared web page a fresh identifier.
            webpageObject.identify = UUID.randomUUID().toString();
            webpageObject.title = shareParams.get("TITLE");
            webpageObject.description = shareParams.get("DESCRIPTION");
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // The whole bitmap, not a scaled copy, is compressed at quality 85 for the
                // thumbnail. A null bmp throws inside this try, so the error is printed and
                // thumbData stays unset.
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                webpageObject.thumbData = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null)
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            webpageObject.actionUrl = shareParams.get("URL");
            webpageObject.defaultText = shareParams.get("TITLE");
            weiboMessage.mediaObject = webpageObject;
        } else if ("2".equals(shareParams.get("SHARE_TYPE"))) {
            // For SHARE_TYPE "2" Weibo receives the bitmap itself rather than the file at URL.
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(bmp);
            weiboMessage.imageObject = imageObject;
        }
        mWeiboApi.shareMessage(activity, weiboMessage, false);
    }

    /**
     * Same flow as shareToWeibo, except every toast is attached to the given view.
     */
    public void shareToWeiboWithView(Activity activity, Bitmap bmp, View view, final IWBAPI mWeiboApi) {
        if (!mWeiboApi.isWBAppInstalled()) {
            ToastHelper.showResToastOnView(com.ixlefen.authorapp.R.string.setting_share_weibo_not_install, view);
            return;
        }
        if (!mWeiboApi.isWBAppSupportMultipleImage()) {
            ToastHelper.showResToastOnView(com.ixlefen.authorapp.R.string.setting_share_weibo_version_error, view);
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (MiscUtils.isEmptyOrNull(shareParams.get("SHARE_TYPE"))
                || "1".equals(shareParams.get("SHARE_TYPE"))
                || "0".equals(shareParams.get("SHARE_TYPE"))) {
            TextObject textObject = new TextObject();
            textObject.title = shareParams.get("TITLE");
            textObject.text = shareParams.get("DESCRIPTION");
            weiboMessage.textObject = textObject;

            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = UUID.randomUUID().toString();
            webpageObject.title = shareParams.get("TITLE");
            webpageObject.description = shareParams.get("DESCRIPTION");
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                webpageObject.thumbData = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null)
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            webpageObject.actionUrl = shareParams.get("URL");
            webpageObject.defaultText = shareParams.get("TITLE");
            weiboMessage.mediaObject = webpageObject;
        } else if ("2".equals(shareParams.get("SHARE_TYPE"))) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(bmp);
            weiboMessage.imageObject = imageObject;
        }
        mWeiboApi.shareMessage(activity, weiboMessage, false);
    }

}
