/*
 * Binds one course entry of a discover feed to a card that shows its title, score, view and like
 * counts and plays a muted inline preview video. The owner calls setVideoConf and setVideoPosition
 * before bindData, because bindData reads appId and videoPosition when it builds the player model
 * and registers the player with PlayerManager. bindData sizes the card, fills the text, configures
 * the SuperPlayerView and attaches click listeners. After that, the player callback keeps the
 * play, mute and replay controls in step with the playback state, while play and pause requests go
 * through PlayerManager.
 */
package com.app.main.discover.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.app.application.App
import com.app.beans.discover.DiscoverSchoolBottomBean
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.KeyboardUtils
import com.app.utils.NetworkUtils
import com.app.utils.ScreenUtils
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.ixlefen.authorapp.R
import player.PlayerManager
import callback.DiscoverCallbackWrapper

class DiscoverHolderSchoolVideo(activity: Activity?, itemView: View, listCallback: DiscoverCallbackWrapper?) : BaseDiscoverViewHolder<DiscoverSchoolBottomBean.DiscoverFeedCourseList>(itemView) {
    /**
     * Index passed to PlayerManager when the player is bound, played and notified; it is set
     * through setVideoPosition and read on each bind and each play tap.
     */
    private var videoPosition = 0
    /**
     * Player app id copied into each model; it stays 0 until setVideoConf receives a non-null
     * config.
     */
    private var appId = 0
    private var activity: Activity? = null
    private var listCallback: DiscoverCallbackWrapper? = null
    private var playerView: SuperPlayerView? = null
    private var rl_layout: CardView? = null
    private var rl_content: RelativeLayout? = null
    private var iv_college_vip: ImageView? = null
    private var rl_play_icon: ImageView? = null
    private var rl_play: RelativeLayout? = null
    private var rl_mute: ImageView? = null
    private var rl_complete_bt: RelativeLayout? = null
    private var tv_introduce: TextView? = null
    private var tv_grade: TextView? = null
    private var tv_sub: TextView? = null
    private var tv_like_count: TextView? = null
    private var tv_course_label: TextView? = null
    private var ll_bottom: LinearLayout? = null
    private var rl_shadow: CardView? = null
    /**
     * Recomputed from the screen size on every bind, so the card follows the current screen width.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * Any exception while binding is printed and swallowed, so a failure leaves the card partly
     * filled instead of crashing the list.
     */
    override fun bindData(data: DiscoverSchoolBottomBean.DiscoverFeedCourseList?) {
        try {
            val screenWidth: Int = App.getInstance().let {
                ScreenUtils.getScreenSize(it)
            }.get(0)
            // Card width is the screen width minus 16dp on each side; a 1080px screen at density 3
            // gives 1080 - 96 = 984px.
            val padding = DensityUtils.dp2px(16f) * 2
            this.itemWidth = screenWidth - padding
            // Height keeps a 16:9 ratio: 984 / 1.7777778 ≈ 553.5, which is truncated to 553px.
            this.itemHeight = (itemWidth / 1.7777778f).toInt()
            // The resize is skipped when the computed width or height is not positive, and the
            // views keep their current layout sizes.
            if (itemWidth > 0 && itemHeight > 0) {
                // The card, content area, player and shadow all get the same size so the overlay
                // lines up with the video; the params are assigned back to request a new layout.
                val params = rl_layout?.layoutParams
                val param1 = rl_content?.layoutParams
                val param2 = playerView?.layoutParams
                val params3 = rl_shadow?.layoutParams
                params?.width = itemWidth
                param1?.width = itemWidth
                param2?.width = itemWidth

                params?.height = itemHeight
                param1?.height = itemHeight
                param2?.height = itemHeight
                params3?.width = itemWidth
                params3?.height = itemHeight
                rl_layout?.layoutParams = params
                rl_content?.layoutParams = param1
                playerView?.layoutParams = param2
                rl_shadow?.layoutParams = params3
            }
            activity?.let {
                ViewBackgroundUtils.setStrokeBackground(rl_content, 0.5f, 6f,
                        it.resources.getColor(R.color.gray_2_5),
                        it.resources.getColor(R.color.transparent))
            }
            iv_college_vip?.visibility = if (data?.isVip == true) View.VISIBLE else View.GONE
            tv_introduce?.text = data?.title
            // The score label is hidden when lessonscore is empty, but its text is still set.
            tv_grade?.visibility = if (StringUtils.isEmpty(data?.lessonscore)) View.GONE else View.VISIBLE
            tv_grade?.text = "评分" + data?.lessonscore
            tv_sub?.text = data?.views.toString() + "浏览"
            tv_like_count?.text = data?.zans.toString() + "赞"
            tv_course_label?.text = data?.label

            // A recycled card may still show the end-of-play state, so the mute icon, completion
            // button and play icon are reset on every bind.
            rl_mute?.visibility = View.VISIBLE
            rl_mute?.setImageResource(R.drawable.icon_mute)
            rl_complete_bt?.visibility = View.GONE
            rl_play_icon?.setImageResource(R.drawable.ic_new_video_preview)

            playerView?.setIsInterceptGesture(true)
            val model = SuperPlayerModel()
            val videoCloud = SuperPlayerVideoId()

            // The preview starts muted, does not auto play and has gestures turned off; the
            // rl_mute listener toggles the sound later.
            playerView?.setIsMute(true)
            playerView?.setIsAutoPlay(false)
            playerView?.disableGesture(true)

            // appId comes from setVideoConf, while the file id and psign come from the bean;
            // together they identify the cloud video.
            model.appId = appId
            videoCloud.fileId = data?.fileId
            videoCloud.pSign = data?.psign
            model.videoId = videoCloud

            val isNetConnect: Boolean = App.getInstance().let {
                NetworkUtils.isNetWorkAvailable(it)
            }
            // playAction is 2 only when a network is available and its type is WIFI; every other
            // case, including no network, gives 1.
            if (isNetConnect && NetworkUtils.getNetworkType(App.getInstance()) == "WIFI") {
                model.playAction = 2
            } else {
                model.playAction = 1
            }

            model.coverPictureUrl = data?.cover
            // The callback is installed before playWithModel so that state events from this load
            // reach the overlay controls.
            setPlayerCallback()
            playerView?.playWithModel(model)
            setClickListeners(data)

            // Registers this player with PlayerManager under videoPosition, the same index that
            // the play button and onPlaying pass back later.
            PlayerManager.getInstance().bindPlayer(
                    playerView,
                    videoPosition,
                    1
            )

            // Each bind sends the non-click report key for this course.
            reportClick(data?.caid, false)
            // Clears the dark overlay that onPlayEnd may have left on a recycled card.
            rl_shadow?.setCardBackgroundColor(
                    App.getInstance().let {
                        it.resources.getColor(R.color.transparent)
                    }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listeners are set again on every bind, so each lambda captures the current bean.
     */
    private fun setClickListeners(data: DiscoverSchoolBottomBean.DiscoverFeedCourseList?) {
        rl_mute?.setOnClickListener { v: View? ->
            if (KeyboardUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The icon is chosen from the state before the toggle, so it shows the state after it:
            // a muted player gets the no-mute icon and is then unmuted.
            if (playerView != null && playerView!!.getIsMute()) {
                rl_mute!!.setImageResource(R.drawable.icon_no_mute)
            } else {
                rl_mute!!.setImageResource(R.drawable.icon_mute)
            }
            if (playerView != null) {
                playerView!!.setIsMute(!playerView!!.getIsMute())
            }
        }
        rl_play?.setOnClickListener { v: View? ->
            if (KeyboardUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Playing or loading counts as active and leads to a pause; any other state, including
            // ended, asks PlayerManager to play this position.
            if (playerView != null &&
                            (playerView!!.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING ||
                                            playerView!!.getPlayerState() == SuperPlayerDef.PlayerState.LOADING)
            ) {
                rl_play_icon?.setImageResource(R.drawable.ic_new_video_preview)
                PlayerManager.getInstance().pause()
            } else {
                rl_play_icon?.setImageResource(R.drawable.superplayer_ic_vod_pause_normal)
                PlayerManager.getInstance().play(videoPosition, 1, true)
            }
        }

        // The content area and the bottom bar do the same thing: each opens the course url and
        // sends the click report key.
        rl_content?.setOnClickListener { v: View? ->
            if (listCallback != null) {
                listCallback!!.openUrl(data?.url)
            }
            reportClick(data?.caid, true)
        }

        ll_bottom?.setOnClickListener { v: View? ->
            if (listCallback != null) {
                listCallback!!.openUrl(data?.url)
            }
            reportClick(data?.caid, true)
        }
    }

    /**
     * Looks up the child views once per holder; later binds reuse these references.
     */
    init {
        this.activity = activity
        playerView = itemView.findViewById(R.id.spv_view)
        rl_layout = itemView.findViewById(R.id.rc_layout)
        rl_content = itemView.findViewById(R.id.rl_content)
        iv_college_vip = itemView.findViewById(R.id.iv_college_vip)
        rl_play_icon = itemView.findViewById(R.id.iv_play)
        rl_play = itemView.findViewById(R.id.rl_play)
        rl_mute = itemView.findViewById(R.id.iv_mute)
        rl_complete_bt = itemView.findViewById(R.id.rl_complete_bt)
        tv_introduce = itemView.findViewById(R.id.tv_introduce)
        tv_grade = itemView.findViewById(R.id.tv_grade)
        tv_sub = itemView.findViewById(R.id.tv_sub)
        tv_like_count = itemView.findViewById(R.id.tv_like_count)
        tv_course_label = itemView.findViewById(R.id.tv_course_label)
        ll_bottom = itemView.findViewById(R.id.ll_bottom)
        rl_shadow = itemView.findViewById(R.id.rl_shadow)
        this.listCallback = listCallback
    }

    /**
     * Must be called before bindData, which reads the position when it registers the player.
     */
    fun setVideoPosition(videoPosition: Int) {
        this.videoPosition = videoPosition
    }

    /**
     * Only the end, prepare, playing and pause events change the overlay; the other events do
     * nothing.
     */
    private fun setPlayerCallback() {
        playerView?.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
            override fun onStartFullScreenPlay() {}
            override fun onStopFullScreenPlay() {}
            override fun onClickFloatCloseBtn() {}
            override fun onClickSmallReturnBtn() {}
            override fun onStartFloatWindowPlay() {}

            // When playback ends, the replay icon and completion button show, the mute icon hides
            // and the shadow card darkens.
            override fun onPlayEnd() {
                rl_complete_bt?.visibility = View.VISIBLE
                rl_mute?.visibility = View.GONE
                rl_play_icon?.setImageResource(R.drawable.icon_replay)
                rl_shadow?.setCardBackgroundColor(
                        App.getInstance().let {
                            it.resources.getColor(R.color.transparencyDialog)
                        }
                )
            }

            override fun onPlayPrepare() {
                rl_complete_bt?.visibility = View.GONE
                rl_mute?.visibility = View.VISIBLE
                rl_play_icon?.setImageResource(R.drawable.ic_new_video_preview)
                rl_shadow?.setCardBackgroundColor(
                        App.getInstance().let {
                            it.resources.getColor(R.color.transparent)
                        }
                )
            }

            // Besides restoring the overlay, this tells PlayerManager which position is playing.
            override fun onPlaying() {
                rl_mute?.visibility = View.VISIBLE
                rl_complete_bt?.visibility = View.GONE
                rl_play_icon?.setImageResource(R.drawable.superplayer_ic_vod_pause_normal)
                PlayerManager.getInstance().notifyPlaying(videoPosition, 1)
                rl_shadow?.setCardBackgroundColor(
                        App.getInstance().let {
                            it.resources.getColor(R.color.transparent)
                        }
                )
            }
            override fun onPlayPause() {
                rl_play_icon?.setImageResource(R.drawable.ic_new_video_preview)
            }
            override fun onProgress(progress: Long, duration: Long) {

            }
            override fun onError(errCode: Int) {

            }
        })
    }

    /**
     * A null config keeps the previous appId.
     */
    fun setVideoConf(videoConf: DiscoverSchoolBottomBean.DiscoverVideoConf?) {
        if (videoConf != null) {
            appId = videoConf.videoAppId
        }
    }

    /**
     * Picks the event key from the itemId of the currently selected sub-title and from whether a
     * click happened. Ids 1, 2 and 3 each have a click key and a bind key, and any other id sends
     * nothing. For example, itemId 2 with clickRl true reports the A30 key followed by caid. A
     * null callback or sub-title list ends in the catch, so nothing is sent.
     */
    private fun reportClick(caid: String?, clickRl: Boolean) {
        try {
            when (
                    listCallback?.getSubTitles()?.get(listCallback?.getSelectedIndex()!!)!!.itemId
            ) {
                1 -> {
                    if (clickRl) {
                        ReportUtils.report("ZJ_writerschool_A29_$caid")
                    } else {
                        ReportUtils.report("ZJ_writerschool_B11_$caid")
                    }
                }

                2 -> {
                    if (clickRl) {
                        ReportUtils.report("ZJ_writerschool_A30_$caid")
                    } else {
                        ReportUtils.report("ZJ_writerschool_B12_$caid")
                    }
                }

                3 -> {
                    if (clickRl) {
                        ReportUtils.report("ZJ_writerschool_A31_$caid")
                    } else {
                        ReportUtils.report("ZJ_writerschool_B13_$caid")
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
