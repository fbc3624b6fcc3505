/*
 * A settings screen for dark mode. It stores a choice in the "config" preferences under
 * SYSTEM_MODE: -1 means follow the system, 1 means light and 2 means dark. Each choice is applied
 * through AppCompatDelegate. initView rebuilds the switch and radio icons from the stored value.
 * The follow-system switch and the two row clicks are the only writers of the stored value.
 */
package com.app.main.me.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;
public class DarkModeActivity  extends ActivityBase implements View.OnClickListener {

    private CustomToolBar toolbar;
    private SwitchCompat followSystemSwitch;
    private LinearLayout manualSelectionLayout;
    private ImageView lightModeIcon;
    private ImageView darkModeIcon;
    private LinearLayout lightModeLayout;
    private LinearLayout darkModeLayout;
    private View toolbarShadow,toolbarDivider;
    /**
     * Mirrors the stored preference at screen start; -1 is also the default when nothing is
     * stored.
     */
    private int savedMode=-1;
    private UiModeManager uiModeManager;

    private void initView(){
        toolbarShadow=findViewById(R.id.toolbar_shadow);
        toolbarDivider=findViewById(R.id.toolbar_divider);
        // Supplies the system night setting that applyFollowSystem copies into AppCompat or uses
        // as the starting manual choice.
        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        ViewUtils.setupToolbarShadow(toolbarShadow,toolbarDivider);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dark_mode);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);

        followSystemSwitch = findViewById(R.id.switch_follow_system);
        manualSelectionLayout = findViewById(R.id.ll_manual_selection);
        lightModeIcon = findViewById(R.id.iv_light_mode);
        darkModeIcon = findViewById(R.id.iv_dark_mode);
        lightModeLayout=findViewById(R.id.ll_light_mode);
        darkModeLayout=findViewById(R.id.ll_dark_mode);
        lightModeLayout.setOnClickListener(this);
        darkModeLayout.setOnClickListener(this);
        followSystemSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> applyFollowSystem(isChecked));
        savedMode= (int) PreferenceUtils.getPreference("config", PerManager.Key.SYSTEM_MODE.toString(), -1);
        // A stored value other than -1, 1 or 2 leaves the manual layout and icons as inflated.
        if(-1==savedMode){
            manualSelectionLayout.setVisibility(View.GONE);
        }
        else if(1==savedMode){
            manualSelectionLayout.setVisibility(View.VISIBLE);
            lightModeIcon.setImageResource(R.drawable.radio_button_selected2);
            darkModeIcon.setImageResource(R.drawable.radio_button_unselected2);
        }
        else if(2==savedMode){
            manualSelectionLayout.setVisibility(View.VISIBLE);
            lightModeIcon.setImageResource(R.drawable.radio_button_unselected2);
            darkModeIcon.setImageResource(R.drawable.radio_button_selected2);
        }

        // setChecked notifies the listener only when the checked state actually changes, so
        // whether applyFollowSystem runs here depends on the switch's initial state in the layout.
        followSystemSwitch.setChecked(-1==savedMode?true:false);
    }

    /**
     * Keeps the stored mode and the applied AppCompat mode in step, and toggles whether the manual
     * rows are shown.
     */
    private void applyFollowSystem(boolean isFollowed) {
        if (isFollowed) {
            //跟随系统
            manualSelectionLayout.setVisibility(View.GONE);
            PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), -1);
            // If UiModeManager reports a mode other than YES or NO, follow mode hands AppCompat
            // to the system, and in manual mode nothing is stored.
            if(uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }else if(uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_NO){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }else{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        } else {
            //手动选择
            manualSelectionLayout.setVisibility(View.VISIBLE);
            // Switching to manual starts from whatever the system reports; for example,
            // MODE_NIGHT_YES stores 2, marks the dark row and forces night mode on.
            if(uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_NO){
                lightModeIcon.setImageResource(R.drawable.radio_button_selected2);
                darkModeIcon.setImageResource(R.drawable.radio_button_unselected2);
                PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), 1);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }else if(uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES){
                lightModeIcon.setImageResource(R.drawable.radio_button_unselected2);
                darkModeIcon.setImageResource(R.drawable.radio_button_selected2);
                PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), 2);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row stores its mode, updates both icons and applies the mode at once; AppCompat may
        // recreate running activities, including this one, to apply it.
        int vId = v.getId();
        if (vId==R.id.ll_dark_mode) {
            //深色模式
            PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), 2);
            lightModeIcon.setImageResource(R.drawable.radio_button_unselected2);
            darkModeIcon.setImageResource(R.drawable.radio_button_selected2);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else if (vId==R.id.ll_light_mode){
            //浅色模式
            PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), 1);
            lightModeIcon.setImageResource(R.drawable.radio_button_selected2);
            darkModeIcon.setImageResource(R.drawable.radio_button_unselected2);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark_mode);
        initView();
    }

    /**
     * Adapts the toolbar's View click listener to the activity's standard back handling.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }
}
