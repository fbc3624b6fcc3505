/*
 * Builds a bottom settings panel for font size, screen brightness and page background. show
 * creates the dialog, initSlider wires the size slider and brightness bar, and initViews finds the
 * six background swatches and marks the saved one. Font size and background choices are saved
 * through PreferenceUtils and posted on the default EventBus: code 98306 carries a font size in
 * pixels and 98307 a background index. Brightness is written to the screen through BrightnessUtils
 * instead of an event.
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
import android.widget.SeekBar;

import com.app.beans.event.EventBusType;
import com.app.utils.BitmapUtils;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RangeSliderView2;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class RichChapterSettingDialog {
    private Dialog dialog;
    private SeekBar brightnessSeekBar;
    /**
     * The brightness last applied, taken from the stored preference or the current screen
     * brightness, and updated when the user releases the bar.
     */
    private Integer lightValue;
    /**
     * These four icons change drawables with the background: index 5 uses the _dark versions and
     * every other index the normal ones.
     */
    private ImageView bigLightView, smallLightView, sizeView, smallSizeView,
            whiteBackgroundView, pinkBackgroundView, greenBackgroundView,
            yellowBackgroundView, blueBackgroundView, nightBackgroundView;
    private LinearLayout bgLayout;

    /**
     * Maps each swatch id to a background index: white 0, pink 1, yellow 2, green 3, blue 4, night
     * 5. It then repaints the selection, posts code 98307 with that index and stores it as
     * numColor under config.
     */
    View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_background_white) {
                // Passing this lets selectBackground reattach the same listener to all six
                // swatches, since highlightFontSize removes it from the one it selects.
                selectBackground(0, this);
                EventBus.getDefault().post(new EventBusType<>(98307, 0));
                PreferenceUtils.putPreference("config", "numColor", 0);
            } else if (id == R.id.iv_background_pink) {
                selectBackground(1, this);
                EventBus.getDefault().post(new EventBusType<>(98307, 1));
                PreferenceUtils.putPreference("config", "numColor", 1);
            } else if (id == R.id.iv_background_yellow) {
                selectBackground(2, this);
                EventBus.getDefault().post(new EventBusType<>(98307, 2));
                PreferenceUtils.putPreference("config", "numColor", 2);
            } else if (id == R.id.iv_background_green) {
                selectBackground(3, this);
                EventBus.getDefault().post(new EventBusType<>(98307, 3));
                PreferenceUtils.putPreference("config", "numColor", 3);
            } else if (id == R.id.iv_background_blue) {
                selectBackground(4, this);
                EventBus.getDefault().post(new EventBusType<>(98307, 4));
                PreferenceUtils.putPreference("config", "numColor", 4);
            } else if (id == R.id.iv_background_night) {
                selectBackground(5, this);
                EventBus.getDefault().post(new EventBusType<>(98307, 5));
                PreferenceUtils.putPreference("config", "numColor", 5);
            }
        }
    };
    private Activity activity;

    public RichChapterSettingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The stored value is a string in the test preferences. An empty string means nothing was
     * saved, so the current screen brightness is used instead. A non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void loadLightness() {
        String light = (String) PreferenceUtils.getPreference("test", "light", "");
        if (!"".equals(light))
            lightValue = Integer.valueOf(light);
        else
            lightValue = BrightnessUtils.getScreenBrightness(activity);

        BrightnessUtils.setScreenBrightness(activity, lightValue);
        // This runs before initSlider attaches the change listener, so this setProgress does not
        // trigger onProgressChanged.
        this.brightnessSeekBar.setProgress(
                lightValue);
    }

    /**
     * Resets a swatch to unselected and clickable; selectColorTheme then selects one.
     */
    private void setupColorView(ImageView imageView, View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
        imageView.setSelected(false);
    }

    /**
     * Clears selection on the other five swatches and selects the chosen one through
     * highlightFontSize, which also sets the icons: the _dark set for index 5 and the normal set
     * for 0 to 4. An index outside 0 to 5 changes no swatch or icon and only sets the panel
     * background.
     */
    private void selectColorTheme(int index) {
        switch (index) {
            case 0:
                pinkBackgroundView.setSelected(false);
                greenBackgroundView.setSelected(false);
                yellowBackgroundView.setSelected(false);
                blueBackgroundView.setSelected(false);
                nightBackgroundView.setSelected(false);
                highlightFontSize(whiteBackgroundView,
                        R.drawable.chapter_page_font_small,
                        R.drawable.chapter_page_font_large,
                        R.drawable.chapter_page_less_brightness,
                        R.drawable.chapter_page_more_brightness);
                break;
            case 1:
                whiteBackgroundView.setSelected(false);
                greenBackgroundView.setSelected(false);
                yellowBackgroundView.setSelected(false);
                blueBackgroundView.setSelected(false);
                nightBackgroundView.setSelected(false);
                highlightFontSize(pinkBackgroundView,
                        R.drawable.chapter_page_font_small,
                        R.drawable.chapter_page_font_large,
                        R.drawable.chapter_page_less_brightness,
                        R.drawable.chapter_page_more_brightness);
                break;
            case 2:
                whiteBackgroundView.setSelected(false);
                pinkBackgroundView.setSelected(false);
                greenBackgroundView.setSelected(false);
                blueBackgroundView.setSelected(false);
                nightBackgroundView.setSelected(false);
                highlightFontSize(yellowBackgroundView,
                        R.drawable.chapter_page_font_small,
                        R.drawable.chapter_page_font_large,
                        R.drawable.chapter_page_less_brightness,
                        R.drawable.chapter_page_more_brightness);
                break;
            case 3:
                whiteBackgroundView.setSelected(false);
                pinkBackgroundView.setSelected(false);
                yellowBackgroundView.setSelected(false);
                blueBackgroundView.setSelected(false);
                nightBackgroundView.setSelected(false);
                highlightFontSize(greenBackgroundView,
                        R.drawable.chapter_page_font_small,
                        R.drawable.chapter_page_font_large,
                        R.drawable.chapter_page_less_brightness,
                        R.drawable.chapter_page_more_brightness);
                break;
            case 4:
                whiteBackgroundView.setSelected(false);
                pinkBackgroundView.setSelected(false);
                greenBackgroundView.setSelected(false);
                yellowBackgroundView.setSelected(false);
                nightBackgroundView.setSelected(false);
                highlightFontSize(blueBackgroundView,
                        R.drawable.chapter_page_font_small,
                        R.drawable.chapter_page_font_large,
                        R.drawable.chapter_page_less_brightness,
                        R.drawable.chapter_page_more_brightness);
                break;
            case 5:
                whiteBackgroundView.setSelected(false);
                pinkBackgroundView.setSelected(false);
                greenBackgroundView.setSelected(false);
                yellowBackgroundView.setSelected(false);
                blueBackgroundView.setSelected(false);
                highlightFontSize(nightBackgroundView,

                        R.drawable.chapter_page_font_small_dark,
                        R.drawable.chapter_page_font_large_dark,
                        R.drawable.chapter_page_less_brightness_dark,
                        R.drawable.chapter_page_more_brightness_dark);
                break;

        }
        // Only index 5 gives the panel rectangle7; every other value, including out-of-range ones,
        // gives rectangle6.
        bgLayout.setBackgroundResource(index == 5 ? R.drawable.rectangle7 : R.drawable.rectangle6);
    }

    public void initSlider() {
        RangeSliderView2 rsv = dialog.findViewById(R.id.rsv);
        // Starts at the saved slider index, default 3, which maps to 20 dp in the listener below.
        rsv.setInitialIndex((int) PreferenceUtils.getPreference("config", "Index", 3));
        rsv.setOnSlideListener(new RangeSliderView2.OnSlideListener() {
            @Override
            public void onIndexChanged(int index) {
                // Index i posts a font size of 14 + 2i dp converted to pixels, so 0 gives 14 dp
                // and 6 gives 26 dp, and saves i as Index. Any other index does nothing.
                switch (index) {
                    case 0:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 14.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 16.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 18.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;
                    case 3:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 20.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 22.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;
                    case 5:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 24.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;
                    case 6:
                        EventBus.getDefault().post(new EventBusType<>(98306, DensityUtils2.dpToPx(activity, 26.0F)));
                        PreferenceUtils.putPreference("config", "Index", index);
                        break;

                }

            }
        });
        brightnessSeekBar = dialog.findViewById(R.id.sb_background);
        // brightnessSeekBar must be assigned before loadLightness, which sets its progress.
        loadLightness();
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness is applied live on every move, but it is saved only in
                // onStopTrackingTouch.
                seekBar.setProgress(progress);
                BrightnessUtils.setScreenBrightness(activity, progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Removes the dim behind the dialog while the thumb is dragged;
                // onStopTrackingTouch adds it back.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is kept in lightValue and saved as a string under
                // test/light, the form loadLightness parses back.
                lightValue = seekBar.getProgress();
                seekBar.setProgress(lightValue);
                BrightnessUtils.setScreenBrightness(activity, Integer.valueOf(lightValue));
                PreferenceUtils.putPreference("test", "light", "" + lightValue);

                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

    }

    /**
     * Looks up the panel, the swatches and the four icon views, attaches the shared background
     * listener, then marks the saved numColor, default 0. The icon views must be assigned before
     * selectColorTheme, which passes them on to highlightFontSize.
     */
    public void initViews() {
        bgLayout = dialog.findViewById(R.id.ll_bgd);
        whiteBackgroundView = dialog.findViewById(R.id.iv_background_white);
        whiteBackgroundView.setOnClickListener(backgroundClickListener);

        pinkBackgroundView = dialog.findViewById(R.id.iv_background_pink);
        pinkBackgroundView.setOnClickListener(backgroundClickListener);
        greenBackgroundView = dialog.findViewById(R.id.iv_background_green);
        greenBackgroundView.setOnClickListener(backgroundClickListener);
        yellowBackgroundView = dialog.findViewById(R.id.iv_background_yellow);
        yellowBackgroundView.setOnClickListener(backgroundClickListener);
        blueBackgroundView = dialog.findViewById(R.id.iv_background_blue);
        blueBackgroundView.setOnClickListener(backgroundClickListener);
        nightBackgroundView = dialog.findViewById(R.id.iv_background_night);
        nightBackgroundView.setOnClickListener(backgroundClickListener);
        smallLightView = dialog.findViewById(R.id.iv_light_small);
        bigLightView = dialog.findViewById(R.id.iv_light_big);
        smallSizeView = dialog.findViewById(R.id.iv_size_small);
        sizeView = dialog.findViewById(R.id.iv_size);
        int index = (int) PreferenceUtils.getPreference("config", "numColor", 0);
        selectColorTheme(index);

    }

    /**
     * Resets all six swatches to unselected with the given listener, then selects the index. The
     * listener is reattached each time because the previously selected swatch had it removed.
     */
    public void selectBackground(int index, View.OnClickListener listener) {
        setupColorView(whiteBackgroundView, listener);
        setupColorView(pinkBackgroundView, listener);
        setupColorView(greenBackgroundView, listener);
        setupColorView(yellowBackgroundView, listener);
        setupColorView(blueBackgroundView, listener);
        setupColorView(nightBackgroundView, listener);
        selectColorTheme(index);

    }

    /**
     * Marks the swatch selected and drops its click listener, so clicking the current background
     * again posts nothing. rid1 to rid4 go, in that order, to the small-size, size, small-light
     * and big-light icons.
     */
    public void highlightFontSize(ImageView imageView, int rid1, int rid2, int rid3, int rid4) {
        imageView.setSelected(true);
        imageView.setOnClickListener(null);

        BitmapUtils.setBackgroundResource(activity, smallSizeView, rid1);
        BitmapUtils.setBackgroundResource(activity, sizeView, rid2);
        BitmapUtils.setBackgroundResource(activity, smallLightView, rid3);
        BitmapUtils.setBackgroundResource(activity, bigLightView, rid4);
    }

    public void show() {
        // A new Dialog is built on each call, so listeners and selections are rebuilt from
        // preferences every time.
        dialog = new Dialog(activity, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_edit_rich_chapter_setting);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The panel is 95% of the display width, for example 1026 px on a 1080 px screen. With
        // BOTTOM gravity, y lifts it 8 dp above the bottom edge.
        params.width = (int) (display.getWidth() * 0.95);
        params.y = DensityUtils2.dpToPx(activity, 8.0F);
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        // Both setup calls run after setContentView, which their findViewById lookups need, and
        // before show.
        initSlider();
        initViews();
        // Nothing is shown if the activity is finishing, though the views and listeners are
        // already set up.
        if (!activity.isFinishing())//判断当前页面是否存在
            dialog.show();
    }
}
