/*
 * Builds a flat, two-level list for choosing one target channel of a novel: each novel becomes a
 * header row followed by one selectable row per channel. Tapping a channel row unchecks every row,
 * checks the tapped one, redraws, and reports the novel id and channel id to the listener.
 * selectPlatform instead checks rows by those ids from outside. Divider style is stored on each
 * item, but only channel rows apply it, and the last row of each novel's block is set to a long
 * divider.
 */
package com.app.adapters.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.message.envelope.PlatformSelectionListener;
import com.app.beans.write.Novel;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoadUtils;
import com.zhihu.matisse.R;

import java.util.ArrayList;
import java.util.List;

public class EnvelopePlatformChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    private Context context;

    /**
     * Flattened rows in display order; indexes here are the adapter positions used by selectItem
     * and by binding.
     */
    private List<PlatformItem> items = new ArrayList<>();

    public EnvelopePlatformChooseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Leaves only the row at position checked but does not redraw, so the caller must notify;
     * position must lie inside the list or get throws.
     */
    public void selectItem(int position) {
        for (PlatformItem item : items) {
            item.setChecked(false);
        }
        PlatformItem platformItem = items.get(position);
        platformItem.getNovel().getNovelId();
        platformItem.getChannelId();
        platformItem.setChecked(true);

    }

    /**
     * Checks every row whose novel id and channel id both match and unchecks the rest, so nothing
     * is checked when no row matches; then redraws all rows.
     */
    public void selectPlatform(long novelId,int channelId){
        for (PlatformItem item : items) {
            if(item.getNovel().getNovelId() == novelId && item.getChannelId() == channelId){
                item.setChecked(true);
            }else{
                item.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null list clears the rows and redraws the now empty list.
     */
    public void setNovels(List<Novel> novels) {
        if (null == novels) {
            items.clear();
            notifyDataSetChanged();
            return;
        }
        items.clear();

        // Example: novel A with channels 1 and 2, then novel B with none, gives rows A header, A1
        // short, A2 long, B header. A header starts with a long divider, and the last row of each
        // block is then set long, which for a novel without channels is the header again.
        for (Novel novel : novels) {
            // View type 0 marks a header row and 1 a channel row; onCreateViewHolder and
            // onBindViewHolder branch on these values.
            PlatformItem novelItem = new PlatformItem(0, novel);
            items.add(novelItem.setDivider(DividerType.LONG));
            if(null == novel.getTarChoose()){
                continue;
            }
            for (Novel.TarChoose tarChoose : novel.getTarChoose()) {
                PlatformItem platformItem = new PlatformItem(1, novel);
                // Each channel row keeps its novel, so a tap can report both the novel id and the
                // channel value.
                items.add(platformItem.setChannelId(tarChoose.valId).setChannelName(tarChoose.tgName));
            }
            PlatformItem item2 = items.get(items.size() - 1);
            item2.setDivider(DividerType.LONG);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Both row layouts need a LinearLayout root, as the item view is cast to it. The base divider
     * hook does nothing, so header rows ignore their divider type.
     */
    class BaseItemHolder extends RecyclerView.ViewHolder{
        LinearLayout rootLayout;
        public BaseItemHolder(View itemView) {
            super(itemView);
            this.rootLayout=(LinearLayout)itemView;
        }

        public void setDividerType(DividerType dividerType) {
        }
    }

    class NovelHolder extends BaseItemHolder {
        ImageView coverView;
        TextView titleView;
        public NovelHolder(View itemView) {
            super(itemView);
            coverView=(ImageView)itemView.findViewById(com.ixlefen.authorapp.R.id.iv_novel_cover);
            titleView=(TextView)itemView.findViewById(com.ixlefen.authorapp.R.id.tv_novel_title);

        }
    }

    class PlatformHolder extends BaseItemHolder {
        View dividerView;
        TextView nameView;
        ImageView checkView;
        public PlatformHolder(View itemView) {
            super(itemView);
            checkView=(ImageView)itemView.findViewById(com.ixlefen.authorapp.R.id.novel_platform_check);
            nameView=(TextView)itemView.findViewById(com.ixlefen.authorapp.R.id.tv_novel_platform);
            dividerView =itemView.findViewById(com.ixlefen.push.R.id.divider);

        }

        /**
         * A long divider starts at the left edge; a short one is inset by 48 dp.
         */
        @Override
        public void setDividerType(DividerType dividerType) {
            super.setDividerType(dividerType);
            //普通线和长线的X方向的偏移量是不同的
            dividerView.setPadding(DensityUtils2.dpToPx(context,dividerType==DividerType.LONG?0.0F:48.0F),0,0,0);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
//小说
        if (viewType == 0) {
            View view = inflater.inflate(com.ixlefen.authorapp.R.layout.rv_item_novel_envelope,
                    parent, false);
            viewHolder = new NovelHolder(view);
        } else {
//平台
            View view = inflater.inflate(com.ixlefen.authorapp.R.layout.rv_item_platform_envelope,
                    parent, false);
            viewHolder = new PlatformHolder(view);
        }
        return viewHolder;
    }


    /**
     * Needs to be set before any channel row is tapped, because the click handler calls it without
     * a null check.
     */
    PlatformSelectionListener listener=null;

    public void setListener(PlatformSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Same as selectPlatform; unlike a tap, it does not call the listener.
     */
    public void onPlatformSelected(long novelId,int channelId){
        selectPlatform(novelId,channelId);
    }


    public enum DividerType{
        LONG,SHORT
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlatformItem item = items.get(position);

        if (getItemViewType(position) == 0) {//小说
            NovelHolder novelHolder = (NovelHolder) holder;
            novelHolder.titleView.setText(item.getNovel().getTitle());
            novelHolder.titleView.getPaint().setFakeBoldText(true);
            // Header rows are not clickable, so only channel rows react to taps.
            novelHolder.rootLayout.setClickable(false);
            ImageLoadUtils.loadCenterCropImageWithRes(item.getNovel().getCoverUrl(),novelHolder.coverView, R.color.global_text_hint);
        } else {
//平台
            PlatformHolder platformHolder = (PlatformHolder) holder;
            platformHolder.rootLayout.setClickable(true);
            // The handler captures the position and item of this bind; a new one is set on every
            // bind, replacing the handler left from the row's earlier use.
            platformHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                    // Redraws every row so the radio images of both the old and the new choice
                    // update, since selectItem does not notify.
                    notifyDataSetChanged();
                    listener.setSelectedIds(item.getNovel().getNovelId(),item.getChannelId());
                }
            });
            platformHolder.nameView.setText(item.getChannelName());
            platformHolder.checkView.setImageResource(item.isChecked()?com.ixlefen.authorapp.R.drawable.radio_button_selected:com.ixlefen.authorapp.R.drawable.radio_button_unselected);
            // Set on each bind because a recycled row may carry the other divider style.
            platformHolder.setDividerType(item.getDivider());
        }
    }

    /**
     * One flattened row: a header when viewType is 0, a channel when 1. The divider starts short,
     * and the divider and channel setters return the item so calls chain while it is added to the
     * list.
     */
    class PlatformItem {
        private DividerType divider=DividerType.SHORT;

        public PlatformItem(int viewType,Novel novel) {
            this.viewType = viewType;
            this.novel = novel;
        }

        private int viewType;
        private Novel novel;

        public DividerType getDivider() {
            return divider;
        }

        public int getViewType() {
            return viewType;
        }

        public Novel getNovel() {
            return novel;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        private int channelId;
        private String channelName;

        public boolean isChecked() {
            return checked;
        }

        private boolean checked;

        public PlatformItem setDivider(DividerType dividerType) {
            this.divider=dividerType;
            return this;
        }

        public PlatformItem setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public PlatformItem setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
