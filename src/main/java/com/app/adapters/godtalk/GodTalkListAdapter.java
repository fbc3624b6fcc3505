package com.app.adapters.godtalk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.godtalk.GodTalk;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.view.AvatarImage;
import com.app.view.ComplexTextView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout serves three list types: type 0 shows a countdown with refuse and answer buttons, and
 * types 1 and 2 show a status text instead.
 */
public class GodTalkListAdapter extends RecycleViewAdapter<GodTalkListAdapter.ViewHolder2>
{
    private int listType = 0;
    
    ArrayList<GodTalk> talks = new ArrayList<>();
    
    public GodTalkListAdapter ( Context context, int type )
    {
        listType = type;
    }

    /**
     * Returns the size of the list when no talk has the given question id.
     */
    private int indexOfQuestion(String godTalkId) {
        int index = 0;
        for (GodTalk talk : talks) {
            if (godTalkId.equals(talk.getQuestionId())) {
                break;
            }
            index++;
        }
        return index;
    }
    
    /**
     * 获取当前下标的数据
     * @param position 下标位置
     * @return 数据实体，若下标超出范围，则返回null
     */
    public GodTalk getItem ( int position )
    {
        // Negative positions are not checked here; only positions at or past the end return null.
        if ( talks != null && position < getItemCount() && position<talks.size() )
        {
            return talks.get( position );
        }
        
        return null;
    }
    
    /**
     * 获取数据数量
     * @return 数据数量
     */
    @Override
    public int getItemCount ()
    {
        return talks != null ? talks.size() : 0;
    }
    
    /**
     * 添加问题集合
     * @param data 问题列表
     */
    public void addTalks ( List<GodTalk> data )
    {
        if ( data == null )
        {
            return;
        }
        
        if ( talks == null )
        {
            talks = new ArrayList<>();
        }
        
        talks.addAll( data );

        notifyDataSetChanged();
    }
    
    /**
     * 设置当前下标的内容
     * @param holder item封装
     * @param position 下标
     */
    @Override
    public void onBindViewHolder ( ViewHolder2 holder, int position )
    {
        GodTalk talk = getItem( position );
        
        if ( talk != null )
        {
            ImageLoadUtils.loadCenterCropImageWithRes(talk.getAvatar(), holder.avatar, R.drawable.default_avatar);
            List<ComplexTextView.TextSegment> segments = new ArrayList<>();
            // The title is nickname, then "悬赏", then the price, drawn as three segments; the price
            // uses its own colour.
            ComplexTextView.TextSegment nicknameSegment = new ComplexTextView.TextSegment(talk.getNickname(),
                    -1, Color.parseColor("#1F2226"), false);
            ComplexTextView.TextSegment rewardSegment = new ComplexTextView.TextSegment("悬赏",
                    -1, Color.parseColor("#1F2226"), false);
            ComplexTextView.TextSegment priceSegment = new ComplexTextView.TextSegment(talk.getPrice(), -1,
                    Color.parseColor("#001000"), false);

            segments.add(nicknameSegment);
            segments.add(rewardSegment);
            segments.add(priceSegment);

            holder.titleText.setText(segments);
            holder.questionText.setText(talk.getContent());

            // Every branch sets the visibility of both the button row and the status, because
            // recycled holders keep the previous row's state. Any other type leaves them as they
            // were.
            switch (listType) {
                case 0:
                    holder.selectLayout.setVisibility(View.VISIBLE);
                    String timeText = TimeUtils.formatExpireCountdown(talk.getExpiredEndTime());
                    // When the countdown is already the expired text, it is shown as is; otherwise
                    // it is filled into the expire time template.
                    if (timeText.equals(MiscUtils.getStringResource(R.string.expired))) {
                        holder.questionTimeText.setText(timeText);
                    } else {
                        holder.questionTimeText.setText(String.format(MiscUtils.getStringResource(R.string.expire_time), timeText));
                    }
                    holder.questionTimeText.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.GONE);
                    // Both buttons go to onItemSelect with the tapped view, so the listener tells
                    // refuse from answer by view id.
                    holder.refuseText.setOnClickListener(view -> holder.onClick(view));
                    holder.answerText.setOnClickListener(view -> holder.onClick(view));
                    break;
                case 1:
                case 2:
                    holder.selectLayout.setVisibility(View.GONE);
                    holder.questionTimeText.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(talk.getStatusText());
                    break;
            }
        }
    }
    
    /**
     * 创建item封装
     * @param parent 父布局
     * @return item封装
     */
    @Override
    public ViewHolder2 buildViewHolder ( ViewGroup parent )
    {
        View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.fragment_list_god_talk_item, parent, false );
        return new ViewHolder2( itemView );
    }
    
    /**
     * 设置新的问题列表并刷新UI
     * @param data 问题列表
     */
    public void setTalks ( List<GodTalk> data )
    {
        if ( data == null ) return;
        
        // Keeps the caller's list itself, so data must be an ArrayList.
        talks = (ArrayList<GodTalk>) data;
        notifyDataSetChanged();
    }

    /**
     * 移除问题item
     */
    public void removeQuestion(String godTalkId) {
        // The index is found by question id, not by adapter position.
        int index = indexOfQuestion(godTalkId);
        talks.remove(index);
        notifyDataSetChanged();
    }
    
    /**
     * 创建item的封装
     */
    class ViewHolder2 extends RecyclerViewHolder
    {
        ComplexTextView titleText;
        AvatarImage avatar;
        TextView questionText;
        TextView questionTimeText;
        TextView statusText;
        TextView refuseText;
        TextView answerText;
        LinearLayout selectLayout;

        /**
         * 创建item的封装类
         * @param itemView item视图
         */
        ViewHolder2 ( View itemView )
        {
            super( itemView);

            avatar = itemView.findViewById( R.id.ai_user_header );
            titleText = itemView.findViewById( R.id.cltv_title );
            questionText = itemView.findViewById( R.id.tv_question );
            questionTimeText = itemView.findViewById( R.id.tv_question_time );
            statusText = itemView.findViewById( R.id.tv_question_status );
            refuseText = itemView.findViewById( R.id.tv_refuse );
            answerText = itemView.findViewById( R.id.tv_answer );
            LinearLayout mainLayout = (LinearLayout) itemView.findViewById( R.id.ll_content );
            selectLayout = (LinearLayout) itemView.findViewById( R.id.ll_select );
        }
    }
}
