/*
 * Connects WebView file-chooser requests to TakePhoto. The bind overloads take either the
 * array-style ValueCallback with FileChooserParams or the single-Uri callback with an accept type.
 * openFileChooser and the bottom-dialog listener methods handle the album, camera and cancel
 * choices, and takeSuccess, takeFail and takeCancel take the TakePhoto results. The constructor
 * stores the context and the TakePhoto, reads the screen width, then configures TakePhoto.
 * WaitPhotoRunnable waits for a photo file to get content, and AboveLCallback holds a Uri for an
 * array callback.
 */
package com.ixlefen.allavo.ui.teenager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ixlefen.allavo.ui.takephoto.app.TakePhoto;
import com.ixlefen.allavo.ui.takephoto.compress.CompressConfig;
import com.ixlefen.allavo.ui.takephoto.model.CropOptions;
import com.ixlefen.allavo.ui.takephoto.model.TResult;
import com.ixlefen.allavo.ui.takephoto.model.TakePhotoOptions;
import com.ixlefen.allavo.ui.utils.DialogUtils;

import java.io.File;

import shellsuperv.vmppro;

public class TeenagerWebViewUtils implements DialogUtils.TeenagerBottomDialogListener {
    static {
        vmppro.init(812);
        vmppro.init(811);
        vmppro.init(810);
        vmppro.init(809);
        vmppro.init(808);
        vmppro.init(807);
        vmppro.init(806);
        vmppro.init(805);
        vmppro.init(804);
        vmppro.init(803);
        vmppro.init(802);
        vmppro.init(801);
        vmppro.init(800);
    }
    /**
     * One main-looper Handler shared by all instances, reachable from outside through _access$400.
     */
    private static final Handler UTIL_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 8000 ms, the same limit WaitPhotoRunnable writes as a literal.
     */
    private static final int MAX_WAIT_PHOTO_MS = 8000;

    private boolean mIsAboveLollipop = false;

    private String mimeType;
    private Context context;
    private TakePhoto takePhoto;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private int screeWidth;
    /**
     * The two callback fields match the parameter types of the two bind overloads.
     */
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbacks;
    private WebChromeClient.FileChooserParams fileChooserParams;

    public TeenagerWebViewUtils(Context context, TakePhoto takePhoto) {
        this.context = context;
        this.takePhoto = takePhoto;
        // The width is read once and cached before configTakePhoto runs.
        screeWidth = getScreenWidth();

        configTakePhoto();
    }

    // Accessor for UTIL_HANDLER, implemented natively
    static native Handler _access$400();

    /**
     * Polls every 300 ms until the photo file has content, reporting 1 on success
     * or -1 on a missing file or timeout.
     */
    private static final class WaitPhotoRunnable implements Runnable {
        private String path;
        private Handler.Callback mCallback;
        /**
         * The constructor is private, so only the enclosing class creates instances.
         */
        private WaitPhotoRunnable(String path, Handler.Callback callback) {
            this.path = path;
            mCallback = callback;
        }
        @Override
        public void run() {
            // A blank path or an absent file reports -1 at once, with no sleeping.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                if (mCallback != null) {
                    mCallback.handleMessage(Message.obtain(null, -1));
                }
                return;
            }
            // duration counts the milliseconds slept: after the 27th sleep it is 8100, which is
            // over 8000, so an empty file gets at most 27 checks, about 8.1 s; run blocks its
            // thread for that whole time.
            int duration = 0;
            while (true) {
                duration += 300;
                SystemClock.sleep(300);
                // Success needs a nonzero length, because the file already existed before the wait
                // began.
                if (new File(path).length() > 0L) {
                    if (mCallback != null) {
                        mCallback.handleMessage(Message.obtain(null, 1));
                        // Clearing the callback stops a second report: success on the 27th check
                        // leaves duration at 8100, and the timeout check below would otherwise
                        // also send -1.
                        mCallback = null;
                    }
                    break;
                }
                if (duration > 8000) {
                    break;
                }
            }
            // Only a timeout reaches this point with the callback still set, and it reports -1.
            if (duration > 8000 && mCallback != null) {
                mCallback.handleMessage(Message.obtain(null, -1));
            }
            // With path null and no callback, a second run returns at the first check without
            // reporting anything.
            mCallback = null;
            path = null;
        }
    }

    /**
     * Overload for the array-style callback, used together with FileChooserParams.
     */
    public native void bind(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params);

    /**
     * Overload for the single-Uri callback, used together with an accept-type string.
     */
    public native void bind(ValueCallback<Uri> uploadMsg, String acceptType);

    public native void openFileChooser();

    @Override
    public native void onOpenCancel();

    @Override
    public native void onOpenAlbum();

    @Override
    public native void onOpenCamera();

    /**
     * TakePhoto result hooks: success brings a TResult, failure a TResult and a message, and
     * cancel brings no data.
     */
    public native void takeSuccess(TResult result);

    public native void takeFail(TResult result, String msg);

    public native void takeCancel();

    /**
     * Handler.Callback that holds an array-style ValueCallback and one Uri; AboveLCallback$1 reads
     * both through _access$200 and _access$300 to deliver the Uri, and handleMessage is native.
     */
    static final class AboveLCallback implements Handler.Callback{

        static {
            vmppro.init(815);
            vmppro.init(814);
            vmppro.init(813);
        }
        private Uri mUri;
        private ValueCallback<Uri[]> mValueCallback;
        /**
         * The constructor is private, so only TeenagerWebViewUtils creates these.
         */
        private AboveLCallback(ValueCallback<Uri[]> mValueCallback, Uri mUri) {
            this.mValueCallback = mValueCallback;
            this.mUri = mUri;
        }

        // Accessors for mValueCallback and mUri, implemented natively
        static native ValueCallback<Uri[]> _access$200(AboveLCallback callback);

        static native Uri _access$300(AboveLCallback callback);

        @Override
        public native boolean handleMessage(Message msg);
    }

    /**
     * Native helper that returns a Uri for the image output.
     */
    private native Uri getOutputImageUri();

    private native void configTakePhoto();

    /**
     * Static and native, so the constructor can call it before configTakePhoto.
     */
    private static native int getScreenWidth();
}
