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
 * Picking a video and uploading it: the file reaches the upload service under the video id it
 * handed out, the video's information is saved under that id, and the screen shows the id.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadActivityTest {

    @Test
    public void aPickedVideoIsUploadedAndSaved() throws Exception {
        LocalServer server = LocalServer.start();
        VideoHandlers videos = server.area(VideoHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        VideoUploadActivity activity = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        File video = new File(activity.getFilesDir(), "reading.mp4");
        byte[] bytes = "a short reading".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), bytes);

        activity.findViewById(R.id.choose_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        activity.findViewById(R.id.upload).performClick();

        TextView result = activity.findViewById(R.id.resultMsg);
        WriteScreens.waitFor(() -> result.getText().toString().startsWith("0 Msg:"));
        String videoId = result.getText().toString().substring("0 Msg:".length());
        Map<String, String> saved = videos.videos.get(videoId);
        assertNotNull(saved);
        assertEquals("1", saved.get("bizType"));
        assertTrue(server.last("/video/saveVideo").cookies.containsKey("ywguid"));
        assertArrayEquals(bytes, videos.uploads.get(videoId + "/video"));
    }
}
