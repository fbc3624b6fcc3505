/*
 * Feeds a RecyclerView with GodTalk comments, one row per comment showing avatar, nickname,
 * relative time and text. Comments are loaded with setComments, which replaces them, or
 * addComments, which appends, and removeComment drops one by reply id; each change refreshes the
 * whole list. When a comment answers another user, onBindViewHolder prefixes the text with "回复
 * name：" and colours only that prefix. On every bound row the more icon forwards taps through the
 * holder's onClick to the listener's onItemSelect, while taps elsewhere on the row go to
 * onItemClick. The listener itself is attached in the inherited onCreateViewHolder.
 */
package com.app.adapters.godtalk;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.view.AvatarImage;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class GodTalkCommentListAdapter extends RecycleViewAdapter<GodTalkCommentListAdapter.ViewHolder>
{
    /**
     * Backing list; getComments hands out this same object, so callers that modify it must refresh
     * the adapter themselves.
     */
    List<GodTalkCommentWrapper.GodTalkComment> comments = new ArrayList<>();
    
    public GodTalkCommentListAdapter ( Context context )
    {
        
    }
    
    /**
     * Scans from the start for the first comment whose reply id equals replyId and removes only
     * that one.
     */
    public void removeComment ( String replyId )
    {
        int index = -1;
        for ( int i = 0; i < this.comments.size(); i++ )
        {
            if ( this.comments.get( i ).getReplyId().equals( replyId ) )
            {
                index = i;
                break;
            }
        }
        // index stays -1 when no comment matched; in that case nothing is removed, but the list is
        // still refreshed.
        if ( !( index < 0 || index >= comments.size() ) )
        {
            comments.remove( index );
        }
        notifyDataSetChanged();
    }
    
    public List<GodTalkCommentWrapper.GodTalkComment> getComments ()
    {
        return comments;
    }
    
    @Override
    public int getItemCount ()
    {
        return comments == null ? 0 : comments.size();
    }
    
    /**
     * 获取当前下标的数据
     * @param position 下标位置
     * @return 数据实体，若下标超出范围，则返回null
     */
    public GodTalkCommentWrapper.GodTalkComment getItem ( int position )
    {
        // Unlike the envelope adapters, this also rejects negative positions and returns null for
        // them.
        if ( comments != null && position < getItemCount() && position >= 0 && position < comments.size() )
        {
            return comments.get( position );
        }
        
        return null;
    }
    
    /**
     * 添加评论集合
     * @param data 评论列表
     */
    public void addComments ( List<GodTalkCommentWrapper.GodTalkComment> data )
    {
        if ( data == null )
        {
            return;
        }
        // Appends after the current comments, keeping their existing order.
        comments.addAll( data );
        notifyDataSetChanged();
    }
    
    /**
     * 设置当前下标的内容
     * @param holder item封装
     * @param position 下标
     */
    @Override
    public void onBindViewHolder ( ViewHolder holder, int position )
    {
        GodTalkCommentWrapper.GodTalkComment message = getItem( position );
        // A null comment leaves the holder showing its previous content.
        if ( message != null )
        {
            ImageLoadUtils.loadCenterCropImage( message.getAvatar(), holder.avatar );
            holder.nameText.setText( message.getNickname() );
            // The prefix is empty when the reply nickname is null or empty, so plain comments show
            // only their content.
            String prefix = MiscUtils.isEmptyOrNull( message.getRepnickname() ) ? "" : "回复 " + message.getRepnickname() + "：";
            String content = prefix + message.getContent();

            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF8592A6"));
            // The span covers characters 0 to prefix.length(). For example, reply nickname "X"
            // gives the prefix "回复 X：", which is 5 characters long, so only those five take the
            // colour and the body keeps the default. With an empty prefix the span has zero
            // length.
            spannableString.setSpan(foregroundColorSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contentText.setText(spannableString);
            // createTime is handed to TimeUtils.formatRelativeTime, and the resulting label is
            // shown as the date.
            holder.dateText.setText( TimeUtils.formatRelativeTime( message.getCreateTime() ) );
            // Set on every bind, so reused holders keep forwarding icon taps to onItemSelect with
            // the icon view and the current adapter position.
            holder.moreImage.setOnClickListener( holder );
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
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_god_talk_comment, parent, false );
        return new ViewHolder( view );
    }
    
    /**
     * 设置新的评论列表并刷新UI
     * @param data 评论列表
     */
    public void setComments ( List<GodTalkCommentWrapper.GodTalkComment> data )
    {
        if ( data == null )
        {
            return;
        }
        
        // Stores the given list object itself, so later addComments and removeComment calls
        // operate on the caller's list.
        comments = data;
        notifyDataSetChanged();
    }
    
    /**
     * 创建item的封装
     */
    public static class ViewHolder extends RecyclerViewHolder
    {
        AvatarImage avatar;
        ImageView moreImage;
        TextView nameText;
        TextView dateText;
        TextView contentText;
        
        /**
         * 创建item的封装类
         * @param itemView item视图
         */
        public ViewHolder ( View itemView )
        {
            super( itemView );
            LinearLayout mainLayout = (LinearLayout) itemView.findViewById( R.id.ll_god_talk_comment );
            avatar = itemView.findViewById( R.id.ai_god_talk_comment_image );
            moreImage = itemView.findViewById( R.id.iv_god_talk_comment_more );
            nameText = itemView.findViewById( R.id.tv_god_talk_comment_name );
            dateText = itemView.findViewById( R.id.tv_god_talk_comment_date );
            contentText = itemView.findViewById( R.id.tv_god_talk_comment_content );
        }
        
    }
}
