/*
 * Feeds a RecyclerView with Envelope records, one row per envelope showing its type, total amount,
 * creation time with book name, an optional target image, and a status with count. Data arrives
 * through setItems, which replaces the list, or addItems, which appends, and both refresh every
 * row. Rows are built by buildViewHolder and receive the adapter's item click listener in the
 * inherited onCreateViewHolder. Besides the whole-row click, the holder registers itself on the
 * count text, so tapping that text reports onItemSelect with the text view and the row position.
 */
package com.app.adapters.envelope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.message.Envelope;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class EnvelopeTotalRecordAdapter2 extends RecycleViewAdapter<EnvelopeTotalRecordAdapter2.ViewHolder>
{
    /**
     * Package-private backing list read by getItem and getItemCount; it starts empty, so no rows
     * show before data is set.
     */
    ArrayList<Envelope> items = new ArrayList<>();
    
    public EnvelopeTotalRecordAdapter2 ( Context context )
    {
    
    }
    
    /**
     * 获取当前下标的数据
     * @param position 下标位置
     * @return 数据实体，若下标超出范围，则返回null
     */
    public Envelope getItem ( int position )
    {
        // Positions at or past the row count return null.
        if ( items != null && position < getItemCount() && position<items.size() )
        {
            return items.get( position );
        }
        
        return null;
    }
    
    /**
     * 添加数据集合
     * @param data 数据列表
     */
    public void addItems ( List<Envelope> data )
    {
        if ( data == null )
        {
            return;
        }
        
        // Guards against a null list before appending, so addItems works even when no list is
        // held.
        if ( items == null )
        {
            items = new ArrayList<>();
        }
        
        items.addAll( data );
        notifyDataSetChanged();
    }
    
    /**
     * 获取数据数量
     * @return 数据数量
     */
    @Override
    public int getItemCount ()
    {
        return items != null ? items.size() : 0;
    }
    
    /**
     * 设置当前下标的内容
     * @param holder item封装
     * @param position 下标
     */
    @Override
    public void onBindViewHolder ( ViewHolder holder, int position )
    {
        Envelope envelope = getItem( position );
        
        // A null envelope leaves the holder showing its previous content.
        if ( envelope != null )
        {
            holder.typeText.setText(envelope.getTypeName());
            holder.moneyText.setText(envelope.getTotalMoney() + " 点");
            // The trailing "· " is added only when a target is present, so it separates the text
            // from the site image that becomes visible; for example, time T, book B and a set
            // target give "T ·《B》· ".
            holder.bookText.setText(envelope.getCreateTime() + " ·《" + envelope.getBookname() + "》" + (MiscUtils.isEmptyOrNull(envelope.getTarget())? "": "· "));
            ImageLoadUtils.loadCenterCropImage(envelope.getTarget(), holder.siteImage);
            // Visibility uses the same emptiness test as the separator, so the image is hidden
            // exactly when no trailing dot was written.
            holder.siteImage.setVisibility(MiscUtils.isEmptyOrNull(envelope.getTarget())? View.GONE : View.VISIBLE);
            // For example, status text S and a count of 5 give "S 共5个".
            holder.countText.setText(envelope.getStatusText() + " 共"+envelope.getTotalCount() + "个");
        }
    }
    
    /**
     * 创建item封装
     * @param parent 父布局
     * @return item封装
     */
    @Override
    public ViewHolder buildViewHolder ( ViewGroup parent )
    {
        View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_envelope_total_send_list, parent, false );
        return new ViewHolder( itemView );
    }
    
    /**
     * 设置新的数据列表并刷新UI
     * @param data 数据列表
     */
    public void setItems ( List<Envelope> data )
    {
        if ( data == null )
        {
            return;
        }
        
        // Keeps the caller's list object instead of copying it, so later addItems calls append
        // into it.
        items = (ArrayList<Envelope>) data;
        notifyDataSetChanged();
    }
    
    /**
     * 创建item的封装
     */
    public static class ViewHolder extends RecyclerViewHolder
    {
        private final TextView typeText;
        private final TextView moneyText;
        private final TextView bookText;
        private final ImageView siteImage;
        private final TextView countText;

        /**
         * 创建item的封装类
         * @param itemView item视图
         */
        public ViewHolder ( View itemView )
        {
            super( itemView );
            typeText = itemView.findViewById( R.id.tv_envelope_type );
            moneyText = itemView.findViewById( R.id.tv_envelope_money );
            bookText = itemView.findViewById( R.id.tv_envelope_book );
            siteImage = itemView.findViewById( R.id.iv_send_site );
            countText = itemView.findViewById( R.id.tv_count );
            // Registering the holder itself means a tap on the count text reaches
            // RecyclerViewHolder.onClick and is reported as onItemSelect, not as the row's
            // onItemClick.
            if(countText!=null){
                countText.setOnClickListener(this);
            }
        }
    }
}
