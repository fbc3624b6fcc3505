/*
 * Runs a floating robot: a Lottie character that plays clips chosen by frame range, and a speech
 * bubble (rl_main) that slides in and out and holds greeting, task, random or close-hint text.
 * Each Lottie clip that stops is routed by its end frame to the next step, so the frame numbers
 * passed to setMinAndMaxFrame and the ranges in the end listener must stay paired. Taps, long
 * presses, view animations, delayed posts on one shared handler, and a repeating timer all read
 * and write the same fields: dismissed, taskText, lastRandomIndex and countDownTimer. Set the text
 * with the setters before calling refreshRobot(true). That call builds the timer and starts the
 * intro.
 */
package com.app.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ids.ViewIds
import com.airbnb.lottie.LottieAnimationView
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.DensityUtils
import com.app.utils.IntervalTimer
import com.app.utils.prefs.PreferenceUtils
import com.app.utils.TimeUtils
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus
import java.util.Random

class RobotViewForWrite : RelativeLayout {
    
    /**
     * Holds the inflated layout; every findViewById in this class goes through it, and it is null
     * only if initView returned early.
     */
    private var rootView: View? = null
    /**
     * Created only by refreshRobot(true) and set back to null by release(), so every use before
     * that call or after release is skipped by the safe call.
     */
    private var countDownTimer: RobotCountDownTimer? = null
    private var sayHelloText = ""
    private var taskText = ""
    private var linkText = ""
    private var linkStyle = 0
    /**
     * Holds a copy of the caller's texts, so later changes to the caller's list do not reach the
     * tap handler.
     */
    private val randomClickList = ArrayList<String>()
    /**
     * Index of the text shown on the last tap, so the next tap can draw a different one; -1 means
     * none shown yet.
     */
    private var lastRandomIndex = -1
    /**
     * Set by the close icon and cleared when the 155..165 clip ends. While true, a tap only plays
     * the return clip, a long press does nothing, and refreshRobot keeps the bubble hidden.
     */
    private var dismissed = false
    /**
     * The bubble click handler tells states apart by comparing the shown text with this value and
     * with taskText. Changing it while it is on screen breaks that comparison.
     */
    private var closeHintText = "点这里关闭>>"
    private val replyHintText = "可以在「我的-右上角设置」中再次召唤我，再见~"
    private var taskType = 0
    private var taskUrl = ""
    /**
     * A single handler queues every delayed step, so removeCallbacksAndMessages(null) on taps, on
     * refresh and in release drops all of them at once.
     */
    private val handler = RobotHandler()
    /**
     * Last date stored under ROBOT_FOR_CURRENT_TIME. refreshRobot uses it to choose between the
     * intro clip and the short clip.
     */
    private var currentTimeRecord = ""
    /**
     * Kept apart from View.getContext. It starts as null when the object is built, so each
     * constructor must assign it before initView, which returns early on null.
     */
    private var context: Context? = null
    
