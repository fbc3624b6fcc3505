/*
 * Builds and runs a bottom-sheet dialog where the editor's user picks a page skin, a font size
 * step and screen brightness. show() creates the Dialog, then initSliders() and initViews() bind
 * the widgets and restore their state from preferences. The skin list comes from BackgroundTheme,
 * and taps on it come back through onThemeClick. Choices are posted on the default EventBus and
 * saved in preferences, with skin keys prefixed by the author id, while the Flutter channel, when
 * set, is told whether the saved skin is dark. Every dismissal runs restoreAndDismiss(), which
 * re-applies the saved skin so that a preview that was never saved, such as a locked theme, is
 * undone.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.write.BackgroundSettingAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.write.BackgroundTheme;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.BitmapUtils;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RangeSliderView;
import com.app.view.customview.view.CustomCheckBox;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.calendar.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorStyleDialog implements BackgroundSettingAdapter.OnThemeClickListener {
    private Activity activity;
    private Dialog dialog;
    private TextView skinTipsView;
    private RecyclerView themeRecyclerView;
    private BackgroundSettingAdapter themeAdapter;
    /**
     * Skin list shared with themeAdapter; selection flags are changed in place on these objects
     * and then pushed back with setThemes.
     */
    private List<BackgroundTheme> themes = new ArrayList();
    private ImageView lightSmallIcon;
    private ImageView lightBigIcon;
    private ImageView fontSmallIcon;
    private ImageView fontLargeIcon;
    private SeekBar brightnessBar;
    private LinearLayout backgroundLayout;
    private LinearLayout tipsLayout;
    private RangeSliderView fontSizeSlider;
    private TextView followSystemText;
    private TextView titleText;
    private CustomCheckBox followSystemCheckBox;
    private ImageView closeIcon;
    /**
     * Last brightness value restored or applied; it is boxed and filled by restoreBrightness or by
     * the seek bar listener.
     */
    private Integer brightness;
    /**
     * Static, so it is shared by every instance; onThemeClick leaves it holding the id it last
     * saved as the skin.
     */
    private static int currentThemeId = 69888;
    private LinearLayout systemLayout;
    /** The v3 editor's channel to its Flutter pages, told when the chosen skin turns dark or light. */
    private FlutterChannelManager channelManager;

    public EditorStyleDialog(Activity act) {
        this.activity = act;
    }

    public void setChannelManager(FlutterChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    /**
     * False until show() has created the dialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Needs show() to have created the dialog and initSliders() to have run first, because
     * applyTheme paints fontSizeSlider and the dark/light branch below restyles brightnessBar.
     */
    public void initViews() {
        this.backgroundLayout = (LinearLayout) this.dialog.findViewById(R.id.ll_bgd);
        this.tipsLayout = (LinearLayout) this.dialog.findViewById(R.id.ll_tips);
        this.skinTipsView = (TextView) this.dialog.findViewById(R.id.tv_skin_tips);
        this.lightSmallIcon = (ImageView) this.dialog.findViewById(R.id.iv_light_small);
        this.lightBigIcon = (ImageView) this.dialog.findViewById(R.id.iv_light_big);
        this.fontSmallIcon = (ImageView) this.dialog.findViewById(R.id.iv_size_small);
        this.fontLargeIcon = (ImageView) this.dialog.findViewById(R.id.iv_size);
        this.followSystemText = (TextView) this.dialog.findViewById(R.id.tv_follow_sys);
        this.titleText = (TextView) this.dialog.findViewById(R.id.tv_title);
        this.themeRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.rv_background);
        this.themes = BackgroundTheme.getInstance().getBgThemeList();
        this.themeAdapter = new BackgroundSettingAdapter(this.activity, this.themes);
        this.themeRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.themeRecyclerView.setAdapter(this.themeAdapter);
        this.themeAdapter.setOnThemeClickListener(this);
        int currentBackgroundId = 69888;

        // The highlight follows the lastColorID key, while the skin applied at 131 follows the
        // skin key; onThemeClick writes the same id to both.
        if (this.themes != null && this.themes.size() > 0) {
            for (int i = 0; i < this.themes.size(); i++) {
                // The key is the author id followed by "lastColorID"; 69888 is returned when
                // nothing has been saved yet.
                currentBackgroundId = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", Integer.valueOf(69888))).intValue();

                if (currentBackgroundId == this.themes.get(i).getThemeId()) {
                    this.themes.get(i).setSelected(true);
                } else {
                    this.themes.get(i).setSelected(false);
                }
            }

            this.themeAdapter.setThemes(this.themes);
        }

        currentBackgroundId = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", Integer.valueOf(69888))).intValue();

        applyTheme(currentBackgroundId);

        // 69893 is the theme drawn with the dark resource set
        this.followSystemText.setTextColor(this.activity.getResources().getColor(currentBackgroundId == 69893 ? R.color.white : R.color.gray_6));
        TextView titleText = (TextView) this.dialog.findViewById(R.id.tv_title);
        Resources resources = this.activity.getResources();
        int colorResId = R.color.gray_5;
        if (currentBackgroundId == 69893) {
            colorResId = R.color.gray_5_night;
        }
        titleText.setTextColor(resources.getColor(colorResId));

        // Besides restyling the icons, each opening rewrites CHAPTER_EDITOR_BACKGROUND as 1 for
        // the dark theme and 0 for any other, so that flag tracks the saved skin.
        if (currentBackgroundId == 69893) {
            BitmapUtils.setBackgroundResource(this.activity, this.fontSmallIcon, R.drawable.ic_chapter_page_font_small_dark);
            BitmapUtils.setBackgroundResource(this.activity, this.fontLargeIcon, R.drawable.ic_chapter_page_font_large_dark);
            this.lightSmallIcon.setImageResource(R.drawable.ic_chapter_page_less_brightness_dark);
            this.lightBigIcon.setImageResource(R.drawable.ic_chapter_page_more_brightness_dark);
            this.brightnessBar.setProgressDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.progress_holo_dark_blue));
            this.brightnessBar.setThumb(this.activity.getResources().getDrawable(R.drawable.circle_dark_for_bright));

            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND
                    .toString(), 1);
        } else {
            BitmapUtils.setBackgroundResource(this.activity, this.fontSmallIcon, R.drawable.ic_chapter_page_font_small);
            BitmapUtils.setBackgroundResource(this.activity, this.fontLargeIcon, R.drawable.ic_chapter_page_font_large);
            this.lightSmallIcon.setImageResource(R.drawable.ic_chapter_page_less_brightness);
            this.lightBigIcon.setImageResource(R.drawable.ic_chapter_page_more_brightness);
            this.brightnessBar.setProgressDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.progress_holo_light_blue));
            this.brightnessBar.setThumb(this.activity.getResources().getDrawable(R.drawable.circle_white_for_bright));

            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND
                    .toString(), 0);
        }

        this.followSystemCheckBox = (CustomCheckBox) this.dialog.findViewById(R.id.cb_agree);
        this.followSystemCheckBox.setSize(20);
        // The box ignores taps itself; only the systemLayout handler below toggles it, so the row
        // and the box stay in step.
        this.followSystemCheckBox.setClickable(false);
        // Following the system is the default when the key was never written.
        boolean followSystem = ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FOLLOW_SYSTEM
                .toString(), Boolean.valueOf(true))).booleanValue();
        this.followSystemCheckBox.setChecked(followSystem);

        this.closeIcon = (ImageView) this.dialog.findViewById(R.id.iv_close);
        Drawable icon = DrawableUtils.getTintedDrawable(this.activity, R.drawable.ic_close_vert, currentBackgroundId == 69893 ? R.color.gray_5_night : R.color.gray_5);

        this.closeIcon.setImageDrawable(icon);
        // Closing through this button goes the same way as any other dismissal: the saved skin is
        // re-applied.
        this.dialog.findViewById(R.id.rl_close).setOnClickListener(v -> {
            restoreAndDismiss();
        });

        this.systemLayout = (LinearLayout) this.dialog.findViewById(R.id.ll_system);
        this.systemLayout.setOnClickListener(v -> {
            EventTracker.trackClick("ZJ_325_A14");

            // The box is toggled first and then read back, so the branch sees the new state.
            this.followSystemCheckBox.setChecked(!this.followSystemCheckBox.isChecked());

            if (this.followSystemCheckBox.isChecked()) {
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FOLLOW_SYSTEM
                        .toString(), Boolean.valueOf(true));
                // Checking passes -1 to AppInfoUtils.setScreenBrightness.
                AppInfoUtils.setScreenBrightness(this.activity, -1);
            } else {
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FOLLOW_SYSTEM
                        .toString(), Boolean.valueOf(false));
                // Unchecking re-applies the manually stored brightness and moves the bar to it.
                restoreBrightness();
            }
        });
    }

    /**
     * Marks the tapped theme view as selected and swaps in the given font and brightness icon set;
     * the caller picks the dark or the light set.
     */
    public void setIconImages(ImageView el, int zoomInResId, int zoomOutResId, int brightnessDownResId,
                              int brightnessUpResId) {
        el.setSelected(true);

        BitmapUtils.setBackgroundResource(this.activity, this.fontSmallIcon, zoomInResId);
        BitmapUtils.setBackgroundResource(this.activity, this.fontLargeIcon, zoomOutResId);
        this.lightSmallIcon.setImageResource(brightnessDownResId);
        this.lightBigIcon.setImageResource(brightnessUpResId);
    }

    /**
     * The tip row is hidden first, then each theme whose id matches is painted and announced, and
     * the tip is shown again for a locked one. When no id matches, only the tip is hidden. The
     * parameter shadows the static field of the same name.
     */
    private void applyTheme(int currentThemeId) {
        this.tipsLayout.setVisibility(View.INVISIBLE);

        for (int i = 0; i < this.themes.size(); i++) {
            if (this.themes.get(i).getThemeId() == currentThemeId) {
                // getBackgroundColor() is used as hex without '#', so "FFFFFF" becomes "#FFFFFF";
                // Color.parseColor throws IllegalArgumentException on a malformed value.
                ShapeUtils.setRoundedStrokeBackgroundColor(this.backgroundLayout, 0.5F, 12.0F, 12.0F, 0.0F, 0.0F, R.color.platinum_2_5, Color.parseColor("#" + this.themes.get(i).getBackgroundColor()));

                this.fontSizeSlider.setEmptyColor(Color.parseColor("#" + this.themes.get(i).getBackgroundColor()));
                this.fontSizeSlider.setFilledColor(Color.parseColor("#" + this.themes.get(i).getBackgroundColor()));

                // Event type 98307 carries the theme id to EventBus subscribers.
                EventBus.getDefault().post(new EventBusType(98307, Integer.valueOf(currentThemeId)));

                // A theme that is neither local nor usable is locked: it is previewed here, but
                // its tips text is shown.
                if ((!this.themes.get(i).isLocalTheme()) && (!(this.themes.get(i)).isCanUse())) {
                    this.tipsLayout.setVisibility(View.VISIBLE);
                    this.skinTipsView.setText(this.themes.get(i).getTips());
                }
            }
        }
    }

    /**
     * Takes the manual value from the "test"/"light" preference, or from the system brightness
     * when that preference is empty. For example, a stored "120" gives 120. The value is applied
     * only when follow-system is off, but the bar moves to it in either case.
     */
    private void restoreBrightness() {
        boolean followSystem = ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FOLLOW_SYSTEM
                .toString(), Boolean.valueOf(true))).booleanValue();

        String light = (String) PreferenceUtils.getPreference("test", "light", "");

        if (!"".equals(light)) {
            // The stored text was written as a decimal string by onStopTrackingTouch;
            // Integer.parseInt throws NumberFormatException on anything else.
            this.brightness = Integer.valueOf(Integer.parseInt(light));
        } else {
            this.brightness = BrightnessUtils.getBrightness(this.activity);
        }

        if (followSystem) {
            AppInfoUtils.setScreenBrightness(this.activity, -1);
        } else {
            BrightnessUtils.setBrightness(this.activity, this.brightness);
        }

        this.brightnessBar.setProgress(this.brightness.intValue());
    }

    /**
     * Reverts any previewed skin to the saved skin key, default 69888, and closes the dialog.
     */
    public void restoreAndDismiss() {
        int themeId = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", Integer.valueOf(69888))).intValue();

        applyTheme(themeId);

        if (this.dialog != null) {
            // Dialog.dismiss() does nothing once the dialog is gone, so the second call that
            // arrives through onDismiss stops here.
            this.dialog.dismiss();
        }
    }

    @Override
    public void onThemeClick(View v, int i) {
        if ((this.themes == null) || (this.themes.size() == 0)) {
            return;
        }
        // Selection goes by theme id, so every entry that shares the clicked id is marked
        // selected.
        for (int j = 0; j < this.themes.size(); j++) {
            this.themes.get(j).setSelected(false);

            if (this.themes.get(j).getThemeId() == this.themes.get(i).getThemeId()) {
                this.themes.get(j).setSelected(true);
            }
        }

        // The saved skin is read before anything is written, so a locked theme can fall back to it
        // below.
        int themeIdBeforeChange = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", Integer.valueOf(69888))).intValue();
        currentThemeId = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", Integer.valueOf(69888))).intValue();

        // The flag follows the clicked theme even when that theme is locked and the skin key is
        // not changed.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND
                .toString(), this.themes.get(i).getThemeId() == 69893 ? 1 : 0);

        if (this.themes.get(i).getThemeId() == 69893) {
            this.brightnessBar.setProgressDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.progress_holo_dark_blue));
            this.brightnessBar.setThumb(this.activity.getResources().getDrawable(R.drawable.circle_dark_for_bright));
        } else {
            this.brightnessBar.setProgressDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.progress_holo_light_blue));
            this.brightnessBar.setThumb(this.activity.getResources().getDrawable(R.drawable.circle_white_for_bright));
        }

        this.tipsLayout.setVisibility(View.INVISIBLE);

        if (69893 == this.themes.get(i).getThemeId()) {
            setIconImages((ImageView) v, R.drawable.ic_chapter_page_font_small_dark, R.drawable.ic_chapter_page_font_large_dark, R.drawable.ic_chapter_page_less_brightness_dark, R.drawable.ic_chapter_page_more_brightness_dark);
        } else {
            setIconImages((ImageView) v, R.drawable.ic_chapter_page_font_small, R.drawable.ic_chapter_page_font_large, R.drawable.ic_chapter_page_less_brightness, R.drawable.ic_chapter_page_more_brightness);
        }

        // 69894 lets the user pick an image, which needs storage permission
        if (69894 == this.themes.get(i).getThemeId()) {
            EventTracker.trackClick("ZJ_C84");

            // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, a dialog that cannot
            // be cancelled explains the request, and its only button goes on to ask for it.
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                new AlertDialog.Builder(this.activity).setTitle("开启存储空间权限").setCancelable(false).setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限").setPositiveButton("知道了", (dialog, which) -> {
                    requestStoragePermission();
                }).show();
            } else {
                requestStoragePermission();
            }
        } else {
            // Every theme except the image picker is announced right away with event 98307.
            EventBus.getDefault().post(new EventBusType(98307, Integer.valueOf(this.themes.get(i).getThemeId())));
        }

        ShapeUtils.setRoundedStrokeBackgroundColor(this.backgroundLayout, 0.5F, 12.0F, 12.0F, 0.0F, 0.0F, R.color.platinum_2_5, Color.parseColor("#" + this.themes.get(i).getBackgroundColor()));

        // a theme that cannot be used yet keeps the previously saved skin
        if ((!this.themes.get(i).isLocalTheme()) && (!(this.themes.get(i)).isCanUse())) {
            currentThemeId = themeIdBeforeChange;
        } else {
            currentThemeId = this.themes.get(i).getThemeId();
        }

        // Example: with saved skin 69888 and a tap on a locked theme, 69888 is written back here,
        // and also to lastColorID at 346.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", Integer.valueOf(currentThemeId));
        // isDark comes from the saved id rather than the clicked one, so tapping a locked dark
        // theme leaves the Flutter side on the previous mode.
        if (channelManager != null) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("isDark", currentThemeId == 69893);
            channelManager.invokeFlutterMethod("change-theme", extras);
        }
        int color = Color.parseColor("#" + this.themes.get(i).getBackgroundColor());

        // The A07 event fires only for themes that can be applied; the A08 event fires on every
        // tap.
        if ((this.themes.get(i).isLocalTheme()) || (this.themes.get(i).isCanUse())) {
            EventTracker.trackClick("ZJ_327_A07_" + this.themes
                    .get(i).getThemeId());
        }

        EventTracker.trackClick("ZJ_327_A08_" + this.themes
                .get(i).getThemeId());

        if ((!this.themes.get(i).isLocalTheme()) && (!(this.themes.get(i)).isCanUse())) {
            this.tipsLayout.setVisibility(View.VISIBLE);
            this.skinTipsView.setText(this.themes.get(i).getTips());
        }

        this.fontSizeSlider.setEmptyColor(color);
        this.fontSizeSlider.setFilledColor(color);

        // Keeping lastColorID equal to the skin key makes the next opening highlight the saved
        // theme.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", Integer.valueOf(currentThemeId));

        // Pushes the changed selection flags to the adapter so the highlight redraws.
        this.themeAdapter.setThemes(this.themes);

        // The label and title colors follow the clicked theme, so a locked dark theme still shows
        // dark-style text while it is previewed.
        this.followSystemText.setTextColor(this.activity.getResources()
                .getColor(this.themes.get(i).getThemeId() == 69893 ? R.color.white : R.color.gray_6));
        this.titleText.setTextColor(this.activity.getResources()
                .getColor(this.themes.get(i).getThemeId() == 69893 ? R.color.gray_5_night : R.color.gray_5));
    }

    /**
     * RxPermissions asks for read and write storage together; the single Boolean it emits is true
     * only when both are granted.
     */
    void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this.activity);
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(this::onStoragePermissionResult);
    }

    /**
     * When granted, it starts a picker for up to four photos, with a camera tile and no preview,
     * and the result goes to the activity. When refused, it shows a message pointing the user to
     * settings.
     */
    private void onStoragePermissionResult(Boolean hasPermission) throws Exception {
        if (hasPermission.booleanValue()) {
            me.iwf.photopicker.PhotoPicker.PhotoPickerBuilder builder = me.iwf.photopicker.PhotoPicker.builder();
            builder.setPhotoCount(4);
            builder.setShowCamera(true);
            builder.setPreviewEnabled(false);
            builder.start(this.activity);
        } else {
            DialogUtil.showMessage(this.activity, "请前往设置打开存储权限，否则将无法使用浏览图片功能。");
        }
    }

    /**
     * Must run before initViews(), because initViews and applyTheme use fontSizeSlider and
     * brightnessBar, which are looked up here.
     */
    public void initSliders() {
        this.fontSizeSlider = (RangeSliderView) this.dialog.findViewById(R.id.rsv);
        // The "config"/"Index" preference holds the slider step; by default it is 3, which is
        // 20dp.
        int startingIndex = ((Integer) PreferenceUtils.getPreference("config", "Index", Integer.valueOf(3))).intValue();

        this.fontSizeSlider.setInitialIndex(startingIndex);
        this.fontSizeSlider.setOnSlideListener(new RangeSliderView.OnSlideListener() {
            @Override
            public void onIndexChanged(int index) {

                // Each step adds 2dp: the size is 14 + 2 × index dp, so index 2 gives 18dp. That
                // size is converted to pixels and posted as event 98306. Only indexes 0 to 6 are
                // handled; any other index posts and saves nothing.
                switch (index) {
                    case 0:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 14.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 16.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 18.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                    case 3:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 20.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 22.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                    case 5:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 24.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                    case 6:
                        EventBus.getDefault().post(new EventBusType(98306, Integer.valueOf(DensityUtils.dpToPx(EditorStyleDialog.this.activity, 26.0F))));

                        PreferenceUtils.putPreference("config", "Index", Integer.valueOf(index));
                        break;
                }
            }
        });
        this.brightnessBar = (SeekBar) this.dialog.findViewById(R.id.sb_background);

        // Runs before the listener is attached, so the initial setProgress does not clear
        // follow-system or write to preferences.
        restoreBrightness();
        this.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventTracker.trackClick("ZJ_327_A05");

                EditorStyleDialog.this.brightness = Integer.valueOf(seekBar.getProgress());
                seekBar.setProgress(EditorStyleDialog.this.brightness.intValue());

                BrightnessUtils.setBrightness(EditorStyleDialog.this.activity, EditorStyleDialog.this.brightness);

                PreferenceUtils.putPreference("test", "light", EditorStyleDialog.this.brightness + "");

                EditorStyleDialog.this.followSystemCheckBox.setChecked(false);

                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FOLLOW_SYSTEM
                        .toString(), Boolean.valueOf(false));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                BrightnessUtils.setBrightness(EditorStyleDialog.this.activity, progress);
                EditorStyleDialog.this.followSystemCheckBox.setChecked(false);

                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FOLLOW_SYSTEM
                        .toString(), Boolean.valueOf(false));
            }
        });
    }

    public void show() {
        // Each call builds a new Dialog and rebinds every widget, replacing the fields set by any
        // earlier call.
        this.dialog = new Dialog(this.activity, R.style.MyDialog);
        this.dialog.setContentView(R.layout.dialog_editor_style);

        Window dialogWindow = this.dialog.getWindow();
        // Anchored to the bottom of the screen with the custom enter and exit animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);

        Window window = this.dialog.getWindow();
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog is stretched to the full display width.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        this.dialog.setCanceledOnTouchOutside(true);

        initSliders();
        initViews();
        // Showing a dialog over a finishing activity is skipped; the widgets are still
        // initialised.
        if (!activity.isFinishing()) {
            this.dialog.show();
        }

        // Every dismissal, whether by tapping outside, the close button or dismiss(), goes through
        // restoreAndDismiss, which puts back the saved skin.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreAndDismiss();
            }
        });
    }

}
