/*
 * Opens SpellingWebViewActivity with a url extra. It then checks, through the base class's private
 * webView field, that the wrapped platform WebView last loaded an address starting with that url.
 * The startsWith check still passes if the page adds a suffix to the address.
 */
package com.app.main.base.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.view.ScrollWebivew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The spelling competition's page, as the write tab opens it from the configured address. */
@RunWith(RobolectricTestRunner.class)
public class SpellingWebViewActivityTest {

    @Test
    public void theSpellingPageOpensItsAddress() throws Exception {
        String url = "https://m.authorsite.example/pinzi/index";
        Intent intent = new Intent(App.getInstance(), SpellingWebViewActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url);
        SpellingWebViewActivity page = Robolectric.buildActivity(SpellingWebViewActivity.class, intent).setup().get();
        // Idling runs the load calls that setup posted, before the url is read.
        shadowOf(Looper.getMainLooper()).idle();

        Field field = BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        // getView() unwraps ScrollWebivew to the WebView whose shadow records loaded urls.
        WebView system = (WebView) ((ScrollWebivew) field.get(page)).getView();
        String loaded = shadowOf(system).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith(url));
    }
}
