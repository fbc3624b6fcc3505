/*
 * Runs as a transparent full-screen Activity that shows a reminder card with an enter animation
 * and closes it with an exit animation. The card starts invisible and appears when the enter
 * animation, started 450 ms after creation, begins. Tapping the close control runs the exit
 * animation once, marks the current author's stored reminder record as shown, and finishes with
 * RESULT_OK when the animation ends.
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.ChapterUploadRemindBean;
import com.ixlefen.authorapp.R;

public class ChapterOptionReminderDialog extends Activity implements View.OnClickListener {

    private ConstraintLayout reminderLayout;
    /**
     * Created on the first dismiss. Its non-null value keeps later dismiss calls from doing
     * anything.
     */
    Animation exitAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_dialog);
        // The window fills the screen with a transparent background, so the calling screen shows
        // behind the card.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        findViewById(R.id.ll_close_reminder).setOnClickListener(this);

        reminderLayout = (ConstraintLayout) findViewById(R.id.ll_reminder);
        // Hidden until the enter animation starts, so the card does not flash before animating in.
        reminderLayout.setVisibility(View.INVISIBLE);
        // The Handler is created on the thread running onCreate, so the delayed animation runs on
        // the UI thread.
        new Handler().postDelayed(
                () -> {
                    showEnterAnimation();
                }, 450);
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
                // The card becomes visible at the first frame of the animation.
                reminderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        reminderLayout.startAnimation(animation);
    }

    public void dismissReminder() {
        // Repeated taps are ignored once the exit has begun.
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
                    // The result is an empty Intent with RESULT_OK, delivered when the exit
                    // animation finishes.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            reminderLayout.startAnimation(exitAnimation);

            // Only an existing record for the author is updated. If none exists, nothing is saved
            // here.
            ChapterUploadRemindBean uploadRemindBeanByAuthorId = ChapterUploadRemindBean.getUploadRemindBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.component.getChapterUploadRemindDao());
            if (uploadRemindBeanByAuthorId != null) {
                uploadRemindBeanByAuthorId.setIsUploadReminderShowed(1);
                uploadRemindBeanByAuthorId.update(App.component.getChapterUploadRemindDao());
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_close_reminder) {
            dismissReminder();
        }
    }

}
