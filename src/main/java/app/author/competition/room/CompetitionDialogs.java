/*
 * Builds and shows two dialogs whose views are made in code for the competition room: a centred
 * menu with an enter-homepage row and an optional exit row, and a bottom sheet that lists words to
 * pick. Each dialog is kept in its own static field, and a show call that gets past the activity
 * check first dismisses the previous dialog of that kind. Row clicks go to the caller through
 * HomeDialogListener or StringCallback. The menu rows close the menu only when the activity is
 * finishing, and word rows never close the sheet.
 */
package app.author.competition.room;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.jallabex.callback.StringCallback;

import com.app.utils.DensityUtils;
import com.app.view.customview.viewgroup.GridFlowLayout;
import com.ixlefen.authorapp.R;

import java.util.List;

public class CompetitionDialogs {
    /**
     * Holds the menu built by the latest showHomeDialog call. Each call replaces it, and
     * dismissHomeDialog reads it.
     */
    private static Dialog homeDialog;
    /**
     * Holds the sheet built by the latest showRepeatDialog call. The cancel icon and
     * dismissRepeatDialog act on it.
     */
    private static Dialog repeatDialog;

    @UiThread
    public static void dismissHomeDialog() {
        // Dismissal runs inside a try, so a failure is only printed and is not thrown to the
        // caller.
        try {
            if (homeDialog != null && homeDialog.isShowing()) {
                homeDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @UiThread
    public static void dismissRepeatDialog() {
        if (repeatDialog != null && repeatDialog.isShowing()) {
            repeatDialog.dismiss();
        }
    }

    @UiThread
    public static void showHomeDialog(Activity activity, boolean isOnevent, HomeDialogListener listener) {
        // When there is no live activity to attach to, nothing is built and any earlier menu is
        // left as it is.
        if (activity == null || activity.isFinishing()){
            return;
        }
        // Closes the earlier menu before the field is overwritten, so two menus never stack.
        dismissHomeDialog();
        homeDialog = new Dialog(activity, R.style.MyDialog2);

        LinearLayout dialogContent = new LinearLayout(activity);
        dialogContent.setOrientation(LinearLayout.VERTICAL);
        dialogContent.setBackgroundResource(R.drawable.bg_coner4_white);
        dialogContent.setGravity(Gravity.CENTER_VERTICAL);

        //进入常活
        TextView btnEnterHomepage = new TextView(activity);
        btnEnterHomepage.setTextSize(16);
        btnEnterHomepage.setGravity(Gravity.CENTER_VERTICAL);
        // -1 is MATCH_PARENT, so each row spans the dialog's width at a fixed 48 dp height with a
        // 16 dp left indent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(activity, 48));
        params.leftMargin = DensityUtils.dpToPx(activity, 16);
        btnEnterHomepage.setLayoutParams(params);
        btnEnterHomepage.setTextColor(Color.parseColor("#292929"));
        btnEnterHomepage.setText(activity.getResources().getString(R.string.competition_enter_homepage));
        btnEnterHomepage.setOnClickListener(view -> {
            if (listener != null) {
                // The menu is closed here only if the activity is already finishing. Otherwise it
                // stays open until the listener closes it or the user taps outside. With a null
                // listener the click does nothing.
                if (activity.isFinishing()){
                    dismissHomeDialog();
                }
                listener.onEnterHomepage();
            }
        });
        dialogContent.addView(btnEnterHomepage);

        //出局
        if (isOnevent) {
            TextView btnExitRoom = new TextView(activity);
            btnExitRoom.setTextSize(16);
            btnExitRoom.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams paramsEvent = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(activity, 48));
            paramsEvent.leftMargin = DensityUtils.dpToPx(activity, 16);
            btnExitRoom.setLayoutParams(paramsEvent);
            btnExitRoom.setTextColor(Color.parseColor("#F2463D"));
            btnExitRoom.setText(activity.getResources().getString(R.string.competition_exit_house));
            btnExitRoom.setOnClickListener(view -> {
                // Here the finishing check runs before the null-listener check, so a finishing
                // activity closes the menu even when there is no listener.
                if (activity.isFinishing()){
                    dismissHomeDialog();
                }
                if (listener != null) {
                    listener.onExitRoom();
                }
            });
            dialogContent.addView(btnExitRoom);
        }
        // The content is 280 dp wide and wraps its height (-2 is WRAP_CONTENT).
        homeDialog.setContentView(dialogContent, new ViewGroup.LayoutParams(DensityUtils.dpToPx(activity, 280), -2));
        homeDialog.setCanceledOnTouchOutside(true);
        homeDialog.getWindow().setGravity(Gravity.CENTER);
        if (activity != null && !activity.isFinishing()){
            homeDialog.show();
        }

    }

    @UiThread
    public static void showRepeatDialog(Activity activity, StringCallback callback, String title, List<String> words) {
        if (activity == null || activity.isFinishing()){
            return;
        }
        // The old sheet is dismissed before the empty check, so a null or empty list closes any
        // open sheet and shows nothing.
        dismissRepeatDialog();
        if (words == null || words.size() == 0) {
            return;
        }

        repeatDialog = new Dialog(activity, R.style.MyDialog2);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common, null);
        // The cancel icon dismisses whatever dialog repeatDialog refers to at click time.
        view.findViewById(R.id.iv_repeat_cancel).setOnClickListener(view1 -> repeatDialog.dismiss());
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(title);
        GridFlowLayout gflRepeat = view.findViewById(R.id.gfl_repeat);
        // A single column stacks the words as full-width rows.
        gflRepeat.setColumSize(1);

        for (String word : words) {
            TextView wordView = new TextView(activity);
            wordView.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(activity, 36)));
            wordView.setBackground(activity.getResources().getDrawable(R.drawable.discover_conversation_background));
            wordView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            wordView.setPadding(DensityUtils.dpToPx(activity, 8), DensityUtils.dpToPx(activity, 8), DensityUtils.dpToPx(activity, 8), DensityUtils.dpToPx(activity, 8));
            wordView.setText(word);
            wordView.setTextSize(14);
            wordView.setTextColor(Color.parseColor("#292929"));
            // Each row passes its own word to the callback, and the sheet stays open after the
            // pick.
            wordView.setOnClickListener(view1 -> {
                if (callback != null) {
                    callback.onResult(word);
                }
            });
            gflRepeat.addView(wordView);
        }
        // The sheet spans the full screen width, wraps its height and sits at the bottom of the
        // window.
        repeatDialog.setContentView(view, new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(activity), -2));
        repeatDialog.setCanceledOnTouchOutside(true);
        repeatDialog.getWindow().setGravity(Gravity.BOTTOM);
        if (activity != null && !activity.isFinishing()){
            repeatDialog.show();
        }
    }

    /**
     * onExitRoom can fire only when the menu was built with isOnevent true.
     */
    public interface HomeDialogListener {
        void onEnterHomepage();

        void onExitRoom();
    }
}
