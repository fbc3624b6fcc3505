/*
 * Binds a block of recommended authors in the discover list. bindData rebuilds one row per Follow
 * entry, showing avatar, decorations, name and expertise, plus either a follow button or a
 * followed label. Taps open the author's home page, follow, unfollow, or open the more page.
 * Follow changes go through the shared DiscoverPresenter; this holder does not touch the buttons
 * afterwards, so they show the new state only when the list rebinds. Divider visibility comes from
 * a flag set by setDividerHidden.
 */
package com.app.main.discover.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.beans.discover.DiscoverRecyclerFollowBean;
import com.app.beans.discover.Follow;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.main.discover.base.BaseDiscoverViewHolder;
import com.app.main.discover.presenter.DiscoverPresenter;
import com.app.report.EventTracker;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

import java.util.List;

public class DiscoverViewHolderIntrest extends BaseDiscoverViewHolder<DiscoverRecyclerFollowBean> {
    /**
     * Read only inside bindData, so setDividerHidden must run before binding for the change to
     * show.
     */
    private boolean dividerHidden;
    private DiscoverPresenter followPresenter;
    private View dividerView;
    private TextView lookMoreText;
    private ImageView lookMoreIcon;
    private LinearLayout contentLayout;
    private ViewGroup lookMoreContainer;
    private Context context;
    public DiscoverViewHolderIntrest(Context context, @NonNull View itemView, DiscoverPresenter presenter) {
        super(itemView);
        this.context = context;
        this.followPresenter = presenter;
        dividerView = itemView.findViewById(R.id.view_divide);
        lookMoreText = itemView.findViewById(R.id.tv_look_more);
        lookMoreIcon = itemView.findViewById(R.id.iv_look_more);
        contentLayout = itemView.findViewById(R.id.ll_content);
        lookMoreContainer = itemView.findViewById(R.id.ll_look_more_container);
    }
    /**
     * Does nothing, and records no event, when the bean has no more-url.
     */
    private void openFollowMore(DiscoverRecyclerFollowBean follow, View v){
        if (!TextUtils.isEmpty(follow.getFollowMoreUrl())) {
            Intent in = new Intent(context, BaseWebViewActivity.class);
            in.putExtra("url", follow.getFollowMoreUrl());
            context.startActivity(in);
            EventTracker.trackClick("ZJ_F" + follow.getTabId() + "_10");
        }
    }
    /**
     * Passes the author id and a notify flag as extras to the home page; an empty id skips both
     * the launch and the click event.
     */
    private void openAuthorHome(Follow item, DiscoverRecyclerFollowBean follow, View v){
        if (!TextUtils.isEmpty(item.getAuthorid())) {
            Intent intent = new Intent();
            intent.setClass(context, UserHomePageActivity.class);
            intent.putExtra("NEED_NOTIFY", true);
            intent.putExtra("CAUTHOR_ID", item.getAuthorid());
            context.startActivity(intent);
            EventTracker.trackClick("ZJ_F" + follow.getTabId() + "_09");
        }
    }
    private void followAuthor(Follow item, DiscoverRecyclerFollowBean follow, View v){
        // Mode 1 requests a follow; unfollowAuthor sends 0 for the same guid and records no click
        // event.
        followPresenter.toggleFollow(item.getGuid(),1,false);
        EventTracker.trackClick("ZJ_F" + follow.getTabId() + "_08");
    }
    private void unfollowAuthor(Follow item, View v){
        followPresenter.toggleFollow(item.getGuid(),0,false);
    }
    @Override
    public void bindData(DiscoverRecyclerFollowBean follow) {
        // Null data returns early and leaves the previous bind's rows and listeners in place.
        if (follow == null)
            return;
        dividerView.setVisibility(dividerHidden ? View.GONE : View.VISIBLE);
        lookMoreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_item_right_arrow_vert, R.color.brand1_1));
        // Listeners are replaced on each bind so they capture the current bean, not one from an
        // earlier position.
        lookMoreContainer.setOnClickListener(v -> openFollowMore(follow, v));
        contentLayout.removeAllViews();
        List<Follow> followList = follow.getFollow();
        for (Follow item : followList) {
            // With a null parent the item's root layout params are dropped, so the 72 dp minimum
            // height is applied in code.
            View subView = LayoutInflater.from(context).inflate(R.layout.item_discover_contract_author_recommend, null);
            subView.setMinimumHeight(DensityUtils.dpToPx(context, 72));

            AvatarImage avatarImage = subView.findViewById(R.id.iv_author_avatar);
            ImageView pendantAvatar = subView.findViewById(R.id.iv_pendant);
            ImageView verifiedUserImg = subView.findViewById(R.id.iv_verified);
            ImageView wjCollegeTag = subView.findViewById(R.id.iv_college_vip);
            TextView authorName = subView.findViewById(R.id.tv_author_name);
            TextView identify = subView.findViewById(R.id.tv_identify);
            TextView followBtn = subView.findViewById(R.id.tv_follow_btn);
            TextView tvFollowState = subView.findViewById(R.id.tv_follow_state);

            ImageLoadUtils.loadCenterCropImageWithRes(item.getAvatar(), avatarImage,R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImage(item.getPortraitDecoration(), pendantAvatar);
            ImageLoadUtils.loadCenterCropImage(item.getAuthorIdentityIcon(),verifiedUserImg);

            wjCollegeTag.setVisibility(item.getQdCollegeIsVip()?View.VISIBLE:View.GONE);
            if(item.getQdCollegeIsVip()){
                // The icon url comes from the stored config JSON, parsed again for each VIP row;
                // when nothing is stored or the config has no review section, iconUrl stays empty
                // and that empty url is passed to the loader.
                String configListJson= (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.CONFIG_LIST_KEY.toString(), "");
                ConfigListBean configListBean = GsonUtil.getGson().fromJson(configListJson, ConfigListBean.class);
                String iconUrl="";
                if(configListBean!=null&&configListBean.getUgcReviewConf()!=null){
                    iconUrl=configListBean.getUgcReviewConf().getQdCollegeVipIcon();
                }
                ImageLoadUtils.loadCenterCropImage(iconUrl,wjCollegeTag);
            }

            authorName.setText(item.getNickname());

            // The expertise line collapses when empty, so rows without it are shorter.
            identify.setVisibility(MiscUtils.isEmptyOrNull (item.getExpertIn ()) ? View.GONE : View.VISIBLE);
            identify.setText(item.getExpertIn());
            subView.setOnClickListener(view -> openAuthorHome(item,follow,view));
            followBtn.setOnClickListener(view -> followAuthor(item,follow,view));
            tvFollowState.setOnClickListener(view -> unfollowAuthor(item,view));
            // Any non-zero value counts as followed: the followed label shows and the follow
            // button is hidden; zero shows only the button.
            if(item.isFollowed ()!=0){
                tvFollowState.setVisibility(View.VISIBLE);
                tvFollowState.setText("已关注");
                followBtn.setVisibility(View.GONE);
            }else{
                followBtn.setVisibility(View.VISIBLE);
                tvFollowState.setVisibility(View.GONE);
            }


            contentLayout.addView(subView);
        }
        // One event per bind, after all rows are added.
        EventTracker.trackClick("ZJ_P_rec_user_" + follow.getTabId());
    }

    /**
     * Stores the flag only; it takes effect on the next bindData.
     */
    public void setDividerHidden(boolean dividerHidden) {
        this.dividerHidden = dividerHidden;
    }
}
