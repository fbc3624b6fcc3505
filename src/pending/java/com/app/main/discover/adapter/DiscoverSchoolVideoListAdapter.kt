/*
 * Shows a list of preview videos, each in a SuperPlayerView sized to a 16:9 card that fills the
 * screen width minus margins. onBindViewHolder resizes the card, loads the VIP badge, and builds a
 * muted, non-auto-playing SuperPlayerModel from the entry's fileId, psign and cover. It then
 * attaches a PlayerCallback and the click handlers, and registers the player with PlayerManager
 * under its position. PlayerCallback switches the play, mute and replay controls as the player
 * changes state. Play and pause taps go through PlayerManager rather than the player itself. Every
 * bind and every cover tap sends a report event chosen by the currently selected sub-title tab in
 * schoolCallback.
 */
package com.app.main.discover.adapter

import player.PlayerManager
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.beans.discover.DiscoverSchoolTopBean.DiscoverDashenVideos
import com.app.beans.discover.DiscoverSchoolTopBean.DiscoverVideoConf
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.ImageLoader
import com.app.utils.KeyboardUtils
import com.app.utils.NetworkUtils
import com.app.utils.ScreenUtils
import com.app.utils.StringUtils
import com.app.utils.ViewAnimator
import com.app.view.RCView.RCImageView
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.ixlefen.authorapp.R
import callback.DiscoverCallbackWrapper

class DiscoverSchoolVideoListAdapter(private var videos: List<DiscoverDashenVideos>?, private var activity: Activity?,conf: DiscoverVideoConf?,private var schoolCallback: DiscoverCallbackWrapper?) : RecyclerView.Adapter<DiscoverSchoolVideoListAdapter.DiscoverSchoolVideoListHolder>() {
    /**
     * screenWidth and screenHeight hold the card size in pixels, recomputed in init and
     * refreshData, not on every bind.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Stays 0 until a non-null conf is given; a later null conf keeps the previous value.
     */
    private var videoAppId = 0

    init {
        updateScreenSize()
        conf?.let {
            videoAppId = it.videoAppId
        }
    }

