/*
 * Feeds a RecyclerView with the take records from an EnvelopeSingleTakeResultBean, one row per
 * record. Callers load data through setItems, which replaces the backing list, or addItems, which
 * appends to it, and both refresh every row. The inherited onCreateViewHolder calls
 * buildViewHolder to inflate a row and then attaches the adapter's item click listener.
 * onBindViewHolder then looks up the record with getItem and hands it to the holder's bind method,
 * which fills the name, time, amount and two images.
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
import com.app.beans.message.EnvelopeSingleTakeResultBean;
import com.app.utils.ImageLoadUtils;
import com.app.view.AvatarImage;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class EnvelopeSingleDetailAdapter extends RecycleViewAdapter<EnvelopeSingleDetailAdapter.ViewHolder>
{
    /**
     * Backing list read by getItem and getItemCount and filled by both loaders; it starts empty,
     * so the list shows no rows before data arrives.
     */
    private List<EnvelopeSingleTakeResultBean.TakelistBean> items = new ArrayList<>();
    
    public EnvelopeSingleDetailAdapter ( Context context )
    {
    
    }
    
    /**
     * 获取当前下标的数据
     * @param position 下标位置
     * @return 数据实体，若下标超出范围，则返回null
     */
    public EnvelopeSingleTakeResultBean.TakelistBean getItem ( int position )
    {
        // Any position at or beyond the row count yields null instead of an element.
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
    public void addItems ( List<EnvelopeSingleTakeResultBean.TakelistBean> data )
    {
        // A null list is ignored, leaving the current rows untouched and triggering no refresh.
        if ( data == null )
        {
            return;
        }
        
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
        // With no list the adapter reports zero rows.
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
        EnvelopeSingleTakeResultBean.TakelistBean message = getItem( position );
        
        // When getItem returns null, the holder keeps whatever it was last bound to.
        if ( message != null )
        {
            holder.bind( message );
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
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.view_envelope_single_take_item, parent, false );
        return new ViewHolder( itemView );
    }
    
    /**
     * 设置新的数据列表并刷新UI
     * @param data 数据列表
     */
    public void setItems ( List<EnvelopeSingleTakeResultBean.TakelistBean> data )
    {
        if ( data == null )
        {
            return;
        }
        
        // Stores the caller's list object itself, so later addItems calls append into that same
        // list and outside edits to it appear at the next refresh.
        items = data;
        notifyDataSetChanged();
    }
    
    /**
     * 创建item的封装
     */
    public class ViewHolder extends RecyclerViewHolder
    {
        TextView nameText;
        TextView timeText;
        TextView moneyText;
        ImageView fromImage;
        AvatarImage avatar;

        /**
         * 创建item的封装类
         * @param itemView item视图
         */
        public ViewHolder ( View itemView )
        {
            super( itemView );
            nameText = itemView.findViewById( R.id.tv_take_name );
            timeText = itemView.findViewById( R.id.tv_take_time );
            moneyText = itemView.findViewById( R.id.tv_take_money );
            fromImage = itemView.findViewById( R.id.iv_take_user_from );
            avatar = itemView.findViewById( R.id.ai_take_avatar );
        }
        
        /**
         * 绑定实体的具体内容
         * @param item 实体bean
         */
        public void bind ( EnvelopeSingleTakeResultBean.TakelistBean item )
        {
            nameText.setText(item.getUserName());
            timeText.setText(item.getUseTime());
            // The amount is followed by the unit 点, so 20 becomes "20 点".
            moneyText.setText(item.getTakeMoney()+ " 点");
            // The avatar call also passes the default_avatar drawable resource, unlike the second
            // image load, which gets only a source and a view.
            ImageLoadUtils.loadCenterCropImageWithRes( item.getUserAvatar(), avatar, R.drawable
                .default_avatar );
            ImageLoadUtils.loadCenterCropImage( item.getUserfrom(), fromImage );
        }
    }
}
