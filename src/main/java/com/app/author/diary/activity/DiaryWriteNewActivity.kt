/*
 * A new-diary screen that reuses DiaryUpdateActivity's layout and logic. On Lollipop and later it
 * also gives the toolbar title and the scroll view shared-element transition names, so they can
 * match an entering transition.
 */
package com.app.author.diary.activity

import android.os.Build
import android.widget.ScrollView
import com.app.view.MediumTextView
import com.app.view.customview.view.IntellectToolBar
import com.ixlefen.authorapp.R
import app.ids.ViewIds

/**
 * 新写日记页面
 */
class DiaryWriteNewActivity : DiaryUpdateActivity() {

    override fun animateEnter(firstLaunch: Boolean) {
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * A plain finish skips the shared-element return animation, and the exit animation comes from
     * onPause instead.
     */
    override fun finishAfterTransition() {
        finish()
    }

    override fun initView() {
        super.initView()
        // setTransitionName exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<IntellectToolBar>(ViewIds.toolbar).apply {
                findViewById<MediumTextView>(ViewIds.tv_title).apply {
                    setTransitionName(this@DiaryWriteNewActivity.resources.getString(R.string.transition_name_diary_title))
                }
            }
            findViewById<ScrollView>(ViewIds.sv_diary_update).apply {
                setTransitionName(this@DiaryWriteNewActivity.resources.getString(R.string.transition_name_diary_card))
            }
        }
    }
}
