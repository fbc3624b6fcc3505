/*
 * Shows one item full-screen from the shared SelectionSpec, either as a video player when
 * collectionType is 2 or as a zoomable image, and returns a boolean apply flag to the caller.
 * onCreate sets window flags, orientation, the back and apply buttons and the toolbar margin, then
 * sets the video path and loads the image or cover through the spec's image engine. Both buttons
 * and the back key end in goBack, which sets RESULT_OK with EXTRA_RESULT_APPLY, stops any playing
 * video and finishes. On API 26 with a translucent or floating window, orientation requests are
 * dropped and the stored orientation is reset by reflection.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.qq.reader.qrvideoplaylib.videoplay.VideoPlayerView;
import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.utils.UIUtils;
import com.zhihu.matisse.internal.utils.VideoController;
import com.zhihu.matisse.internal.utils.videocache.HttpProxyCacheServerManager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class BasePreviewOnLineActivity extends AppCompatActivity implements View.OnClickListener {
    ImageViewTouch image;
    VideoPlayerView videoPlayerView;
    View videoPlayButton;
    protected RelativeLayout mButtonBack;
    protected RelativeLayout mButtonApply;
    SelectionSpec mSpec;
    private RelativeLayout mBottomToolbar;
    private boolean mIsToolbarHide = false;
    /**
     * Result extra key: true when the apply button was pressed, false when leaving through back.
     */
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    /**
     * Reads Activity's private mActivityInfo by reflection and sets its screenOrientation to
     * unspecified; returns false if any reflective step throws. onCreate calls it before
     * super.onCreate, only on API 26 with a translucent or floating window.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the internal Window styleable array by reflection, resolves it against the current
     * theme and calls ActivityInfo's static isTranslucentOrFloating on it; any exception yields
     * false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * The result is set before finish() so the caller's onActivityResult receives it; video is
     * stopped only if it is still playing.
     */
    void goBack(boolean value) {
        Intent data = new Intent();
        data.putExtra(BasePreviewOnLineActivity.EXTRA_RESULT_APPLY, value);
        setResult(RESULT_OK, data);
        if (videoPlayerView != null && videoPlayerView.isPlaying()) {
            videoPlayerView.stop();
        }
        finish();
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so the last call here leaves only
     * LAYOUT_FULLSCREEN and LAYOUT_STABLE, also replacing the flags set in onCreate; the
     * translucent-status flag is added and then cleared.
     */
    public void hideNavigationBar() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

//  make status bar transparent, so the color applied to status bar will be visible:
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
//  use FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to allow changing status bar color:
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//  set status bar's color:
        w.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }


    /**
     * Writes a Uri as its string form; being a non-static inner class, an instance needs an
     * enclosing activity.
     */
    public class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    /**
     * goBack already calls finish() with a false result before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        sendBackResult(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed, so it always returns false; apply returns true.
        if (v.getId() == R.id.button_back) {
            onBackPressed();
        } else if (v.getId() == R.id.button_apply) {
            sendBackResult(true);
        }
    }

    /**
     * Hook for subclasses to change what is returned; the default passes straight to goBack.
     */
    protected void sendBackResult(boolean value) {
        goBack(value);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate, so the orientation in the activity info is reset before
        // the base class uses it.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview_online);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.BLACK);
        hideNavigationBar();
        // The spec filled by PreviewCreator's builder methods, which start from
        // SelectionSpec.getCleanInstance.
        mSpec = SelectionSpec.getInstance();
        // Applies the orientation only when the spec asks for a restriction; on API 26 the
        // override below may still drop it.
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }
        videoPlayButton = findViewById(R.id.video_play_button);
        videoPlayerView = (VideoPlayerView) findViewById(R.id.play_view);
        image = (ImageViewTouch) findViewById(R.id.image_view);
        videoPlayerView.init();


        mButtonBack = (RelativeLayout) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(BasePreviewOnLineActivity.this);
        mButtonApply = (RelativeLayout) findViewById(R.id.button_apply);
        // With hideDelete set, the apply button is gone and the screen can only return false.
        if (!mSpec.hideDelete) {
            mButtonApply.setVisibility(View.VISIBLE);
            mButtonApply.setOnClickListener(this);
            updateApplyButton();
        } else {
            mButtonApply.setVisibility(View.GONE);
        }

        //标题栏
        mBottomToolbar = (RelativeLayout) findViewById(R.id.bottom_toolbar);
        // The layout is fullscreen, so the toolbar is pushed down by the status bar height to sit
        // below it.
        int statusBarHeight = UIUtils.getStatusBarHeight(this);//状态栏高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomToolbar.getLayoutParams();
        params.topMargin = statusBarHeight;
        mBottomToolbar.setLayoutParams(params);

        // collectionType 2 selects the video path; any other value shows only the image, with the
        // player and play button gone.
        if (mSpec.collectionType == 2) {
            image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);
            videoPlayButton.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            if (videoPlayerView.isPlayingVideo()) {
                videoPlayerView.pause();
            } else {
                videoPlayerView.start();
            }
            videoPlayButton.setVisibility(View.INVISIBLE);
            image.setVisibility(View.GONE);
            VideoController controller = new VideoController(this, mSpec.duration);
            videoPlayerView.setController(controller);

            try {
                // Remote paths play through the local caching proxy with its headers; other paths
                // are passed as is. If this throws, the image is shown instead and image loading
                // is skipped.
                if (mSpec.path.startsWith("http")) {
                    videoPlayerView.setUrlHeader(HttpProxyCacheServerManager.getHttpHeader());
                    videoPlayerView.setPath(HttpProxyCacheServerManager.getInstance(this).getProxyUrl(mSpec.path));
                } else {
                    videoPlayerView.setPath(mSpec.path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                image.setVisibility(View.VISIBLE);
                videoPlayerView.setVisibility(View.GONE);
                return;
            }
        } else {
            image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);
            videoPlayerView.setVisibility(View.GONE);
            videoPlayButton.setVisibility(View.GONE);
        }
        // Target load size comes from the spec's imageX and imageY.
        Point size = PhotoMetadataUtils.getBitmapSize(mSpec.imageX, mSpec.imageY, this);
        try {
            // The file branch runs only when neither path nor coverImage starts with "http". For
            // example, a remote video path with a blank coverImage loads the path itself as the
            // picture, while a remote path with a cover set loads the cover.
            if (!mSpec.path.startsWith("http") && !mSpec.coverImage.startsWith("http")) {
                SelectionSpec.getInstance().imageEngine.loadImage(this, size.x, size.y, image, (Uri.fromFile(new File(mSpec.path))));

            } else {
                SelectionSpec.getInstance().imageEngine.loadImage(this, size.x, size.y, image,
                        TextUtils.isEmpty(mSpec.coverImage) ? mSpec.path : mSpec.coverImage, R.drawable.ic_image_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            image.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Called only when the apply button is shown; it has no body.
     */
    private void updateApplyButton() {

    }

    /**
     * On API 26 with a translucent or floating window the request is ignored, so onCreate's
     * orientation restriction has no effect there; on other versions it passes through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                return;
            }
            super.setRequestedOrientation(requestedOrientation);
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
