/*
 * Binds MessageItems into rows inflated from list_item_message_menu. The list is held by reference
 * and may be swapped whole by setItems, with an empty list standing in for null. Each bind fills
 * the texts, the unread badge and the icon through ImageLoadUtils. A click looks the item up again
 * by the holder's current position.
 */
package com.app.adapters.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.message.MessageItem;
import com.app.utils.ImageLoadUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The message home's categories: icon, name, intro and unread count per MessageItem. A tap hands
 * the position and the item to the ItemClickListener.
 */
public class MessageItemAdapter extends RecyclerView.Adapter<MessageItemAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, MessageItem item);
    }

    private final Context context;
    private List<MessageItem> items;
    private ItemClickListener listener;

    public MessageItemAdapter(List<MessageItem> items, Context context) {
        // Null becomes an empty list, so getItemCount and binding never meet null.
        this.items = items != null ? items : new ArrayList<>();
        this.context = context;
    }

    public void setItems(List<MessageItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow an item that moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_message_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.intro.setText(item.getIntro());
        int unread = item.getUnreadCount();
        // Hidden at 0 or below; for example 5 shows "5" and 100 shows "99+".
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        ImageLoadUtils.loadImage(item.getHeadItemIcon(), holder.icon);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, and NO_POSITION drops the click; the item handed
            // on is taken from items then, not the one bound.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, items.get(pos));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView intro;
        final TextView unread;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_message_icon);
            name = itemView.findViewById(R.id.tv_message_name);
            intro = itemView.findViewById(R.id.tv_message_intro);
            unread = itemView.findViewById(R.id.tv_message_unread);
        }
    }
}
