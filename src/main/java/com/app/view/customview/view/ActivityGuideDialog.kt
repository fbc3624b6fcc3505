/*
 * Shows a promotional image dialog for one MessageBanner and keeps a per-author record in
 * preferences of the last banner shown and whether it was tapped. Construction inflates the
 * layout, logs a show event, saves a record with isClick false, sizes the image to a fixed 280:392
 * ratio and wires both buttons. Tapping the image opens rurl in BaseWebViewActivity, saves the
 * record again with isClick true, logs a click and dismisses. Every dismiss posts an EventBus
 * message tagged ACTIVITY_GUIDE_TAG.
 */
package com.app.view.customview.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ids.ViewIds
import com.app.activity.base.BaseWebViewActivity
import com.app.application.App
import com.app.beans.HasShowActivityGuide
import com.app.beans.event.EventBusType
import com.app.beans.me.UserInfo
import com.app.beans.message.MessageBanner
import com.app.commponent.PerManager
import com.app.fragment.main.Message3Fragment
import com.app.report.EventTracker
import com.app.utils.DensityUtils2
import com.app.utils.GsonUtil
import com.app.utils.ImageLoadUtils
import com.app.utils.Logger
import com.app.utils.MiscUtils
import com.app.utils.TimeUtils
import com.app.utils.WindowUtils
import com.app.utils.prefs.PreferenceUtils
import com.google.gson.reflect.TypeToken
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus

/**
 * 弹窗
 */
class ActivityGuideDialog(context: Context, activityGuideBean: MessageBanner) : Dialog(context, R.style.MyDialog2) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_activity_guide, null)
        setContentView(view)
        EventTracker.trackClick("ZJ_B63_" + activityGuideBean.idx)
        //保存已展示记录
        saveShowRecord(false,activityGuideBean)
        val screenWidth = WindowUtils.getScreenSize(context)[0]
        // The image width is the screen width minus 36dp on each side, which matches the left and
        // right margins set below.
        val maxWidth = screenWidth - DensityUtils2.dp2px(
            context,
            36f
        ) * 2
        // Scales a 280-by-392 design to the available width. For example, a maxWidth of 840px
        // gives a scale of 3.0 and a height of 1176px.
        val scale = maxWidth.toFloat() / 280
        val height = (392 * scale).toInt()
        Logger.debug("pix", "$scale;$maxWidth;$height")
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            height
        )
        layoutParams.apply {
            leftMargin = DensityUtils2.dp2px(
                context,
                36f
            )
            rightMargin = DensityUtils2.dp2px(
                context,
                36f
            )
        }
        // The height is fixed explicitly so the image keeps its ratio, and the width comes from
        // MATCH_PARENT less the two margins.
        findViewById<ImageView>(ViewIds.iv_act).layoutParams = layoutParams
        ImageLoadUtils.loadCenterCropImageWithRes(
            activityGuideBean.rpic,
            findViewById<ImageView>(ViewIds.iv_act),
            R.drawable.ic_card_placeholder
        )
        findViewById<ImageView>(ViewIds.iv_act).setOnClickListener {
            onLookClicked(context, activityGuideBean, it)
        }
        findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onLookClicked(context: Context, activityGuideBean: MessageBanner, it: View) {
        val intent = Intent(context, BaseWebViewActivity::class.java)
        intent.putExtra("url", activityGuideBean.rurl)
        context.startActivity(intent)
        //保存已展示记录
        saveShowRecord(true,activityGuideBean)
        EventTracker.trackClick("ZJ_B64_" + activityGuideBean.idx)
        dismiss()
    }

    private fun onCloseClicked(it: View) {
        dismiss()
    }

    /**
     * 保存已展示记录
     */
    private fun saveShowRecord(isClick:Boolean,activityGuideBean: MessageBanner) {
        // Reads a JSON array of HasShowActivityGuide entries from the PERSISTENT_DATA_INFO store.
        // The default value fails the emptiness check below, and the list then starts out empty.
        val oldList = PreferenceUtils.getPreference(
            "PERSISTENT_DATA_INFO",
            PerManager.Key.HAS_SHOW_ACTIVITY_GUIDE_LIST.toString(),
            ""
        ).toString()
        var targetList = arrayListOf<HasShowActivityGuide>()
        val newHasShowActivityGuide = HasShowActivityGuide(
            isClick,
            UserInfo.getAuthorid(App.getInstance()),
            activityGuideBean.idx,
            TimeUtils.getCurrentDateTime()
        )
        if (!MiscUtils.isEmptyOrNull(oldList)) {
            //之前存过dialog
            targetList = GsonUtil.getGson().fromJson(oldList, object :
                TypeToken<List<HasShowActivityGuide>>() {}.type)
            // A substring test on the raw JSON gates the scan. The loop then takes the first entry
            // whose author id matches exactly, and only that entry is removed.
            if (oldList.contains(UserInfo.getAuthorid(App.getInstance()))) {
                var existGuide: HasShowActivityGuide? = null
                run {
                    targetList.forEach {
                        if (UserInfo.getAuthorid(App.getInstance()) == it.getAuthorId()) {
                            existGuide = it
                            // return@run leaves the whole forEach at the first match, not just the
                            // current iteration.
                            return@run
                        }
                    }
                }
                //已存在，移除之前本地缓存当前用户for循环时删除avoid java.util.ConcurrentModificationException
                existGuide?.let { targetList.remove(it) }
            }
        }
        // The new record is appended at the end whether or not it replaced an older one, and the
        // whole list is written back.
        targetList.add(newHasShowActivityGuide)
        PreferenceUtils.putPreference(
            "PERSISTENT_DATA_INFO",
            PerManager.Key.HAS_SHOW_ACTIVITY_GUIDE_LIST.toString(),
            GsonUtil.getGson().toJson(targetList)
        )
    }

    override fun dismiss() {
        super.dismiss()
        // Posted after every dismissal, whether it comes from the image, the close button or any
        // other caller.
        EventBus.getDefault().post(EventBusType(28725, Message3Fragment.ACTIVITY_GUIDE_TAG))
    }
}