    /**
     * Holds one view holder and changes only that row's controls in response to player events; the
     * callbacks with empty bodies leave the row as it is.
     */
    private class PlayerCallback(private val holder: DiscoverSchoolVideoListHolder) : SuperPlayerView.OnSuperPlayerViewCallback {
        override fun onStartFullScreenPlay() {}
        override fun onStopFullScreenPlay() {}
        override fun onClickFloatCloseBtn() {}
        override fun onClickSmallReturnBtn() {}
        override fun onStartFloatWindowPlay() {}
        /**
         * Before playback starts, the replay button is hidden, the mute toggle is shown and the
         * card tint is cleared.
         */
        override fun onPlayPrepare() {
            holder.completeButton?.setVisibility(View.GONE)
            holder.muteIcon?.setVisibility(View.VISIBLE)
            holder.playIcon?.setImageResource(R.drawable.ic_new_video_preview)
            holder.shadowCard?.setCardBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent))
        }

        /**
         * At the end of playback the replay button and the dimmed card tint appear, the mute
         * toggle is hidden, and the play icon becomes the replay icon.
         */
        override fun onPlayEnd() {
            holder.completeButton?.setVisibility(View.GONE)
            holder.completeButton?.setVisibility(View.VISIBLE)
            holder.muteIcon?.setVisibility(View.GONE)
            holder.playIcon?.setImageResource(R.drawable.icon_replay)
            holder.shadowCard?.setCardBackgroundColor(App.getInstance().getResources().getColor(R.color.transparencyDialog))
        }

        override fun onError(code: Int) {}
        override fun onPlayPause() {
            holder.playIcon?.setImageResource(R.drawable.ic_new_video_preview)
        }

        /**
         * While playing, the play icon shows the pause image, so tapping it reads as "pause" to
         * the user.
         */
        override fun onPlaying() {
            holder.muteIcon?.setVisibility(View.VISIBLE)
            holder.completeButton?.setVisibility(View.GONE)
            holder.playIcon?.setImageResource(R.drawable.superplayer_ic_vod_pause_normal)
            holder.shadowCard?.setCardBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent))
        }

        override fun onProgress(current: Long, duration: Long) {}
    }

    /**
     * Calls PlayerManager.play only when schoolCallback reports position 0; a null schoolCallback
     * makes the comparison false, so nothing plays.
     */
    override fun onViewAttachedToWindow(holder: DiscoverSchoolVideoListHolder) {
        super.onViewAttachedToWindow(holder)
        val position = schoolCallback?.getCurrentPosition()
        if (schoolCallback?.getCurrentPosition() == 0) {
            PlayerManager.getInstance().play(position ?: 0, 0, false)
        }
    }

    /**
     * Called on every bind, so a recycled holder's player gets a new callback that points at the
     * holder it now belongs to.
     */
    private fun bindPlayerCallback(holder: DiscoverSchoolVideoListHolder?) {
        if (holder?.player != null) {
            holder.player?.setPlayerViewCallback(PlayerCallback(holder))
        }
    }

    /**
     * The play handler captures the bind-time position, which is the index PlayerManager.addPlayer
     * received for this player.
     */
    private fun bindClickListeners(holder: DiscoverSchoolVideoListHolder, position: Int) {
        holder.muteIcon?.setOnClickListener { v: View? -> onMuteClick(holder, v) }
        holder.playLayout?.setOnClickListener { v: View? -> onPlayClick(holder, position, v) }
        holder.contentLayout?.setOnClickListener { v: View? -> onCoverClick(position, v) }
    }

    inner class DiscoverSchoolVideoListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val player: SuperPlayerView = itemView.findViewById(R.id.spv_view)
        val playIcon: ImageView = itemView.findViewById(R.id.iv_play)
        val vipIcon: RCImageView = itemView.findViewById(R.id.iv_college_vip)
        val contentLayout: RelativeLayout = itemView.findViewById(R.id.rl_content)
        val rcCardView: CardView = itemView.findViewById(R.id.rc_layout)
        val muteIcon: ImageView = itemView.findViewById(R.id.iv_mute)
        val completeButton : RelativeLayout = itemView.findViewById(R.id.rl_complete_bt)
        val playLayout : RelativeLayout = itemView.findViewById(R.id.rl_play)
        val shadowCard: CardView = itemView.findViewById(R.id.rl_shadow)
    }


    /**
     * Replaces the list, picks up a new videoAppId when conf is non-null, recomputes the card size
     * and rebinds every row.
     */
    fun refreshData(videos: List<DiscoverDashenVideos>?, conf: DiscoverVideoConf?) {
        this.videos = videos
        conf?.let {
            videoAppId = it.videoAppId
        }
        updateScreenSize()
        notifyDataSetChanged()
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int {
        return if (videos == null) 0 else videos?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The card is resized before the null check, so rows are sized even when the list is empty.
     */
    override fun onBindViewHolder(holder: DiscoverSchoolVideoListHolder, position: Int) {
        applyCardLayoutParams(holder)

        if (!videos.isNullOrEmpty()) {

            // Passing false sends a B-series report event, so an event goes out each time a row is
            // bound, including rebinds on scroll.
            reportClick(videos!![position].caid, false)

            ImageLoader.loadImage(videos!![position].ico, holder.vipIcon)

            // The badge is hidden when the entry has no ico URL.
            holder.vipIcon.visibility = if(StringUtils.isEmpty(videos!![position].ico))
                View.GONE
            else
                View.VISIBLE

            // A bound row always starts muted, with the mute icon, hidden replay button and play
            // icon, whatever state the recycled holder was left in.
            holder.muteIcon?.visibility = View.VISIBLE
            holder.muteIcon?.setImageResource(R.drawable.icon_mute)
            holder.completeButton?.visibility = View.GONE
            holder.playIcon?.setImageResource(R.drawable.ic_new_video_preview)
            holder.player?.setIsInterceptGesture(true)
            val model = SuperPlayerModel()
            val videoId = SuperPlayerVideoId()
            holder.player?.setIsAutoPlay(false)
            holder.player?.disableGesture(true)
            holder.player?.setIsMute(true)
            model.appId = videoAppId
            videoId.fileId = videos!![position].fileId
            videoId.pSign = videos!![position].psign
            model.videoId = videoId
            val isConnected = NetworkUtils.isNetWorkAvailable(App.getInstance())
            // Action 2 is used only when a network is available and its type string equals "WIFI";
            // any other case, including no network, uses 1.
            if (isConnected && NetworkUtils.getNetworkType(App.getInstance()) == "WIFI") {
                model.playAction = 2
            } else {
                model.playAction = 1
            }

            model.coverPictureUrl = videos!![position].cover

            //监听事件
            bindPlayerCallback(holder)

            //绑定点击事件
            bindClickListeners(holder, position)

            //播放
            holder.player?.playWithModel(model)
            holder.shadowCard?.setCardBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent))
            // The player is registered under its adapter position, the index later passed to
            // PlayerManager.play and matched by onViewAttachedToWindow.
            PlayerManager.getInstance().addPlayer(holder.player, position, 0)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverSchoolVideoListHolder {
        return DiscoverSchoolVideoListHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discover_video_list, null)!!)
    }


    /**
     * isFastClick makes the handler ignore taps that come too quickly after the previous one.
     */
    private fun onMuteClick(holder: DiscoverSchoolVideoListHolder, v: View?) {
        if (KeyboardUtils.isFastClick()) {
            return
        }
        // The icon is picked from the state before toggling, so it shows the new state: a muted
        // player gets the unmuted icon and is then unmuted.
        if (holder.player.getIsMute()) {
            holder.muteIcon?.setImageResource(R.drawable.icon_no_mute)
        } else {
            holder.muteIcon?.setImageResource(R.drawable.icon_mute)
        }
        holder.player?.setIsMute(!holder.player?.getIsMute()!!)
    }

    /**
     * The icon is changed here first, and PlayerManager then pauses or starts playback.
     */
    private fun onPlayClick(holder: DiscoverSchoolVideoListHolder, position: Int, v: View?) {
        if (KeyboardUtils.isFastClick()) {
            return
        }

        // PLAYING and LOADING both count as active and lead to a pause; any other state, including
        // a null player state, starts playback at this position.
        when (holder.player?.getPlayerState()) {
            SuperPlayerDef.PlayerState.PLAYING,SuperPlayerDef.PlayerState.LOADING -> {
                holder.playIcon?.setImageResource(R.drawable.ic_new_video_preview)
                PlayerManager.getInstance().pause()
            }
            else -> {
                holder.playIcon?.setImageResource(R.drawable.superplayer_ic_vod_pause_normal)
                PlayerManager.getInstance().play(position, 0, true)
            }
        }
    }

    /**
     * Passing true sends an A-series report event after the URL is handed to schoolCallback.
     */
    private fun onCoverClick(position: Int, v: View?) {
        schoolCallback?.openUrl(videos!![position].url)
        //埋点上报
        reportClick(videos!![position].caid, true)
    }

    /**
     * The margin is 16dp on each side; for example, if 16dp is 48px, a 1080px-wide screen gives
     * 1080 - 96 = 984 wide and 984 / (16/9) = 553.5, truncated to 553 high.
     */
    private fun updateScreenSize() {
        val margin = 2 * DensityUtils.dp2px(16f)
        screenWidth = ScreenUtils.getScreenSize(App.getInstance())[0] - margin
        screenHeight = (screenWidth / (16f / 9f)).toInt()
    }

    private fun applyCardLayoutParams(holder: DiscoverSchoolVideoListHolder?) {
        if (holder == null) return

        // 只有在尺寸有效时才设置参数
        if (screenWidth > 0 && screenHeight > 0) {
            // The player, content layout, image card and shadow card all get the same size so they
            // overlap exactly.
            val layoutParams = holder.player.layoutParams
            val cardParams = holder.contentLayout.layoutParams
            val imageParams = holder.rcCardView.layoutParams
            val shadowParams= holder.shadowCard.layoutParams
            layoutParams?.width = screenWidth
            layoutParams?.height = screenHeight
            cardParams?.width = screenWidth
            cardParams?.height = screenHeight
            imageParams?.width = screenWidth
            imageParams?.height = screenHeight
            shadowParams?.width = screenWidth
            shadowParams?.height = screenHeight

            holder.player.setLayoutParams(layoutParams)
            holder.contentLayout?.setLayoutParams(cardParams)
            holder.rcCardView?.setLayoutParams(imageParams)
            holder.shadowCard?.setLayoutParams(shadowParams)
        }
        // The content background is only set while an activity is held; with a null activity the
        // previous background stays.
        activity?.let {
            ViewAnimator.setShapeBackground(holder.contentLayout, 0.5f, 6f,
                it.resources.getColor(R.color.gray_2_5), it.resources.getColor(R.color.transparent))
        }
    }

    /**
     * s is the entry's caid and is added to the event name; isReport chooses between the click (A)
     * and bind (B) event families.
     */
    private fun reportClick(s: String?,isReport : Boolean) {
        try {
            // The callback's subtitle list is read again inside; a null or empty list sends
            // nothing.
            schoolCallback?.takeIf { !it.getSubTitleList().isNullOrEmpty() }?.let {
                val showSchoolTabConf = it.getSubTitleList()
                // The selected tab index is used against the subtitle list, and its itemId of 1, 2
                // or 3 picks the event name; any other itemId sends nothing.
                when (showSchoolTabConf!![it.getSelectedTabIndex()!!].itemId) {
                    1 ->{
                       if(isReport){
                           ReportUtils.report("ZJ_writerschool_A20_${s}")
                       }else{
                           ReportUtils.report("ZJ_writerschool_B5_${s}")
                       }
                    }
                    3 ->{
                        if(isReport){
                            ReportUtils.report("ZJ_writerschool_A22_${s}")
                        }else{
                            ReportUtils.report("ZJ_writerschool_B7_${s}")
                        }
                    }
                    2 ->{
                        if(isReport){
                            ReportUtils.report("ZJ_writerschool_A21_${s}")
                        }else{
                            ReportUtils.report("ZJ_writerschool_B6_${s}")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A null tab index or an out-of-range index lands here and is only printed, so
            // reporting never interrupts binding or click handling.
            e.printStackTrace()
        }
    }
}
