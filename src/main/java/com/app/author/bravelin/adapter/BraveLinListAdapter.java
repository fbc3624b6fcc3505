/*
 * Feeds a RecyclerView with a list of mid-page entries followed by one shared footer row. The
 * constructor builds the footer holder once, and onCreateViewHolder hands back that same instance
 * whenever the footer type is requested. Every other row gets a fresh BraveLinListViewHolder wired
 * to the presenter. getItemCount and getItemViewType agree that the footer sits at index
 * items.size(), so onBindViewHolder binds data only to entry rows. Callers toggle the footer's
 * loading and bottom-progress layouts through setLoadingState and setNoMoreState.
 */
package com.app.author.bravelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.author.bravelin.viewholder.BraveLinListViewHolder;
import com.app.beans.midpage.MidPageBean;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

import app.bravelin.contract.BraveLinPresenter;

import java.util.List;

public class BraveLinListAdapter extends RecyclerView.Adapter{

    private Context context;
    private BraveLinPresenter listener;
    /**
     * Held by reference, so the caller's later edits to this list are what the adapter reads for
     * counts and binding.
     */
    List<MidPageBean.ListBean> items;
    private DefaultViewHolderFooter footer;
    public BraveLinListAdapter(Context context,List<MidPageBean.ListBean> items,BraveLinPresenter listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        if (this.footer == null) {
            // Inflated without a parent, so the footer view gets no layout params from the list at
            // this point.
            View view = LayoutInflater.from(this.context).inflate(R.layout.view_custom_bottom_progressbar_new, null, false);
            this.footer = new DefaultViewHolderFooter(view);
            this.footer.setHintText("没有更多了");
            this.footer.setContainerBackgroundColor(this.context.getResources().getColor(R.color.gray_2));
            this.footer.setContainerPadding(0, DensityUtils.dpToPx(context, 16), 0, 0);
            // The footer starts with its loading layout hidden.
            setLoadingState(false);
        }
    }
    public void setLoadingState(boolean isLast) {
        if (this.footer != null) {
            this.footer.setLoadingLayoutVisible(isLast);
        }
    }
    public void setNoMoreState(boolean isEmpty) {
        if (this.footer != null) {
            this.footer.setBottomProgressLayoutVisible(isEmpty);
        }
    }
    @Override
    public int getItemCount() {
        // one extra row for the footer when there are items
        return null != items && items.size() != 0 ? items.size() +1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 2 = footer, 1 = mid page item
        if (position == items.size()) {
            return 2;
        } else{
            return 1;

        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding because their content lives in the shared footer holder.
        if (getItemViewType(position) == 1) {
            ((BraveLinListViewHolder) holder).bindData(items.get(position));
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // The same holder instance is returned every time, so only one footer row can be on
            // screen at once.
            return footer;
        }
        return new BraveLinListViewHolder(context,LayoutInflater.from(context).inflate(R.layout.recycler_item_bravelin, null), listener);
    }
}