    constructor(context: Context) : super(context) {
        // Must come before initView; with the order reversed, nothing would be inflated.
        this.context = context
        initView()
    }
    
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initView()
    }
    
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initView()
    }
    
    /**
     * 二次提示文案
     */
    private fun showTaskTextDelayed() {
        // Hides the close icon and link and uses 8 dp right padding, the same layout used for the
        // greeting and for random tap texts.
        rootView?.findViewById<ImageView>(ViewIds.iv_close_robot)?.visibility = GONE
        rootView?.findViewById<TextView>(ViewIds.tv_link)?.visibility = GONE
        rootView?.findViewById<LinearLayout>(ViewIds.ll_content_write)?.setPadding(
            DensityUtils.dpToPx(12f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f)
        )
        rootView?.findViewById<TextView>(ViewIds.tv_task)?.setText(closeHintText)
        
        // After 2000 ms the bubble goes back to the task, unless the user has tapped the close
        // hint in the meantime. That tap replaces the text with replyHintText, and the check below
        // then skips the restore.
        handler.postDelayed({
            val taskView = rootView?.findViewById<TextView>(ViewIds.tv_task)
            if (taskView != null && taskView.text != replyHintText) {
                // With no task text there is nothing to return to, so the bubble is hidden at
                // alpha 0 instead.
                if (taskText.isEmpty()) {
                    rootView?.findViewById<View>(ViewIds.rl_main)?.let {
                        it.alpha = 0.0f
                        it.visibility = GONE
                    }
                } else {
                    rootView?.findViewById<View>(ViewIds.rl_main)?.let {
                        it.alpha = 1.0f
                        it.visibility = VISIBLE
                    }
                    showTaskContent()
                }
            }
            // The long press disabled the robot; it is enabled again whichever branch ran.
            rootView?.findViewById<View>(ViewIds.lottie_robot_write)?.isEnabled = true
        }, 2000L)
    }
    
    /**
     * 招呼语
     */
    private fun showSayHello() {
        // An empty greeting leaves the text already in the view unchanged.
        rootView?.findViewById<TextView>(ViewIds.tv_task)?.let { taskView ->
            if (sayHelloText.isNotEmpty()) {
                taskView.text = sayHelloText
            }
        }
        
        rootView?.findViewById<LinearLayout>(ViewIds.ll_content_write)?.setPadding(
            DensityUtils.dpToPx(12f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f)
        )
        
        rootView?.findViewById<ImageView>(ViewIds.iv_close_robot)?.visibility = GONE
        rootView?.findViewById<TextView>(ViewIds.tv_link)?.visibility = GONE
    }
    
    /**
     * 任务内容
     */
    private fun showTaskContent() {
        // The tracked event name includes taskType, so each task type is reported under its own
        // key. The event fires on every call, even when taskText is empty.
        EventTracker.trackClick("ZJ_botshow_$taskType")
        rootView?.findViewById<TextView>(ViewIds.tv_task)?.let { taskView ->
            if (taskText.isNotEmpty()) {
                taskView.text = taskText
            }
        }
        
        // The close icon appears only when there is a task to close.
        rootView?.findViewById<ImageView>(ViewIds.iv_close_robot)?.visibility = if (taskText.isEmpty()) GONE else VISIBLE
        
        // Right padding drops to 0 dp here, while the states that hide the close icon use 8 dp.
        rootView?.findViewById<LinearLayout>(ViewIds.ll_content_write)?.setPadding(
            DensityUtils.dpToPx(12f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(8f)
        )
        
        rootView?.findViewById<TextView>(ViewIds.tv_link)?.let { linkView ->
            if (linkText.isNotEmpty()) {
                linkView.text = linkText
                // Style 1 uses the brand colour; any other value, 0 included, uses the dark error
                // colour.
                if (linkStyle == 1) {
                    context?.let { linkView.setTextColor(ContextCompat.getColor(it, R.color.text_brand)) }
                } else {
                    context?.let { linkView.setTextColor(ContextCompat.getColor(it, R.color.text_error_dark)) }
                }
                linkView.visibility = VISIBLE
            } else {
                linkView.visibility = GONE
            }
        }
    }
    
    // ==================== 动画播放 ====================
    
    /**
     * 播放滑动动画
     */
    private fun playAnimation(view: View?, animId: Int, type: Int) {
        // Errors from loading or starting the animation are caught and printed, so a failed slide
        // leaves the bubble as it was.
        try {
            val animation = AnimationUtils.loadAnimation(context, animId)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    val rlMain = rootView?.findViewById<View>(ViewIds.rl_main) ?: return
                    // Type 1 makes the bubble visible as the slide starts; types 2 and 3 leave it
                    // visible until the slide ends.
                    when (type) {
                        1 -> {
                            rlMain.alpha = 1.0f
                            rlMain.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
                
                override fun onAnimationEnd(animation: Animation) {
                    view!!.clearAnimation()
                    val rlMain = rootView?.findViewById<View>(ViewIds.rl_main) ?: return
                    
                    // Type 1 re-enables the robot. Type 2 hides the bubble and plays frames
                    // 145..154, whose end reaches the 153..155 branch below. Type 3 only hides the
                    // bubble.
                    when (type) {
                        1 -> {
                            rootView?.findViewById<View>(ViewIds.lottie_robot_write)?.isEnabled = true
                        }
                        2 -> {
                            rlMain.alpha = 0.0f
                            rlMain.visibility = GONE
                            rootView?.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)?.let { lottie ->
                                lottie.setMinAndMaxFrame(145, 154)
                                lottie.playAnimation()
                            }
                        }
                        3 -> {
                            rlMain.alpha = 0.0f
                            rlMain.visibility = GONE
                        }
                        else -> {}
                    }
                }
                
                override fun onAnimationRepeat(animation: Animation) {}
            })
            view!!.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 播放带监听器的动画
     */
    private fun playAnimationWithListener(view: View?, animId: Int, type: Int) {
        try {
            val animation = AnimationUtils.loadAnimation(context, animId)
            // Unlike playAnimation, follow-up steps here are posted to the handler 2000 ms after
            // the slide ends.
            animation.setAnimationListener(SlideAnimationListener(view, type, this))
            view!!.startAnimation(animation)
        } catch (e: Exception) {
            // Failures are reported through CrashReport rather than printed.
            CrashReport.postCatchedException(e)
        }
    }
    
    // ==================== 初始化 ====================
    
    private fun initView() {
        val ctx = context ?: return
        val inflater = LayoutInflater.from(ctx)
        // attachToRoot is true, so the layout becomes this view's child and the returned root is
        // this view itself.
        rootView = inflater.inflate(R.layout.view_robot_layout_for_write, this, true)
        
        rootView?.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)?.let { lottieView ->
            lottieView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                
                override fun onAnimationRepeat(animation: Animator) {}
                
                override fun onAnimationEnd(animation: Animator) {
                    if (rootView == null) return
                    val view = rootView!!.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write) ?: return
                    
                    // 按动画停止时的帧决定后续动作
                    val frame = view.frame
                    // Each range brackets one clip's end frame by a frame either side, so a stop
                    // one frame off still matches. For example, the intro 0..50 ends near 50,
                    // plays 50..65, and the slide then queues the 65..70 clip.
                    when (frame) {
                        in 49..51 -> {
                            if (!dismissed) {
                                // Type 1 brings the bubble in; its listener later queues
                                // resetAfterSlideIn, which plays frames 65..70 and reaches the
                                // 69..71 branch.
                                playAnimationWithListener(rootView!!.findViewById<View>(ViewIds.rl_main), R.anim.layout_right_to_left, 1)
                                showSayHello()
                                rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                                    it.alpha = 1.0f
                                    it.visibility = View.VISIBLE
                                }
                            } else {
                                rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                                    it.alpha = 0.0f
                                    it.visibility = GONE
                                }
                            }
                            // The 50..65 clip runs whether or not the robot was dismissed; its end
                            // falls in the empty 64..66 branch.
                            view.setMinAndMaxFrame(50, 65)
                            view.playAnimation()
                        }
                        in 64..66 -> {}
                        in 69..71 -> {
                            // End of the 65..70 clip: the idle timer starts, and the robot can be
                            // tapped again.
                            countDownTimer?.let {
                                if (!it.isRunning) it.start()
                            }
                            view.isEnabled = true
                        }
                        in 94..96 -> {}
                        in 119..121 -> {
                            // End of the 95..120 tap clip. Ends of the 70..95 idle clip fall in
                            // the empty 94..96 branch and start nothing.
                            countDownTimer?.let {
                                if (!it.isRunning) it.start()
                            }
                        }
                        in 143..145 -> {
                            // End of the 120..144 clip that refreshRobot plays on a day already
                            // seen. It shows the task directly, without a greeting.
                            showTaskContent()
                            if (dismissed) {
                                rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                                    it.alpha = 0.0f
                                    it.visibility = GONE
                                }
                            } else {
                                if (taskText.isEmpty()) {
                                    rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                                        it.alpha = 0.0f
                                        it.visibility = GONE
                                    }
                                } else {
                                    rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                                        it.alpha = 1.0f
                                        it.visibility = View.VISIBLE
                                    }
                                    playAnimationWithListener(rootView!!.findViewById<View>(ViewIds.rl_main), R.anim.layout_right_to_left, 3)
                                }
                            }
                            // The robot is enabled and the timer started in every case here, even
                            // if dismissed is true.
                            view.setEnabled(true)
                            countDownTimer?.let {
                                if (!it.isRunning) it.start()
                            }
                        }
                        in 153..155 -> {
                            // End of the 145..154 clip played after closing. The timer stops so no
                            // idle clip plays while the robot is dismissed.
                            countDownTimer?.cancel()
                            view.isEnabled = true
                        }
                        in 164..166 -> {
                            // End of the 155..165 return clip, played by a tap while dismissed.
                            // This brings the robot back.
                            dismissed = false
                            
                            countDownTimer?.let {
                                if (!it.isRunning) it.start()
                            }
                            
                            if (taskText.isEmpty()) {
                                rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                                    it.alpha = 0.0f
                                    it.visibility = GONE
                                }
                                view.isEnabled = true
                            } else {
                                showTaskContent()
                                playAnimation(rootView!!.findViewById<View>(ViewIds.rl_main), R.anim.layout_right_to_left, 1)
                            }
                        }
                        in 247..250 -> {
                            // End of the 165..250 clip started from the close-hint tap. Posts
                            // event 28738 on EventBus.
                            EventBus.getDefault().post(EventBusType<Any>(28738))
                        }
                        else -> {}
                    }
                }
                
                override fun onAnimationCancel(animation: Animator) {}
            })
            
            lottieView.setOnClickListener { _ ->
                EventTracker.trackClick("ZJ_326_A8")
                // Drops any pending delayed step, so a tap is not overwritten by a restore queued
                // earlier.
                handler.removeCallbacksAndMessages(null)
                
                // While dismissed, a tap only plays the return clip; the 164..166 branch finishes
                // the work.
                if (dismissed) {
                    val lottie = rootView!!.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)!!
                    lottie.setMinAndMaxFrame(155, 165)
                    lottie.playAnimation()
                    return@setOnClickListener
                }
                
                rootView!!.findViewById<View>(ViewIds.iv_close_robot)?.visibility = GONE
                rootView!!.findViewById<View>(ViewIds.tv_link)?.visibility = GONE
                rootView!!.findViewById<View>(ViewIds.ll_content_write)?.setPadding(
                    DensityUtils.dpToPx(12f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f)
                )
                
                // With no random texts, the bubble is left alone and only the robot clip plays.
                if (randomClickList.isNotEmpty() && rootView!!.findViewById<TextView>(ViewIds.tv_task) != null) {
                    val random = Random()
                    var index: Int
                    // Redraws until the index differs from the last one, but only when there are
                    // at least two texts. For example, with size 3 and last index 1, only 0 or 2
                    // is kept; with size 1, index 0 is kept at once.
                    do {
                        index = random.nextInt(randomClickList.size)
                    } while (index == lastRandomIndex && randomClickList.size > 1)
                    
                    lastRandomIndex = index
                    val task = randomClickList[index]
                    rootView!!.findViewById<TextView>(ViewIds.tv_task)!!.text = task
                    //随机上报
                    EventTracker.trackClick("ZJ_326_A24")
                }
                
                val lottie = rootView!!.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)!!
                // The 95..120 clip ends in the 119..121 branch, which starts the idle timer.
                lottie.setMinAndMaxFrame(95, 120)
                lottie.playAnimation()
                
                // Without a random text, the robot is enabled at once. Otherwise the type 2 slide
                // queues hideAfterSlideOut, which enables it 2000 ms after the slide ends.
                if (randomClickList.isEmpty()) {
                    rootView!!.findViewById<View>(ViewIds.lottie_robot_write)?.isEnabled = true
                } else {
                    rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                        it.alpha = 1.0f
                        it.visibility = View.VISIBLE
                    }
                    playAnimationWithListener(rootView!!.findViewById<View>(ViewIds.rl_main), R.anim.layout_right_to_left, 2)
                }
            }
            
            lottieView.setOnLongClickListener { _ ->
                if (dismissed) return@setOnLongClickListener true
                
                // Stays disabled until the delayed step in showTaskTextDelayed runs. Returning
                // true consumes the press, so no click follows.
                rootView!!.findViewById<View>(ViewIds.lottie_robot_write)?.isEnabled = false
                rootView!!.findViewById<View>(ViewIds.rl_main)?.let {
                    it.alpha = 1.0f
                    it.visibility = View.VISIBLE
                }
                showTaskTextDelayed()
                EventTracker.trackClick("ZJ_326_A25")
                true
            }
        }
        
        rootView?.findViewById<LinearLayout>(ViewIds.ll_content_write)?.setOnClickListener { _ ->
            if (rootView == null) return@setOnClickListener
            // Any tap on the bubble when tv_task is missing or has no text does nothing.
            if (rootView!!.findViewById<TextView>(ViewIds.tv_task) == null || 
                rootView!!.findViewById<TextView>(ViewIds.tv_task).text == null) return@setOnClickListener
            
            // Tapping the close hint replaces it with replyHintText, which also stops the restore
            // queued by showTaskTextDelayed.
            if (rootView!!.findViewById<TextView>(ViewIds.tv_task).text == closeHintText) {
                rootView!!.findViewById<TextView>(ViewIds.tv_task)?.text = replyHintText
                // Stores false under a key in PERSISTENT_DATA built from the author id, so each
                // author has a separate entry.
                PreferenceUtils.putPreference("PERSISTENT_DATA", "robot${UserInfo.getAuthorid(App.getInstance())}", false)
                EventTracker.trackClick("ZJ_326_A26")
                
                // The bubble slides out 2000 ms after the reply text appears. Type 3 only hides
                // it.
                handler.postDelayed({
                    playAnimation(rootView!!.findViewById<View>(ViewIds.rl_main), R.anim.layout_left_to_right, 3)
                }, 2000L)
                
                rootView!!.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)?.let { lottie ->
                    lottie.setMinAndMaxFrame(165, 250)
                    lottie.playAnimation()
                }
            } else if (rootView!!.findViewById<TextView>(ViewIds.tv_task).text == taskText) {
                // Only when the bubble shows the task text, the tap is not a rapid repeat, and a
                // URL is set. Event 28740 carries taskUrl.
                if (!AppInfoUtils.isRapidClick() && context != null && taskUrl.isNotEmpty()) {
                    EventTracker.trackClick("ZJ_botclick_$taskType")
                    EventBus.getDefault().post(EventBusType(28740, taskUrl))
                }
            }
        }
        
        rootView?.findViewById<ImageView>(ViewIds.iv_close_robot)?.setOnClickListener { _ ->
            EventTracker.trackClick("ZJ_326_A9")
            // The click is tracked before the rapid-click check, so ignored repeat taps are still
            // reported.
            if (AppInfoUtils.isRapidClick()) return@setOnClickListener
            
            rootView!!.findViewById<View>(ViewIds.lottie_robot_write)?.isEnabled = false
            dismissed = true
            // The type 2 slide-out ends by playing 145..154, which cancels the timer in the
            // 153..155 branch.
            playAnimation(rootView!!.findViewById<View>(ViewIds.rl_main), R.anim.layout_left_to_right, 2)
        }
    }
    
    // ==================== 公共方法 ====================
    
    fun setLinkTextAndStyle(link: String?, style: Int) {
        // A null link keeps the previous text, but the style is always replaced.
        link?.let { linkText = it }
        linkStyle = style
    }
    
    fun cancelTimer() {
        countDownTimer?.cancel()
    }
    
    fun release() {
        handler.removeCallbacksAndMessages(null)
        rootView?.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)?.let {
            it.cancelAnimation()
            it.clearAnimation()
        }
        countDownTimer?.cancel()
        countDownTimer = null
    }
    
    fun setRandomClickList(list: ArrayList<String>) {
        // Replaces the whole list. An empty list turns off random texts on tap.
        randomClickList.clear()
        randomClickList.addAll(list)
    }
    
    /**
     * 设置招呼语
     */
    fun setSayHelloText(text: String?) {
        // Null is ignored and keeps the previous greeting; an empty string is stored, and then
        // showSayHello keeps whatever text is on screen.
        text?.let { sayHelloText = it }
    }
    
    /**
     * 设置任务文案
     */
    fun setTaskText(text: String?) {
        // Null is ignored. An empty string is stored and means no task, which hides the bubble in
        // most branches.
        text?.let { taskText = it }
    }

    fun setTaskType(type:Int){
        this.taskType = type
    }

    /**
     * 设置任务链接
     */
    fun setTaskUrl(tasKUrls: String) {
        this.taskUrl = tasKUrls
    }
    
    /**
     * 刷新任务消息
     */
    fun refreshRobot(refreshFlag: Boolean) {
        val flag = PerManager.Key.ROBOT_FOR_CURRENT_TIME
        // Read on every call, but the stored date is only used in the last branch.
        currentTimeRecord = PreferenceUtils.getPreference(
            "PERSISTENT_DATA_INFO", flag.toString(), "") as String
        
        // A plain resume without a reset. With no task, the bubble hides and the idle clip 70..95
        // plays; with a task, the bubble and task text are shown again.
        if (!refreshFlag && !dismissed) {
            if (taskText.isEmpty()) {
                rootView!!.findViewById<View>(ViewIds.rl_main)?.apply {
                    alpha = 0.0f
                    visibility = View.GONE
                }
                rootView!!.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)?.apply {
                    setMinAndMaxFrame(70, 95)
                    playAnimation()
                }
            } else {
                rootView!!.findViewById<View>(ViewIds.rl_main)?.apply {
                    alpha = 1.0f
                    visibility = View.VISIBLE
                }
                showTaskContent()
            }
            countDownTimer?.let { if (!it.isRunning) it.start() }
        } else if (dismissed) {
            // While dismissed, a refresh only keeps the bubble hidden and stops all timed work.
            rootView!!.findViewById<View>(ViewIds.rl_main)?.apply {
                alpha = 0.0f
                visibility = View.GONE
            }
            handler.removeCallbacksAndMessages(null)
            countDownTimer?.cancel()
        } else {
            // Full reset: the timer is created on first use with 7000 and 1000 and cancelled. The
            // clip chosen below restarts it when it ends.
            handler.removeCallbacksAndMessages(null)
            if (countDownTimer == null) {
                countDownTimer = RobotCountDownTimer(7000L, 1000L)
            }
            countDownTimer?.cancel()
            
            rootView!!.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)?.apply {
                cancelAnimation()
                clearAnimation()
                progress = 0.0f
                isEnabled = false
                
                // The first refresh on a new day plays the intro 0..50 and stores the current
                // time. Later refreshes that day play 120..144, which lands in the 143..145
                // branch.
                if (!TimeUtils.isSameDayOffset8(currentTimeRecord)) {
                    setMinAndMaxFrame(0, 50)
                    PreferenceUtils.putPreference(
                        "PERSISTENT_DATA_INFO", flag.toString(), TimeUtils.getCurrentDateTime())
                    //机器人开屏上报
                    EventTracker.trackClick("ZJ_326_A10")
                } else {
                    setMinAndMaxFrame(120, 144)
                }
                playAnimation()
            }
        }
    }
    
    // ==================== 内部类 ====================
    
    private class RobotHandler : Handler()
    
    /**
     * Listener for playAnimationWithListener. Step 1 queues resetAfterSlideIn and step 2 queues
     * hideAfterSlideOut, each 2000 ms after the slide ends. Steps 3 and 4 only clear the
     * animation.
     */
    private class SlideAnimationListener : Animation.AnimationListener {
        private val step: Int
        private val rootView: View?
        private val write: RobotViewForWrite
        
        constructor(view: View?, step: Int, write: RobotViewForWrite) {
            this.rootView = view
            this.step = step
            this.write = write
        }
        
        override fun onAnimationStart(animation: Animation) {}
        
        override fun onAnimationRepeat(animation: Animation) {}
        
        override fun onAnimationEnd(animation: Animation) {
            rootView!!.clearAnimation()
            when (step) {
                1 -> {
                    write.handler.postDelayed({ resetAfterSlideIn(write) }, 2000L)
                }
                2 -> {
                    write.handler.postDelayed({ hideAfterSlideOut(write) }, 2000L)
                }
                else -> {}
            }
        }
        
        companion object {
            /**
             * After the greeting: with a task, the bubble slides in again showing the task (step
             * 4, no follow-up). Either way frames 65..70 play, reaching the 69..71 branch.
             */
            private fun resetAfterSlideIn(write: RobotViewForWrite) {
                if (write.taskText.isEmpty()) {
                    write.rootView?.findViewById<View>(ViewIds.rl_main)?.let {
                        it.alpha = 0.0f
                        it.visibility = View.GONE
                    }
                    val lottie = write.rootView?.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)!!
                    lottie.setMinAndMaxFrame(65, 70)
                    lottie.playAnimation()
                } else {
                    write.showTaskContent()
                    write.playAnimationWithListener(write.rootView?.findViewById<View>(ViewIds.rl_main), R.anim.layout_right_to_left, 4)
                    val lottie = write.rootView?.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)!!
                    lottie.setMinAndMaxFrame(65, 70)
                    lottie.playAnimation()
                }
            }
            
            /**
             * After a random tap text: the bubble either hides or goes back to the task, and the
             * robot, disabled or not, is enabled again.
             */
            private fun hideAfterSlideOut(write: RobotViewForWrite) {
                if (write.taskText.isEmpty()) {
                    write.rootView?.findViewById<View>(ViewIds.rl_main)?.let {
                        it.alpha = 0.0f
                        it.visibility = View.GONE
                    }
                } else {
                    write.showTaskContent()
                }
                write.rootView?.findViewById<View>(ViewIds.lottie_robot_write)?.isEnabled = true
            }
        }
    }
    
    /**
     * Inner class, so onFinish reaches the outer rootView and countDownTimer fields.
     */
    inner class RobotCountDownTimer : IntervalTimer {
        
        constructor(millisInFuture: Long, countDownInterval: Long) : super(millisInFuture, countDownInterval)
        
        override fun onTick(l: Long) {}
        
        /**
         * The idle clip plays only if no other clip is running, so the timer never cuts off a clip
         * in progress. It then restarts itself through countDownTimer, and after release() that
         * field is null and the restart is skipped.
         */
        override fun onFinish() {
            val lottieView = rootView?.findViewById<LottieAnimationView>(ViewIds.lottie_robot_write)
            if (lottieView != null && !lottieView.isAnimating) {
                lottieView.setMinAndMaxFrame(70, 95)
                lottieView.playAnimation()
            }
            countDownTimer?.start()
        }
    }
}
