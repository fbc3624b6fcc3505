/*
 * Shows a privacy settings screen that lists storage, camera, microphone, calendar and
 * draw-over-apps permissions with their current state, and lets each row open a screen where the
 * user can change it. onCreate inflates the layout, binds views through initViews, picks either a
 * single storage row or separate image and file rows based on
 * KeyboardUtils.isNewStoragePermission, and wires the click handlers. onResume reads each
 * permission again and rewrites the status labels, so changes made in system settings appear when
 * the user comes back. Most row taps report an event through ReportUtils before navigating.
 */
package com.app.main.me.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.application.App
import com.app.author.floatwindow.FloatWindowPermission
import com.app.activity.base.ActivityBase
import com.app.activity.base.BaseWebViewActivity
import com.app.report.ReportUtils
import com.app.utils.KeyboardUtils
import com.app.utils.ViewUtils
import com.app.view.SettingConfig
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R

import app.calendar.DialogUtil

class PrivacySettingsActivity : ActivityBase() {
    /**
     * All views are lateinit and are filled only by initViews, so any access before onCreate has
     * called it throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: CustomToolBar
    private lateinit var  imageLayout:  LinearLayout
    private lateinit var  imageTitle:  TextView
    private lateinit var  imageStatus:  TextView
    private lateinit var  imageArrow:  ImageView
    private lateinit var  imageNewLayout:  LinearLayout
    private lateinit var  imageNewTitle:  TextView
    private lateinit var  imageNewStatus:  TextView
    private lateinit var  imageNewArrow:  ImageView
    private lateinit var  fileNewLayout:  LinearLayout
    private lateinit var  fileNewTitle:  TextView
    private lateinit var  fileNewStatus:  TextView
    private lateinit var  fileNewArrow:  ImageView
    private lateinit var  cameraLayout:  LinearLayout
    private lateinit var  cameraTitle:  TextView
    private lateinit var  cameraStatus:  TextView
    private lateinit var  calendarLayout:  LinearLayout
    private lateinit var  calendarTitle:  TextView
    private lateinit var  calendarStatus:  TextView
    private lateinit var  competitionLayout:  LinearLayout
    private lateinit var  competitionTitle:  TextView
    private lateinit var  competitionStatus:  TextView
    private lateinit var  microLayout:  LinearLayout
    private lateinit var  microTitle:  TextView
    private lateinit var  microStatus:  TextView
    private lateinit var  privacySettings: SettingConfig
    private lateinit var toolbarShadow: View
    private lateinit var  toolbarDivider: View
    /**
     * Must run after setContentView, because findViewById searches the inflated
     * activity_privacy_settings layout.
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        imageLayout =  findViewById(R.id.ll_image)
        imageTitle =  findViewById(R.id.tv_title)
        imageStatus =  findViewById(R.id.tv_status_image)
        imageArrow =  findViewById(R.id.iv_arrow)
        imageNewLayout =  findViewById(R.id.ll_image_new)
        imageNewTitle =  findViewById(R.id.tv_title_new)
        imageNewStatus =  findViewById(R.id.tv_status_image_new)
        imageNewArrow =  findViewById(R.id.iv_arrow_new)
        fileNewLayout =  findViewById(R.id.ll_file_new)
        fileNewTitle =  findViewById(R.id.tv_title_file_new)
        fileNewStatus =  findViewById(R.id.tv_status_file_new)
        fileNewArrow =  findViewById(R.id.iv_arrow_file_new)
        cameraLayout =  findViewById(R.id.ll_camera)
        cameraTitle =  findViewById(R.id.tv_title1)
        cameraStatus =  findViewById(R.id.tv_status_camera)
        calendarLayout =  findViewById(R.id.ll_calendar)
        calendarTitle =  findViewById(R.id.tv_title3)
        calendarStatus =  findViewById(R.id.tv_status_calendar)
        competitionLayout =  findViewById(R.id.ll_competition)
        competitionTitle =  findViewById(R.id.tv_title4)
        competitionStatus =  findViewById(R.id.tv_status_competition)
        microLayout =  findViewById(R.id.ll_micro)
        microTitle =  findViewById(R.id.tv_title2)
        microStatus =  findViewById(R.id.tv_status_micro)
        privacySettings =  findViewById(R.id.sc_settings_privacy)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * These handlers for the newer image and file rows are wired only when isNewStoragePermission
     * is true, and unlike the other rows they report no event.
     */
    private fun onImageNewClick(v: View) {
        DialogUtil.openPermissionSettings(this)
    }

    private fun onFileNewClick(v: View) {
        KeyboardUtils.openFileAccessSettings(this)
    }

    /**
     * Rows that open permission settings report their own event code first, then all go to the
     * same DialogUtil.openPermissionSettings screen.
     */
    private fun onImageClick(v: View) {
        ReportUtils.reportEvent("ZJ_privacysetting_A1")
        DialogUtil.openPermissionSettings(this)
    }

