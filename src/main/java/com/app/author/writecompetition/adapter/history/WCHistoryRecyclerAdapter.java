/*
 * Shows history records in a RecyclerView, with an empty header view at position 0 and one shared
 * footer after the last record. The constructor builds the footer once and hides its loading
 * layout. Callers then switch its parts with setFooterLoading and setFooterEnd. getItemCount,
 * getItemViewType and onBindViewHolder all rely on the same position layout: 0 is the header, 1 to
 * size are records, and size+1 is the footer.
 */
package com.app.author.writecompetition.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.author.jallabex.viewholder.history.WCHistoryHeaderViewHolder;
import com.app.author.jallabex.viewholder.history.WCHistoryNormalViewHolder;
import com.app.beans.writecompetition.WCHistorySplingListBean;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

import java.util.List;

public class WCHistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private DefaultViewHolderFooter footer;
    /**
     * 对应数据bean
     */
    private List<WCHistorySplingListBean.RecordsBean> records;

    public WCHistoryRecyclerAdapter(Context context, List<WCHistorySplingListBean.RecordsBean> records) {
        this.context = context;
        this.records = records;

        // footer progress view
        if (footer == null) {
            // The footer holder is built only once, in the constructor, and stored so that
            // onCreateViewHolder can hand out this same instance whenever the footer type is
            // requested.
            footer = new DefaultViewHolderFooter(LayoutInflater.from(this.context).inflate(R.layout.view_custom_bottom_progressbar_new, null, false));
            footer.setHintText("\u6ca1\u6709\u66f4\u591a\u4e86");
            footer.setContainerBackgroundColor(this.context.getResources().getColor(R.color.gray_2));
            // Only top padding is set: 16 dp, converted to pixels for the current screen density.
            footer.setContainerPadding(0, DensityUtils.dpToPx(this.context, 16), 0, 0);
            setFooterLoading(false);
        }
    }

    /**
     * 设置footer loading progress是显示还是隐藏
     */
    public void setFooterLoading(boolean visible) {
        if (null != footer) {
            footer.setLoadingLayoutVisible(visible);
        }
    }

    /**
     * 设置footer 底部布局是显示还是隐藏
     */
    public void setFooterEnd(boolean visible) {
        if (null != footer) {
            footer.setBottomProgressLayoutVisible(visible);
        }
    }


    @Override
    public int getItemCount() {
        // An empty or null list gives zero items, so neither header nor footer shows. Otherwise
        // two slots are added, so 3 records give 5 items: header, three records, footer.
        return (records == null || records.size() == 0) ? 0 : (records.size() + 2);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 2 is the footer at position records.size()+1, and 1 is every
        // record in between. This dereferences records, which is only non-null when getItemCount
        // reports any items.
        if (position == 0) {
            return 0;
        } else if (position == records.size() + 1) {
            return 2;
        }
        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1:
                ((WCHistoryNormalViewHolder) holder).bindData(records.get(position - 1));
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            // The header is a bare View with no inflated layout.
            return new WCHistoryHeaderViewHolder(new View(context));
        } else if (viewType == 2) {
            // Returns the footer instance created in the constructor rather than building a new
            // one.
            return footer;
        } else {
            return new WCHistoryNormalViewHolder(context, LayoutInflater.from(context).inflate(R.layout.recycler_item_history, null));
        }
    }
}
