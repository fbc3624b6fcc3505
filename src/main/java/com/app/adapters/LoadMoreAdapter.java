/*
 * Backs a RecyclerView with one flat list of MultiTypeModel rows, optionally framed by a header
 * marker (item type 1) at the front and a footer marker (item type -1) at the end; markers are
 * added only when the supplied list is non-empty. getItemViewType reports -1 for the last row when
 * a footer is on, and that row is bound as a progress or end-of-list footer from hasMore and
 * loadingFooter. Other view types are created and bound by subclasses. appendItems, insertItem and
 * replaceItems edit items in place; updateItemsWithDiff swaps in a new list and needs a subclass
 * createDiffCallback.
 */
package com.app.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.me.MultiTypeModel;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.main.discover.viewholder.ViewHolderFooterNew;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * recyclerView 加载更多多类型Adapter
 */
public class LoadMoreAdapter<T extends MultiTypeModel> extends RecyclerView.Adapter {

    /**
     * Rows in display order, markers included; every position passed by RecyclerView indexes this
     * list.
     */
    public List<MultiTypeModel> items = new ArrayList<>();
    /**
     * 是否还有更多的项可以加载
     */
    public boolean hasMore = true;
    public LayoutInflater inflater;
    public Activity activity;

    /**
     * Set only by the constructor; they decide whether marker rows are built and where inserts go.
     */
    protected boolean hasHeader;
    protected boolean hasFooter;
    protected boolean useNewFooter;
    /**
     * Controls the footer container's visibility; it starts shown.
     */
    boolean loadingFooter = true;

    public LoadMoreAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * With [a, b] and both flags on, items becomes [H, a, b, F]; a null or empty list leaves items
     * empty with no markers.
     */
    public LoadMoreAdapter(Activity activity, List<T> list, boolean put_Header, boolean put_Footer) {
        this(activity);

        hasHeader = put_Header;
        hasFooter = put_Footer;

        if (list != null && !list.isEmpty() && put_Header) {
            MultiTypeModel tempModel = new MultiTypeModel();
            tempModel.setItemType(1);
            items.add(0, tempModel);
        }
        if (list != null) {
            items.addAll(list);
        }
        if (list != null && !list.isEmpty() && put_Footer) {
            MultiTypeModel tempModel = new MultiTypeModel();
            tempModel.setItemType(-1);
            items.add(tempModel);
        }
    }

    public LoadMoreAdapter(Activity activity, List<T> list, boolean put_Header, boolean put_Footer, boolean useNewfoot) {
        this(activity, list, put_Header, put_Footer);
        useNewFooter = useNewfoot;
    }

    /**
     * updateItemsWithDiff hands this straight to DiffUtil.calculateDiff, so a subclass that uses
     * it must return a real callback here.
     */
    public DiffUtil.Callback createDiffCallback(List<MultiTypeModel> oldData, List<MultiTypeModel> newData) {
        return null;
    }

    public void appendItems(List<T> lstCustom) {
        // An empty list has no markers yet, so the rows are laid out as a first page.
        if (items.isEmpty()) {
            replaceItems(lstCustom);
            return;
        }
        int lastCount = 0;
        // With a footer, new rows go just before the last row. For example, [H, a, b, F] has size
        // 4, so the insert index is 3. A list of 1 row inserts at 0.
        if (getItemCount() - 1 > 0) {
            lastCount = getItemCount() - 1;
        }
        // Without a footer the rows go at the very end, after the last content row.
        int index = lastCount; //append to footer  before
        if (!hasFooter) {
            index = getItemCount();
        }
        items.addAll(index, lstCustom);
        Logger.info("LoadMoreAdapter", "append index =" + index);
        // The new rows are inserted; the rows after them (the footer) are rebound for hasMore.
        notifyItemRangeInserted(index, lstCustom.size());
        // For [H, a, b, F] plus 2 rows at 3, the size is 6 and the changed range is start 5, count
        // 1, which is the footer.
        notifyItemRangeChanged(index + lstCustom.size(), getItemCount() - index - lstCustom.size());
    }

