/*
 * Lists author talks in a RecyclerView. Each row shows text, up to three thumbnails, an optional
 * activity banner and like and comment counts, and the first talk of a day also gets a date
 * heading. setTalks, appendTalks, updateTalk and removeTalk change the talks list, and each
 * redraws the whole view; all but updateTalk then report the new size to the count listener.
 * getTalk maps adapter positions to talks and allows for the header view, getItemViewType turns
 * that into type 8 or 9, and the two-argument onCreateViewHolder and onBindViewHolder build and
 * fill the matching holder. Taps go to the action listener, and nothing happens while none is set.
 */
package com.app.adapters.authortalk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.ContentBlock;
import com.app.utils.DateUtils;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.view.authorTalk.EmotionTextView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者说列表数据适配器
 */

public class AuthorTalkListAdapter extends UltimateViewAdapter {

    /**
     * Talks in display order, placed after any header view.
     */
    private List<AuthorTalk> talks=new ArrayList<>();

    private LayoutInflater inflater;

    private Activity activity;

    public AuthorTalkListAdapter(Activity activity){
        this.activity=activity;
        inflater=LayoutInflater.from(activity);
    }

    /**
     * An unknown id gives talks.size(), which the range check rejects, so nothing is removed; the
     * count listener is still told the current size.
     */
    public void removeTalk(long talkId){
        int index=indexOfTalk(talkId);
        if (index>=0 && index<this.talks.size()){
            this.talks.remove(index);
            notifyDataSetChanged();
        }
        if (countListener!=null){
            countListener.onCountChanged(this.talks.size());
        }
    }

    /**
     * Copies the elements into this adapter's own list, so later changes to the argument list do
     * not show here.
     */
    public void setTalks(List<AuthorTalk> talks) {
        ensureTalkList();
        this.talks.clear();
        this.talks.addAll(talks);
        notifyDataSetChanged();
        if (countListener!=null){
            countListener.onCountChanged(this.talks.size());
        }
    }

    public void appendTalks(List<AuthorTalk> talks){
        ensureTalkList();
        this.talks.addAll(talks);
        notifyDataSetChanged();
        if (countListener!=null){
            countListener.onCountChanged(this.talks.size());
        }
    }

    /**
     * Index of the first talk with this id, or talks.size() when none matches.
     */
    private int indexOfTalk(long talkId) {
        int index=0;
        for (AuthorTalk talk:talks){
            if (talk.getId()==talkId){
                return index;
            }
            index++;
        }
        return index;
    }

    public void updateTalk(AuthorTalk newTalk){
        if (newTalk==null){
            return;
        }
        // index starts at -1 and is raised before each check, so a match leaves that talk's
        // position. With no match it ends at talks.size() - 1: 3 talks without the id give 2, and
        // the id check below rejects it. An empty list leaves -1.
        int index=-1;
        for (AuthorTalk talk:talks){
            index++;
            if (talk.getId()==newTalk.getId()){
                break;
            }
        }
        if (index<0 || index>=talks.size() || talks.get(index).getId()!=newTalk.getId()){
            return;
        }
        // Replaces the talk at the same position, so its place in the list does not change.
        talks.set(index,newTalk);
        notifyDataSetChanged();
    }

    private void ensureTalkList() {
        if (talks==null){
            talks=new ArrayList<>();
        }
    }

