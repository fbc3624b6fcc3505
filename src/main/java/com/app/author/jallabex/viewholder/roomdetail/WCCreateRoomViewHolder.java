/*
 * Renders a room-creation message in the room's message list: the constructor looks up the avatar,
 * name and content views once, and bindBean fills them from a HomeMessageInfoVosBean each time the
 * row is bound.
 */
package com.app.author.jallabex.viewholder.roomdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.bumptech.glide.Glide;
import com.ixlefen.authorapp.R;

//创建成功消息
public class WCCreateRoomViewHolder extends BaseRecyclerViewHoder<WCRoomMessageListBean.HomeMessageInfoVosBean> {
    private TextView messageContentView;
    private ImageView avatarView;
    private TextView nameView;

    public WCCreateRoomViewHolder(@NonNull View itemView) {
        super(itemView);
        messageContentView = itemView.findViewById(R.id.tv_message_content);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public void bindBean(WCRoomMessageListBean.HomeMessageInfoVosBean bean) {
        // Glide is started from the application instance rather than from the view or activity, so
        // the image request follows the application's lifecycle and is not cancelled when the
        // screen goes away.
        Glide.with(App.getInstance()).load(bean.getCover()).into(avatarView);
        nameView.setText(bean.getName());
        messageContentView.setText(bean.getContent());
    }
}