    /**
     * Only footer holders are bound here; content rows are left to subclass overrides.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder == null) return;

        if (viewholder instanceof DefaultViewHolderFooter) {
            bindDefaultFooter((DefaultViewHolderFooter) viewholder);
        }
        if (viewholder instanceof ViewHolderFooterNew) {
            bindNewFooter((ViewHolderFooterNew) viewholder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than -1 yields null, so a subclass must create its own rows.
        if (viewType == -1) return createFooterViewHolder(parent);
        return null;
    }

    public RecyclerView.ViewHolder createDefaultFooterViewHolder(){
        return new DefaultViewHolderFooter(inflater.inflate(R.layout.view_custom_bottom_progressbar_new, null, false));
    }

    /**
     * useNewFooter picks the loading layout; the default layout is inflated with no parent.
     */
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        if (useNewFooter) {
            return new ViewHolderFooterNew(inflater.inflate(R.layout.view_custom_loadmore, parent, false));
        }
        return new DefaultViewHolderFooter(inflater.inflate(R.layout.view_custom_bottom_progressbar_new, null, false));
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row becomes a footer; the header row still reports type 0.
        if (hasFooter) {
            if (items != null && items.size() > 0 && position == getItemCount() - 1) {
                return -1;
            }
        }
        return 0;
    }

    public void insertItem(T item) {
        // An empty list has no markers yet, so the item is laid out as a first page.
        if (items.isEmpty()) {
            replaceItems(Collections.singletonList(item));
            return;
        }
        int index = 0;
        if (hasHeader) {
            index = 1;
        }
        // Index 1 keeps the new item just after the header marker.
        items.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * hasMore true shows the progress bar; false shows the end-of-list layout instead.
     */
    protected void bindDefaultFooter(DefaultViewHolderFooter viewholder) {
        viewholder.setBottomProgressLayoutVisible(!hasMore);
        viewholder.setProgressBarVisible(hasMore);
        viewholder.setContainerVisible(loadingFooter);
    }

    protected void bindNewFooter(ViewHolderFooterNew viewholder) {
        viewholder.setBottomProgressLayoutVisible(!hasMore);
        viewholder.setLoadingViewVisible(hasMore);
        viewholder.setContainerVisible(loadingFooter);
    }

    /**
     * 当插入到新的数据时，调用 new DiffUtil().dispatchUpdatesTo(adapter)，进行效率更高的更新
     */
    public void updateItemsWithDiff(List<T> newData, RecyclerView recyclerView) {
        List<MultiTypeModel> newList = new ArrayList<>();
        if (newData != null && !newData.isEmpty() && hasHeader) {
            MultiTypeModel tempModel = new MultiTypeModel();
            tempModel.setItemType(1);
            newList.add(0, tempModel);
        }
        if (newData != null) {
            newList.addAll(newData);
        }
        if (newData != null && !newData.isEmpty() && hasFooter) {
            MultiTypeModel tempModel = new MultiTypeModel();
            tempModel.setItemType(-1);
            newList.add(tempModel);
        }

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                createDiffCallback(items, newList), true);
        Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
        result.dispatchUpdatesTo(this);
        items = newList;
        recyclerView.getLayoutManager().onRestoreInstanceState(state);

    }

    /**
     * Rebuilds the list inside the existing items object; a null or empty list clears every row,
     * markers included.
     */
    public void replaceItems(List<T> lstCustom) {
        List<MultiTypeModel> newList = new ArrayList<>();
        if (lstCustom != null && !lstCustom.isEmpty() && hasHeader) {
            MultiTypeModel tempModel = new MultiTypeModel();
            tempModel.setItemType(1);
            newList.add(0, tempModel);
        }
        if (lstCustom != null) {
            newList.addAll(lstCustom);
        }
        if (lstCustom != null && !lstCustom.isEmpty() && hasFooter) {
            MultiTypeModel tempModel = new MultiTypeModel();
            tempModel.setItemType(-1);
            newList.add(tempModel);
        }
        items.clear();
        items.addAll(newList);
        notifyDataSetChanged();
    }


    /**
     * No refresh is sent; the footer shows the new value when it is next bound, e.g. by
     * appendItems or setLoadingFooter.
     */
    public void setHasMore(boolean hasMoreVar) {
        hasMore = hasMoreVar;
    }


    /**
     * Has no effect without a footer; showing rebinds just the last row, while hiding refreshes
     * every row.
     */
    public void setLoadingFooter(boolean loadingFooterVar) {
        if (hasFooter){
            loadingFooter = loadingFooterVar;
            if (loadingFooter) {
                notifyItemChanged(getItemCount() - 1);
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
