/*
 * Lists the messages of a competition room below an empty header view. The holder for each message
 * is chosen from the message's messageType field. The message list is read from the bean once, in
 * the constructor. Partner message holders also receive the activity, the presenter listener, the
 * room type and the editable flag.
 */
package com.app.author.writecompetition.adapter.roomdetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.author.base.BaseRecyclerViewHoder;
import app.jallabex.presenter.WCRoomPresenter;
import com.app.author.jallabex.viewholder.roomdetail.WCCreateRoomViewHolder;
import com.app.author.jallabex.viewholder.roomdetail.WCHeaderViewHolder;
import com.app.author.jallabex.viewholder.roomdetail.WCOtherSystemMessageViewHolder;
import com.app.author.jallabex.viewholder.roomdetail.WCPartnerMessageViewHolder;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.ixlefen.authorapp.R;

import java.util.List;

public class WCRoomDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * 对应数据bean
     */
    private List<WCRoomMessageListBean.HomeMessageInfoVosBean> messages;

    private WCRoomPresenter listener;

    private int roomType;

    private boolean editable;

    public WCRoomDetailRecyclerAdapter(Activity activity, WCRoomMessageListBean bean, WCRoomPresenter listener, int roomType, boolean editable) {
        this.activity = activity;
        // A null bean leaves messages null, which getItemCount turns into zero rows, so the header
        // is hidden too.
        if (bean != null) {
            this.messages = bean.getHomeMessageInfoVos();
        }
        this.listener = listener;
        this.roomType = roomType;
        this.editable = editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header at position 0, so 4 messages give 5 items.
        return messages == null ? 0 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        }
        // Message type 0 maps to view type 0 and 2 maps to 2. Any other value falls through to 1,
        // the system message holder.
        if (messages.get(position - 1).getMessageType() == 0) {
            return 0;
        } else if (messages.get(position - 1).getMessageType() == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Holders that are not BaseRecyclerViewHoder instances are left unbound. The casts below
        // then depend on the view type matching the holder created for it.
        if (!(viewHolder instanceof BaseRecyclerViewHoder)) {
            return;
        }
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                ((WCCreateRoomViewHolder) viewHolder).bindBean(messages.get(position - 1));
                break;
            case 1:
                ((WCOtherSystemMessageViewHolder) viewHolder).bindBean(messages.get(position - 1));
                break;
            case 2:
                ((WCPartnerMessageViewHolder) viewHolder).bindMessage(messages.get(position - 1));
                break;
            case 3:
                ((WCHeaderViewHolder) viewHolder).bindBean(null);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 3) {
            // View type 3 is the header: a bare View with no inflated layout.
            return new WCHeaderViewHolder(new View(activity));
        } else if (viewType == 0) {
            return new WCCreateRoomViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_item_competition_create_room, null));
        } else if (viewType == 2) {
            // roomType and editable are passed in at creation, so later calls to setRoomType or
            // setEditable reach only holders created after them.
            return new WCPartnerMessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_item_competition_partner_message, null), activity, listener, roomType, editable);
        } else {
            return new WCOtherSystemMessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_item_competition_enter_room, null));
        }
    }
}
