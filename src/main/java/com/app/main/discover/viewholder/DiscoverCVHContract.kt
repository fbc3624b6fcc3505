/*
 * Binds one recommended-author row in the discover list: avatar, identity icon, nickname, an
 * optional expertise line and a follow control. The constructor looks up every child view once.
 * bindData then fills them from a RecommendFollowModel and installs click listeners that either
 * open the author's home page or pass the follow change to the shared DiscoverPresenter.
 */
package com.app.main.discover.viewholder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.activity.me.homepage.UserHomePageActivity
import com.app.beans.discover.RecommendFollowModel
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.presenter.DiscoverPresenter
import com.app.utils.ImageLoadUtils
import com.app.utils.MiscUtils
import com.app.view.AvatarImage
import com.ixlefen.authorapp.R

class DiscoverCVHContract(itemView: View, context: Context, presenter: DiscoverPresenter) : BaseDiscoverViewHolder<RecommendFollowModel>(itemView) {
    private val avatarView: AvatarImage
    private val verifiedIcon: ImageView
    private val nicknameText: TextView
    private val expertInText: TextView
    private val followButton: TextView
    private val followStatusText: TextView
    private val context: Context
    private val presenter: DiscoverPresenter
    /**
     * Listeners are reassigned on every call, so a recycled holder always acts on the model it was
     * last bound to.
     */
    override fun bindData(dataBean: RecommendFollowModel) {
        ImageLoadUtils.loadCenterCropImageWithRes(dataBean.avatar, avatarView, R.drawable.default_avatar)
        ImageLoadUtils.loadCenterCropImage(dataBean.authorIdentityIcon, verifiedIcon)
        nicknameText.setText(dataBean.nickname)
        // The line is collapsed, not left blank, when expertIn is empty or null; its text is still
        // set either way.
        expertInText.setVisibility(if (MiscUtils.isEmptyOrNull(dataBean.expertIn)) View.GONE else View.VISIBLE)
        expertInText.setText(dataBean.expertIn)
        // Avatar and nickname share this listener. It starts UserHomePageActivity from the stored
        // context, passing the model's authorid and a true NEED_NOTIFY flag.
        val onClickListener = View.OnClickListener { view: View? ->
            val intent = Intent()
            intent.setClass(context, UserHomePageActivity::class.java)
            intent.putExtra("NEED_NOTIFY", true)
            intent.putExtra("CAUTHOR_ID", dataBean.authorid)
            context.startActivity(intent)
        }
        avatarView.setOnClickListener(onClickListener)
        nicknameText.setOnClickListener(onClickListener)
        // The follow button sends 1 and the status label sends 0 to toggleFollow, keyed by guid
        // rather than authorid.
        followButton.setOnClickListener { view: View? -> presenter.toggleFollow(dataBean.guid, 1, false) }
        followStatusText.setOnClickListener { view: View? -> presenter.toggleFollow(dataBean.guid, 0, false) }
        // Only statuses 0 and 1 are handled; any other value leaves both views as a previous bind
        // left them.
        when (dataBean.followStatus) {
            0 -> {
                followButton.setVisibility(View.VISIBLE)
                followStatusText.setVisibility(View.GONE)
            }
            1 -> {
                followStatusText.setVisibility(View.VISIBLE)
                followStatusText.setText("已关注")
                followButton.setVisibility(View.GONE)
            }
        }
    }

    init {
        avatarView = itemView.findViewById(R.id.iv_author_avatar)
        verifiedIcon = itemView.findViewById(R.id.iv_verified)
        nicknameText = itemView.findViewById(R.id.tv_author_name)
        expertInText = itemView.findViewById(R.id.tv_identify)
        followButton = itemView.findViewById(R.id.tv_follow_btn)
        followStatusText = itemView.findViewById(R.id.tv_follow_state)
        this.context = context
        this.presenter = presenter
    }
}
