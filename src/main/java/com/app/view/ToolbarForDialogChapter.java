/*
 * A chapter toolbar inflated from a layout. It shows a back image, a count, a save tip, an action
 * text, an extra option text and a dismissible notification banner. Its "more" image opens a
 * dialog with preview, setting and delete options. The host sets listeners, flags and the book id
 * through setters and bindActivity, and they are stored in fields. The dialog is built again on
 * each tap and reads those fields then, so changes take effect the next time it opens. The nested
 * timer's onFinish hides the save tip and brings the count back.
 */
package com.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingGuideActivity;
import com.app.commponent.PerManager;
import com.app.report.ReportUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.SpUtils;
import com.ixlefen.authorapp.R;

public class ToolbarForDialogChapter extends RelativeLayout {
    private ViewGroup             rootView;
    private TextView              countText;
    private TextView              saveTipsText;
    private TextView              optingText;
    private TextView              optingOption1Text;
    private ImageView             leftImage;
    private ImageView             moreImage;
    private LinearLayout          notificationLayout;
    private ImageView             closeNotificationImage;
    private TextView              notificationText;

    /**
     * Stored by setPreviewOption and attached to the preview option only if previewEnabled is true
     * when the dialog is built.
     */
    View.OnClickListener          previewListener;
    /**
     * Called by the delete option with no null check, so setOpting0ClickListener must be called
     * before the user can tap delete.
     */
    View.OnClickListener          opting0Listener;
    private boolean               previewEnabled;
    /**
     * Replaced on every tap of the more image; each option's handler dismisses the instance
     * current at that moment.
     */
    MaterialDialog                dialog;
    TextView                      previewView;
    TextView                      settingView;
    TextView                      deleteView;
    private Context               context;
    /**
     * Set by bindActivity and sent as the "CBID" extra to the settings screen; it stays null until
     * bindActivity has been called.
     */
    String                        cbid;

    public ToolbarForDialogChapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Passing this as the root attaches the inflated layout inside this RelativeLayout, so the
        // returned group is this view and child lookups go through it.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.view_dialog_chapter_toolbar, this);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.ll_notification);
        closeNotificationImage = (ImageView) rootView.findViewById(R.id.iv_close_notification);
        closeNotificationImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides only the banner; optingOption1Text, which showNotification made visible,
                // stays shown.
                notificationLayout.setVisibility(GONE);
            }
        });
        notificationText = (TextView) rootView.findViewById(R.id.tv_notification);
        moreImage = (ImageView) rootView.findViewById(R.id.iv_more);
        moreImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportUtils.report("ZJ_C136");
                // A new dialog per tap lets the current previewEnabled and listeners apply without
                // rebinding old views.
                dialog = new MaterialDialog.Builder(context).customView(R.layout.dialog_more, true).build();
                previewView = (TextView) dialog.getCustomView().findViewById(R.id.tv_preview);
                settingView = (TextView) dialog.getCustomView().findViewById(R.id.tv_setting);
                deleteView = (TextView) dialog.getCustomView().findViewById(R.id.tv_delete);
                deleteView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ReportUtils.report("ZJ_C139");
                        opting0Listener.onClick(v);
                        dialog.dismiss();
                    }
                });
                // When preview is disabled the option is drawn at half alpha and gets no listener,
                // so tapping it does nothing.
                if (previewEnabled) {
                    previewView.setAlpha(1.0f);
                    previewView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ReportUtils.report("ZJ_C137");
                            previewListener.onClick(v);
                            dialog.dismiss();
                        }
                    });
                } else {
                    previewView.setAlpha(0.5f);
                }
                settingView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportUtils.report("ZJ_C138");
                        Intent intent = new Intent(context, NovelSettingActivity.class);
                        intent.putExtra("CBID", cbid);
                        //判断是否是第一次进入小说设置
                        if ((Boolean) SpUtils.get(context,
                                PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), true)) {

                            // The flag is cleared before launching, so the guide appears only on
                            // the first visit to settings.
                            SpUtils.put(context,
                                    PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), false);
                            Intent guideIntent =
                                    new Intent(context, NovelSettingGuideActivity.class);
                            // startActivities puts the last intent on top, so the guide shows
                            // above the settings screen, and going back from it lands on settings.
                            Intent[] params = new Intent[2];
                            params[0] = intent;
                            params[1] = guideIntent;
                            context.startActivities(params);
                        } else {
                            context.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        leftImage = (ImageView) rootView.findViewById(R.id.leftImage1);
        countText = (TextView) rootView.findViewById(R.id.tv_top_count);
        saveTipsText = (TextView) rootView.findViewById(R.id.tv_save_tips);
        optingText = (TextView) rootView.findViewById(R.id.tv_top_opting);
        optingOption1Text = (TextView) rootView.findViewById(R.id.tv_top_opt1);
    }

    /**
     * Stores the book id and makes the back image call the activity's onBackPressed; a later
     * setOnLeftClickListener replaces that handler.
     */
    public void bindActivity(final Activity activity, String cbid) {
        this.cbid = cbid;
        leftImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setOnLeftClickListener(OnClickListener l) {
        leftImage.setOnClickListener(l);
    }

    public void setCount(String count) {
        countText.setText(count);
    }

    /**
     * Same enable logic as setOptingClickable but also sets the label; disabling dims to 0.5 and
     * removes the listener rather than ignoring clicks.
     */
    public void setOptingWithListener(String text, boolean enable, OnClickListener l) {
        optingText.setText(text);
        if (enable) {
            optingText.setAlpha(1.0f);
            optingText.setOnClickListener(l);
        } else {
            optingText.setAlpha(0.5f);
            optingText.setOnClickListener(null);
        }

    }

    /**
     * Shows the banner and the extra option together; the banner's close image hides only the
     * banner.
     */
    public void showNotification(OnClickListener listener, String text) {
        optingOption1Text.setVisibility(VISIBLE);
        optingOption1Text.setOnClickListener(listener);
        notificationLayout.setVisibility(VISIBLE);
        notificationText.setText(text);
    }

    public void setMoreVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the image's space, so the other toolbar items do not
        // shift.
        moreImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOptingClickable(boolean clickable, OnClickListener l) {
        if (clickable) {
            optingText.setAlpha(1.0f);
            optingText.setOnClickListener(l);
        } else {
            optingText.setAlpha(0.5f);
            optingText.setOnClickListener(null);
        }
    }

    public void setOptingText(String text) {
        optingText.setText(text);
    }

    public void setOpting0ClickListener(OnClickListener clickListener) {
        opting0Listener = clickListener;
    }

    /**
     * Only stored; it is read the next time the more dialog is built.
     */
    public void setPreviewOption(boolean enable, OnClickListener clickListener) {
        previewListener = clickListener;
        previewEnabled = enable;
    }

    /**
     * Built with 2000 as millisInFuture and 100 as countDownInterval for IntervalTimer.
     */
    final CountDownTimer countDownTimer = new CountDownTimer(2000, 100);

    public class CountDownTimer extends IntervalTimer {
        public CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Swaps the save tip back to the count display.
            saveTipsText.setVisibility(GONE);
            countText.setVisibility(VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
