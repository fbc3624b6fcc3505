/*
 * Opens StartActivity under Robolectric, drains the main looper, and prints the visible text of
 * the first screen, one piece a line. The screen is the window of the latest dialog if that dialog
 * is showing, otherwise the activity's own window. print walks the view tree depth first. For a
 * TextView it takes the text as it stands; for a WebView whose last URL is a bundled asset page it
 * takes the text between the HTML tags of that file. The text goes to standard out only when the
 * system property start.print is true.
 */
package com.app.main.write.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The program's start under Robolectric as the Android host (run by `bash build.sh start`, not by
 * the normal test run): Robolectric creates App, then StartActivity opens as the launcher would,
 * and the texts and button labels of the first screen are printed, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoLoadingWebView.class)
public class StartMain {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Tasks posted to the main looper during setup run only when it is idled here, so a dialog
        // they show is caught below.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        print(activity, screen, out);
        // Boolean.getBoolean reads a system property, so without -Dstart.print=true the text is
        // gathered but nothing is printed.
        if (Boolean.getBoolean("start.print")) {
            System.out.print(out);
        }
    }

    private static void print(Activity activity, View view, StringBuilder out) throws Exception {
        // Returning here skips the whole subtree, so children of an invisible or gone group are
        // never printed, even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && url.startsWith("file:///android_asset/")) {
                try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()));
                     Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                    String html = scanner.hasNext() ? scanner.next() : "";
                    // (?s) lets the dot match newlines so that a head spanning several lines is
                    // removed, and the lazy .*? stops at the first closing head tag.
                    html = html.replaceAll("(?s)<head>.*?</head>", "");
                    // Splitting on tags leaves the text between them. For <p>Hi</p>\n<b>x</b> the
                    // pieces are empty, Hi, a newline and x; trimming drops the blank ones, so Hi
                    // and x are printed.
                    for (String line : html.split("<[^>]+>")) {
                        if (!line.trim().isEmpty()) {
                            out.append(line.trim()).append('\n');
                        }
                    }
                }
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        // WebView is itself a ViewGroup, so its children are visited after its asset text.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(activity, group.getChildAt(i), out);
            }
        }
    }
}
