/*
 * Screen that lets the user pick a video, optionally transcode it to a smaller file, and upload
 * it, with progress and results shown in a text view and a progress bar. onCreate configures the
 * upload library with device and user identifiers. The picker runs through a system chooser, and
 * onActivityResult resolves the chosen Uri to sourcePath via MediaPathResolver. startTranscode
 * writes a scaled 24 fps copy into a temp file, and showResult stores the file to upload in
 * outputPath; startUpload prefers outputPath over sourcePath. The activity is its own
 * UploadListener, and onDestroy cancels transcoding and releases the uploader.
 */
package com.app.videouploader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.Logger;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import video.upload.net.UploadResult;
import video.upload.net.UploadTask;
import video.upload.net.UploadTaskBuilder;
import video.upload.net.task.TranscodeListener;
import video.upload.net.task.TranscodeTask;
import video.upload.net.task.Transcoder;
import video.upload.net.transcode.TranscodeOptions;
import video.upload.net.transcode.filter.ScaleFilter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

public class VideoUploadActivity extends Activity implements View.OnClickListener, UploadTask.UploadListener {

    private static final String TAG = VideoUploadActivity.class.getName();

    /**
     * Both storage permissions are requested together whenever write access is missing.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Current upload task, cancelled and replaced by each startUpload and released in onDestroy.
     */
    UploadTask uploader;
    private String sourcePath;
    /**
     * Set by showResult after each transcode outcome: the temp file on success, otherwise
     * sourcePath; null until then, which makes startUpload use sourcePath.
     */
    private String outputPath;
    private TextView resultText;
    private ProgressBar progressBar;
    /**
     * Uptime at transcode start, used only to log how long transcoding took.
     */
    private long startTimeMillis;
    private Future<Void> transcodeFuture;


    @Override
    public void onVideoId(String videoId) {

    }

    @Override
    public void onError(int code, String msg) {
        resultText.setText("发布失败，错误码：" + code);
    }

    @Override
    public void onResult(UploadResult ret) {
        // Code 0 shows the video id, any other code the message; e.g. code 0 with id v1 shows "0
        // Msg:v1".
        resultText.setText(ret.code + " Msg:" + (ret.code == 0 ? ret.videoId : ret.message));
    }

