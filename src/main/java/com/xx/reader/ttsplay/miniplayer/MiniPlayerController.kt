/*
 * Shows a single floating mini player across activities and keeps it in step with TTS playback.
 * Activity lifecycle callbacks drive it: on resume an activity becomes current and, if it is in
 * allowedActivityForMiniPlayer, a MiniPlayerWindow is added to its content FrameLayout; on pause
 * the view is removed again. A TTS state listener, registered once when INSTANCE is first used,
 * refreshes the view in the current activity on every state change, or removes it when playback is
 * not playing. Every activity's player carries the same generated view id, which is how each root
 * finds, replaces or removes it.
 */
package com.xx.reader.ttsplay.miniplayer

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.main.write.tts.TtsPlayManager
import com.app.main.write.tts.TtsStateListener
import com.app.main.write.tts.YwTtsState
import com.app.main.write.tts.miniplayer.MiniPlayerWindow
import com.app.utils.DensityUtils
import lifecycle.ActivityLifecycleCallbacksAdapter
import app.reporter.log.Logger2

//用来控制小窗，实现在不同下的页的小窗同步更新
class MiniPlayerController  private constructor(): ActivityLifecycleCallbacksAdapter{
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the constructor and its one listener
         * registration run only once.
         */
        val INSTANCE: MiniPlayerController by lazy {
            MiniPlayerController()
        }
    }

    private val tag = "MiniPlayerController"

    //小窗View的Id
    private val miniPlayerViewId = View.generateViewId()

    //当前页面
    private var curActivity: Activity? =null

    //允许小窗展示的页面
    private val allowedActivityForMiniPlayer = mutableSetOf<Activity>()

    init {
        TtsPlayManager.addStateListener(object: TtsStateListener{
            override fun onStateChanged(oldState: YwTtsState, newState: YwTtsState) {
                refreshPlayerStatus()
            }
        })
    }

    /**
     * Clearing curActivity first means later TTS state changes no longer reach this paused
     * activity.
     */
    override fun onActivityPaused(activity: Activity) {
        curActivity = null
        detachMiniPlayer(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        curActivity = activity
        attachMiniPlayer(activity)
    }

    private fun attachMiniPlayer(activity: Activity){
        Logger2.info(tag, "attachMiniPlayer invoked.")
        if(!allowedActivityForMiniPlayer.contains(activity)){
            Logger2.warn(tag, "allowedActivityForMiniPlayer contains ."+activity)
            return
        }
        // The safe cast yields null when the content root is not a FrameLayout, and
        // addMiniPlayerView then only logs; null params select the default placement.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout
        addMiniPlayerView(rootView, null)
    }

    private fun refreshPlayerStatus(){
        Logger2.info(tag, "updateCurActivityPlayerStatus invoked.")
        updatePlayerStatus(curActivity?.findViewById<ViewGroup>(android.R.id.content))
    }

    /**
     * 因为小窗尺寸使用了DP, 所以View的尺寸也跟随dp变化，不下设置尺寸，让View根据内容自动设定
     */
    fun addMiniPlayerView(rootView: FrameLayout?, frameParams: FrameLayout.LayoutParams?){
        if(rootView==null){
            Logger2.warn(tag, "addMiniPlayerView failed. rootView == null")
            return
        }
        // A leftover player with the same id is removed first so one root never holds two.
        if(rootView.findViewById<View>(miniPlayerViewId)!=null){
            Logger2.warn(tag, "addMiniPlayerView failed. already has View with miniPlayerViewId. ")
            removeMiniPlayerView(rootView)
        }


        val context = rootView.context

        val playerView = MiniPlayerWindow(context)

        playerView.setId(miniPlayerViewId)
        // Play goes to playOrResume and close to stop; any state change these cause comes back
        // through refreshPlayerStatus.
        playerView.setMiniButtonClickListener(object: MiniPlayerWindow.ButtonClickListener{
            override fun onPlayOrResume() {
                Logger2.info(tag, "MiniPlayerWindow playOrResume invoked")
                TtsPlayManager.playOrResume()
            }

            override fun close() {
                Logger2.info(tag, "MiniPlayerWindow close invoked")
                TtsPlayManager.stop()
            }
        })


        // Caller params are used unchanged; only the default gets bottom gravity with a 20dp start
        // margin and an 80dp bottom margin.
        val lp = frameParams?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        if (frameParams==null) {
            lp.gravity = Gravity.BOTTOM
            lp.setMargins(DensityUtils.dp(20f), 0, 0, DensityUtils.dp(80f))
        }
        // Book info and refresh are applied before the view is added, so its first frame is
        // already current.
        playerView!!.setBookInfo(TtsPlayManager.getBookInfo())
        playerView!!.refresh();

        rootView.addView(playerView, lp)
    }

    /**
     * 隐藏播放器
     */
    fun detachMiniPlayer(activity: Activity){
        Logger2.info(tag, "detachMiniPlayer invoked.")
        removeMiniPlayerView(activity.findViewById<ViewGroup>(android.R.id.content))
    }

    fun removeMiniPlayerView(rootView: ViewGroup?){
        Logger2.info(tag, "removeMiniPlayerView invoked.")

        // A null root or a root without the player makes this a no-op.
        val miniPlayerView = rootView?.findViewById<View>(miniPlayerViewId)
        if(miniPlayerView!=null){
            rootView?.removeView(miniPlayerView)
        }

    }


    /**
     * 更新插件的状态，如果TTS不处于播放状态，则隐藏小播放器
     */
    fun updatePlayerStatus(rootView: ViewGroup?){
        Logger2.info(tag, "updatePlayerStatus invoked.")
        val miniPlayerView = rootView?.findViewById<View>(miniPlayerViewId)
        // This path only updates or removes; a removed player comes back only through the next
        // attach on resume.
        if(miniPlayerView is MiniPlayerWindow) {


            if(!TtsPlayManager.isPlaying()) {
                rootView?.removeView(miniPlayerView)
                return
            }

            miniPlayerView.setBookInfo(TtsPlayManager.getBookInfo())
            miniPlayerView!!.refresh()
        }
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        if(allowedActivityForMiniPlayer.contains(activity)){
            allowedActivityForMiniPlayer.remove(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

}