    /**
     * Types 2 and 3 both build a holder from customLoadMoreView, and type 1 builds one from customHeaderView only while customHeaderView is
     * non-null. Talk rows use 8 for the first talk of a day and 9 for the rest.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((viewType == 2)){
            // Hidden while there are no talks, so an empty list shows no load-more row.
            RecyclerView.ViewHolder vh = getViewHolder(customLoadMoreView);
            if (getAdapterItemCount() == 0){
                vh.itemView.setVisibility(View.GONE);
            }
            return vh;
        }else if ((viewType == 1)){
            // When customHeaderView is null, type 1 falls through to the talk-row checks below.
            if (customHeaderView != null){
                return getViewHolder(customHeaderView);
            }
        }else if(viewType==3){
            RecyclerView.ViewHolder vh = getViewHolder(customLoadMoreView);
            if (getAdapterItemCount() == 0){
                vh.itemView.setVisibility(View.GONE);
            }
            return vh;
        }
        // Any viewType other than 8 or 9 that reaches here returns null.
        AuthorTalkViewHolder viewHolder=null;
        if (8==viewType){
            viewHolder=new HeadViewHolder(inflater.inflate(R.layout.list_item_authortalk_head,parent,false));
        }else if (9==viewType){
            viewHolder=new NormalViewHolder(inflater.inflate(R.layout.list_item_authortalk_normal,parent,false));
        }
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Plain holder for header and footer views; onBindViewHolder skips these because getTalk
        // returns null at their positions.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Row holders are built by the two-argument onCreateViewHolder above.
        return null;
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AuthorTalk talk=getTalk(position);
        if (talk==null){
            return;
        }
        // The cast holds because talk positions get type 8 or 9, which are built as HeadViewHolder
        // or NormalViewHolder, both AuthorTalkViewHolder.
        AuthorTalkViewHolder viewHolder=(AuthorTalkViewHolder)holder;
            ContentBlock contentBlock=talk.getContentBlock();

        // Text, images, counts, listeners and the date heading are set only when the talk has a
        // content block.
        if (contentBlock!=null){
            viewHolder.bindText(contentBlock.getLiveText());
            viewHolder.bindImages(contentBlock);
            viewHolder.bindActivity(contentBlock.getAct());
            viewHolder.likeCountText.setText(talk.getLikeCount()+"");
            viewHolder.commentCountText.setText(talk.getCommentCount()+"");
            // The lambdas capture position at bind time. The more and image handlers look the talk
            // up again through getTalk when tapped, while the row tap uses the talk bound here.
            viewHolder.moreButton.setOnClickListener(view->{
                onMoreClick(position, view);
            });
            viewHolder.itemView.setOnClickListener(view->{
                onTalkClick(talk, view);
            });

            viewHolder.firstImage.setOnClickListener(view->{
                onFirstImageClick(position, view);
            });
            viewHolder.secondImage.setOnClickListener(view->{
                onSecondImageClick(position, view);
            });
            viewHolder.thirdImageWrapper.setOnClickListener(view->{
                onThirdImageClick(position, view);
            });
            // Only type 8 rows carry the date heading, so only they get bindTime.
            if (8 == getItemViewType(position)) {
                if (holder instanceof HeadViewHolder) {
                    ((HeadViewHolder) holder).bindTime(talk.getCreateTime());
                }
            }
        }
    }

    /**
     * The listener receives the tapped view, which lets it tell the more button apart from each
     * image.
     */
    private void onMoreClick(int position, View view) {
        if (actionListener==null){
            return;
        }
        actionListener.onTalkAction(view,getTalk(position));
    }

    private void onTalkClick(AuthorTalk talk, View view) {
        if (actionListener==null){
            return ;
        }
        actionListener.onTalkClicked(view,talk);
    }

    private void onFirstImageClick(int position, View view) {
        if (actionListener==null){
            return;
        }
        AuthorTalk authorTalk=getTalk(position);
        actionListener.onTalkAction(view,authorTalk);
    }

    private void onSecondImageClick(int position, View view) {
        if (actionListener==null){
            return;
        }
        AuthorTalk authorTalk=getTalk(position);
        actionListener.onTalkAction(view,authorTalk);
    }

    private void onThirdImageClick(int position, View view) {
        if (actionListener==null){
            return;
        }
        AuthorTalk authorTalk=getTalk(position);
        actionListener.onTalkAction(view,authorTalk);
    }

