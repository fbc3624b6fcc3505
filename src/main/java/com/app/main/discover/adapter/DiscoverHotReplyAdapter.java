/*
 * Shows the hot replies of a discover post in a RecyclerView, with paging rows handled by
 * LoadMoreAdapter. onCreateViewHolder builds a HotReplyViewHolder for view type 0 and hands every
 * other type to the superclass. onBindViewHolder fills the reply holder from items and then lets
 * the superclass bind as well. Taps on the avatar open the author's homepage, and taps on the
 * favor area go out through OnFavorClickListener. Once the caller has updated the reply bean,
 * refreshItem redraws that row.
 */
package com.app.main.discover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.adapters.LoadMoreAdapter;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.main.discover.util.DiscoverTextFormatter;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.view.AvatarImage;
import com.app.view.CustomLinkMovementTextview;
import com.ixlefen.authorapp.R;

import java.util.List;

public class DiscoverHotReplyAdapter extends LoadMoreAdapter<DiscoverHotReplyBean> {
    private OnFavorClickListener favorListener;

    public DiscoverHotReplyAdapter(Activity activity, List<DiscoverHotReplyBean> list) {
        super(activity, list, false, true, true);

    }


    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.info("", "on bind = " + position);

        // Only reply rows read from items here; other holders come from the superclass and are
        // bound by the super call below.
        if (holder instanceof HotReplyViewHolder) {
            ((HotReplyViewHolder) holder).bindData((DiscoverHotReplyBean) items.get(position));
        }

        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the reply row; any other type falls through to LoadMoreAdapter.
        switch (viewType) {
            case 0:
                return new HotReplyViewHolder(inflater.inflate(R.layout.list_item_reply, parent, false));

        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setOnFavorClickListener(OnFavorClickListener listener) {
        this.favorListener = listener;
    }

    /**
     * The reply argument is not read, because the row is rebound from items; the caller must
     * already have changed the bean stored at pos. A pos of -1, which is what getAdapterPosition
     * returns for a detached holder, is skipped.
     */
    public void refreshItem(int pos, DiscoverHotReplyBean reply) {
        if (pos == -1) {
            return;
        }
        notifyItemChanged(pos);
    }

    class HotReplyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_reply_avatar)
        AvatarImage mReplyAvatar;
        @BindView(R.id.iv_verify)
        ImageView mIvVerify;
        @BindView(R.id.tv_author_name)
        TextView mTvAuthorName;
        @BindView(R.id.tv_reply_content)
        CustomLinkMovementTextview mTvContent;
        @BindView(R.id.tv_favor_num)
        TextView mTvFavorNum;
        @BindView(R.id.iv_favor)
        ImageView mIvFavor;
        /**
         * Set by bindData and read by both click handlers, so it always refers to the reply last
         * bound to this row.
         */
        DiscoverHotReplyBean reply;

        public HotReplyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.iv_reply_avatar})
        void gotoHomepage() {
            Logger.info("", "jump to homepage, id =" + reply.getCauthorid());
            Intent intent = new Intent();
            intent.setClass(activity, UserHomePageActivity.class);
            // The author id travels to UserHomePageActivity under the CAUTHOR_ID extra.
            intent.putExtra("CAUTHOR_ID", reply.getCauthorid());
            activity.startActivity(intent);
        }

        public void bindData(DiscoverHotReplyBean reply) {
            this.reply = reply;
            ImageLoadUtils.loadCenterCropImageWithRes(reply.getPortrait(), mReplyAvatar, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImage(this.reply.getAuthorIdentityIcon(), mIvVerify);
            mTvAuthorName.setText(this.reply.getAuthorname());
            SpannableStringBuilder span = DiscoverTextFormatter.INSTANCE.buildViewSpannable(activity, reply.getContext());
            mTvContent.setSpannable(span);
            mTvContent.setText(span);
            // Counts above 999 show as 999+ and zero shows nothing. For example, 1500 gives
            // "999+", 0 gives an empty label and 42 gives "42".
            mTvFavorNum.setText(this.reply.getLikeNum() > 999 ? "999+" : this.reply.getLikeNum() == 0 ?"":String.valueOf(this.reply.getLikeNum()));
            // Liked replies get the filled icon and a blue count, and others get the outline icon
            // and a gray count. Both branches set both, so a recycled row never keeps the previous
            // row's state.
            if (this.reply.getLike()) {
                mIvFavor.setImageResource(R.drawable.ic_thumbs_up_filled);
                mTvFavorNum.setTextColor(ContextCompat.getColor(activity,com.zhihu.matisse.R.color.global_blue));
            } else {
                mIvFavor.setImageResource(R.drawable.ic_thumbs_up);
                mTvFavorNum.setTextColor(ContextCompat.getColor(activity,R.color.gray_5));
            }
        }

        @OnClick({R.id.view_favor})
        void onFavor() {
            // setOnFavorClickListener must be called before the first tap. The position passed on
            // can be -1 if the row has left the adapter, and refreshItem ignores that value.
            favorListener.onFavorClick(reply, getAdapterPosition());

        }
    }

    /**
     * Receives the tapped reply with its adapter position, so the handler can change the bean and
     * then call refreshItem with that same position.
     */
    public interface OnFavorClickListener {
        void onFavorClick(DiscoverHotReplyBean reply, int pos);
    }
}
