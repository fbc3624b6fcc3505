/*
 * Part of the stand-in for the app's Flutter module (see FlutterBridge): opens the Flutter pages
 * on the host's stand-in FlutterBaseActivity, with the route in "init_route" and the page's data
 * under FLUTTER_MAIN_KEY, as the app's own screens open it.
 */
package com.app.utils.flutter.utils

import android.app.Activity
import android.content.Intent
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.utils.flutter.activity.FlutterBaseActivity

object FlutterNavigator {

    fun openWritingPage(activity: Activity) {
        val data = mapOf(
            "allAuditWords" to WritingStatsTracker.allAuditWords,
            "guideAuditNum" to WritingStatsTracker.guideAuditNum,
            "guideReached" to WritingStatsTracker.guideReached
        )
        open(activity, "/writerToolsPage", data)
    }

    fun openNovelPage(activity: Activity, cbid: String, personalNovel: Boolean) {
        open(activity, "/novelPage", mapOf("cbid" to cbid, "personalNovel" to personalNovel))
    }

    fun openRolePage(activity: Activity, cbid: String, groupId: String?, roleId: String?, personalNovel: Boolean) {
        open(activity, "/rolePage", mapOf("cbid" to cbid, "groupId" to groupId, "roleId" to roleId, "personalNovel" to personalNovel))
    }

    private fun open(activity: Activity, route: String, data: Map<String, Any?>) {
        val intent = Intent(activity, FlutterBaseActivity::class.java)
        intent.putExtra("init_route", route)
        intent.putExtra("FLUTTER_MAIN_KEY", BundleUtils.getInstance().toBundle("DATA_KEY", JsonUtils.toJson(data)))
        activity.startActivity(intent)
    }
}
