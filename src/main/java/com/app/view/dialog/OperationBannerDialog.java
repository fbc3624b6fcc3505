/*
 * Displays a full-screen promotional banner whose JSON is stored in persistent preferences, then
 * records how the user left it. showDialog builds the dialog, parses the banner, plays an enter
 * animation and wires three click targets. Tapping the backdrop or the close button runs an exit
 * animation and saves a close time in the author's OperationSwitchBean record. Tapping the picture
 * marks that record as closed, opens the banner's link through JumpHelper and cancels at once. The
 * dialog, layout and banner fields are filled by showDialog and read by the click handlers, so
 * showDialog must run first.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.OperationSwitchBean;
import com.app.commponent.PerManager;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.JumpHelper;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RoundCornerImageView;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import java.util.Date;

public class OperationBannerDialog implements View.OnClickListener {


    private Dialog dialog;

    private Window window = null;

    private Activity activity;

    private LinearLayout operationLayout;

    private ImageView closeButton;

    private RoundCornerImageView operationImage;

    /**
     * Stays null until the first exit request and is never reset, so the exit runs only once.
     */
    Animation exitAnimation;

    private MessageBanner banner;

    public OperationBannerDialog(Activity activity) {
        this.activity = activity;

    }

    public void showDialog(@LayoutRes int layout) {
        dialog = new Dialog(activity, R.style.UploadReminderDialog);// 创建自定义样式dialog
        dialog.setContentView(layout);

       // Expects banner JSON to be saved under the OPERATION key beforehand, because the picture
       // and link below are read from the parsed object.
       String operationJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.OPERATION.toString(), "");

       banner = GsonUtil.getGson().fromJson(operationJson,MessageBanner.class);

        window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // Stretches the dialog window to the display's full width and height, so the backdrop
        // layout covers the screen and can catch taps.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为全屏
        p.height = d.getHeight();  //高度设置为全屏
        dialog.getWindow().setAttributes(p);     //设置生效


        operationLayout = dialog.findViewById(R.id.ll_show_operation);
        operationLayout.setOnClickListener(this);

        LinearLayout contentLayout = (LinearLayout)dialog.findViewById(R.id.ll_show_operation_content);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_for_operation_enter);


        operationLayout.startAnimation(animation);
        operationImage = dialog.findViewById(R.id.rc_iv_show_operation);
        ImageLoadUtils.loadCenterCropImageWithRes(banner.getRpic(),operationImage,R.drawable.ic_banner_default);
        operationImage.setOnClickListener(this);
        closeButton = dialog.findViewById(R.id.iv_close_operation);
        ImageLoadUtils.loadImageWithRes("",closeButton,R.drawable.close_down);
        closeButton.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Starts the exit animation and cancels the dialog only when it ends, after saving the close
     * time. Later calls see exitAnimation already set and do nothing, so repeated taps cannot
     * restart the exit.
     */
    private void startExitAnimation() {
        if (exitAnimation == null) {
            exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_for_notify_exit);
            operationLayout.startAnimation(exitAnimation);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any failure here, including a missing record for the author, is printed and
                    // sent to the crash reporter, so the dialog below is still cancelled.
                    try {
                        OperationSwitchBean bean = OperationSwitchBean.getOperationSwitchBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.component.getOperationSwitchDao());
                        bean.setOperationCloseTime(new Date().getTime());
                        bean.update(App.component.getOperationSwitchDao());
                    }catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                    dialog.cancel();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The backdrop and the close button share the animated exit path.
        if (i == R.id.ll_show_operation || i == R.id.iv_close_operation) {
            startExitAnimation();
        } else if (i == R.id.rc_iv_show_operation) {
            // Unlike the exit path, this branch checks for a missing record and skips the update.
            // It then navigates and cancels without playing the exit animation.
            OperationSwitchBean bean = OperationSwitchBean.getOperationSwitchBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.component.getOperationSwitchDao());
            if (bean != null) {
                bean.setIsCloseOperation(1);
                bean.update(App.component.getOperationSwitchDao());
            }
            JumpHelper jumpHelper = new JumpHelper(activity);
            jumpHelper.setUrl(banner.getRurl());
            jumpHelper.setMode(1);
            jumpHelper.jump();
            dialog.cancel();
        }

    }
}
