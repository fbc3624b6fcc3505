/*
 * Plays the Lottie animation named by the "assetsName" intent extra full screen, then closes the
 * page when the animation ends or is cancelled. When that name contains "new_year_say_hello",
 * false is written under the SHOW_NRW_YEAR_ANIM key in the PERSISTENT_DATA preferences before
 * playback starts. Back presses do nothing, so the page closes only through the animator listener
 * or the catch block.
 */
package com.app.main.write.activity

import android.animation.Animator
import android.app.Activity
import android.os.Bundle
import com.airbnb.lottie.LottieAnimationView
import com.app.commponent.PerManager
import com.app.main.base.activity.RxActivity
import com.ixlefen.authorapp.R
import com.app.utils.prefs.PreferenceUtils

/**
 * 全屏播放传入的 Lottie 动画，播放结束或取消后关闭页面
 */
class NewYearActivity : RxActivity()  {
    /**
     * Holds this page once onCreate runs, and the animator listener finishes through it.
     */
    private var activity: Activity? = null
    private lateinit var animationView: LottieAnimationView
    /**
     * Empty when the intent has no "assetsName" extra.
     */
    private var assetsName:String = ""

    fun setDarkTextTitle(isDarkTextTitle: Boolean) {

    }


    fun setShouldChange(isShouldChange: Boolean) {

    }

    override fun onBackPressed() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_year)
        animationView = findViewById(R.id.anim_lot)
        hideNavigationBar()
        activity = this
        assetsName = intent.getStringExtra("assetsName") ?: ""
        if(assetsName.contains("new_year_say_hello")){
            // This write comes before playback, so the flag is already false even if loading the
            // animation fails below.
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_NRW_YEAR_ANIM.toString(), false)
        }
        // A RuntimeException from setting or starting the animation is caught, and the page is
        // closed instead of staying blank.
        try {
            animationView.setAnimation(assetsName)
            animationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    activity?.finish()
                }

                override fun onAnimationCancel(animation: Animator) {
                    activity?.finish()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            animationView.playAnimation()
        }catch (e: RuntimeException){
            e.printStackTrace()
            finish()
        }

    }
}
