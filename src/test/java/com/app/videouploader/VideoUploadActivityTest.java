/*
 * Drives the video upload screen end to end against a local server. pick() saves a session, writes
 * the given bytes to a file in the app's files directory, clicks the chooser button and answers
 * the picker with that file. Each test then clicks upload (after transcoding, or followed at once
 * by pause) and reads the outcome from the result text and from the maps that VideoHandlers fills.
 * The server is started before pick(), so uploads land in the handlers the test reads. Results
 * arrive asynchronously, so tests poll with WriteScreens.waitFor, which runs the main looper
 * between checks.
 */
package com.app.videouploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.VideoHandlers;

/**
 * Picking a video, transcoding it and uploading it: the file reaches the upload service under the
 * video id it handed out, the video's information is saved under that id, and the screen shows
 * the id.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadActivityTest {

    /** Opens the screen and picks a file holding the bytes as the video. */
    private static VideoUploadActivity pick(byte[] bytes) throws Exception {
        // The session is saved before the screen is built, so the screen starts as a signed-in
        // author.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        VideoUploadActivity activity = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        File video = new File(activity.getFilesDir(), "reading.mp4");
        Files.write(video.toPath(), bytes);

        activity.findViewById(R.id.choose_file).performClick();
        // The chooser click starts an activity for a result; the shadow hands back that request so
        // the next line can answer it with RESULT_OK and the file's URI, as a real picker would.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return activity;
    }

    @Test
    public void aPickedVideoIsUploadedAndSaved() throws Exception {
        LocalServer server = LocalServer.start();
        VideoHandlers videos = server.area(VideoHandlers.class);
        byte[] bytes = "a short reading".getBytes(StandardCharsets.UTF_8);
        VideoUploadActivity activity = pick(bytes);
        activity.findViewById(R.id.upload).performClick();

        TextView result = activity.findViewById(R.id.resultMsg);
        // The upload reports back as "0 Msg:" followed by the video id, so a text of "0 Msg:v42"
        // gives the id "v42" in the next line.
        WriteScreens.waitFor(() -> result.getText().toString().startsWith("0 Msg:"));
        String videoId = result.getText().toString().substring("0 Msg:".length());
        // The server keeps the saved video information in videos and the file bytes in uploads,
        // keyed "<id>/video"; both must carry the id the screen showed.
        Map<String, String> saved = videos.videos.get(videoId);
        assertNotNull(saved);
        assertEquals("1", saved.get("bizType"));
        assertTrue(server.last("/video/saveVideo").cookies.containsKey("ywguid"));
        assertArrayEquals(bytes, videos.uploads.get(videoId + "/video"));
    }

    @Test
    public void aVideoThatNeedsNoTranscodingIsUploadedAsItIs() throws Exception {
        VideoHandlers videos = LocalServer.start().area(VideoHandlers.class);
        // the transcoder finds no track here to re-encode, so the source stays the file to upload
        byte[] bytes = "no tracks".getBytes(StandardCharsets.UTF_8);
        VideoUploadActivity activity = pick(bytes);
        TextView result = activity.findViewById(R.id.resultMsg);

        // The picked bytes are plain text, so the transcoder meets no track to re-encode and
        // reports that it left the source alone.
        activity.findViewById(R.id.compress_file).performClick();
        WriteScreens.waitFor(() -> result.getText().toString().startsWith("Transcoding"));
        assertEquals("Transcoding not needed, source file untouched.", result.getText().toString());
        activity.findViewById(R.id.upload).performClick();

        WriteScreens.waitFor(() -> result.getText().toString().startsWith("0 Msg:"));
        String videoId = result.getText().toString().substring("0 Msg:".length());
        assertArrayEquals(bytes, videos.uploads.get(videoId + "/video"));
    }

    @Test
    public void pausingBeforeTheUploadStartsSendsNoFile() throws Exception {
        VideoHandlers videos = LocalServer.start().area(VideoHandlers.class);
        VideoUploadActivity activity = pick("paused at once".getBytes(StandardCharsets.UTF_8));
        // Uploads already held are counted first, so only one added by this test would change the
        // size.
        int uploaded = videos.uploads.size();
        activity.findViewById(R.id.upload).performClick();
        activity.findViewById(R.id.pause).performClick();

        // Polls at most 60 times at 50 ms, about three seconds, and stops early if an upload
        // appears; the size must still equal the count taken before the click.
        for (int i = 0; i < 60 && videos.uploads.size() == uploaded; i++) {
            Thread.sleep(50);
            WriteScreens.settle();
        }
        assertEquals(uploaded, videos.uploads.size());
    }
}
