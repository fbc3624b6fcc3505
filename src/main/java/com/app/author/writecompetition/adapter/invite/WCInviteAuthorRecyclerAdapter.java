/*
 * Fills a RecyclerView with a fixed ten rows: nine author rows built from an inflated layout and a
 * footer in the last slot. No data is held and onBindViewHolder binds nothing, so each row shows
 * only its layout.
 */
package com.app.author.writecompetition.adapter.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.author.jallabex.viewholder.invite.WCInviteAuthorViewHolder;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.ixlefen.authorapp.R;

public class WCInviteAuthorRecyclerAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DefaultViewHolderFooter footer;
    private Context context;

    public WCInviteAuthorRecyclerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        if (itemType == 1) {
            // A new footer is built and stored each time the footer type is created, replacing any
            // earlier reference.
            footer = new DefaultViewHolderFooter(LayoutInflater.from(context).inflate(R.layout.view_custom_bottom_progressbar_new, null, false));
            return footer;
        } else {
            return new WCInviteAuthorViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_list_item_custom, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseRecyclerViewHoder, int i) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten, independent of any data.
        return 10;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 9, the last of the ten rows, is type 1 (footer). All others are type 0.
        if (position == 9) {
            return 1;
        }
        return 0;
    }
}
