/*
 * Handles an incoming link: it cuts the intent's data string down to the part after writer/,
 * reports a click event using its authorappEventId query parameter, then navigates to
 * /writer/mainpage through ARouter. When that navigation arrives, JumpHelper opens the shortened
 * url and this activity closes. When it is interrupted, the postcard tag is shown as a toast and,
 * for extra 666, the login screen opens carrying the url.
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.activity.base.ActivityBase;
import com.app.main.login.activity.LoginNewActivity;
import com.app.report.EventTracker;
import com.app.utils.JumpHelper;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;

/**
 * 简述 ：处理外部链接的逻辑
 */
public class JumpActivity extends ActivityBase
{

    /**
     * Rewritten in onCreate; the navigation callbacks read its final, shortened form.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //拆分,关键字writer
        url = getIntent().getDataString();
        // A launch without data closes the activity at once.
        if (url == null)
        {
            finish();
            return;
        }
        boolean startWithHttp = url.contains("https://") || url.contains("http://");

        if (startWithHttp)
        {
            String[] temp = url.split("/writer/");
            if (temp.length < 2)
            {
                finish();
                return;
            }
            url = temp[1];
        }
        else
        {
            url = url.replaceFirst("writer/","");
        }

        Uri uri = Uri.parse(url);
        String eventId = "";
        // The parameter is read only when the url has a query and names it; a missing or empty
        // value is tracked as 0.
        if (url.contains("?") && url.contains("authorappEventId"))
        {
            eventId = uri.getQueryParameter("authorappEventId");
        }

        EventTracker
                .trackClick(MiscUtils.isEmptyOrNull(eventId) ? "0" : eventId);

        ARouter.getInstance().build("/writer/mainpage").navigation(this,
                new NavCallback()
                {
                    @Override
                    public void onArrival(Postcard postcard)
                    {
                        //处理完毕关闭本页
                        JumpHelper helper = new JumpHelper(JumpActivity.this);
                        helper.setUrl(url);
                        helper.jump();
                        JumpActivity.this.finish();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard)
                    {
                        // Assumes the interceptor put a String tag on the postcard.
                        ToastHelper.showToast((String) postcard.getTag());
                        // 666表示未登录
                        if (postcard.getExtra() == 666)
                        {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(JumpActivity.this,LoginNewActivity.class);
                            intent.putExtra("url",url);
                            JumpActivity.this.startActivity(intent);
                        }
                        else
                        {
                            // Any other interruption just closes this activity without opening
                            // another screen.
                            JumpActivity.this.finish();
                        }
                    }
                });

    }
}
