/*
 * Shows a small centered dialog with a loading image that spins for as long as the dialog is
 * visible. The constructor inflates the layout and sizes the window. onStart builds and starts the
 * rotation, and onStop ends it, so these two lifecycle callbacks bracket the animation.
 */
package com.qq.reader.liveshow.custom.usercard;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixlefen.authorapp.R;

public class LoadingDialog extends Dialog {
    private ObjectAnimator rotateAnim;

    private ImageView loading;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_loading);
        loading = findViewById(R.id.iv_loading);
        Window window = getWindow();

        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams parmas = window.getAttributes();
        parmas.gravity = Gravity.CENTER;

        window.setAttributes(parmas);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new animator is built on each start. It turns the image one full turn every 6000 ms at
        // constant speed and repeats without end.
        rotateAnim = ObjectAnimator.ofFloat(loading, "rotation", 0.0f, 360.0f);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(6000); //设置动画时间
        rotateAnim.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Relies on onStart having assigned rotateAnim; ending it stops the endless animation once
        // the dialog stops.
        rotateAnim.end();
    }
}
