/*
 * Runs UploadApiClient's video API against a LocalServer, calling blockingFirst as UploadTask
 * would. applySignature returns a video id and a non-empty signature. saveVideo with that id
 * stores the title under it on the server. saveVideo without an id fails with ServerException code
 * 1001.
 */
package video.upload.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.ixlefen.vodupload.entity.Signature;

import java.util.HashMap;

import localserver.LocalServer;
import localserver.handlers.VideoHandlers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The upload service's two calls, as UploadTask makes them, against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoApiTest {

    private static LocalServer server;

    /**
     * One server serves every test in the class, so its stored videos and recorded requests are
     * shared between them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void signatureThenSaveStoresTheVideoUnderItsId() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "第一章朗读");
        HttpResponse<Signature> signed = UploadApiClient.getInstance().getVideoApi()
                .applySignature(params).blockingFirst();
        String videoId = signed.getResults().getVideoId();
        assertFalse(signed.getResults().getSignature().isEmpty());

        // The same map, now holding the id from the signature call, goes to saveVideo, as the two
        // steps of one upload.
        params.put("videoId", videoId);
        HttpResponse<Signature> saved = UploadApiClient.getInstance().getVideoApi()
                .saveVideo(params).blockingFirst();

        assertEquals(videoId, saved.getResults().getVideoId());
        assertEquals("第一章朗读", server.area(VideoHandlers.class).videos.get(videoId).get("title"));
        // server.last gives the last request recorded for the path; its cookies show the client
        // sent ywguid.
        assertTrue(server.last("/video/saveVideo").cookies.containsKey("ywguid"));
    }

    @Test
    public void aNonZeroCodeArrivesAsServerException() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "no id");
        try {
            // The server's non-zero code is expected to surface from blockingFirst as a
            // ServerException carrying 1001.
            UploadApiClient.getInstance().getVideoApi().saveVideo(params).blockingFirst();
            fail("saveVideo without a videoId was accepted");
        } catch (ServerException e) {
            assertEquals(1001, e.getCode());
        }
    }
}
