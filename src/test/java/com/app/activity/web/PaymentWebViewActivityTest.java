/*
 * Robolectric tests of the red-envelope payment flow. They build pages from intents and feed link
 * addresses to each page's web view client, which is fetched by reflection. The client's answer
 * shows whether the app took the link over. The shadow activity's next started intent and the
 * page's finishing state show what followed.
 */
package com.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.application.App;
import com.app.view.ScrollWebivew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Buying a red envelope: the envelope screen opens its buy page as a payment page, whose cashier
 * link opens the payment screen; there web links stay in the page, the send link opens the
 * envelope screen and the close request ends the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentWebViewActivityTest {

    /**
     * webView is declared privately on BaseWebViewActivity. It is read there and unwrapped from
     * ScrollWebivew to reach the platform view and its shadow.
     */
    private static WebView system(Activity page) throws Exception {
        Field field = BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) ((ScrollWebivew) field.get(page)).getView();
    }

    /**
     * Asks the page's client as a navigation would, then drains the main looper so that started
     * activities and finish calls are recorded.
     */
    private static boolean tapLink(Activity page, String url) throws Exception {
        WebView system = system(page);
        boolean taken = shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, url);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void theCashierOpensInThePaymentScreenWhichSendsOrCloses() throws Exception {
        String buyPage = "https://m.authorsite.example/hongbao/buy?id=3";
        // targetPage "payment" marks the buy page as the one that leads into payment.
        Intent fromEnvelopes = new Intent(App.getInstance(), BaseWebViewActivity.class)
                .putExtra("url", buyPage).putExtra("targetPage", "payment");
        BaseWebViewActivity buy = Robolectric.buildActivity(BaseWebViewActivity.class, fromEnvelopes).setup().get();
        // Robolectric's web view loads nothing, so the buy page's finished load is reported to the
        // client by hand before any link is tapped.
        shadowOf(system(buy)).getWebViewClient().onPageFinished(system(buy), buyPage);

        // The cashier link is taken over from the buy page and must start PaymentWebViewActivity.
        assertTrue(tapLink(buy, "https://pay.author-site.example/cashier?order=9"));
        Intent toPayment = shadowOf(buy).getNextStartedActivity();
        assertEquals(PaymentWebViewActivity.class.getName(), toPayment.getComponent().getClassName());
        PaymentWebViewActivity payment = Robolectric.buildActivity(PaymentWebViewActivity.class, toPayment).setup().get();

        // Inside the payment screen, a further cashier address is left to the web view. Returning
        // false and starting nothing shows that it stays in the page.
        assertFalse(tapLink(payment, "https://pay.author-site.example/cashier/confirm?order=9"));
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The send link is taken over and opens the envelope screen in the app.
        assertTrue(tapLink(payment, "https://m.authorsite.example/hongbao/goToSend"));
        assertEquals(EnvelopeSendActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        // Opening the send screen leaves the payment page open; only the close request below
        // finishes it.
        assertFalse(payment.isFinishing());
        assertTrue(tapLink(payment, "authorapp://page/close"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aCashierLinkNamingTheAppInItsQueryStaysInThePage() throws Exception {
        // Opened straight on a cashier address, without the buy page before it.
        Intent intent = new Intent(App.getInstance(), PaymentWebViewActivity.class)
                .putExtra("url", "https://pay.author-site.example/cashier?order=9");
        PaymentWebViewActivity payment = Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup().get();

        // The query names the app, yet the link is not taken over: nothing starts and the page
        // stays open.
        assertFalse(tapLink(payment, "https://pay.author-site.example/cashier/return?from=authorapp"));
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertFalse(payment.isFinishing());
    }
}
