/*
 * Turns push payloads into screen navigation and passes push events on to a registered listener.
 * onPushReceived parses the raw JSON into a YWPushMessage. For notification messages it either
 * hands the whole payload to the listener or, when none is registered, calls routeByJson with the
 * application context. routeByJson reads the extra JSON's type and detailUrl and starts the
 * matching screen, with message pushes getting a full back stack from startMessageActivities.
 * getInstance supplies one process-wide instance, and its listener list is shared by every notify
 * method.
 */
package com.app.commponent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.activity.MainPageActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.message.activity.MessageListAscendActivity;
import com.app.activity.message.MessageListDescendActivity;
import com.app.main.message.activity.MessageListNewModeActivity;
import com.app.activity.web.MessageListWebViewActivity;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.application.App;
import com.app.beans.message.MessageItem;
import com.app.main.MainPageTabConfig;
import com.app.utils.GsonUtil;
import com.app.utils.JumpHelper;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRouter {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly constructed instance.
     */
    private static volatile PushRouter instance;
    /**
     * Holds at most one listener, because setListener clears the list before adding and no other
     * code adds to it. While the list is empty, notification pushes are routed directly rather
     * than delivered.
     */
    private List<PushListener> listeners = new ArrayList<>();

    /**
     * Receivers of push events. onPushNotification gets the full push JSON, not only its extra.
     */
    public interface PushListener {
        void onPushNotification(String data);

        void onMessageCount(String type);

        void onPushRefresh(String data);
    }

    private PushRouter() { }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static PushRouter getInstance() {
        if (instance == null) {
            synchronized (PushRouter.class) {
                if (instance == null) {
                    instance = new PushRouter();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty URL does nothing. Any other URL is handed to a JumpHelper, which is then
     * shown.
     */
    private void showNoticeDialog(Context context, String detailUrl) {
        if (!TextUtils.isEmpty(detailUrl)) {
            JumpHelper jumpHelper = new JumpHelper(context);
            jumpHelper.setUrl(detailUrl);
            jumpHelper.show();
        }
    }

    /**
     * Starts a single back stack so that Back walks down through it: the main page on its message
     * tab at the bottom, then the list screen for the pushed message type, then an optional detail
     * screen. The list type comes from the message-home list cached in preferences. When the cache
     * yields no items, only the main page opens.
     */
    private void startMessageActivities(JSONObject jsonObject, Context context, String detailUrl) {
        // optInt yields 0 when messagetype is missing or not numeric.
        int messagetype = jsonObject.optInt("messagetype");
        Intent homeIntent = new Intent(context, MainPageActivity.class);
        homeIntent.putExtra("tabkey", MainPageTabConfig.TabKey.Message3Fragment);
        // NEW_TASK is required when starting from a context that is not an activity, such as the
        // application context that onPushReceived passes in.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        String messageHomeJson =
                (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), "");
        List<MessageItem> messageItems = GsonUtil.getGson().fromJson(messageHomeJson,
                new TypeToken<List<MessageItem>>() {
                }.getType());

        if (messageItems != null && messageItems.size() > 0) {
            // Starts blank so that an unmatched type still gives an item to serialize. The loop
            // has no break, so the last match wins. Example: messagetype 3 with cached types "1",
            // "3", "3" picks the third item.
            MessageItem tempItem = new MessageItem();
            for (MessageItem item : messageItems) {
                if (messagetype == Integer.parseInt(item.getType())) {
                    tempItem = item;
                }
            }

            Intent actionIntent = new Intent();
            String action = tempItem.getAction();

            // The action decides the list screen. An http or https URL opens the web list. Any
            // other non-empty action picks the new-mode list, or the descending list when msgOrder
            // is exactly "desc", or otherwise the ascending list. An empty action falls back to
            // the ascending list.
            if (!MiscUtils.isEmptyOrNull(action)) {
                Uri uri = Uri.parse(action);
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    actionIntent.setClass(context, MessageListWebViewActivity.class);
                    actionIntent.putExtra("url", uri.toString());
                } else {
                    if (!tempItem.isNewMode()) {
                        if (MiscUtils.isEmptyOrNull(tempItem.getMsgOrder()) || !tempItem.getMsgOrder().equals("desc")) {
                            actionIntent.setClass(context, MessageListAscendActivity.class);
                        } else {
                            actionIntent.setClass(context, MessageListDescendActivity.class);
                        }
                    } else {
                        actionIntent.setClass(context, MessageListNewModeActivity.class);
                    }
                }
            } else {
                actionIntent.setClass(context, MessageListAscendActivity.class);
            }
            // The chosen item travels as JSON so that the list screen receives it whole.
            actionIntent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtil.getGson().toJson(tempItem));

            if (!MiscUtils.isEmptyOrNull(detailUrl)) {
                Intent detailIntent = new Intent();
                detailIntent.putExtra("url", detailUrl);
                Uri uri = Uri.parse(detailUrl);
                if ("authorapp".equals(uri.getScheme())) {
                    String detailAction = detailUrl.replace(uri.getScheme() + "://", "").replace("/", ".");
                    if (detailAction.contains("?") && detailAction.contains("questionId")) {
                        detailAction = detailAction.substring(0, detailAction.indexOf("?"));
                        detailIntent.putExtra("GodTalkDetailActivity.GOD_TALK_ID", uri.getQueryParameter("questionId"));
                    }
                    detailIntent.setAction(detailAction);
                } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    detailIntent.setClass(context, BaseWebViewActivity.class);
                    detailIntent.putExtra("url", uri.toString());
                }
                // A detail URL with any other scheme sets neither class nor action, so the detail
                // screen is left out of the stack.
                if (detailIntent.getComponent() != null || detailIntent.getAction() != null) {
                    context.startActivities(new Intent[]{homeIntent, actionIntent, detailIntent});
                } else {
                    context.startActivities(new Intent[]{homeIntent, actionIntent});
                }
            } else {
                context.startActivities(new Intent[]{homeIntent, actionIntent});
            }
        } else {
            // With no cached items there is no list screen to stack, so only the main page on the
            // message tab opens.
            context.startActivities(new Intent[]{homeIntent});
        }
    }

    /**
     * Dispatches on the payload's type field. A missing, empty or unknown type falls back to
     * showNoticeDialog with detailUrl. optString returns an empty string for absent keys, so a
     * payload without detailUrl makes that fallback do nothing. A malformed payload only prints
     * its JSONException.
     */
    public void routeByJson(Context context, String extra) {
        // Without a context no activity can be started.
        if (context == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String detailUrl = jsonObject.optString("detailUrl");
            String type = jsonObject.optString("type");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "message":
                        startMessageActivities(jsonObject, context, detailUrl);
                        break;
                    case "income":
                    case "subscribe":
                        // Both income and subscribe pushes open the main page on the income tab.
                        Intent incomeIntent = new Intent(context, MainPageActivity.class);
                        incomeIntent.putExtra("tabkey", MainPageTabConfig.TabKey.Income2Fragment);
                        incomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // setFlags replaces rather than adds, so the flags in effect are NEW_TASK
                        // | CLEAR_TOP.
                        incomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(incomeIntent);
                        break;
                    case "absent":
                        Intent maIntent = new Intent(context, MainPageActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the existing task before the
                        // main page starts on the write tab.
                        maIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        maIntent.putExtra("tabkey", MainPageTabConfig.TabKey.Write3Fragment);
                        context.startActivity(maIntent);
                        break;
                    case "timing_publish":
                        // optLong gives 0 when cbid is missing. The id is passed to
                        // ListChapterActivity as a string under bid, with currentTab set to 1.
                        long bookid = jsonObject.optLong("cbid");
                        Intent chapterIntent = new Intent(context, ListChapterActivity.class);
                        chapterIntent.putExtra("currentTab", 1);
                        chapterIntent.putExtra("bid", String.valueOf(bookid));
                        context.startActivity(chapterIntent);
                        break;
                    default:
                        showNoticeDialog(context, detailUrl);
                        break;
                }
            } else {
                showNoticeDialog(context, detailUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores empty input, payloads that Gson maps to null or that have an empty extra, and every
     * type other than Notification. With no listener registered, it routes the extra itself from
     * the application context. Otherwise each listener receives the full JSON rather than only the
     * extra.
     */
    public void onPushReceived(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        YWPushMessage message = GsonUtil.getGson().fromJson(json, YWPushMessage.class);
        if (message == null || TextUtils.isEmpty(message.getExtra())) {
            return;
        }
        if (message.getType() == YWPushMessageType.Notification){
            if (listeners == null || listeners.size() == 0){
                routeByJson(App.getInstance(), message.getExtra());
            } else {
                for (PushListener listener: listeners) {
                    listener.onPushNotification(json);
                }
            }
        }
    }


    /**
     * Does nothing when no listener is registered.
     */
    public void notifyPushRefresh(String json) {
        for (PushListener listener: listeners) {
            listener.onPushRefresh(json);
        }
    }

    /**
     * Replaces any previous listener instead of adding one, so only the latest registration
     * receives events.
     */
    public void setListener(PushListener listener) {
        if (listeners != null) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void notifyMessageCount(String json) {
        for (PushListener listener: listeners) {
            listener.onMessageCount(json);
        }
    }


    /**
     * Removing the registered listener empties the list, so later notification pushes are routed
     * directly again.
     */
    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }
}
