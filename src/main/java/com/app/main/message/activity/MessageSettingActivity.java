/*
 * Shows the settings for one message category, whose MessageItem arrives as JSON in the launching
 * intent, and lets the user change its push flag, its pinned state and any per-subtype switches
 * the server returns. onCreate parses the item, initViews fills the header and wires the two
 * switches, and loadSwitchConfigs then fetches the subtype list that refreshSwitchList binds to
 * the RecyclerView. On success, the push and pin requests update the shared messageItem and post
 * it as JSON on the default EventBus with code 86017; on failure they write a state back to their
 * switch. Each subtype change is sent on its own, and a failed send reloads the whole list from
 * the server.
 */
package com.app.main.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.message.MessageNewSwitchAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageNewConfigBean;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.SettingsNavigator;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.ViewUtils;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

/**
 * Implements View.OnClickListener only for the history row; the two switches get their own
 * listeners in initViews.
 */
public class MessageSettingActivity extends RxActivity implements View.OnClickListener {

    private Activity activity;
    private CustomToolBar toolbar;

    private AvatarImage avatarImage;
    private TextView typeText;
    private TextView introText;
    private LinearLayout historyLayout;
    private LinearLayout notificationLayout;

    private SwitchCompat messageSwitch;

    private LinearLayout topLayout;
    private SwitchCompat topSwitch;

    private MessageItem messageItem;

    private RecyclerView switchList;
    private MessageNewSwitchAdapter switchAdapter;

    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * Serves the push and pin requests; the subtype config calls go through RetrofitClient's
     * MessageApi instead.
     */
    MessageApi repository;

    /**
     * Replaced rather than mutated by each successful load, so the adapter is built on the first
     * list and receives later ones through setItems. It starts empty, so a failed first load still
     * binds an adapter with no rows.
     */
    private List<MessageNewConfigBean> configs = new ArrayList<>();

    /**
     * Mirror of the pin switch that the change listener compares against to tell user toggles from
     * programmatic ones; after a toggle it holds the requested state until a request fails.
     */
    private boolean topChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        activity = this;

        repository = new MessageApi();

