/*
 * Draws one chat message in a room, with a left and a right bubble in the same layout; bindMessage
 * shows exactly one side according to mainstatus and fills that side's name, owner badge, text and
 * avatar. Data arrives through bindMessage rather than through an overridden bindBean. Tapping a
 * right-side avatar opens that user's homepage directly. Tapping a left-side avatar opens a
 * CompetitionDialogs dialog whose callbacks either open the homepage or ask the WCRoomPresenter to
 * remove the member from the room whose id was fixed at construction.
 */
package com.app.author.jallabex.viewholder.roomdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.application.App;
import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.app.utils.ImageLoadUtils;
import com.app.utils.ShapeUtils;
import app.author.competition.room.CompetitionDialogs;
import app.jallabex.presenter.WCRoomPresenter;
import com.ixlefen.authorapp.R;

//房间成员聊天消息，自己发的在右侧，他人发的在左侧
public class WCPartnerMessageViewHolder extends BaseRecyclerViewHoder<WCRoomMessageListBean.HomeMessageInfoVosBean> {
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView rightNameView;
    private TextView rightOwnerView;
    private ImageView rightAvatarView;
    private TextView rightMessageView;
    private TextView leftNameView;
    private TextView leftOwnerView;
    private ImageView leftAvatarView;
    private TextView leftMessageView;
    /**
     * Set only in the constructor and passed unchanged to CompetitionDialogs.showHomeDialog on
     * every left-avatar tap.
     */
    private boolean isRoomOwner;
    private Activity activity;
    /**
     * Receives removeUser when the dialog's exit-room callback fires.
     */
    private WCRoomPresenter listener;

    /**
     * Room id used in the removal request; fixed for the holder's lifetime.
     */
    private int roomId;

    public WCPartnerMessageViewHolder(@NonNull View itemView, Activity activity, WCRoomPresenter listener, int roomId, boolean isRoomOwner) {
        super(itemView);
this.activity = activity;
        this.listener = listener;
        this.roomId = roomId;
        this.isRoomOwner = isRoomOwner;
        rightNameView = itemView.findViewById(R.id.tv_author_name_right);
        rightOwnerView = itemView.findViewById(R.id.tv_is_owner_right);
        rightAvatarView = itemView.findViewById(R.id.iv_avatar_right);
        rightMessageView = itemView.findViewById(R.id.tv_message);

        leftNameView = itemView.findViewById(R.id.tv_author_name_left);
        leftOwnerView = itemView.findViewById(R.id.tv_is_owner_left);
        leftAvatarView = itemView.findViewById(R.id.iv_avatar_left);
        leftMessageView = itemView.findViewById(R.id.tv_message_left);

        leftContainer = itemView.findViewById(R.id.ll_left);
        rightContainer = itemView.findViewById(R.id.ll_right);
    }

    /**
     * Both callbacks read the bean captured when the listener was set, so they act on the member
     * whose row was tapped, even if the holder is rebound later.
     */
    private void handleAvatarClick(WCRoomMessageListBean.HomeMessageInfoVosBean bean, View view) {
            CompetitionDialogs.showHomeDialog(activity, isRoomOwner, new CompetitionDialogs.HomeDialogListener() {
                @Override
                public void onEnterHomepage() {
                    Intent intent = new Intent();
                    intent.setClass(App.getInstance(), UserHomePageActivity.class);
                    // Starting an activity from the application context, which is not an Activity,
                    // requires FLAG_ACTIVITY_NEW_TASK or Android throws at startActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The member's id travels under the CAUTHOR_ID extra key; the right-avatar
                    // click uses the same key.
                    intent.putExtra("CAUTHOR_ID", bean.getCauthorid());
                    App.getInstance().startActivity(intent);
                }

                @Override
                public void onExitRoom() {
                    // Sends this member's id together with the holder's room id to the presenter.
                    listener.removeUser(roomId, bean.getCauthorid());
                }
            });
    }

    public void bindMessage(WCRoomMessageListBean.HomeMessageInfoVosBean bean) {
        if (bean == null)
            return;
        // mainstatus 1 selects the right side and any other value, 0 included, selects the left.
        // Both containers and both message views are set on every bind because a recycled holder
        // may still show the other side.
        leftContainer.setVisibility(bean.getMainstatus() == 1 ? View.GONE : View.VISIBLE);
        rightContainer.setVisibility(bean.getMainstatus() == 1 ? View.VISIBLE : View.GONE);
        rightMessageView.setVisibility(bean.getMainstatus() == 1 ? View.VISIBLE : View.GONE);
        leftMessageView.setVisibility(bean.getMainstatus() == 1 ? View.GONE : View.VISIBLE);
        if (bean.getMainstatus() == 1) {
            rightNameView.setText(bean.getName());
            // The badge shape is reapplied on each bind, and the badge is visible only when
            // homeOwner is 1.
            ShapeUtils.setRoundRectBackground(rightOwnerView, 0.5f,4, R.color.blue_2, R.color.blue_1);
            rightOwnerView.setVisibility(bean.getHomeOwner()==1?View.VISIBLE:View.GONE);
            rightMessageView.setText(bean.getContent());
            ImageLoadUtils.loadCenterCropImageWithRes(bean.getCover(), rightAvatarView, R.drawable.avatar_placeholder);
            // The listener is replaced on each bind, so a recycled avatar never opens the previous
            // bean's homepage.
            rightAvatarView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(App.getInstance(), UserHomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CAUTHOR_ID", bean.getCauthorid());
                App.getInstance().startActivity(intent);
            });
        } else {
            leftNameView.setText(bean.getName());
            ShapeUtils.setRoundRectBackground(leftOwnerView, 0.5f,4, R.color.blue_2, R.color.blue_1);
            leftOwnerView.setVisibility(bean.getHomeOwner()==1?View.VISIBLE:View.GONE);
            leftMessageView.setText(bean.getContent());
            ImageLoadUtils.loadCenterCropImageWithRes(bean.getCover(), leftAvatarView, R.drawable.avatar_placeholder);
            // Left-side avatars open the dialog instead of going straight to the homepage.
            leftAvatarView.setOnClickListener(v -> handleAvatarClick(bean, v));
        }
    }
}
