/*
 * Handles a link that launched the app from outside. It trims the link to the part after writer/
 * and reports its authorappEventId. It then sends the user to StartActivity or the main page,
 * depending on the protocol-dialog preference. On the start-page path the link is saved as
 * SCHEMA_DATA. On the main-page path it is saved only for spell links, and any other link opens in
 * an ActionPopup once the route arrives.
 */
package com.app.main.write.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.main.login.activity.LoginNewActivity;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;

import com.app.utils.prefs.PreferenceUtils;

public class JumpActivity extends ActivityBase {

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getDataString();

        Logger.log("外部链接唤起", url);
        String authorappEventId = "0";
        if (!StringUtils.isEmpty(url)) {
            // 去掉链接中 writer/ 之前的部分
            if (url.contains("https://") || url.contains("http://")) {
                String[] parts = url.split("/writer/");
                url = parts.length > 1 ? parts[1] : url;
            } else {
                url = url.replaceFirst("writer/", "");
            }
            Uri uri = Uri.parse(url);
            if (url.contains("?") && url.contains("authorappEventId")) {
                authorappEventId = uri.getQueryParameter("authorappEventId");
            }
            // Reports 0 when the link has no such parameter or its value is empty.
            ReportUtils.report(StringUtils.isEmpty(authorappEventId) ? "0" : authorappEventId);
        }
        routeLaunch();
    }

    private void routeLaunch() {
        // The default is true, so the link goes through StartActivity until this preference is
        // stored as false.
        boolean needShowProtocolDialog = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), true);
        if (needShowProtocolDialog) {
            openStartPage();
        } else {
            openMainPage();
        }
    }

    private void openStartPage() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, StartActivity.class);
        startActivity(intent);
        // The trimmed link is saved as SCHEMA_DATA; an empty link leaves the stored value
        // untouched.
        if (!StringUtils.isEmpty(url)) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), url);
        }
    }

    private void openMainPage() {
        boolean isSpell = false;
        // Only a full http or https link whose path begins with /authorh5/spell counts; it is
        // saved instead of shown in a popup.
        if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
            if (Uri.parse(url).getPath() != null) {
                if (Uri.parse(url).getPath().startsWith("/authorh5/spell")) {
                    isSpell = true;
                }
            }
        }
        if (isSpell) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), url);
        }
        // The anonymous callback can capture only an effectively final variable, hence this copy.
        boolean finalIsSpell = isSpell;
        ARouter.getInstance().build("/writer/mainpage")
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // A non-empty link that is not a spell link opens in an ActionPopup, then
                        // this activity finishes.
                        if (!StringUtils.isEmpty(url) && !finalIsSpell) {
                            ActionPopup actionPopup = new ActionPopup(JumpActivity.this);
                            actionPopup.setUrl(url);
                            actionPopup.show();
                        }
                        finish();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        // The tag is toasted for every interrupt, including the one leading to
                        // login, and must be a String for this cast to succeed.
                        ToastHelper.showToast((String) postcard.getTag());
                        // Only an interrupt whose extra is 666 opens login, passing the link along
                        // as "url". Other interrupts show the tag as a toast and close this page.
                        if (postcard.getExtra() == 666) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(JumpActivity.this, LoginNewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    }
                });
    }
}
