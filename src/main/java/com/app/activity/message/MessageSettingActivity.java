/*
 * Shows the profile of one message type, parsed from a JSON extra, with an optional history link
 * and a push switch. onCreate must parse messageItem before initViews, which reads it to fill the
 * views. With system notifications on, toggling the switch sends updatePushSetting. Success stores
 * the new state and posts the item as JSON on EventBus id 86017, which MessageListDescendActivity
 * reads back; failure flips the switch back under the revertingSwitch guard. With notifications
 * off, turning the switch on prompts for notification settings, and onResume forces it off.
 */
package com.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageItem;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.SettingsNavigator;
import com.app.utils.ImageLoadUtils;
import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MessageApi;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageSettingActivity extends RxActivity
        implements View.OnClickListener {
    /**
     * 消息类型相关view
     */
    private CustomToolBar toolbar;
    private AvatarImage avatarImage;
    private TextView typeNameView;
    private TextView introView;

    /**
     * 消息类型
     */
    private MessageItem messageItem;

    private LinearLayout historyLayout;
    private LinearLayout notificationLayout;
    private SwitchCompat pushSwitch;

    /**
     * True only while revertPushSwitch sets the switch, so the listener ignores that change and
     * sends no second request.
     */
    private boolean revertingSwitch;

    MessageApi mApi;

    /**
     * UI布局
     */
    private void initViews() {
        //消息标题、介绍
        avatarImage = (AvatarImage) findViewById(R.id.iv_message_setting_type);
        typeNameView = (TextView) findViewById(R.id.tv_message_setting_type);
        introView = (TextView) findViewById(R.id.tv_message_setting_intro);

        //历史消息
        historyLayout = (LinearLayout) findViewById(R.id.ll_message_setting_history);
        historyLayout.setOnClickListener(this);

        //桌面通知开关
        notificationLayout = (LinearLayout) findViewById(R.id.ll_message_setting_notification);
        pushSwitch = (SwitchCompat) findViewById(R.id.switch_message);

        ImageLoadUtils.loadImage(messageItem.getHeadItemIcon(), avatarImage, R.drawable.message_item_error);
        typeNameView.setText(messageItem.getName());
        introView.setText(messageItem.getIntro());

        // The history row shows only when hasHistory is exactly 1.
        historyLayout.setVisibility(messageItem.getHasHistory() == 1 ? View.VISIBLE : View.GONE);

        notificationLayout.setVisibility(View.VISIBLE);

        //桌面通知是否开启
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            pushSwitch.setChecked(messageItem.getPushIsopen() == 1);
        } else {
            pushSwitch.setChecked(false);
        }

        //桌面通知开关的点击
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isNotify) {
                if (revertingSwitch) {
                    return;
                }
                //点击的时候再次检查下是否关闭
                if (NotificationManagerCompat.from(MessageSettingActivity.this).areNotificationsEnabled()) {
                    // Turning the switch on sends -1 and turning it off sends 1.
                    updatePushSetting(messageItem.getType(), isNotify ? "-1" : "1");
                } else if (isNotify) {
                    // Reached when the user turns the switch on while the system blocks
                    // notifications. The cancel button sets the switch back to false, which
                    // re-enters this listener with isNotify false; with notifications still off,
                    // that does nothing.
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(MessageSettingActivity.this);
                    dialogBuilder.content("作家助手通知被关闭，点击“设置”进行通知修改");
                    dialogBuilder.negativeText(R.string.ask_than);
                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            pushSwitch.setChecked(false);
                        }
                    });
                    dialogBuilder.positiveText(R.string.setting);
                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SettingsNavigator.openNotificationSettings(MessageSettingActivity.this);
                        }
                    });
                    dialogBuilder.show();
                }
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 更新消息设置
     *
     * @param type      消息类型
     * @param pushValue 开启时为 -1，关闭时为 1
     */
    private void updatePushSetting(String type, final String pushValue) {
        addDisposable(mApi.updateMessageStatus(type, pushValue)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        // Negating the sent value gives the stored flag: -1 becomes 1 and 1
                        // becomes -1. Only a successful enable therefore matches the == 1 check in
                        // initViews, and the JSON posted next carries that value.
                        messageItem.setPushIsopen(-Integer.valueOf(pushValue));
                        EventBus.getDefault().post(new EventBusType<>(86017, GsonUtil.getGson().toJson(messageItem)));

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        revertPushSwitch(pushValue);

                    }

                    @Override
                    public void onServerError(ServerException error) {
                        revertPushSwitch(pushValue);
                    }
                }));
    }

    /**
     * Restores the state from before the failed request: a failed -1 (turning on) sets the switch
     * off, and a failed 1 sets it on.
     */
    private void revertPushSwitch(String pushValue) {
        revertingSwitch = true;
        pushSwitch.setChecked(!"-1".equals(pushValue));
        revertingSwitch = false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Only the history row is registered with this listener; it opens historyUrl in the
            // web view.
            case R.id.ll_message_setting_history: {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("url", messageItem.getHistoryUrl());
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        // mApi is created before initViews, whose switch listener uses it.
        mApi = new MessageApi();
        String item = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        messageItem = GsonUtil.getGson().fromJson(item, MessageItem.class);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("消息资料");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        initViews();
        toolbar.setBackButtonOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches notifications being turned off while the screen was away, for example in the
        // settings opened from the dialog. If the switch changes, the listener runs but sends
        // nothing, because notifications are off and the new state is off.
        if (pushSwitch != null && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            pushSwitch.setChecked(false);
        }
    }
}
