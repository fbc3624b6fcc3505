/*
 * Runs MeApi.submitMeSettings against the local server three times: a saved pen name must reach
 * the server's stored profiles, a refused one must reach the error callback as a server error with
 * its code and message, and a stopped server must reach it as a network error. Each callback
 * outcome is appended to a shared list, and the test reads that list by position.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One request path of the app's network layer end to end (an api class through RetrofitClient to
 * the local server and back into a result), and how its failures reach the error callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MeApiTest {

    /**
     * Outcomes in arrival order; the assertions read it by index.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each error kind adds its own text, so a server refusal (carrying the server's code and
     * message) is told apart from a failed connection.
     */
    private final ApiErrorCallback callback = new ApiErrorCallback() {
        @Override
        public void onServerError(ServerException exception) {
            heard.add("server " + exception.getCode() + " " + exception.getMessage());
        }

        @Override
        public void onNetError(ExceptionHandler.NetException exception) {
            heard.add("net");
        }
    };

    /**
     * The test stops the local server, so it is started again and the next test finds it running.
     */
    @After
    public void restartServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Builds the one-entry parameter map that submitMeSettings sends, keyed "authorName".
     */
    private static HashMap<String, String> penName(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName", name);
        return params;
    }

    @Test
    public void settingsReachTheServerAndItsRefusalOrAbsenceReachTheErrorCallback() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        MeApi api = new MeApi();

        // blockingFirst waits for the single result, so the server has answered before the
        // profiles are read.
        ApiResult saved = api.submitMeSettings(penName("新笔名")).blockingFirst();
        assertEquals(2000, saved.getCode());
        // Every stored profile is scanned, so the check does not depend on the key the server
        // files the profile under.
        boolean stored = false;
        for (java.util.Map<String, Object> profile : me.profiles.values()) {
            stored |= "新笔名".equals(profile.get("authorName"));
        }
        assertTrue(stored);

        // A one-character name; the server's refusal (3002) goes to onServerError, not to the
        // result lambda.
        api.submitMeSettings(penName("新")).subscribe(result -> heard.add("ok"), callback);
        LocalServer.stop();
        // With the server stopped, no connection can be made, so this call ends in onNetError.
        api.submitMeSettings(penName("再换")).subscribe(result -> heard.add("ok"), callback);

        // The indices assume the refusal is recorded before the network failure.
        assertEquals("server 3002 笔名为2-10个字符", heard.get(0));
        assertEquals("net", heard.get(1));
    }
}
