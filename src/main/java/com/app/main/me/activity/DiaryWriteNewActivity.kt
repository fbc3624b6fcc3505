/*
 * Reuses the diary editor with shared-element transition names on its title and scroll view,
 * ignores keyboard state, and leaves with a bottom slide-out animation.
 */
package com.app.main.me.activity

import com.ixlefen.authorapp.R

class DiaryWriteNewActivity : DiaryUpdateActivity() {

    override fun initView() {
        super.initView()
        tvTitle.transitionName = resources.getString(R.string.transition_name_diary_title)
        scrollView.transitionName = resources.getString(R.string.transition_name_diary_card)
    }

    override fun onKeyboardState(showing: Boolean) {

    }


    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    /**
     * Finishes directly instead of running the reverse shared-element transition.
     */
    override fun finishAfterTransition() {
        finish()
    }
}
