/*
 * Runs as a transparent full-screen Activity that shows a chapter-upload reminder with enter and
 * exit animations. It also holds the static helpers that read and write whether the current author
 * has seen this reminder. The content starts invisible and animates in 450 ms after creation. Any
 * of three controls starts the one-time exit, which records the reminder as shown and finishes
 * with RESULT_OK once the animation ends. isReminderShown creates a record with flag 0 when none
 * exists. markReminderShown sets the flag to 1, creating a record if needed.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.ChapterUploadRemindBean;
import com.app.utils.MiscUtils;
import com.ixlefen.authorapp.R;

public class ChapterUploadReminderDialog extends Activity implements View.OnClickListener {

    private LinearLayout reminderContent;
    Animation exitAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_upload_reminder_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The main content is registered too, but onClick has no branch for it, so taps there are
        // consumed and do not close the reminder.
        findViewById(R.id.ll_upload_reminder).setOnClickListener(this);
        findViewById(R.id.ll_close_reminder).setOnClickListener(this);
        findViewById(R.id.iv_close_reminder).setOnClickListener(this);
        findViewById(R.id.reminder_main_content).setOnClickListener(this);
        ((TextView) findViewById(R.id.emoji_text))
                .setText(MiscUtils.codePointToString(128588));
        reminderContent = (LinearLayout) findViewById(R.id.ll_upload_reminder_content);
        // Hidden until the enter animation starts.
        reminderContent.setVisibility(View.INVISIBLE);
        // The Handler is bound to the UI thread's looper because it is created in onCreate.
        new Handler().postDelayed(
                () -> {
                    showEnterAnimation();
                }, 450);
    }

    /**
     * 记录当前作者的上传提醒已显示
     */
    public static void markReminderShown() {
        ChapterUploadRemindBean uploadRemindBeanByAuthorId = ChapterUploadRemindBean.getUploadRemindBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.component.getChapterUploadRemindDao());
        if (uploadRemindBeanByAuthorId != null) {
            uploadRemindBeanByAuthorId.setIsUploadReminderShowed(1);
            uploadRemindBeanByAuthorId.update(App.component.getChapterUploadRemindDao());
        } else {
            new ChapterUploadRemindBean(1, UserInfo.getAuthorid(App.getInstance())).save(App.getComponent().getChapterUploadRemindDao());
        }
    }


    /**
     * Returns true only when the stored flag is exactly 1. When no record exists, it saves one
     * with flag 0 and returns false, so the first call has a write side effect.
     */
    public static boolean isReminderShown() {
        ChapterUploadRemindBean uploadRemindBeanByAuthorId = ChapterUploadRemindBean.getUploadRemindBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.component.getChapterUploadRemindDao());
        boolean isReminderShown = false;
        if (uploadRemindBeanByAuthorId == null) {
            ChapterUploadRemindBean chapterUploadRemindBean = new ChapterUploadRemindBean();
            chapterUploadRemindBean.setAuthorId(UserInfo.getAuthorid(App.getInstance()));
            chapterUploadRemindBean.setIsUploadReminderShowed(0);
            chapterUploadRemindBean.save(App.component.getChapterUploadRemindDao());

        } else {
            int isUploadReminderShowed = uploadRemindBeanByAuthorId.getIsUploadReminderShowed();
            isReminderShown = isUploadReminderShowed == 1 ? true : false;
        }
        return isReminderShown;
    }


    private void showEnterAnimation() {
        Animation animation =
                AnimationUtils.
                        loadAnimation(
                                this,
                                R.anim.dialog_for_uploadreminder_enter
                        );
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The content becomes visible at the first frame of the enter animation.
                reminderContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        reminderContent.startAnimation(animation);
    }

    public void dismissReminder() {
        // The null check makes the exit run once. Later taps during or after the animation do
        // nothing.
        if (exitAnimation == null) {
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_for_notify_exit);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    // The Activity finishes only when the exit animation ends, with an empty
                    // Intent and RESULT_OK.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            reminderContent.startAnimation(exitAnimation);
            // The shown flag is stored immediately, before the exit animation finishes.
            markReminderShown();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_reminder) {
            dismissReminder();
        } else if (id == R.id.ll_close_reminder) {
            dismissReminder();

        } else if (id == R.id.ll_upload_reminder) {
            dismissReminder();

        }
    }

}
