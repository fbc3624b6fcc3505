/*
 * Adapter for a list of recommended authors. Each row shows avatar, verify icon, name and
 * expertise, plus either a follow button or a "followed" label, chosen by follow status. A tap
 * disables the tapped view and passes the model and its position to the listener set by the owner.
 * setFollowModels replaces the whole list.
 */
package com.app.main.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.discover.RecommendFollowModel;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.view.AvatarImage;
import com.app.view.MediumTextView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRecommendFollowAdapter extends RecyclerView.Adapter<DiscoverRecommendFollowAdapter.RecommendViewHolder> {
    private List<RecommendFollowModel> followModels = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Running counter changed only by addToTotal; getItemCount does not use it.
     */
    private int total;
    private OnCancelFollowListener cancelListener;
    private OnFollowListener followListener;

    public DiscoverRecommendFollowAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Adds and returns the new sum, e.g. adding 10 then 5 returns 10 and then 15.
     */
    public int addToTotal(int count) {
        total += count;
        return total;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder recommendViewHolder, int i) {
        recommendViewHolder.bind(followModels.get(i));
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new RecommendViewHolder(inflater.inflate(R.layout.list_item_recommend_follow, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return followModels.size();
    }

    public void setCancelListener(OnCancelFollowListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setFollowListener(OnFollowListener followListener) {
        this.followListener = followListener;
    }
    /**
     * Keeps the given list rather than a copy, then redraws every row.
     */
    public void setFollowModels(List<RecommendFollowModel> followModels) {
        this.followModels = followModels;
        notifyDataSetChanged();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        AvatarImage mIvAvatar;
        @BindView(R.id.iv_verify)
        ImageView mIvVerify;
        @BindView(R.id.tv_follow_state)
        TextView mTvFollowState;
        @BindView(R.id.tv_follow_name)
        MediumTextView mTvFollowName;
        @BindView(R.id.tv_follow_identity)
        TextView mTvFollowIdentity;
        @BindView(R.id.tv_follow_btn)
        TextView mTvFollowBtn;
        RecommendFollowModel model;

        RecommendViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        public void bind(RecommendFollowModel model) {
            // Holders are recycled, so views disabled by an earlier tap are enabled again on each
            // bind.
            mTvFollowState.setEnabled(true);
            mTvFollowBtn.setEnabled(true);
            this.model = model;
            ImageLoadUtils.loadCenterCropImageWithRes(model.getAvatar(), mIvAvatar, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImage(model.getAuthorIdentityIcon(), mIvVerify);
            mTvFollowName.setText(model.getNickname());
            // Hidden when the expertise is null or empty; its text is still set.
            mTvFollowIdentity.setVisibility(MiscUtils.isEmptyOrNull(model.getExpertIn()) ? View.GONE : View.VISIBLE);
            mTvFollowIdentity.setText(model.getExpertIn());
            // A status other than 0 or 1 leaves both views as the previous binding left them.
            switch (model.getFollowStatus()) {
                case 0://未关注
                    mTvFollowBtn.setVisibility(View.VISIBLE);
                    mTvFollowState.setVisibility(View.GONE);
                    break;
                case 1://已关注
                    mTvFollowState.setVisibility(View.VISIBLE);
                    mTvFollowState.setText("已关注");
                    mTvFollowBtn.setVisibility(View.GONE);
                    break;
            }
        }
        @OnClick(R.id.tv_follow_state)
        void onClickCancelFollow() {
            // The label stays disabled until the row is bound again. cancelListener must be set
            // before any tap, since it is called without a null check. getAdapterPosition can
            // return -1 once the item is gone.
            mTvFollowState.setEnabled(false);
            cancelListener.onAction(model,getAdapterPosition());
        }
        @OnClick(R.id.tv_follow_btn)
        void onClickFollow() {
            // The same pattern as cancel: disabled until rebound, and followListener must already
            // be set.
            mTvFollowBtn.setEnabled(false);
            followListener.onAction(model,getAdapterPosition());
        }
    }

    public interface OnFollowListener {
        public void onAction(RecommendFollowModel model, int position);
    }

    public interface OnCancelFollowListener {
        public void onAction(RecommendFollowModel model, int position);
    }
}