        // Every later step dereferences messageItem, so the caller must put a parsable MessageItem
        // JSON under this exact key.
        String messageItemString = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        messageItem = JsonUtils.getInstance().fromJson(messageItemString, MessageItem.class);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("消息资料");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);

        // Must run after messageItem is parsed and before loadSwitchConfigs, whose callbacks reach
        // refreshSwitchList and use the switchList view found in initViews.
        initViews();

        toolbar.setBackButtonOnClickListener(v -> onBackPressed());

        loadSwitchConfigs();
    }


    /**
     * Fetches the subtype switches for this item's type; it runs from onCreate and again whenever
     * reporting a switch change fails, so the rows return to what the server holds.
     */
    private void loadSwitchConfigs() {
        addDisposable(RetrofitClient.getInstance()
                .getMessageApi()
                .getSwitchConfigs(messageItem.getType())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse httpResponse) throws Exception {
                        try {
                            // The results object is serialized back to JSON and parsed with a
                            // TypeToken to get a typed list; if this throws, the assignment never
                            // happens and configs keeps its previous list.
                            configs = JsonUtils.getInstance().fromJson(JsonUtils.getInstance().toJson(httpResponse.getResults()), new TypeToken<List<MessageNewConfigBean>>() {
                            }.getType());
                            // An empty result skips the refresh: on the first load no adapter is
                            // created, and on a reload the rows already shown stay.
                            if (!configs.isEmpty()) {
                                refreshSwitchList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        // On any error the current configs are still bound, so a failed first load
                        // creates the adapter over the initial empty list.
                        refreshSwitchList();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                    }
                }));
    }

    /**
     * Creates the adapter once and afterwards only swaps its data, so the item listener is
     * registered a single time.
     */
    private void refreshSwitchList() {
        if (switchAdapter == null) {
            switchList.setLayoutManager(new LinearLayoutManager(this));
            switchAdapter = new MessageNewSwitchAdapter(configs);
            // Stable ids must be enabled before setAdapter, because RecyclerView rejects this
            // change once the adapter has observers.
            switchAdapter.setHasStableIds(true);
            switchList.setAdapter(switchAdapter);
            switchAdapter.setOnItemClickListener(new MessageNewSwitchAdapter.MessageNewSwitchItemClickListener() {
                @Override
                public void onItemCheckedChange(int position, boolean checked, @NonNull MessageNewConfigBean bean) {
                    // Checked maps to 1 and unchecked to -1. The request is sent even when
                    // offline; its error handler then reloads the list from the server.
                    reportSwitchStatus(bean.getSubMessageType(), checked ? 1 : -1);
                    // The toast only informs: it neither stops the request above nor reverts the
                    // switch.
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastHelper.showResToast(R.string.error_net);
                    }
                }
            });
        } else {
            switchAdapter.setItems(configs);
        }
    }


    /**
     * Finds the views, fills the header from messageItem and sets the initial switch states before
     * attaching the switch listeners.
     */
    private void initViews() {
        switchList = findViewById(R.id.rv_switch_list);

        avatarImage = findViewById(R.id.iv_message_setting_type);
        typeText = findViewById(R.id.tv_message_setting_type);
        introText = findViewById(R.id.tv_message_setting_intro);

        historyLayout = findViewById(R.id.ll_message_setting_history);
        historyLayout.setOnClickListener(this);
        notificationLayout = findViewById(R.id.ll_message_setting_notification);

        messageSwitch = findViewById(R.id.switch_message);

        topLayout = findViewById(R.id.ll_message_setting_top);
        topSwitch = findViewById(R.id.switch_top);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider);

        ImageLoader.display(messageItem.getHeadItemIcon(), avatarImage, R.drawable.message_item_error);
        typeText.setText(messageItem.getName());
        introText.setText(messageItem.getIntro());

        // Only hasHistory == 1 shows the history row; any other value hides it.
        historyLayout.setVisibility(messageItem.getHasHistory() == 1 ? View.VISIBLE : View.GONE);
        notificationLayout.setVisibility(View.VISIBLE);

        // With system notifications off, the push switch shows unchecked whatever pushIsopen
        // holds; otherwise pushIsopen == 1 means checked.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            messageSwitch.setChecked(messageItem.getPushIsopen() == 1);
        } else {
            messageSwitch.setChecked(false);
            topSwitch.setChecked(false);
        }

        // Set before the change listener is attached below, so this initial state sends no
        // request; topChecked is synced so the listener's guard starts from the same value.
        topSwitch.setChecked(messageItem.getTop());
        topChecked = messageItem.getTop();

            // A click listener rather than a change listener, so the setChecked calls in the
            // dialog, the error handlers and onResume never send a request.
            messageSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationManagerCompat.from(MessageSettingActivity.this).areNotificationsEnabled()) {
                        // isChecked already holds the post-click state, and the status sent is its
                        // inverse: turning the switch on sends "-1", turning it off sends "1".
                        updatePushSwitch(messageItem.getType(), messageSwitch.isChecked() ? "-1" : "1");
                    } else {
                        try {
                            if(!isActivityFinishing()) {
                                new MaterialDialog.Builder(MessageSettingActivity.this)
                                        .content("作家助手通知被关闭，点击“设置”进行通知修改")
                                        .negativeText(R.string.ask_than)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Cancelling unchecks the switch, undoing the toggle
                                                // the click already made.
                                                messageSwitch.setChecked(false);
                                            }
                                        })
                                        .positiveText(R.string.setting)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The switch stays checked here; when the user comes
                                                // back, onResume unchecks it if notifications are
                                                // still off.
                                                SettingsNavigator.openNotificationSettings(MessageSettingActivity.this);
                                            }
                                        }).show();
                            }
                        }catch (RuntimeException e){
                        }
                    }
                }
            });

        // setChecked calls that change the state also run this listener; the rollbacks in
        // updateTopStatus set topChecked first, so they return early. The request carries only the
        // type, and the success handler reads topChecked, which is assigned below.
        topSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Example: the item is pinned and the user unpins it, so isChecked is false and
            // topChecked is true; the request is sent and topChecked becomes false.
            if (isChecked == topChecked) return;
            updateTopStatus(messageItem.getType());
            topChecked = isChecked;
            if (isChecked) {
                // The event name ends with the message type, so pinning type "5" tracks
                // ZJ_P_newsinfo_A1_5.
                ReportUtils.track(("ZJ_P_newsinfo_A1_" + messageItem.getType()));
            } else {
                ReportUtils.track(("ZJ_P_newsinfo_A2_" + messageItem.getType()));
            }
        });
    }

    /**
     * status comes from the click handler: "-1" when the switch was just turned on and "1" when it
     * was turned off.
     */
    private void updatePushSwitch(String messageType, final String status) {
        addDisposable(repository.updateMessageStatus(messageType, status)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        // Negating maps back to the UI convention: status "-1" stores pushIsopen
                        // 1, which initViews reads as checked, and "1" stores -1.
                        messageItem.setPushIsopen(-Integer.valueOf(status));
                        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(86017, JsonUtils.getInstance().toJson(messageItem)));
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // Both error paths return the switch to its state before the click: after
                        // "-1" (turned on) it is unchecked, and after "1" (turned off) it is
                        // checked.
                        messageSwitch.setChecked(!("-1".equals(status)));
                        ToastHelper.showToast(exception.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        messageSwitch.setChecked(!("-1".equals(status)));
                    }
                }));
    }

    /**
     * state is 1 for on and -1 for off. The body is a JSON object with keys messageType,
     * subMessageType and switchStatus; turning subtype 3 off sends subMessageType 3 and
     * switchStatus -1.
     */
    private void reportSwitchStatus(int subMsgType, int state) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("messageType", messageItem.getType());
        params.put("subMessageType", subMsgType);
        params.put("switchStatus", state);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(params));

        addDisposable(RetrofitClient.getInstance().getMessageApi().updateSwitchStatus(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse response) throws Exception {
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        // Every failure, server or network, reaches this accept, so the list is
                        // reloaded and shows the server's states instead of the unsent change.
                        loadSwitchConfigs();
                    }
                }));
    }


    /**
     * On success, topChecked is stored into messageItem and the item is posted on the EventBus, as
     * updatePushSwitch does.
     */
    private void updateTopStatus(String messageType) {
        addDisposable(repository.sendMessageAction(messageType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        messageItem.setTop(topChecked);
                        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(86017, JsonUtils.getInstance().toJson(messageItem)));
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // Code 50000 while pinning: after the toast, topChecked drops to false and
                        // the setChecked below unchecks the switch; the listener then sees
                        // isChecked == topChecked and sends nothing.
                        if (exception.getCode() == 50000) {
                            if (topChecked) {
                                ReportUtils.track("ZJ_P_newsinfo_A3");
                                ToastHelper.showToast(exception.getMessage());
                                topChecked = false;
                            }
                        }
                        topSwitch.setChecked(topChecked);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        // topChecked holds the new state here, so it is reverted and the switch
                        // returns to the state before the click.
                        topChecked = !topChecked;
                        topSwitch.setChecked(topChecked);
                    }
                }));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_message_setting_history: {
                // The row that triggers this is visible only when hasHistory == 1.
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("url", messageItem.getHistoryUrl());
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from system settings: if notifications are still off, the push
        // switch is forced unchecked; if they were turned on, it is left as it was, and no request
        // is sent either way.
        if (messageSwitch != null) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                messageSwitch.setChecked(false);
            }
        }
    }
}
