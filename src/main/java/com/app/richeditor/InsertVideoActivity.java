/*
 * Lets the user paste or type a video link, checks it with the server and hands the resolved link
 * back to the caller. Each text change restarts a one-second timer and may start a query at once.
 * When the timer finishes, it queries the current text, hides the panel for empty text, or shows a
 * not-found message. A query reply is shown only if the input still matches the queried link;
 * showing it sets videoFound and videoLink. The use button returns videoLink with RESULT_OK only
 * while videoFound is true. On start, clipboard text that contains the host string checked in
 * onCreate is filled in and queried.
 */
package com.app.richeditor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.base.RxActivity;
import com.app.beans.write.VideoInfoBean;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ImageLoadUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.MiscUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.HomeConfigApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InsertVideoActivity extends RxActivity implements View.OnClickListener {

    private CustomToolBar toolbar;
    private SettingConfig linkInput;
    private LinearLayout validateLayout;
    private ProgressBar loadingBar;
    private LinearLayout videoInfoLayout;
    private ImageView videoIcon;
    private TextView videoTitleText;
    private TextView deleteButton;
    private String videoLink;

    /**
     * A one-second countdown with a one-second tick. Each text change restarts it, so onFinish
     * fires one second after the last edit.
     */
    final VideoLinkTimer queryTimer = new VideoLinkTimer(1000, 1000);
    HomeConfigApi videoRepository = new HomeConfigApi();

    /**
     * 是否已查询过有效的视频地址
     */
    private boolean videoFound = false;
    /**
     * Time of the previous text change in milliseconds. It starts at 0, so the first change always
     * passes the one-second gap check.
     */
    private long lastInputTime = 0;

    @Override
    public void onClick(View v) {
        // Only the delete button is handled; it empties the input and hides the result panel and
        // the button itself.
        int id = v.getId();
        if (id == R.id.tv_delete_video){
            linkInput.setText("");
            validateLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only onFinish does any work; the tick callback is empty.
     */
    public class VideoLinkTimer extends IntervalTimer {

        public VideoLinkTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The not-found message appears only when videoFound is true and the text has 8 or
            // fewer characters. Any other non-empty text is queried, however short.
            if (videoFound && linkInput.getText().length() <= 8) {
                videoFound = false;
                videoTitleText.setText("查询不到有效的腾讯视频信息");
                videoTitleText.setVisibility(View.VISIBLE);
                videoInfoLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                videoIcon.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            } else if (linkInput.getText().length() == 0) {
                validateLayout.setVisibility(View.GONE);
            }else {
                // 查询视频地址
                queryVideoInfo(linkInput.getText().toString());
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }


    /**
     * The videoLink parameter is the raw input text and shadows the field of the same name. The
     * button is clickable whenever that text is non-empty, even before a query succeeds;
     * onUseVideoClick then checks videoFound.
     */
    private void updateUseButton(String videoLink){
        toolbar.setRightText1Title("使用视频");
        toolbar.setRightText1Clickable(!MiscUtils.isEmptyOrNull(videoLink),this::onUseVideoClick);
    }

    private void onUseVideoClick(View view){
        // Needs both a successful query and a stored link. Otherwise a not-found toast is shown
        // and the screen stays open.
        if (videoFound && !MiscUtils.isEmptyOrNull(videoLink)) {
            Intent intent = new Intent();
            intent.putExtra("InsertVideoActivity.VIDEO_LINK", videoLink);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            ToastHelper.showToast("查询不到有效的腾讯视频信息");
        }
    }

    private void onBackClick(View v){
        onBackPressed();
    }

    /**
     * Switches the panel to its loading state before the request. A reply is applied only if url
     * still equals the current input, so answers for older text are dropped. Errors from any query
     * are shown whatever the current text is.
     */
    private void queryVideoInfo(String url) {
        validateLayout.setVisibility(View.VISIBLE);
        videoInfoLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        videoTitleText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        addDisposable(videoRepository.getVideoInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoInfo -> {
                    if (url.equals(linkInput.getText().toString())) {
                        showVideoInfo(videoInfo);
                    }
                }, new ApiErrorCallback(){
                    @Override
                    public void onServerError(ServerException error) {
                        showQueryError(error.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showQueryError(e.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        showQueryError(error.getMessage());
                    }
                }));
    }

    /**
     * Clearing videoFound stops the use button from returning a link left over from an earlier
     * successful query.
     */
    private void showQueryError(String errMsg) {
        videoFound = false;
        videoTitleText.setText(errMsg);
        videoTitleText.setVisibility(View.VISIBLE);
        videoInfoLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * videoFound is set and the link returned by the server is stored; that link may differ from
     * the typed text, and it is what the use button returns. The icon loads center-cropped from
     * getIco().
     */
    private void showVideoInfo(VideoInfoBean videoInfo) throws Exception {
        videoFound = true;
        videoLink = videoInfo.getVideo();
        videoTitleText.setText(videoInfo.getTitle());
        videoTitleText.setVisibility(View.VISIBLE);
        videoInfoLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        videoIcon.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ImageLoadUtils.loadCenterCropImage(videoInfo.getIco(),videoIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_video);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("插入视频");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        linkInput = findViewById(R.id.sc_video_link);
        validateLayout = findViewById(R.id.ll_video_validate_info);
        loadingBar = findViewById(R.id.pb_getting_video_info);
        videoInfoLayout = findViewById(R.id.ll_video_info);
        videoIcon = findViewById(R.id.iv_tencent_video_icon);
        videoTitleText = findViewById(R.id.tv_video_info_text);
        deleteButton = findViewById(R.id.tv_delete_video);
        deleteButton.setOnClickListener(this);
        linkInput.setOnTextWatch(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit first invalidates the last result. An edit more than one second after
                // the previous one, with over 8 characters, queries at once, e.g. a 20-character
                // paste after a pause. Shorter or rapid edits only show the loading state and wait
                // for the timer.
                videoFound = false;
                final long now = System.currentTimeMillis();
                if (now - lastInputTime > 1000 && s.length() > 8) {
                    queryVideoInfo(s.toString());
                } else {
                    validateLayout.setVisibility(View.VISIBLE);
                    videoInfoLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    videoTitleText.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                }
                lastInputTime = now;
                // Restarting after every change means onFinish runs one second after typing stops.
                resetQueryTimer();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUseButton(s.toString());
            }
        });
        // Any failure while reading the clipboard, such as a null clip or a non-text item, is
        // caught and logged so start-up continues.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            String videoUrl  = primaryClip.getItemAt(0).getText().toString();
            if(videoUrl.contains("v.qq.com")){
                validateLayout.setVisibility(View.VISIBLE);
                linkInput.setText(videoUrl);
                queryVideoInfo(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the use button from whatever text the input holds after the clipboard step.
        updateUseButton(linkInput.getText());
    }

    private void resetQueryTimer() {
        queryTimer.cancel();
        queryTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before destruction so onFinish cannot touch views of a destroyed screen.
        queryTimer.cancel();
        super.onDestroy();
    }
}
