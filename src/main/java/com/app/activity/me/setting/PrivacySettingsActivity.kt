/*
 * Shows a privacy screen with one row per permission plus a link to the privacy policy. Tapping a
 * row logs a tracking id and opens either the app's permission settings or, for the competition
 * row, the system overlay settings. onResume re-reads every permission each time the screen
 * returns, so a change made in system settings appears right away. A granted permission shows its
 * status as a hint over empty text, while a missing one shows an actionable label as text.
 */
package com.app.activity.me.setting

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.app.activity.base.ActivityBase
import com.app.activity.base.BaseWebViewActivity
import com.app.application.App
import com.app.author.floatwindow.FloatWindowPermission
import com.app.report.EventTracker
import com.ixlefen.authorapp.R
import app.calendar.DialogUtil
import android.widget.LinearLayout
import android.widget.TextView
import com.app.view.SettingConfig
import com.app.view.base.CustomToolBar

class PrivacySettingsActivity : ActivityBase() {
    /**
     * Views are looked up on every access, so they are only usable after setContentView.
     */
    private val toolbar: CustomToolBar get() = findViewById(R.id.toolbar)
    private val ll_image: LinearLayout get() = findViewById(R.id.ll_image)
    private val ll_calendar: LinearLayout get() = findViewById(R.id.ll_calendar)
    private val ll_competition: LinearLayout get() = findViewById(R.id.ll_competition)
    private val ll_camera: LinearLayout get() = findViewById(R.id.ll_camera)
    private val ll_micro: LinearLayout get() = findViewById(R.id.ll_micro)
    private val sc_settings_privacy: SettingConfig get() = findViewById(R.id.sc_settings_privacy)
    private val tv_status_image: TextView get() = findViewById(R.id.tv_status_image)
    private val tv_status_camera: TextView get() = findViewById(R.id.tv_status_camera)
    private val tv_status_micro: TextView get() = findViewById(R.id.tv_status_micro)
    private val tv_status_calendar: TextView get() = findViewById(R.id.tv_status_calendar)
    private val tv_status_competition: TextView get() = findViewById(R.id.tv_status_competition)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_privacy_settings)
        toolbar.setTitle("隐私设置")
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setBackButtonOnClickListener { onBackPressed() }
        // The image, calendar, camera and microphone rows all open the same DialogUtil settings
        // call and differ only in their tracking id.
        ll_image.setOnClickListener {
            EventTracker.trackClick("ZJ_privacysetting_A1")
            DialogUtil.openPermissionSettings(this)
        }
        ll_calendar.setOnClickListener {
            EventTracker.trackClick("ZJ_privacysetting_A5")
            DialogUtil.openPermissionSettings(this)
        }
        ll_competition.setOnClickListener {
            EventTracker.trackClick("ZJ_privacysetting_A6")
            // The overlay settings action needs API 23 or higher; on older devices a tap only logs
            // the click.
            if (Build.VERSION.SDK_INT >= 23) {
                startActivity(Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION").apply {
                    // The "package:" URI opens the overlay page for this app rather than the full
                    // list.
                    data = Uri.parse("package:$packageName")
                })
            }
        }
        ll_camera.setOnClickListener {
            EventTracker.trackClick("ZJ_privacysetting_A2")
            DialogUtil.openPermissionSettings(this)
        }
        ll_micro.setOnClickListener {
            EventTracker.trackClick("ZJ_privacysetting_A3")
            DialogUtil.openPermissionSettings(this)
        }
        sc_settings_privacy.setOnClickListener {
            EventTracker.trackClick("ZJ_privacysetting_A4")
            // The policy page is a bundled asset passed to BaseWebViewActivity through the "url"
            // extra.
            startActivity(Intent(this, BaseWebViewActivity::class.java).putExtra("url", "file:///android_asset/index.html"))
        }
    }

    /**
     * The refresh runs on every resume so the labels reflect changes made while the user was in
     * system settings.
     */
    override fun onResume() {
        super.onResume()
        // 0 is PackageManager.PERMISSION_GRANTED. Clearing the text lets the hint show; in the
        // else branch the non-empty text hides any hint left from an earlier grant.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            tv_status_image.hint = "已开启"
            tv_status_image.text = ""
        } else {
            tv_status_image.text = "设置"
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            tv_status_camera.hint = "已开启"
            tv_status_camera.text = ""
        } else {
            tv_status_camera.text = "设置"
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
            tv_status_micro.hint = "已开启"
            tv_status_micro.text = ""
        } else {
            tv_status_micro.text = "设置"
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") == 0) {
            tv_status_calendar.hint = "已开启"
            tv_status_calendar.text = ""
        } else {
            tv_status_calendar.text = "设置"
        }
        // Overlay access is not a runtime permission, so it is checked through
        // FloatWindowPermission rather than checkSelfPermission.
        if (FloatWindowPermission.isGranted(App.getAppContext())) {
            tv_status_competition.hint = "已开启"
            tv_status_competition.text = ""
        } else {
            tv_status_competition.text = "设置"
        }
        // A page-view id is logged through trackClick on every resume, not just the first.
        EventTracker.trackClick("ZJ_P_privacysetting")
    }
}
