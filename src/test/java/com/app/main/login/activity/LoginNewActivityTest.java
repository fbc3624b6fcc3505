/*
 * Opens LoginNewActivity through open(), which keeps the controller so that close() can tear the
 * screen down after each test. The tests cover the screen without a carrier login, a login
 * finished by handing the SDK callback a ticket and waiting with settle() for the next screen, a
 * click refused for lack of a code, and two screens the login links open: the help page and the
 * country code picker. Requests are checked on the local server by path, and loginRequests counts
 * only account paths because other screens send their own requests while a test runs.
 */
package com.app.main.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.cert.CountryCodeActivity;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.view.PrivacyProtocolView;
import com.app.view.customview.view.CustomInputTelView;
import com.app.write.WriteScreens;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.authorapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import localserver.LocalServer;
import localserver.Request;

/**
 * The login screen that the start opens for a user without a token. The account SDK's bodies are
 * protected, so the test hands the screen's SDK callback the answer that the SDK gives after a
 * phone-and-code login, as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {

    private ActivityController<LoginNewActivity> controller;

    private LoginNewActivity open() {
        controller = Robolectric.buildActivity(LoginNewActivity.class, new Intent()).setup();
        // Runs the main looper after setup so that work posted during creation has happened before
        // the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void close() {
        // Null when the test failed before open() built the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the app's request to come back from the local server. */
    private static void settle(LoginNewActivity activity) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 seconds, ending as soon as a start is queued; peek
        // leaves the intent in the queue for the test to take.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the private yWCallBack field of the phone input, which is how the screen receives the
     * SDK's answers.
     */
    private static YWCallBack sdkCallback(LoginNewActivity activity) throws Exception {
        CustomInputTelView input = activity.findViewById(R.id.view_itv);
        Field field = CustomInputTelView.class.getDeclaredField("yWCallBack");
        field.setAccessible(true);
        return (YWCallBack) field.get(input);
    }

    @Test
    public void withoutTheCarrierLoginThePhoneLoginShowsWithItsButtonOff() {
        LoginNewActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_phone_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_auto_login).getVisibility());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.tv_login_yw)).getText().toString());
        // An alpha of 0.4 is how the screen draws the login button as off while nothing is
        // entered.
        assertEquals(0.4f, activity.findViewById(R.id.ll_login_button).getAlpha(), 0.001f);
    }

    @Test
    public void theSdksTicketLogsInAgainstTheServerAndOpensTheMainPage() throws Exception {
        LocalServer server = LocalServer.start();
        LoginNewActivity activity = open();

        // The ticket for guid "1001" that the SDK hands over after a phone-and-code login.
        sdkCallback(activity).onSuccess(new JSONObject("{\"data\":{\"ywKey\":\"key-1001\",\"ywGuid\":\"1001\"}}"));
        settle(activity);

        Request login = server.last("/public/loginGuid");
        assertNotNull(login);
        assertEquals("1001", login.param("ywGuid"));
        assertEquals("key-1001", login.param("ywKey"));
        // The guid from the ticket is stored in UserInfo once the server has accepted the login.
        assertEquals("1001", UserInfo.getYwguid(App.getInstance()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.main.common.activity.MainPageActivity", next.getComponent().getClassName());
    }

    @Test
    public void aPhoneLoginWithoutACodeIsRefusedBeforeAnyRequest() throws Exception {
        LocalServer server = LocalServer.start();
        LoginNewActivity activity = open();
        ((PrivacyProtocolView) activity.findViewById(R.id.view_privacy_protocol)).setCBChecked(true);
        // The privacy box is ticked above, so a refusal here comes from the missing code and not
        // from an unticked agreement.
        long before = loginRequests(server);

        activity.findViewById(R.id.ll_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The account request count is unchanged, so the click sent nothing.
        assertEquals(before, loginRequests(server));
    }

    /** The account requests; other screens' background requests may arrive meanwhile. */
    private static long loginRequests(LocalServer server) {
        // Counts received requests whose path starts with the account prefix that loginGuid also
        // uses.
        return server.received().stream().filter(request -> request.path.startsWith("/public/")).count();
    }

    /** The help link opens the help centre in the web screen, whose page runs up under a clear toolbar. */
    @Test
    public void theHelpLinkOpensTheHelpCentreUnderAClearToolbar() {
        LoginNewActivity activity = open();
        activity.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), help.getComponent().getClassName());

        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, help).setup().get();
        RelativeLayout.LayoutParams page = (RelativeLayout.LayoutParams) web.findViewById(R.id.rl_web_view).getLayoutParams();
        // getRule gives 0 when no BELOW rule is set, so the web page is not placed under the
        // toolbar and runs up beneath it.
        assertEquals(0, page.getRule(RelativeLayout.BELOW));
        // The toolbar's shadow is invisible, which keeps the bar clear.
        assertEquals(View.INVISIBLE, web.findViewById(R.id.v_bar_shadow).getVisibility());
    }

    /** The country code picker that the phone field opens lists the codes, with no empty-refresh notice. */
    @Test
    public void theCountryPickerListsTheCodes() {
        LoginNewActivity activity = open();
        activity.findViewById(R.id.ll_select_country).performClick();
        // The picker is started for a result so that the chosen code comes back to the login
        // screen.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        CountryCodeActivity codes = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        // Lays out the picker so that its list rows exist before their text is searched.
        WriteScreens.layout(codes);
        assertFalse(WriteScreens.shows(codes, codes.getString(R.string.srl_content_empty)));
        assertTrue(WriteScreens.shows(codes, "中国香港") && WriteScreens.shows(codes, "+852"));
    }
}
