/*
 * Shows message rows on top of LoadMoreAdapter, with its own layouts for two message template
 * types and the base class handling all other rows. The template string on each bean picks the
 * view type, onCreateViewHolder picks the holder for it, and onBindViewHolder lets the base bind
 * first and then calls the holder's bind. Each bound row reports a throttled tap through
 * onItemClick, and rows of type 16 also report avatar and name taps through onUserClick when the
 * bean carries a user action. Taps are dropped while no listener is set.
 */
package com.app.adapters.message;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.LoadMoreAdapter;
import com.app.beans.message.MessageContentBean;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.TimeUtils;
import com.app.view.AvatarImage;
import com.app.view.RCView.RCImageView;
import com.ixlefen.authorapp.R;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageListDescendAdapter extends LoadMoreAdapter<MessageContentBean> {

    OnItemActionListener listener;

    public MessageListDescendAdapter(Activity activity, List<MessageContentBean> data) {
        super(activity, data, false, true);
        new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Template "7" maps to view type 7 and "16" to 16; any other template, or an item that is
        // not a MessageContentBean, falls back to the base type. onCreateViewHolder relies on the
        // same two numbers.
        if (items.get(position) instanceof MessageContentBean) {
            switch (((MessageContentBean) items.get(position)).getTemptype()) {
                case "7":
                    return 7;
                case "16":
                    return 16;

            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The base bind runs for every row first; only rows built here as BaseMessageHolder are
        // then bound from their bean, and a null bean is skipped.
        super.onBindViewHolder(viewHolder, pos);

        if (viewHolder instanceof BaseMessageHolder) {
            MessageContentBean messageContentBean = (MessageContentBean) items.get(pos);
            if (messageContentBean == null) return;
            BaseMessageHolder holder = (BaseMessageHolder) viewHolder;
            holder.bind(messageContentBean,pos);
        }
    }

    /**
     * Called when a tap happens, so it returns whatever item sits at the captured position at that
     * moment.
     */
    private MessageContentBean getBean(int pos){
        return (MessageContentBean) items.get(pos);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 7:

                return new SevenHolder(inflater.inflate(R.layout.list_item_message_type_seven, parent, false));
            case 16:
                // View type 16 is built with the fifteen layout and FifteenHolder.
                return new FifteenHolder(inflater.inflate(R.layout.list_item_message_type_fifteen, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Shared parent of the two holders made here; onBindViewHolder uses it to tell them apart from
     * the base class's holders.
     */
    abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public BaseMessageHolder(View itemView) {
            super(itemView);

        }

        abstract void bind(MessageContentBean bean, int pos);
    }

    class FifteenHolder extends BaseMessageHolder {
        AvatarImage avatarView;
        TextView nameView;
        TextView descContentView;
        TextView dateView;
        TextView descView;
        TextView contentView;

        public FifteenHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarImage) itemView.findViewById(R.id.ai_message_fifteen_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_name);
            descContentView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_desc_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_date);
            descView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_desc);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_content);
        }

        private void onAvatarClick(int pos,View view) {
            if(listener!=null){
                listener.onUserClick(view,getBean(pos),pos);
            }
        }
        private void onNameClick(int pos,View view) {
            if(listener!=null){
                listener.onUserClick(view,getBean(pos),pos);
            }

        }

        /**
         * clearViews runs first so a recycled row never shows text left from its previous bean.
         */
        void bind(MessageContentBean bean, int pos) {
            clearViews();
            ImageLoadUtils.loadCroppedImageWithRes(bean.getHeadurl(), avatarView, R.drawable.default_avatar);
            nameView.setText(bean.getNickname());
            descContentView.setText(bean.getTitle());
            dateView.setText(TimeUtils.formatShortDateTime(bean.getCreatetime()));
            // The description is parsed as HTML and shown only when non-empty; otherwise it is
            // cleared and removed from the layout.
            descView.setText(!MiscUtils.isEmptyOrNull(bean.getShowdesc())?Html.fromHtml(bean.getShowdesc()):"");
            descView.setVisibility(!MiscUtils.isEmptyOrNull(bean.getShowdesc())?View.VISIBLE:View.GONE);
            ShapeUtils.setRoundRectBackgroundWithAlpha(contentView, 0.0F, 4.0F, R.color.gray_2, R.color.gray_2,0.72);
            contentView.setText(bean.getContent());
            // Avatar and name respond only when the bean has a user action. Setting a click
            // listener makes a view clickable and clearing it does not undo that, so the else
            // branch also turns clickable off for recycled rows.
            if(!MiscUtils.isEmptyOrNull(bean.getUserAction())) {
                avatarView.setOnClickListener(view -> {onAvatarClick(pos, view);});
                nameView.setOnClickListener(view -> {onNameClick(pos,view);});
            } else {
                avatarView.setOnClickListener(null);
                nameView.setOnClickListener(null);
                avatarView.setClickable(false);
                nameView.setClickable(false);
            }

            // A clickable avatar or name consumes its own taps, so only taps elsewhere on the row
            // reach onItemClick.
            bindDebouncedClick(itemView,pos);

        }


        public void clearViews(){
            nameView.setText("");
            descContentView.setText("");
            dateView.setText("");
            descView.setText("");
            contentView.setText("");
        }
    }

    class SevenHolder extends BaseMessageHolder {
        AvatarImage avatarView;
        RCImageView avatarTwoView;
        ImageView picView;
        TextView liveContentView;
        TextView praiseView;
        TextView quoteView;

        public SevenHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarImage) itemView.findViewById(R.id.ai_message_seven_head_one);
            avatarTwoView = (RCImageView) itemView.findViewById(R.id.ai_message_seven_head_two);
            picView = (ImageView) itemView.findViewById(R.id.iv_message_seven_content);
            liveContentView = (TextView) itemView.findViewById(R.id.tv_message_seven_content);
            praiseView = (TextView) itemView.findViewById(R.id.tv_message_seven_praise);
            quoteView = (TextView) itemView.findViewById(R.id.tv_message_seven_praise_quote);
        }

        void bind(MessageContentBean bean, int pos) {
            clearViews();
            ImageLoadUtils.loadCenterCropImageWithRes(bean.getAvatar1(), avatarView, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(bean.getAvatar2(), avatarTwoView, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(bean.getPic(), picView, R.drawable.rectangle_author_talk_image);
            // The second avatar is hidden when it has no url.
            avatarTwoView.setVisibility(MiscUtils.isEmptyOrNull(bean.getAvatar2()) ? View.GONE : View.VISIBLE);
            praiseView.setText(bean.getTitle());
            liveContentView.setText(bean.getLiveContent());
            // Text and picture are shown in turn: the live text when the bean has no picture, the
            // picture otherwise.
            liveContentView.setVisibility(MiscUtils.isEmptyOrNull(bean.getPic()) ? View.VISIBLE : View.GONE);
            picView.setVisibility(!MiscUtils.isEmptyOrNull(bean.getPic()) ? View.VISIBLE : View.GONE);
            quoteView.setText(bean.getParentComment());

            bindDebouncedClick(itemView,pos);
        }
        /**
         * Only the two texts are reset here; the images and live text are set again on every bind
         * anyway.
         */
        public void clearViews(){
            praiseView.setText("");
            quoteView.setText("");
        }

    }
    /**
     * Subscribes to the stream from RxView.clicks(view), with 1 second passed to throttleFirst. Each emitted value
     * reports onItemClick for the position captured at bind time.
     */
    void bindDebouncedClick(View view,final int position){
        // throttleFirst passes the first click and drops any others for the next second, so a
        // double tap inside that second is reported once. RxView.clicks installs its own click
        // listener on the view, which replaces any listener set on it earlier.
        RxView.clicks(view).throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Taps made while no listener is set are dropped.
                    if(listener!=null){
                        listener.onItemClick(view,getBean(position),position);
                    }

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick reports a tap on the row itself; onUserClick a tap on the avatar or name of a
     * type 16 row.
     */
    public interface OnItemActionListener {

        void onItemClick(View view,MessageContentBean bean,int pos);
        void onUserClick(View view,MessageContentBean bean,int pos);
    }
}
