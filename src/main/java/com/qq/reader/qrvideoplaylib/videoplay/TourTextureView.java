/*
 * Scales video frames inside a TextureView with a Matrix so they fit or fill a border box. Each
 * adapt method sets the surface buffer to the video size and stores playmode and the video
 * dimensions in shared fields. It then calls a transform method that picks the border size from
 * the player view, the display or the given values. matrixVideo or matrixCommonVideo builds the
 * matrix from that border, the stored video size and playmode, dividing by videoWidth and
 * videoHeight, so those must be stored before a transform method is called directly.
 */
package com.qq.reader.qrvideoplaylib.videoplay;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.TextureView;

public class TourTextureView extends TextureView {

    private Matrix matrix;

    protected int videoWidth;
    protected int videoHeight;

    /**
     * Selects the scaling rule in the matrix methods; the one-argument constructor keeps the
     * default of 1.
     */
    protected int playmode = 1;

    private Context mContext;

    public TourTextureView(Context context) {
        super(context);
    }

    public TourTextureView(Context context, int playmode) {
        super(context);
        this.playmode = playmode;
        mContext = context;
    }

    public void setPlaymode(int playmode) {
        this.playmode = playmode;
    }

    public void adaptListVideoSize(int videoWidth, int videoHeight, int playmode,
            VideoPlayerView videoPlayerView) {
        // setDefaultBufferSize exists only from API 15, and getSurfaceTexture returns null until
        // the view's surface is available, so both are checked.
        if (getSurfaceTexture() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
        }
        this.playmode = playmode;
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        transformListVideo(videoWidth, videoHeight, videoPlayerView);
    }

    public void adapterDetailVideoListSize(int videoWidth, int videoHeight, int viewWidth,
            int viewHeight, int playerMode) {
        if (getSurfaceTexture() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
        }
        this.playmode = playerMode;
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        transformDetailListVideo(videoWidth, videoHeight, viewWidth, viewHeight);
    }


    public void adapterCooperateVideoListSize(int videoWidth, int videoHeight, int viewWidth,
            int viewHeight, int playerMode) {
        if (getSurfaceTexture() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
        }
        this.playmode = playerMode;
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        transformCooperateVideo(videoWidth, videoHeight, viewWidth, viewHeight);
    }

    public void adaptCommonVideoSize(int videoWidth, int videoHeight, int playmode,
            VideoPlayerView videoPlayerView) {
        if (getSurfaceTexture() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
        }
        this.playmode = playmode;
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        transformCommonVideo(videoWidth, videoHeight, videoPlayerView);
    }

    /**
     * Only a real change rotates the view and requests layout, so repeated calls with the same
     * angle cause no relayout.
     */
    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    /**
     * Full screen uses the display size, otherwise the player view's size. Width and height are
     * read into swapped names and then passed swapped again, so matrixVideo gets the true width
     * first; for example, a 1080x2340 portrait display gives a border of 1080x2340.
     */
    public void transformListVideo(int viewWidth, int viewHeight, VideoPlayerView videoPlayerView) {
        if (videoPlayerView.isFullScreen()) {
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            float borderWidth = dm.heightPixels;
            float borderHeight = dm.widthPixels;
            matrixVideo(borderHeight, borderWidth,  playmode);
        } else {
            // 这个要用videoPlayerView的宽高，不能用surfaceTexture和TextureView的宽高
            float borderWidth = videoPlayerView.getHeight();
            float borderHeight = videoPlayerView.getWidth();
            matrixVideo(borderHeight, borderWidth);
        }
    }

