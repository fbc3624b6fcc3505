/*
 * Walks the real-name certification screens against a LocalServer whose handler areas hold server
 * state, such as SMS codes, profiles, attempts left and country lists, which the tests read and
 * change directly. Screens are chained with follow, which takes the intent an activity started and
 * builds the next activity from it. Asynchronous requests are waited for with await, which polls a
 * condition while idling the main looper. The tests cover the online path through phone code and
 * name, no attempts left, a last attempt that uses up the count, the place-of-papers pickers, the
 * address display, and a certification shown on an info screen that was opened earlier.
 */
package com.app.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.app.activity.me.cert.CertArtificialActivity;
import com.app.activity.me.cert.CertOnlineNameActivity;
import com.app.activity.me.cert.CertOnlineTelActivity;
import com.app.activity.me.cert.CountryChooseActivity;
import com.app.activity.me.cert.RegionChooseActivity;
import com.app.activity.me.editinfo.info.CertInfoActivity;
import com.app.activity.me.editinfo.info.InformationActivity;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;
import localserver.handlers.RegionHandlers;

/**
 * Real-name certification online, from the choice screen that the Me tab opens with the attempts
 * left: the SMS code of the phone, then name and ID number, which the server accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class CertSelectActivityTest {

    /**
     * Polls up to 100 times with a 50 ms sleep each time, about five seconds in all, idling the
     * main looper every round so replies posted from network threads reach the UI; on timeout it
     * returns silently and the assertion after it fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen that the activity asked for, with the intent it sent. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the started intent, so a second follow from the same activity reads the next
        // one; it fails if the started class differs from type.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the captured intent, so the extras the previous
        // screen put in reach the new one.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anOnlineCertificationWithPhoneCodeNameAndIdCertifiesTheAuthor() throws Exception {
        LocalServer server = LocalServer.start();
        MeHandlers me = server.area(MeHandlers.class);
        // Removing any earlier code makes the later containsKey wait pass only once the screen's
        // own request has stored a fresh code.
        me.smsCodes.remove("13800138000");
        // Stores a signed-in user so the screens act for an author; the values are fixed test
        // data.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // LEFT_TIMES is a double extra; the name screen later shows "3.0", the double as it passed
        // through.
        CertSelectActivity select = Robolectric.buildActivity(CertSelectActivity.class,
                new Intent().putExtra("CertSelectActivity.LEFT_TIMES", 3.0)).setup().get();
        // Waits for both the certification-status request and the tips text its reply fills in.
        await(() -> server.last("/ccauthorapp/author/getRealNameCert") != null
                && ((TextView) select.findViewById(R.id.tv_tips)).length() > 0);

        select.findViewById(R.id.ll_cert_online).performClick();
        CertOnlineTelActivity tel = follow(select, CertOnlineTelActivity.class);
        // Waits for the author-info request the phone screen makes when it starts; the idle after
        // it applies the reply before the number is typed.
        await(() -> server.last("/ccauthorweb/app/Author/getAuthorInfov2") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) tel.findViewById(R.id.et_tel)).setText("13800138000");
        tel.findViewById(R.id.tv_get_validate_code).performClick();
        // The handler records each code it sends, and the test then types that code as the user
        // would.
        await(() -> me.smsCodes.containsKey("13800138000"));
        ((EditText) tel.findViewById(R.id.et_validate_code)).setText(me.smsCodes.get("13800138000"));
        tel.findViewById(R.id.tv_next).performClick();
        // peek leaves the intent in place, so follow can still take it.
        await(() -> shadowOf(tel).peekNextStartedActivity() != null);

        CertOnlineNameActivity name = follow(tel, CertOnlineNameActivity.class);
        // The attempts count travels from the choice screen through the phone screen to the name
        // screen unchanged.
        assertEquals("3.0", ((TextView) name.findViewById(R.id.tv_left_times)).getText().toString());
        ((EditText) name.findViewById(R.id.et_name)).setText("林晓");
        ((EditText) name.findViewById(R.id.et_id_number)).setText("33010619900101123X");
        name.findViewById(R.id.tv_next).performClick();
        await(() -> server.last("/ccauthorweb/app/author/doAuth") != null);
        shadowOf(Looper.getMainLooper()).idle();

        boolean certified = false;
        // Any stored profile counts, since the test does not fix the key the handler used; a
        // profile matches only if it has both the typed name and isrealnamecert equal to Integer
        // 1.
        for (Map<String, Object> profile : me.profiles.values()) {
            certified |= "林晓".equals(profile.get("realname")) && Integer.valueOf(1).equals(profile.get("isrealnamecert"));
        }
        assertTrue(certified);
    }

    @Test
    public void withNoAttemptsLeftOnlyTheCertificationByPhotoCanBeChosen() {
        CertSelectActivity select = Robolectric.buildActivity(CertSelectActivity.class,
                new Intent().putExtra("CertSelectActivity.LEFT_TIMES", 0.0)).setup().get();

        // With 0.0 attempts the online entry is not clickable, while the photo entry still starts
        // CertArtificialActivity.
        assertEquals(false, select.findViewById(R.id.ll_cert_online).isClickable());
        select.findViewById(R.id.ll_cert_artificial).performClick();
        assertEquals("com.app.activity.me.cert.CertArtificialActivity",
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedLastOnlineAttemptOffersTheCertificationByPhoto() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        // Leaves the server one attempt, so this submission uses the last one.
        me.certLeft.put("", 1);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        CertOnlineNameActivity name = Robolectric.buildActivity(CertOnlineNameActivity.class,
                new Intent().putExtra("CertOnlineNameActivity.LEFT_TIMES", 1.0)).setup().get();

        ((EditText) name.findViewById(R.id.et_name)).setText("林晓");
        ((EditText) name.findViewById(R.id.et_id_number)).setText("3301061990");
        name.findViewById(R.id.tv_next).performClick();
        // The last attempt asks first.
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The count shown dropping to "0.0" marks the server's reply; the dialog open after that
        // is the one whose positive button leads to the photo certification.
        await(() -> "0.0".contentEquals(((TextView) name.findViewById(R.id.tv_left_times)).getText()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("com.app.activity.me.cert.CertArtificialActivity",
                shadowOf(name).getNextStartedActivity().getComponent().getClassName());
        // Taking the photo route also closes the name screen.
        assertTrue(name.isFinishing());
    }

    /** The photo certification's place of the papers: the regions, then the countries abroad, listed with no empty-refresh notice. */
    @Test
    public void thePlaceOfThePapersIsPickedFromTheRegionsThenTheCountriesAbroad() throws Exception {
        // Started only for its region and country handlers; the returned server is not kept.
        LocalServer.start();
        CertSelectActivity select = Robolectric.buildActivity(CertSelectActivity.class,
                new Intent().putExtra("CertSelectActivity.LEFT_TIMES", 0.0)).setup().get();
        select.findViewById(R.id.ll_cert_artificial).performClick();
        CertArtificialActivity photo = follow(select, CertArtificialActivity.class);
        photo.findViewById(R.id.rl_select_cert_location).performClick();

        RegionChooseActivity regions = follow(photo, RegionChooseActivity.class);
        // Text of the list's empty-refresh notice, which must not be showing once the rows have
        // loaded.
        String notice = regions.getString(R.string.srl_content_empty);
        // Each round lays out the screen again before checking, so rows bound since the last pass
        // are seen.
        await(() -> { WriteScreens.layout(regions); return WriteScreens.shows(regions, "海外"); });
        assertTrue(WriteScreens.shows(regions, "浙江") && !WriteScreens.shows(regions, notice));
        // Choosing the abroad row must open the country chooser instead of finishing with a
        // region.
        WriteScreens.clickRow(regions, "海外");
        CountryChooseActivity countries = follow(regions, CountryChooseActivity.class);
        await(() -> { WriteScreens.layout(countries); return WriteScreens.shows(countries, "美国"); });
        assertFalse(WriteScreens.shows(countries, notice));
    }

    @Test
    public void anInitialWithNoCountriesLeavesTheCountriesOfTheOtherInitialsListed() throws Exception {
        // The handler's live map is edited in place so the activity sees the change; others keeps
        // a copy of the entries so they can be put back after the empty "A" group.
        Map<String, List<String>> countries = LocalServer.start().area(RegionHandlers.class).countries;
        Map<String, List<String>> others = new LinkedHashMap<>(countries);
        countries.clear();
        countries.put("A", List.of());
        countries.putAll(others);
        try {
            CountryChooseActivity list = Robolectric.buildActivity(CountryChooseActivity.class).setup().get();
            await(() -> { WriteScreens.layout(list); return WriteScreens.shows(list, "美国"); });
            assertTrue(WriteScreens.shows(list, "加拿大") && WriteScreens.shows(list, "美国"));
        } finally {
            // Removes "A" even when the assertion fails, so the map is left with only the entries
            // copied before the test.
            countries.remove("A");
        }
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given text;
     * contentEquals compares the CharSequence without converting it, and a view of any other kind
     * yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The real-name info of an author whose address holds only a province shows that province alone. */
    @Test
    public void anAddressWithOnlyAProvinceShowsNoMissingParts() {
        CertInfoActivity info = Robolectric.buildActivity(CertInfoActivity.class, new Intent()
                .putExtra("AUTHOR_INFO", "{\"isrealnamecert\":1,\"provinceid\":\"浙江省\"}")).setup().get();

        // With only provinceid set, the text is the province followed by two spaces and a newline:
        // the missing parts add their separators but no words.
        assertEquals("浙江省  \n", ((TextView) info.findViewById(R.id.tv_local_address)).getText().toString());
    }

    /** The real-name info, opened from the profile while offline, shows a certification made once online again. */
    @Test
    public void theRealNameInfoOpenedOfflineShowsACertificationMadeOnceOnline() throws Exception {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // Stopping the server makes the profile's requests fail, so the info screen opens with no
        // author data.
        LocalServer.stop();
        // The settings open the profile with the stored author info, still empty.
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class,
                new Intent().putExtra("AUTHOR_INFO", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverScreens.enableTaps();
        profile.findViewById(R.id.sc_author_cert).performClick();
        CertInfoActivity info = follow(profile, CertInfoActivity.class);

        // Restarting brings the server back for the name screen, while the info screen opened
        // offline stays open.
        LocalServer.start();
        CertOnlineNameActivity name = Robolectric.buildActivity(CertOnlineNameActivity.class,
                new Intent().putExtra("CertOnlineNameActivity.LEFT_TIMES", 3.0)).setup().get();
        ((EditText) name.findViewById(R.id.et_name)).setText("林晓");
        ((EditText) name.findViewById(R.id.et_id_number)).setText("33010619900101123X");
        name.findViewById(R.id.tv_next).performClick();
        // Matches the success dialog by its text instead of taking whatever dialog is latest.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "认证成功"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The info screen started without data, so showing the name there proves it picked up the
        // certification after the dialog was confirmed.
        await(() -> shows(info.findViewById(R.id.sc_name), "林晓"));

        assertTrue(shows(info.findViewById(R.id.sc_name), "林晓"));
    }
}
