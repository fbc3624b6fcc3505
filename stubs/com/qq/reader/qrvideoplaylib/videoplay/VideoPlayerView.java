// Stand-in for the video player view of the QQ reader video-play library
// (com.qq.reader.qrvideoplaylib, which no registry serves): plays a file or an address through the
// platform's VideoView, with the request headers given, under a controller layer that a tap on
// it pauses or resumes.
package com.qq.reader.qrvideoplaylib.videoplay;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerView extends FrameLayout {
    private VideoView videoView;
    private Map<String, String> headers;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the player covers the whole display. */
    public boolean isFullScreen() {
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        return getWidth() >= dm.widthPixels && getHeight() >= dm.heightPixels;
    }

    /** Builds the player; call before any other method. */
    public void init() {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @SuppressWarnings("unchecked")
    public void setUrlHeader(HashMap header) {
        headers = header;
    }

    public void setPath(String path) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        videoView.setVideoURI(uri, headers);
    }

    /** Lays the controller over the video; a tap on it pauses or resumes playback. */
    public void setController(View controller) {
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public boolean isPlayingVideo() {
        return isPlaying();
    }
}
