/*
 * Hosts a web page whose link handler always returns true, so the WebView never loads a link on
 * its own. The close link finishes the activity, http and https links go through the inherited
 * loadPage, and other schemes open an external app when one resolves the intent.
 */
package com.app.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

public class ScanWebViewActivity extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.setWebViewClient(new ScanWebViewClient());
	}

	class ScanWebViewClient extends WebClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (url.contains("authorapp://page/close")) {
				finish();
			} else if (scheme.equalsIgnoreCase("http")
					|| scheme.equalsIgnoreCase("https")) {
				loadPage(url);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(uri);
				int size = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
				if (size > 0) {
					startActivity(intent);
					// A link carrying ?finishCurrentPage=true also closes this page once the
					// external app starts; any other value, or no parameter, keeps it open.
					boolean finishCurrentPage = "true".equals(uri.getQueryParameter("finishCurrentPage"));
					if(finishCurrentPage)
						finish();
				}
			}
			return true;
		}

	}

}
