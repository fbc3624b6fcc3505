/*
 * Handles MiPush SDK callbacks. Pass-through messages are parsed as JSON from their extra, title
 * and description are added, and the result goes to the PushHandler registered under the payload's
 * "type". Clicking a notification opens the main page route and then runs the message content
 * through ActionHandler. If the route is interrupted, it shows the interceptor's text and may open
 * the login screen. Command results store the registration id and account from successful register
 * and set-account commands.
 */
package com.app.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.activity.login.LoginNewActivity;
import com.app.application.App;
import com.app.commponent.push.AbsentHandler;
import com.app.commponent.push.IncomeHandler;
import com.app.commponent.push.MessageHandler;
import com.app.commponent.push.SubscribeHandler;
import com.app.commponent.push.TimingPublishHandler;
import com.app.commponent.push.base.PushHandler;
import com.app.utils.ActionHandler;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MIMessageReceiver extends PushMessageReceiver {

    /**
     * Set from the first command argument when a register command succeeds, in either
     * onCommandResult or onReceiveRegisterResult.
     */
    private String mRegId;
    private String mAccount;

    private App app;
    /**
     * Keys are the "type" strings matched against each pass-through payload.
     */
    private Map<String, PushHandler> recvers = new HashMap<>();

    @Override
    public void onReceivePassThroughMessage(final Context context, MiPushMessage message) {

        Logger.log("MIPush1", message.toString());
        if (app == null) {
            // The application context, cast to App, is cached and passed to each handler.
            app = (App) context.getApplicationContext();
        }
        if (recvers.containsKey("message") || recvers.get("message") == null) {
            recvers.put("message", new MessageHandler(context, app));
        }

        if (recvers.containsKey("income") || recvers.get("income") == null) {
            recvers.put("income", new IncomeHandler(context, app));
        }

        if (recvers.containsKey("subscribe") || recvers.get("subscribe") == null) {
            recvers.put("subscribe", new SubscribeHandler(context, app));
        }

        if (recvers.containsKey("timing_publish") || recvers.get("timing_publish") == null) {
            recvers.put("timing_publish", new TimingPublishHandler(context, app));

        }

        if (recvers.containsKey("absent") || recvers.get("absent") == null) {
            recvers.put("absent", new AbsentHandler(context, app));

        }

        JSONObject json;
        String type;
        try {
            // The extra must be a JSON object; title and description are added so the handler gets
            // everything in one object.
            json = new JSONObject(message.getExtra());
            json.put("title", message.getTitle());
            json.put("description", message.getDescription());
            type = json.getString("type");
            // Types with no handler are ignored.
            if ((recvers.containsKey(type) || recvers.get(type) != null)) {
                recvers.get(type).handle(json);
            }
        } catch (Exception e) {
            // Malformed JSON, a missing "type" or an exception from a handler is printed, and the
            // message is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(final Context context, final MiPushMessage message) {
        // The action runs only after the main page route arrives, so it starts on top of that
        // page.
        ARouter.getInstance().build("/writer/mainpage")
                .navigation(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        ActionHandler handler = new ActionHandler(context);
                        handler.setContent(message.getContent());
                        handler.execute();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        // The interceptor supplies the toast text as the postcard tag; an extra of
                        // 666 also sends the user to login.
                        ToastHelper.showToast((String) postcard.getTag());
                        if (postcard.getExtra() == 666) {
                            Intent i = new Intent();
                            // NEW_TASK is required to start an activity from a non-activity
                            // context, and CLEAR_TASK removes the existing activities so login is
                            // left alone.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent
                                    .FLAG_ACTIVITY_NEW_TASK);
                            i.setClass(context, LoginNewActivity.class);
                            context.startActivity(i);
                        }
                    }
                });
    }

    @Override
    public void onCommandResult(final Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments give null, so a success with no arguments stores null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Logger.log("MIPush", "注册成功:" + mRegId);
            } else {
                // On failure, the log shows the previously stored id, not a new one.
                Logger.log("MIPush", "注册失败:" + mRegId);
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                Logger.log("MIPush", "设置Account成功:" + mAccount);
            } else {
                Logger.log("MIPush", "设置Account失败:" + mAccount);
            }
        } else {
            message.getReason();
        }

        Message msg = Message.obtain();
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else {
            message.getReason();
        }

        Message msg = Message.obtain();
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
