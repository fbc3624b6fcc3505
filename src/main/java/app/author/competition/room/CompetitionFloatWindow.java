/*
 * Manages a floating icon that reflects the state of the current writing-competition room.
 * showFloatWindow creates a 72 dp icon through FloatWindowManager. refreshFloatWindow, triggered
 * by position updates and by outside callers, reads RoomStatusManager.roomStatus and decides
 * whether the icon shows, which image it uses and what a tap opens. The last reported x position
 * is kept in a static field so the icon can use a left, middle or right image. A persistent
 * preference flag records that an ended room's icon was tapped, and that flag hides the icon on
 * later refreshes.
 */
package app.author.competition.room;

import android.content.Intent;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.app.application.App;
import com.app.author.floatwindow.FloatCallback;
import com.app.author.floatwindow.FloatStateCallback;
import com.app.author.floatwindow.FloatWindow;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.jallabex.activity.WCResultActivity;
import com.app.author.jallabex.activity.WCRoomActivity;
import com.app.author.jallabex.activity.JallaBexActivity;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.prefs.PreferenceUtils;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 * 写作活动 - 悬浮窗
 */
public class CompetitionFloatWindow {
    /**
     * Holds the last x from the position callback. It is 0 until the first update, which selects
     * the left-edge images.
     */
    private static int lastX;
    /**
     * Used as the permission listener. On success it hides the window and opens the competition
     * activity; a new task is needed because the start comes from the application context. Failure
     * does nothing.
     */
    private static FloatCallback competitionCallback = new FloatCallback() {
        @Override
        public void onSuccess() {
            FloatWindowManager.get().hide();
            Intent intent = new Intent(App.getAppContext(), JallaBexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        }

        @Override
        public void onFail() {

        }
    };
    /**
     * 悬浮窗状态回调
     */
    private static FloatStateCallback floatCallback = new FloatStateCallback() {
        @Override
        public void onBackToDesktop() {
            Log.d("FloatWindowUtil", "onBackToDesktop");
        }

        @Override
        public void onHide() {
            Log.d("FloatWindowUtil", "onHide");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("FloatWindowUtil", "onMoveAnimEnd");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("FloatWindowUtil", "onMoveAnimStart");
        }

        @Override
        public void onShow() {
            Log.d("FloatWindowUtil", "onShow");
        }

        @Override
        public void onPositionUpdate(int x, int y) {
            // Stores x before refreshing, so updateFloatIcon picks the image for the side where
            // the icon now sits.
            lastX = x;
            refreshFloatWindow();
        }
    };

    /**
     * 显示悬浮窗
     */
    public static void showFloatWindow() {
        ImageView ivFloatWindow = new ImageView(App.getInstance());
        ivFloatWindow.setImageResource(R.drawable.pinzi_wait_l);
        try {
            // Destroys any existing window first, so repeated calls leave a single window.
            FloatWindowManager.destroy(App.getInstance());
            FloatWindowManager.Builder builder = FloatWindowManager.with(App.getInstance());
            builder.setView(ivFloatWindow);
            builder.setWidth(DensityUtils.dpToPx(App.getInstance(), 72));
            builder.setHeight(DensityUtils.dpToPx(App.getInstance(), 72));
            builder.setX(-DensityUtils.dpToPx(App.getInstance(), 5));
            builder.setY(1, 0.5f);
            builder.setMoveType(3, -DensityUtils.dpToPx(App.getInstance(), 5), -DensityUtils.dpToPx(App.getInstance(), 5));
            builder.setMoveStyle(500L, new BounceInterpolator());
            builder.setViewStateListener(floatCallback);
            builder.setPermissionListener(competitionCallback);
            builder.setDesktopShow(false);
            builder.build();
        } catch (Exception e) {
            // A failure is only logged, and the caller carries on with no window built.
            Log.e("FloatWindowUtil", "showFloatWindow failed", e);
        }
    }

    /**
     * Called on every refresh, so the tap always acts on the latest status. Status 1 opens the
     * room screen with the id from statusBean as the String extra ROOM_ID. Status 2 or 3 opens the
     * result screen with the id from RoomStatusManager.roomStatus as the int extra roomId, and
     * does nothing if that status is null.
     */
    private static void bindClickAction(ImageView imageView, int status, WCRoomStatusBean statusBean) {
        imageView.setOnClickListener(view -> {
            EventTracker.trackClick("ZJ_E83");
            if (status == 1) {//等待
                Intent intent = new Intent(App.getAppContext(), WCRoomActivity.class);
                intent.putExtra("ROOM_ID", String.valueOf(statusBean.getHomeId()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getAppContext().startActivity(intent);
            } else if (status == 2 || status == 3) {//开始了,已结束
                WCRoomStatusBean wcRoomStatusBean = RoomStatusManager.roomStatus;
                if (wcRoomStatusBean != null) {
                    //进入战报
                    Intent intent = new Intent(App.getAppContext(), WCResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("roomId", wcRoomStatusBean.getHomeId());
                    App.getAppContext().startActivity(intent);
                }
            }
            // Marks the ended room as seen, so the next refresh hides the icon for status 3.
            if (status == 3) {
                //房间已结束
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_FINISH_ROOM_HAS_CLICK.toString(), true);
            }
        });
    }

    /**
     * 刷新浮动状态
     */
    public static void refreshFloatWindow() {
        WCRoomStatusBean wcRoomStatusBean = RoomStatusManager.roomStatus;

        if (wcRoomStatusBean == null) {
            //数据未返回，维持当前状态
            return;
        }

        int status = wcRoomStatusBean.getHomeStatus();
        FloatWindow floatWindow = FloatWindowManager.get();
        // Returns when no window or view exists, so a refresh before showFloatWindow does nothing.
        if (floatWindow == null || floatWindow.getView() == null) {
            return;
        }
        updateFloatIcon(floatWindow, wcRoomStatusBean, status);
    }

    public static void updateFloatIcon(FloatWindow floatWindow, WCRoomStatusBean statusBean, int status) {
        // Any view that is not an ImageView is left untouched.
        if (floatWindow.getView() instanceof ImageView) {
            ImageView imageView = (ImageView) floatWindow.getView();
            // && binds tighter than ||. The icon is hidden when the app is not in the foreground,
            // or when the status is neither 1 nor 2 and is either not 3 or is 3 with the seen flag
            // set. For example, status 3 in the foreground with the flag false shows the icon;
            // after a tap sets the flag, the same status hides it.
            if (status != 1 && status != 2 && (status != 3 || (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FINISH_ROOM_HAS_CLICK.toString(), false)) || !RoomStatusManager.isAppForeground()) {
                FloatWindowManager.get().hide();
            } else {
                FloatWindowManager.get().show();
                //重置是否已查看状态
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_FINISH_ROOM_HAS_CLICK.toString(), false);
            }

            // The image side follows lastX. A value of 0 or less gives the left images, a value
            // within 67 dp of the right edge gives the right images, and anything else gives the
            // middle images. On a 1080 px screen at 3x density the right threshold is 1080 − 201 =
            // 879 px. Statuses other than 1, 2 and 3 keep the current image.
            if (lastX <= 0) {
                if (status == 1) {//等待
                    imageView.setImageResource(R.drawable.pinzi_wait_l);
                } else if (status == 2) {//开始了
                    imageView.setImageResource(R.drawable.pinzi_on_l);
                } else if (status == 3) {//已结束
                    imageView.setImageResource(R.drawable.pinzi_off_l);
                }
            } else if (lastX >= DensityUtils.getScreenWidth(App.getInstance()) - DensityUtils.dpToPx(App.getInstance(), 67)) {
                if (status == 1) {//等待
                    imageView.setImageResource(R.drawable.pinzi_wait_r);
                } else if (status == 2) {//开始了
                    imageView.setImageResource(R.drawable.pinzi_on_r);
                } else if (status == 3) {//已结束
                    imageView.setImageResource(R.drawable.pinzi_off_r);
                }
            } else {
                if (status == 1) {//等待
                    imageView.setImageResource(R.drawable.pinzi_wait_m);
                } else if (status == 2) {//开始了
                    imageView.setImageResource(R.drawable.pinzi_on_m);
                } else if (status == 3) {//已结束
                    imageView.setImageResource(R.drawable.pinzi_off_m);
                }
            }

            bindClickAction(imageView, status, statusBean);
        }
    }

}
