/*
 * Handles a click on the start-screen banner. It calls StartActivity.R1 with true, ends the
 * SkipTimer returned by S1 early when there is one, tracks a click, then routes to
 * "/writer/mainpage" through ARouter. When navigation arrives, it opens the first banner's rurl
 * with jump type 2 and finishes the start activity. When navigation is interrupted, it shows the
 * postcard tag as a toast and, only when the extra is 666, restarts the task at the login screen
 * with that same url.
 */
package com.app.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.app.main.login.activity.LoginNewActivity;
import com.app.beans.message.ScreenBanner;
import com.app.report.EventTracker;
import com.app.utils.JumpHelper;
import com.app.view.ToastHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

class MainPageClickListener implements View.OnClickListener {
    final StartActivity activity;
    final List banners;

    MainPageClickListener(StartActivity act, List list) {
        activity = act;
        banners = list;
    }

    @Override
    public void onClick(View v) {
        StartActivity.R1(activity, true);
        if (StartActivity.S1(activity) != null) {
            StartActivity.S1(activity).onFinish();
        }
        EventTracker.trackClick("ZJ_A02");
        ARouter.getInstance().build("/writer/mainpage").navigation(activity, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                JumpHelper helper = new JumpHelper(activity);
                // Only element 0 is read, so the list passed to the constructor must hold at least
                // one ScreenBanner.
                helper.setUrl(((ScreenBanner) banners.get(0)).getRurl());
                helper.setJumpType(2);
                helper.jump();
                activity.finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                ToastHelper.showToast((String) postcard.getTag());
                if (postcard.getExtra() == 666) {
                    Intent intent = new Intent();
                    // NEW_TASK together with CLEAR_TASK removes every activity of the current
                    // task, which leaves the login screen alone in the stack; the url extra
                    // carries the banner target to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(activity, LoginNewActivity.class);
                    intent.putExtra("url", ((ScreenBanner) banners.get(0)).getRurl());
                    activity.startActivity(intent);
                }
            }
        });
    }
}