    /**
     * The border is the display width by the given viewHeight, scaled according to the playmode
     * field.
     */
    public void transformDetailListVideo(int videoWidth, int videoHeight, int viewWidth,
            int viewHeight) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        float borderWidth = dm.widthPixels;
        float borderHeight = viewHeight;
        matrixVideo(borderWidth, borderHeight, playmode);
    }

    public void transformCooperateVideo(int videoWidth, int videoHeight, int viewWidth,
            int viewHeight) {
        float borderWidth = viewWidth;
        float borderHeight = viewHeight;
        matrixVideo(borderWidth, borderHeight, playmode);

    }

    /**
     * 通用出来
     */
    public void transformCommonVideo(int videoWidth, int videoHeight, VideoPlayerView videoPlayerView) {
        // 这个要用videoPlayerView的宽高，不能用surfaceTexture和TextureView的宽高
        float borderWidth = videoPlayerView.getHeight();
        // As in transformListVideo, the double swap hands matrixCommonVideo the player view's real
        // width and then its height.
        float borderHeight = videoPlayerView.getWidth();
        matrixCommonVideo(borderHeight, borderWidth);

    }


    /**
     * Always fills the border and crops the overflow, whatever playmode is.
     */
    private void matrixVideo(float borderWidth, float borderHeight) {
        // A zero border skips the update. Example: with a border of 1000x500 and a video of
        // 400x400, the scale (0.4, 0.8) turns the border-sized frame into 400x400 and the
        // translate centres it at (300, 50). The scale max(2.5, 1.25) = 2.5 about (500, 250) then
        // grows it to 1000x1000, cropping top and bottom.
        if (borderHeight != 0 && borderWidth != 0) {

            // 得到缩放的比例
            float mScale = Math.max(borderWidth / videoWidth, borderHeight / videoHeight);

            // The matrix is reused; reset clears the previous build so the steps below start from
            // identity.
            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }

            // 首先把视频移到View中心
            matrix.preTranslate((borderWidth - videoWidth) / 2, (borderHeight - videoHeight) / 2);
            // 然后把视频拉伸的跟textureView一样大, 在正中心
            matrix.preScale(videoWidth / borderWidth, videoHeight / borderHeight);

            // 再通过scale把视频铺满View
            matrix.postScale(mScale, mScale, borderWidth / 2, borderHeight / 2);

            setTransform(matrix);
            // postInvalidate schedules a redraw and may be called from a non-UI thread.
            postInvalidate();
        }
    }

    /**
     * 普通视频用
     */
    private void matrixCommonVideo(float borderWidth, float borderHeight) {
        if (borderHeight != 0 && borderWidth != 0) {
            // 视频原始宽高与布局（视图）宽高的比例
            float wr = borderWidth / videoWidth;
            // Playmode 1 uses the larger ratio and fills the border with cropping; any other value
            // uses hr, so the height fits exactly. Example: a border of 1000x500 and a video of
            // 400x400 give wr 2.5 and hr 1.25, so mode 1 shows 1000x1000 cropped and other modes
            // show 500x500 with side bars.
            float hr = borderHeight / videoHeight;

            // 得到缩放的比例
            float mScale = (playmode == 1) ? Math.max(wr, hr) : hr;
            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }

            // 首先把视频移到View中心
            matrix.preTranslate((borderWidth - videoWidth) / 2, (borderHeight - videoHeight) / 2);
            // 然后把视频拉伸的跟textureView一样大, 在正中心
            matrix.preScale(videoWidth / borderWidth, videoHeight / borderHeight);


            // 再通过scale把视频铺满View
            matrix.postScale(mScale, mScale, borderWidth / 2, borderHeight / 2);

            setTransform(matrix);
            postInvalidate();
        }
    }

    /**
     * The playmode parameter shadows the field; every caller in this class passes the field.
     */
    private void matrixVideo(float borderWidth, float borderHeight,int playmode) {
        if (borderHeight != 0 && borderWidth != 0) {
            // 视频原始宽高与布局（视图）宽高的比例
            float wr = borderWidth / videoWidth;
            float hr = borderHeight / videoHeight;

            // 得到缩放的比例
            float mScale;
            // Mode 1 scales by wr, so the width fits exactly; every other mode takes the larger
            // ratio and crops. Example: a border of 1000x500 and a video of 1000x250 give wr 1 and
            // hr 2, so mode 1 shows 1000x250 with bars above and below, and other modes show
            // 2000x500 with the sides cropped.
            if (playmode == 1) {
                mScale = wr;
            } else if (playmode == 2) {
                mScale = Math.max(wr, hr);
            } else {
                mScale = Math.max(wr, hr);
            }

            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }

            // 首先把视频移到View中心
            matrix.preTranslate((borderWidth - videoWidth) / 2, (borderHeight - videoHeight) / 2);
            // 然后把视频拉伸的跟textureView一样大, 在正中心
            matrix.preScale(videoWidth / borderWidth, videoHeight / borderHeight);


            // 再通过scale把视频铺满View
            matrix.postScale(mScale, mScale, borderWidth / 2, borderHeight / 2);

            setTransform(matrix);
            postInvalidate();
        }
    }
}
