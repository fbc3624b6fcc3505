/*
 * Shows room records in a RecyclerView followed by one trailing footer row, and the footer's
 * single holder is created and styled once in the constructor. getItemCount adds one slot after
 * the rooms when there are any. getItemViewType marks that last slot as type 1. onCreateViewHolder
 * hands back the shared footer for type 1 and inflates a room row for every other position. The
 * rooms list is kept by reference, so the owner changes it and then notifies. setFooterLoading and
 * setFooterEnd switch the footer's loading and end layouts.
 */
package com.app.author.jallabex.adapter.roomlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.LoadMoreAdapter;
import com.app.author.jallabex.viewholder.roomlist.JallaBexViewHolder;
import com.app.beans.writecompetition.WCRoomListBean;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

import app.jallabex.presenter.WCRoomListPresenter;

import java.util.List;

public class JallaBexRecyclerAdapter extends LoadMoreAdapter {

    private Context context;
    private List<WCRoomListBean.RecordsBean> rooms;
    private int competitionType;
    private WCRoomListPresenter presenter;
    private DefaultViewHolderFooter footerViewHolder;

    public JallaBexRecyclerAdapter(Activity activity, List<WCRoomListBean.RecordsBean> rooms, int competitionType, WCRoomListPresenter presenter) {
        super(activity);
        this.context = activity;
        this.rooms = rooms;
        this.competitionType = competitionType;
        this.presenter = presenter;

        if (footerViewHolder == null) {
            // The footer is built here once and the same instance is returned for every footer
            // request, so its text, colour and padding are set only here.
            footerViewHolder = (DefaultViewHolderFooter) createDefaultFooterViewHolder();
            footerViewHolder.setHintText("没有房间了");
            footerViewHolder.setContainerBackgroundColor(context.getResources().getColor(R.color.white));
            footerViewHolder.setContainerPadding(0, DensityUtils.dpToPx(context, 16), 0, 0);
            // The footer starts with its loading layout hidden until a load-more begins.
            setFooterLoading(false);
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so no footer appears on its own; with 3 rooms the
        // count is 4, positions 0–2 are rooms and 3 is the footer.
        if (null == rooms || rooms.size() == 0) {
            return 0;
        } else {
            return rooms.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last room is the footer, for example position 3 when there are 3
        // rooms.
        if (position == rooms.size()) {//请求更多
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Footer rows are not bound here; their state changes only through setFooterLoading and
        // setFooterEnd.
        if (itemViewType == 0) {
            JallaBexViewHolder viewHolder = (JallaBexViewHolder) holder;
            viewHolder.bindBean(rooms.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == 1) {
            return footerViewHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_competition_room, null);
            return new JallaBexViewHolder(context, view, competitionType, presenter);
        }
    }


    public void setFooterLoading(boolean isLoading) {
        if (null != footerViewHolder) {
            footerViewHolder.setLoadingLayoutVisible(isLoading);
        }
    }

    /**
     * isEnd directly sets whether the footer's bottom progress layout is visible.
     */
    public void setFooterEnd(boolean isEnd) {
        if (null != footerViewHolder) {
            footerViewHolder.setBottomProgressLayoutVisible(isEnd);
        }
    }
}
