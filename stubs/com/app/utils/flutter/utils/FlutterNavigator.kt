/*
 * Part of the stand-in for the app's Flutter module (see FlutterBridge): opens the Flutter pages
 * on the host's stand-in FlutterBaseActivity, with the route in "init_route" and the page's data
 * under FLUTTER_MAIN_KEY, as the app's own screens open it.
 */
package com.app.utils.flutter.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.app.activity.write.chapter.ListChapterActivity
import com.app.activity.write.chapter.ManageChapterActivity
import com.app.activity.write.chapter.ManageNewChapterActivity
import com.app.activity.write.chapter.ManagePublishedChapterActivity
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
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

    fun openRole(activity: Activity, cbid: String, personalNovel: Boolean) {
        openRolePage(activity, cbid, null, null, personalNovel)
    }

    /** The work's page: the built chapter list, with the work's JSON from the bundle's NOVEL_KEY. */
    fun openNovelWithBundle(activity: Activity, bundle: Bundle) {
        val intent = Intent(activity, ListChapterActivity::class.java)
        intent.putExtra("ListChapterActivity.NOVEL_KEY", (bundle.getBinder("NOVEL_KEY") as StringBinder?)?.jsonStr)
        activity.startActivity(intent)
    }

    /** A chapter in the built editors: mode "0" a draft, "1" a published chapter, "2" a new one. */
    fun openChapter(activity: Activity, chapter: Chapter, novel: Novel, mode: String) {
        val page = when (mode) {
            "1" -> ManagePublishedChapterActivity::class.java
            "2" -> ManageNewChapterActivity::class.java
            else -> ManageChapterActivity::class.java
        }
        val intent = Intent(activity, page)
        intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.toJson(chapter))
        intent.putExtra("ListChapterActivity.NOVEL_KEY", JsonUtils.toJson(novel))
        activity.startActivity(intent)
    }

    private fun open(activity: Activity, route: String, data: Map<String, Any?>) {
        val intent = Intent(activity, FlutterBaseActivity::class.java)
        intent.putExtra("init_route", route)
        intent.putExtra("FLUTTER_MAIN_KEY", BundleUtils.getInstance().toBundle("DATA_KEY", JsonUtils.toJson(data)))
        activity.startActivity(intent)
    }
}