    @Override
    public int getAdapterItemCount() {
        if (talks==null){
            return 0;
        }
        return talks.size();
    }

    /**
     * Position mapping is the same as the comment adapter's: with customHeaderView set and 2 talks, positions 1
     * and 2 give indices 0 and 1, and position 0 gives null.
     */
    public AuthorTalk getTalk(int position) {
        if (talks==null||position>=getItemCount()){
            return null;
        }

        if (customHeaderView != null&&position<=0){
            return null;
        }
        if (customHeaderView != null&&position>talks.size()){
            return null;
        }

        if (customHeaderView == null&&position>=talks.size()){
            return null;
        }

        int index=customHeaderView != null?(position-1):position;
        return talks.get(index);
    }

    public AuthorTalk findTalk(long talkId){
        // Linear scan that returns the first talk with this id, or null.
        for (AuthorTalk talk:talks){
            if (talk.getId()==talkId){
                return talk;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        AuthorTalk talk=getTalk(position);
        if (talk!=null){
            // isLatestInDay marks the talk that opens a day's group and so gets the date heading
            // layout.
            if (talk.isLatestInDay()){
                return 8;
            }else {
                return 9;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Shared by both row layouts, and each layout must contain every id looked up here, because
     * the constructor's hide calls use these views at once.
     */
    class AuthorTalkViewHolder extends UltimateRecyclerviewViewHolder{

        EmotionTextView contentText;

        LinearLayout imageListLayout;

        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
        FrameLayout thirdImageWrapper;
        TextView imageCountText;

        LinearLayout activityLayout;
        TextView activityText;
        ImageView activityIcon;

        TextView commentCountText;
        TextView likeCountText;
        ImageView moreButton;

        public AuthorTalkViewHolder(View itemView) {
            super(itemView);
            contentText=(EmotionTextView)itemView.findViewById(R.id.authortalk_text);
            imageListLayout=(LinearLayout)itemView.findViewById(R.id.authortalk_image_list);
            firstImage=(ImageView)itemView.findViewById(R.id.image_first);
            secondImage=(ImageView)itemView.findViewById(R.id.image_second);
            thirdImage=(ImageView)itemView.findViewById(R.id.image_third);
            thirdImageWrapper=(FrameLayout)itemView.findViewById(R.id.image_third_wrapper);
            imageCountText=(TextView)itemView.findViewById(R.id.image_count_text);
            activityLayout=(LinearLayout)itemView.findViewById(R.id.activity_ll);
            activityText=(TextView)itemView.findViewById(R.id.activity_text);
            activityIcon=(ImageView)itemView.findViewById(R.id.activity_img);
            commentCountText=(TextView)itemView.findViewById(R.id.comment_count_tv);
            likeCountText=(TextView)itemView.findViewById(R.id.like_count_tv);
            moreButton=(ImageView)itemView.findViewById(R.id.more);

            // Starts with images and activity hidden; the bind methods show only what the data
            // has.
            hideImages();
            hideActivity();
        }

        public void hideImages(){
            imageListLayout.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            thirdImageWrapper.setVisibility(View.GONE);
            imageCountText.setVisibility(View.GONE);
        }

        public void hideActivity(){
            activityLayout.setVisibility(View.GONE);
        }

        public void bindImages(ContentBlock contentBlock){
            // Resets visibility first because holders are reused for other talks.
            hideImages();

            List<String> thumbs=contentBlock.getThumbImgs();
            if (thumbs==null){
                imageListLayout.setVisibility(View.GONE);
                return;
            }
            int thumbCount=thumbs.size();
            if (thumbCount==0){
                imageListLayout.setVisibility(View.GONE);
                return;
            }

            imageListLayout.setVisibility(View.VISIBLE);

            // The first image stays inside the list layout, so showing the layout is enough to
            // show it.
            ImageLoader.load(activity,thumbs.get(0),firstImage, R.drawable.rectangle_author_talk_image);

            if (thumbCount>1){
                secondImage.setVisibility(View.VISIBLE);
                ImageLoader.load(activity,thumbs.get(1),secondImage, R.drawable.rectangle_author_talk_image);
            }

            // The third image and the count label depend on getImgCount, while the label's number
            // is thumbCount. An imgCount above 2 needs at least three thumbs for thumbs.get(2).
            // Example: 5 thumbs with imgCount 5 show three images and "共5张".
            if (contentBlock.getImgCount()>2){
                thirdImageWrapper.setVisibility(View.VISIBLE);
                ImageLoader.load(activity,thumbs.get(2),thirdImage, R.drawable.rectangle_author_talk_image);
            }

            if (contentBlock.getImgCount()>3){
                imageCountText.setVisibility(View.VISIBLE);
                imageCountText.setText("共"+thumbCount+"张");
            }
        }

        /**
         * A null act hides the banner; otherwise the icon loads with R.mipmap.activity as the
         * placeholder, and the title is shown.
         */
        public void bindActivity(ContentBlock.Act act){
            if (act==null){
                hideActivity();
            }else {
                activityLayout.setVisibility(View.VISIBLE);
                ImageLoader.load(activity,act.getActIcon(),activityIcon, R.mipmap.activity);
                activityText.setText(act.getActTitle());
            }
        }

        /**
         * Text that StringUtils.isEmpty treats as empty shows a fixed fallback string instead of
         * parsed emotion text.
         */
        public void bindText(String liveText){
            if (!StringUtils.isEmpty(liveText)){
                Logger.d("talk list","live text ="+liveText);
                contentText.setEmotionText(liveText);
            }else{
                contentText.setText("测试状态数据，别忘删掉");
            }
        }
    }

    /**
     * 同一天判断
     */
    class HeadViewHolder extends AuthorTalkViewHolder {
        /**
         * The large text holds today, yesterday or the day; the small text holds the month and is
         * shown only for older dates.
         */
        TextView bigTimeText;
        TextView smallTimeText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            bigTimeText = (TextView) itemView.findViewById(R.id.time_big_tv);
            smallTimeText = (TextView) itemView.findViewById(R.id.time_small_tv);
        }

        public void hideSmallTime(){
            smallTimeText.setVisibility(View.GONE);
        }

        public void bindTime(String time){
            // Hidden first so a reused holder does not keep an old month.
            hideSmallTime();
            if (DateUtils.isToday(time)){
                bigTimeText.setText(bigTimeText.getContext().getString(R.string.today));
            }else if (DateUtils.isYesterday(time)){
                bigTimeText.setText(bigTimeText.getContext().getString(R.string.yesterday));
            }else {
                // Older dates put the day in the large text and the DateUtils.getMonth value
                // followed by "月" in the small one.
                bigTimeText.setText(DateUtils.getDay(time));
                smallTimeText.setText(DateUtils.getMonth(time)+"月");
                smallTimeText.setVisibility(View.VISIBLE);
            }
        }
    }

    class NormalViewHolder extends AuthorTalkViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives taps from talk rows; onTalkAction covers the more button and all three images.
     */
    public interface OnTalkActionListener {
        /**
         * 点击作者说内容
         * @param view
         * @param talk
         */
        void onTalkClicked(View view, AuthorTalk talk);

        /**
         * 点击更多菜单或图片
         * @param view
         * @param talk
         */
        void onTalkAction(View view, AuthorTalk talk);
    }

    /**
     * Null until set, and each click handler returns at once while it is null.
     */
    private OnTalkActionListener actionListener;

    public void setActionListener(OnTalkActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnCountChangedListener{
        void onCountChanged(int count);
    }

    /**
     * Receives the talk count after setTalks, appendTalks and removeTalk, but not after
     * updateTalk.
     */
    private OnCountChangedListener countListener;

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }
}
