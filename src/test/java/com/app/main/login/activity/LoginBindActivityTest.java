/*
 * Takes a non-author login through phone binding to a second login against the local server. The
 * AccountSdk shadow replaces three AllaVo calls: phoneIsBind reports no bound phone,
 * phoneCanAutoLogin fails, and phoneBind records what it was given and reports success. The first
 * test feeds the login screen's SDK callback a ticket for an account marked isAuthor false,
 * follows the started LoginBindActivity, fills in phone and code, and checks the bind and the new
 * loginGuid request. The second shows that without a requested code the bind call never runs.
 */
package com.app.main.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.view.customview.view.CustomInputTelView;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.authorapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.StartHandlers;

import com.app.write.WriteScreens;

/**
 * A login whose account is not yet an author (the server's 3001) goes to phone binding. The
 * account SDK's bodies are protected, so the SDK's answers come from a test shadow: the account
 * has no phone bound, this device offers no carrier number, and the typed phone and code bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginBindActivityTest.AccountSdk.class)
public class LoginBindActivityTest {

    @Implements(AllaVo.class)
    public static class AccountSdk {
        /**
         * These fields are static, so their values outlive a test; the second test clears
         * boundPhone before it starts.
         */
        static String boundPhone;
        static String boundCode;
        static String boundSession;

        /**
         * Answering false makes the bind screen show its phone binding layout.
         */
        @Implementation
        protected static void phoneIsBind(String guid, String key, DefaultYWCallback callback) {
            callback.onPhoneIsBind(false);
        }

        /**
         * An error here means the device offers no carrier login, which leaves the typed phone as
         * the way in.
         */
        @Implementation
        protected static void phoneCanAutoLogin(Activity activity, DefaultYWCallback callback) {
            callback.onError(-1, "no carrier number");
        }

        /**
         * Records the phone, code and session that the screen passed and reports a successful
         * bind, after which the screen logs in again.
         */
        @Implementation
        protected static void phoneBind(String guid, String key, String phone, String code,
                                        String session, DefaultYWCallback callback) {
            boundPhone = phone;
            boundCode = code;
            boundSession = session;
            callback.onPhoneBind();
        }
    }

    /**
     * Reads the private yWCallBack of the screen's phone input, the callback through which the SDK
     * answers, so a test can deliver SDK answers itself.
     */
    private static YWCallBack sdkCallback(Activity activity) throws Exception {
        CustomInputTelView input = activity.findViewById(R.id.view_itv);
        Field field = CustomInputTelView.class.getDeclaredField("yWCallBack");
        field.setAccessible(true);
        return (YWCallBack) field.get(input);
    }

    @Test
    public void aLoginThatIsNotYetAnAuthorBindsThePhoneAndLogsInAgain() throws Exception {
        LocalServer server = LocalServer.start();
        // An account under ywGuid "3001" that is not an author; the local server answers its login
        // with the 3001 result.
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("isAuthor", false);
        account.put("authorid", "30001");
        account.put("ywGuid", "3001");
        server.area(StartHandlers.class).accounts.put("3001", account);
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The ticket the SDK returns after a login: key and guid for account "3001".
        sdkCallback(login).onSuccess(new JSONObject("{\"data\":{\"ywKey\":\"key-3001\",\"ywGuid\":\"3001\"}}"));
        WriteScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginBindActivity.class.getName(), bind.getComponent().getClassName());
        // The key reaches the bind screen as an extra, so the later login can reuse it.
        assertEquals("key-3001", bind.getStringExtra("ywKey"));
        LoginBindActivity activity = Robolectric.buildActivity(LoginBindActivity.class, bind).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_phone_bind).getVisibility());

        CustomInputTelView input = activity.findViewById(R.id.view_itv);
        input.setInputText("13800138000");
        // The session reported for the code request is what phoneBind must receive.
        sdkCallback(activity).onSendPhoneCode("session-1");
        input.setValidCodeText("246810");
        // Kept so that the second loginGuid request can be told from the first by identity.
        Request before = server.last("/public/loginGuid");
        activity.findViewById(R.id.ll_login_button).performClick();
        WriteScreens.waitFor(() -> server.last("/public/loginGuid") != before);

        assertEquals("13800138000", AccountSdk.boundPhone);
        assertEquals("246810", AccountSdk.boundCode);
        assertEquals("session-1", AccountSdk.boundSession);
        Request again = server.last("/public/loginGuid");
        assertNotSame(before, again);
        // The repeated login sends the same guid and key that came in the SDK ticket.
        assertEquals("3001", again.param("ywGuid"));
        assertEquals("key-3001", again.param("ywKey"));
    }

    @Test
    public void bindingBeforeACodeWasAskedForIsRefusedWithoutAskingTheSdk() throws Exception {
        AccountSdk.boundPhone = null;
        // Built directly with the extras the login screen passes; no code request is made, so the
        // screen holds no session.
        Intent bind = new Intent().putExtra("ywKey", "key-3002").putExtra("ywGuid", "3002")
                .putExtra("LOGIN_TYPE", "2").putExtra("RESOURCE_LOGIN_TYPE", "1");
        LoginBindActivity activity = Robolectric.buildActivity(LoginBindActivity.class, bind).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomInputTelView input = activity.findViewById(R.id.view_itv);
        input.setInputText("13800138000");
        input.setValidCodeText("246810");

        activity.findViewById(R.id.ll_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, AccountSdk.boundPhone);
        // No screen is started either, so the refusal comes before the SDK is asked and before any
        // navigation.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