    @Override
    public void onProgress(long uploadSize, long totalSize) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25. A totalSize of 0 throws ArithmeticException here.
        int progress = (int) (uploadSize * 100 / totalSize);
        com.app.utils.Logger.error(TAG, "upload progress =" + progress);
        progressBar.setProgress(progress);
        resultText.setText("upload progress = " + progress);
    }

    /**
     * Returns true when write permission is already held; otherwise it starts the asynchronous
     * request dialog and returns false at once, before the user answers.
     */
    public boolean checkStoragePermission() {
        boolean storage = true;
        try {
            //检测是否有写的权限
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                storage = false;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return storage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER doubles as the request code passed in openFilePicker; a cancelled pick
        // leaves sourcePath unchanged.
        if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            // Get the Uri of the selected file
            Uri uri = data.getData();
            com.app.utils.Logger.info(TAG, "File Uri: " + uri.toString());
            // Get the path
            sourcePath = MediaPathResolver.getPath(this, uri);
            resultText.setText("you choose file path =" + sourcePath);
            com.app.utils.Logger.info(TAG, "File Path: " + sourcePath);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_file:
                // The result is ignored, so the picker opens even while the permission dialog is
                // pending.
                checkStoragePermission();
                openFilePicker();
                break;
            case R.id.pause:
                // Pausing cancels the task; pressing upload later builds a fresh task rather than
                // resuming this one.
                pauseUpload();
                break;
            case R.id.upload:
                startUpload();
                break;
            case R.id.compress_file:
                startTranscode();
                break;
            case R.id.compress_file_cancel:
                cancelTranscode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT set, this instance finishes at once without
        // inflating the layout or configuring uploads.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d(TAG, "brought to front");
            finish();
            return;
        }
        setContentView(R.layout.activity_upload_video);
        resultText = (TextView) findViewById(R.id.resultMsg);
        progressBar = (ProgressBar) findViewById(com.ixlefen.allavo.R.id.progressBar);
        // Passing a String default makes getPreference use getString.
        String domain = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.DOMAIN_URL_FOR_UAT.toString(), "m.portal.example");
        // Configuration runs before preUpload and before any task is built in startUpload.
        UploadTask.configure(34, 34, 1, AppInfoUtils.getQimei2(), AppInfoUtils.getDeviceModel(), AppInfoUtils.getVersionCode(App.getInstance().getApplicationContext()), AppInfoUtils.getChannel(), AppInfoUtils.getVersionName(App.getInstance().getApplicationContext()), UserInfo.getYwkey(App.getInstance()), UserInfo.getYwguid(App.getInstance()), false);
        UploadTask.preUpload(this, 1, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Transcoding is cancelled before the uploader is released.
        cancelTranscode();
        if (uploader != null) {
            uploader.release();
        }

    }

    private void startUpload() {
        // The previous task is cancelled before the field is overwritten by the new one.
        if (uploader != null) {
            uploader.cancel();
        }

        UploadTaskBuilder taskBuilder = UploadTask.newBuilder();
        taskBuilder.withConfig(this, 1, 1, 2);
        // A transcoded or chosen output, once set, takes precedence over the picked file.
        taskBuilder.setFilePath(outputPath == null ? sourcePath : outputPath);
        taskBuilder.setListener(this);
        uploader = taskBuilder.build();
        uploader.upload();
    }


    private void pauseUpload() {
        if (uploader != null) {
            uploader.cancel();
        }
    }

    private void openFilePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("video/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(i, null), Activity.RESULT_FIRST_USER);
    }


    private void startTranscode() {
        File outputFile;
        try {
            // Create a temporary file to place transcoded output
            File sampleDir;
            sampleDir = new File(this.getExternalFilesDir(null), "outputs");
            // The result of mkdir is ignored; if the folder is missing, createTempFile throws
            // IOException and the catch below reports it.
            sampleDir.mkdir();

            // createTempFile inserts a unique part between prefix and suffix, so each run writes a
            // new file.
            outputFile = File.createTempFile("transcode_test", ".mp4", sampleDir);
            Logger.debug(TAG, "Transcoding into " + outputFile);
        } catch (IOException ioe) {
            Logger.warn("Failed to create temporary file.", ioe.getMessage());
            Toast.makeText(this, "Failed to create temporary file.", Toast.LENGTH_LONG).show();
            return;
        }

        final String outPath = outputFile.getAbsolutePath();

//     Create simple transcoding options that scale the input video down
        TranscodeOptions.Builder optBuilder = new TranscodeOptions.Builder();
        optBuilder.addFilter(new ScaleFilter(0.5f));
        optBuilder.setFrameRate(24);
        TranscodeOptions options = optBuilder.build();

        // Uptime is used so wall-clock changes do not distort the measured duration.
        startTimeMillis = SystemClock.uptimeMillis();
        TranscodeTask.Builder transcoderBuilder = Transcoder.into(outPath);
        transcoderBuilder.setSource(sourcePath);
        transcoderBuilder.setListener(new TranscodeListener() {
            @Override
            public void onCompleted(int status) {
                // Status 0 makes the output file the upload path and status 1 keeps sourcePath;
                // any other status leaves the UI and outputPath untouched.
                if (status == 0) {
                    Logger.info(TAG, "Transcoding took " + (SystemClock.uptimeMillis() -
                            startTimeMillis) + "ms");
                    showResult(true, "Transcoded file placed on " + outputFile, outPath);
                } else if (status == 1) {
                    Logger.info(TAG, "Transcoding was not needed.");
                    showResult(true, "Transcoding not needed, source file untouched.", sourcePath);
                }
            }

            @Override
            public void onProgress(double v) {

                // Progress is a fraction; with a negative value the text still shows the scaled
                // number, e.g. -1.0 shows -100.
                if (v < 0) {
                    // Negative progress, no estimation is available

                    progressBar.setIndeterminate(true);
                } else {
                    progressBar.setIndeterminate(false);
                    // Example: 0.375 rounds to 38 percent.
                    progressBar.setProgress((int) Math.round(v * 100));
                }
                resultText.setText("compress progress = " + (int) Math.round(v * 100));

            }

            @Override
            public void onFailed(Throwable throwable) {
                // Failure and cancellation fall back to sourcePath, so a later upload sends the
                // original file.
                showResult(false, "Transcoder error occurred. " + throwable.getMessage(),
                        sourcePath);
            }

            @Override
            public void onCanceled() {
                showResult(false, "Transcoder canceled.", sourcePath);
            }
        });
        transcoderBuilder.setOptions(options);
        transcodeFuture = transcoderBuilder.start();
    }

    private void cancelTranscode() {
        if (transcodeFuture != null) {
            // cancel(true) interrupts a running transcode and has no effect on a finished future,
            // so onDestroy can call it unconditionally.
            transcodeFuture.cancel(true);
        }
    }

    private void showResult(boolean success, String msgText, String outPath) {
        // Records the file startUpload should send, then resets the bar to full on success or
        // empty on failure.
        outputPath = outPath;
        progressBar.setIndeterminate(false);
        progressBar.setProgress(success ? 100 : 0);
        resultText.setText(msgText);
    }

}