    private fun onCalendarClick(v: View) {
        ReportUtils.reportEvent("ZJ_privacysetting_A5")
        DialogUtil.openPermissionSettings(this)
    }

    // Opens the system screen for the draw-over-other-apps permission
    private fun onCompetitionClick(v: View) {
        ReportUtils.reportEvent("ZJ_privacysetting_A6")
        // Below API 23 the tap still reports the event but opens nothing. Any RuntimeException
        // from startActivity, such as no activity handling the action, is caught and ignored, so
        // the tap then has no visible effect.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                // The package: URI narrows the system screen to this app's own entry.
                intent.data = Uri.parse("package:" + this.packageName)
                startActivity(intent)
            }
        } catch (e: RuntimeException) {
        }
    }

    private fun onCameraClick(v: View) {
        ReportUtils.reportEvent("ZJ_privacysetting_A2")
        DialogUtil.openPermissionSettings(this)
    }

    private fun onMicroClick(v: View) {
        ReportUtils.reportEvent("ZJ_privacysetting_A3")
        DialogUtil.openPermissionSettings(this)
    }

    /**
     * Opens the in-app web view and passes the page address under the "url" extra key.
     */
    private fun onSettingsClick(v: View) {
        ReportUtils.reportEvent("ZJ_privacysetting_A4")
        val intent = Intent(this, BaseWebViewActivity::class.java)
        intent.putExtra("url", "https://activity.privacy-portal.example/noah/344107721")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_settings)
        initViews()
        toolbar.setTitle("隐私设置")
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setBackButtonOnClickListener { onBackClick(it) }
        ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider)
        // This branch must match the one in onResume, which writes status text only into the rows
        // chosen here; a mismatch would update hidden rows.
        if (KeyboardUtils.isNewStoragePermission()) {
            imageLayout.visibility = View.GONE
            imageNewLayout.visibility = View.VISIBLE
            fileNewLayout.visibility = View.VISIBLE
            imageNewLayout.setOnClickListener { onImageNewClick(it) }
            fileNewLayout.setOnClickListener { onFileNewClick(it) }
        } else {
            imageLayout.visibility = View.VISIBLE
            imageNewLayout.visibility = View.GONE
            fileNewLayout.visibility = View.GONE
            imageLayout.setOnClickListener { onImageClick(it) }
        }
        // These four rows and the settings entry are wired the same way on either storage layout.
        calendarLayout.setOnClickListener { onCalendarClick(it) }
        competitionLayout.setOnClickListener { onCompetitionClick(it) }
        cameraLayout.setOnClickListener { onCameraClick(it) }
        microLayout.setOnClickListener { onMicroClick(it) }
        privacySettings.setOnClickListener { onSettingsClick(it) }
    }

    /**
     * Runs on every return to the foreground, including coming back from a settings screen opened
     * by a row, so the labels always show the current grants. For a granted permission the label
     * text is cleared and the enabled wording is set as a hint, which is visible only while the
     * text is empty. For a denied one the prompt text is set and the hint is left alone, so a row
     * that was granted and later revoked still shows the prompt over the old hint.
     */
    override fun onResume() {
        super.onResume()
        if (KeyboardUtils.isNewStoragePermission()) {
            // File access has its own check, separate from the storage permissions checked below.
            if (KeyboardUtils.hasFileAccess()) {
                fileNewStatus.setHint("已开启")
                fileNewStatus.text = ""
            } else {
                fileNewStatus.text = "设置"
            }
            // Both write and read external storage must be granted; if either is denied, the row
            // shows the settings prompt.
            if (ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                imageNewStatus.setHint("已开启")
                imageNewStatus.text = ""
            } else {
                imageNewStatus.text = "设置"
            }
        } else {
            // This is the same two-permission check as above, written to the single storage row
            // used by the older layout.
            if (ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                imageStatus.setHint("已开启")
                imageStatus.text = ""
            } else {
                imageStatus.text = "设置"
            }
        }
        // Camera, microphone and calendar are checked against this activity, while the storage
        // checks use the app context; both resolve to the same package's grants.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraStatus.setHint("已开启")
            cameraStatus.text = ""
        } else {
            cameraStatus.text = "设置"
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            microStatus.setHint("已开启")
            microStatus.text = ""
        } else {
            microStatus.text = "设置"
        }
        // Only the write calendar permission decides the calendar row; the read permission is not
        // checked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            calendarStatus.setHint("已开启")
            calendarStatus.text = ""
        } else {
            calendarStatus.text = "设置"
        }
        // The overlay row reads its state from FloatWindowPermission rather than a runtime
        // permission check, matching the system screen that onCompetitionClick opens.
        if (FloatWindowPermission.isGranted(App.getAppContext())) {
            competitionStatus.setHint("已开启")
            competitionStatus.text = ""
        } else {
            competitionStatus.text = "设置"
        }
        // Because this runs in onResume, the page event is reported again on each return to this
        // screen, not only once when it is created.
        ReportUtils.reportEvent("ZJ_P_privacysetting")
    }
}
