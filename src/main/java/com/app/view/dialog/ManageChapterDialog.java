/*
 * Builds the bottom-sheet menu of chapter actions and colours it from the author's saved skin.
 * show creates a full-width dialog at the bottom of the activity, then initViews reads the skin
 * preference, applies colours and looks up each action row. The caller then passes one click
 * listener to setClickListeners for all rows, so show must run first. The restore row is enabled
 * only for editable chapters whose id is not -1 and whose state is not 2 or 3, and the same test
 * decides both its look and whether it gets the listener.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Chapter;
import com.app.utils.DrawableUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

public class ManageChapterDialog {
    /**
     * A new dialog is created on each show call. While it is null, dismiss and setPlaceVisibility
     * do nothing, and the view lookups in initViews, applyTheme and the tint and colour helpers
     * need it to be set.
     */
    private Dialog dialog;
    private Chapter chapter;
    private ImageView closeView;
    /**
     * Row views are filled in by initViews. setClickListeners dereferences them without a check,
     * so calling it before show throws a NullPointerException.
     */
    private LinearLayout novelSettingLayout, chapterSettingsLayout;
    private LinearLayout findReplaceLayout, writerWordsLayout,
            randomNameLayout, restoreLayout, deleteLayout;
    private LinearLayout bgLayout;
    private Activity activity;

    public ManageChapterDialog(Activity activity, Chapter chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Tints each action icon. A skin value of 69893 picks the _night colour resources and any
     * other value picks the day ones. The delete icon uses the red_1 pair instead of gray_5.
     */
    private void applyIconTint(int skin) {
        ((ImageView) dialog.findViewById(R.id.iv_writer_words)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_writer_words, skin ==
                                69893 ?
                                R.color.gray_5_night : R.color.gray_5
                )
        );
        ((ImageView) dialog.findViewById(R.id.iv_restore)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_history_vert, skin ==
                                69893 ?
                                R.color.gray_5_night : R.color.gray_5
                )
        );
        ((ImageView) dialog.findViewById(R.id.iv_random_name)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_random_name, skin ==
                                69893 ?
                                R.color.gray_5_night : R.color.gray_5
                )
        );
        ((ImageView) dialog.findViewById(R.id.iv_novel_setting)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_novel_setting, skin ==
                                69893 ?
                                R.color.gray_5_night : R.color.gray_5
                )
        );
        ((ImageView) dialog.findViewById(R.id.iv_chapter_settings)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_settings_vert, skin ==
                                69893 ?
                                R.color.gray_5_night : R.color.gray_5
                )
        );
        ((ImageView) dialog.findViewById(R.id.iv_delete)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_delete_vert, skin ==
                                69893 ?
                                R.color.red_1_night : R.color.red_1
                )
        );
        ((ImageView) dialog.findViewById(R.id.iv_chapter_settings_find_replace)).setImageDrawable(
                DrawableUtils.getTintedDrawable(activity,
                        R.drawable.ic_find_replace, skin ==
                                69893 ?
                                R.color.gray_5_night : R.color.gray_5
                )
        );
    }

    /**
     * Uses the same skin test as applyIconTint for the row labels and the title, again with the
     * red pair for delete. Each colour is looked up through Resources.getColor on every call.
     */
    private void applyTextColor(int skin) {
        ((TextView) dialog.findViewById(R.id.tv_writer_words))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
        ((TextView) dialog.findViewById(R.id.tv_restore))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
        ((TextView) dialog.findViewById(R.id.tv_random_name))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
        ((TextView) dialog.findViewById(R.id.tv_novel_setting))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
        ((TextView) dialog.findViewById(R.id.tv_chapter_settings))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
        ((TextView) dialog.findViewById(R.id.tv_delete))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.red_1_night : R.color.red_1)
                );
        ((TextView) dialog.findViewById(R.id.tv_chapter_settings_find_replace))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
        ((TextView) dialog.findViewById(R.id.tv_title))
                .setTextColor(
                        activity.getResources()
                                .getColor(skin == 69893 ? R.color.gray_5_night : R.color.gray_5)
                );
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void initViews() {
        // The skin is stored in PERSISTENT_DATA_INFO under a key made from UserInfo.getAuthorid
        // followed by the text "skin". With nothing stored the default 69888 comes back; it is not
        // 69893, so the day colours are used.
        int skin = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                UserInfo.getAuthorid(App.getInstance())+"" + "skin",
                69888);//获取主题皮肤
        bgLayout = dialog.findViewById(R.id.ll_bgd);
        closeView = dialog.findViewById(R.id.iv_close);
        // bgLayout and closeView must be assigned before this call, because applyTheme uses both
        // fields directly.
        applyTheme(skin);
        // The close area dismisses the dialog itself and is not routed to the listener given to
        // setClickListeners.
        dialog.findViewById(R.id.rl_close).setOnClickListener(v -> onCloseClick(v));

        randomNameLayout = dialog.findViewById(R.id.ll_random_name);
        chapterSettingsLayout = dialog.findViewById(R.id.ll_chapter_settings);
        writerWordsLayout = dialog.findViewById(R.id.ll_writer_words);
        findReplaceLayout = dialog.findViewById(R.id.ll_chapter_find_replace);
        restoreLayout = dialog.findViewById(R.id.ll_restore);
        // Restore is enabled only when the chapter state is neither 2 nor 3, isCanEdit returns 1
        // and the id is not -1. Otherwise the row is drawn at 40% opacity and made unclickable.
        // For example, state 1 with canEdit 1 and id 42 enables it, while id -1 disables it
        // whatever the state.
        if ((chapter.getChapterState() != 2
                && chapter.getChapterState() != 3)
                && chapter.isCanEdit()==1&&chapter.getChapterId()!=-1L) {
            restoreLayout.setClickable(true);
            restoreLayout.setAlpha(1.0f);
        } else {
            restoreLayout.setClickable(false);
            restoreLayout.setAlpha(0.4f);
        }

        novelSettingLayout = dialog.findViewById(R.id.ll_novel_setting);
        deleteLayout = dialog.findViewById(R.id.ll_delete);
    }

    /**
     * The placeholder and the find-replace row swap. Passing View.VISIBLE shows find-replace and
     * hides the placeholder. GONE or INVISIBLE shows the placeholder and gives find-replace that
     * same value.
     */
    public void setPlaceVisibility(int state) {
        if (dialog != null) {
            dialog.findViewById(R.id.view_place).setVisibility(state == View.VISIBLE ? View.GONE : View.VISIBLE);
            dialog.findViewById(R.id.ll_chapter_find_replace).setVisibility(state);
        }
    }

    /**
     * Every row shares the one listener passed in, and rows are found by initViews, so this must
     * follow show.
     */
    public void setClickListeners(View.OnClickListener clickListener) {
        writerWordsLayout.setOnClickListener(clickListener);
        novelSettingLayout.setOnClickListener(clickListener);
        randomNameLayout.setOnClickListener(clickListener);
        chapterSettingsLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        findReplaceLayout.setOnClickListener(clickListener);
        // Repeats the restore test from initViews. Setting a null listener in the disabled case
        // keeps the row unclickable, because setOnClickListener with a listener makes a view
        // clickable again and would undo setClickable(false).
        if ((chapter.getChapterState() != 2
                && chapter.getChapterState() != 3)
                && chapter.isCanEdit()==1&&chapter.getChapterId()!=-1L) {
            restoreLayout.setOnClickListener(clickListener);
        } else {
            restoreLayout.setOnClickListener(null);
        }
    }

    /**
     * Sets the sheet background, divider, close icon and each row container's background from the
     * skin, then hands icons and labels to applyIconTint and applyTextColor. It reads the views
     * through dialog, so it needs the layout already set.
     */
    void applyTheme(int skin) {
        bgLayout.setBackgroundResource(skin == 69893 ? R.drawable.chapter_settings_bg : R.drawable.chapter_settings_bg_white);
        dialog.findViewById(R.id.v_line).setBackgroundColor(activity.getResources().getColor(skin == 69893 ? R.color.gray_4_night : R.color.gray_4));
        closeView.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.ic_close_vert, skin == 69893 ? R.color.gray_5_night : R.color.gray_5));
        dialog.findViewById(R.id.rcl_writer_words)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        dialog.findViewById(R.id.rcl_restore)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        dialog.findViewById(R.id.rcl_random_name)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        dialog.findViewById(R.id.rcl_novel_setting)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        dialog.findViewById(R.id.rcl_chapter_settings)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        dialog.findViewById(R.id.rcl_delete)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        dialog.findViewById(R.id.rcl_chapter_settings_find_replace)
                .setBackgroundColor(activity.getResources().getColor(skin == 69893 ?
                        R.color.gray_2_night : R.color.gray_2));
        applyIconTint(skin);
        applyTextColor(skin);

    }

    public void show() {
        // A fresh Dialog is made on every call, and initViews then reassigns every view field to
        // the new dialog's views.
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_manage_chapter);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is set to the display width in pixels, for example 1080 on a 1080-pixel-wide
        // screen, so the sheet spans the screen.
        params.width = display.getWidth();
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        // setContentView has already inflated the layout, so initViews can find its views before
        // the dialog is shown.
        initViews();
        // The dialog is not shown if the activity is finishing, but its views are still set up, so
        // a following setClickListeners call still works.
        if (!activity.isFinishing())//判断当前页面是否存在
            dialog.show();
    }
}
