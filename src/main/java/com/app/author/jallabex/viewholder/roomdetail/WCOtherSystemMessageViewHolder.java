/*
 * Shows one system notice in the room's message list by rendering the bean's content as HTML into
 * a single text view.
 */
package com.app.author.jallabex.viewholder.roomdetail;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.ixlefen.authorapp.R;

//其他系统消息
public class WCOtherSystemMessageViewHolder extends BaseRecyclerViewHoder<WCRoomMessageListBean.HomeMessageInfoVosBean> {
    private TextView systemMessageView;

    public WCOtherSystemMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        systemMessageView = itemView.findViewById(R.id.tv_other_system_message);
    }

    @Override
    public void bindBean(WCRoomMessageListBean.HomeMessageInfoVosBean bean) {
        // A null bean returns early and leaves whatever text the recycled view showed last.
        if (bean==null)
            return;
        // Html.fromHtml parses markup in the content, so tags come out as styled text instead of
        // literal angle brackets.
        systemMessageView.setText(Html.fromHtml(bean.getContent()));
    }
}
