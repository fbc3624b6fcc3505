/*
 * Hosts a web page and decides, link by link, whether the WebView loads a URL itself or the app
 * handles it. The client installed in onCreate compares each link with the outer activity's url
 * field to spot the starting page. The back key steps through WebView history, then closes the
 * activity once none is left.
 */
package com.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.utils.JumpHelper;
import com.tencent.smtt.sdk.WebView;

public class PaymentWebViewActivity extends BaseWebViewActivity {
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		webView.setWebViewClient(new PaymentWebViewClient());
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	class PaymentWebViewClient extends WebClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean rs = true;

			// The starting URL loads in place with history cleared, so pressing back from it
			// finishes the activity.
			if (url.equals(PaymentWebViewActivity.this.url)) {
				view.clearHistory();
				return false;
			}

			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();

			// Links containing authorapp are consumed by returning true: the close link finishes
			// this page, and any other goes to JumpHelper.
			if (uri.toString().contains("authorapp")) {
				if (url.contains("authorapp://page/close")) {
					finish();
				} else {
					JumpHelper handler = new JumpHelper(context);
					handler.setUrl(url);
					handler.jump();
				}
			} else if (url.toLowerCase().contains("gotosend")) { // send red envelope
				Intent intent = new Intent(context, EnvelopeSendActivity.class);
				startActivity(intent);
			} else if (scheme.equalsIgnoreCase("http")
					|| scheme.equalsIgnoreCase("https")) {
				view.clearHistory();
				rs = false;
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(uri);
				// Other schemes start an external app only if one resolves the intent; with none,
				// returning false lets the WebView try the URL.
				int size = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
				if (size > 0) {
					startActivity(intent);
				} else {
					rs = false;
				}
			}
			return rs;
		}
	}
}
