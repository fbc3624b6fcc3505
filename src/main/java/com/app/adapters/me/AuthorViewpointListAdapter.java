/*
 * Feeds a RecyclerView with viewpoint items followed by a footer row, draws each item with
 * AuthorViewpointNewHolder, and keeps counters and vote state in step with user actions. Binding
 * goes from onBindViewHolder to the holder's bind, which fills the author header, text, media and
 * counters. bind then calls bindForward, which picks a forwarded quote, a two-option vote, a
 * multi-option vote or a quoted article or topic. Like, forward, vote and delete taps go to the
 * ViewpointListPresenter, and results return through favorListener, deleteListener, updateVote and
 * applyPendingTurn, which edit the item in place and refresh its row. DiffCallback writes the
 * adapter's comparison fields before each isSameItem call, so those fields are shared scratch
 * state.
 */
package com.app.adapters.me;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.activity.preview.PhotoBrowseActivity;
import com.app.adapters.LoadMoreAdapter;
import com.app.author.modelpage.activity.SendVPActivity;
import com.app.author.modelpage.activity.TurnAdoptVPActivity;
import com.app.beans.discover.QuoteArticleBean;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.discover.VoteOptionBean;
import com.app.beans.me.MultiTypeModel;
import com.app.beans.me.ViewPointModel;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.fragment.homepage.ViewpointListFragment;
import com.app.fragment.homepage.ViewpointListPresenter;
import com.app.main.discover.util.DiscoverTextFormatter;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NumberFormatter;
import com.app.utils.ShapeUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ActionMenu;
import com.app.view.CustomLinkMovementTextview;
import com.app.view.RCView.RCImageView;
import com.app.utils.DensityUtils;
import com.app.view.customview.view.PercentDisplayBarView;
import com.app.view.customview.view.SelectOptionDialog;
import com.app.view.expandableTextView.ExpandableTextView;
import com.app.view.expandableTextView.LinkType;
import com.app.view.expandableTextView.StatusType;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AuthorViewpointListAdapter extends LoadMoreAdapter<ViewPointModel> {
    /**
     * Scratch values for the pair of items currently being compared.
     * DiffCallback.areContentsTheSame and the compare methods write them, and isSameItem reads
     * them. They are not item state and mean something only during a single comparison.
     */
    boolean oldFavor = false;
    boolean newFavor = false;
    String oldFavorNum = "";
    String newFavorNum = "";
    String oldCommentCount = "";
    String newCommentCount = "";
    String oldTurnCount = "";
    String newTurnCount = "";

    String oldContent = "";
    String newContent = "";

    boolean sameLiveImgs = false;
    boolean sameSubLiveImgs = false;
    boolean sameSubContent = false;

    boolean sameSubVideo = false;
    boolean sameSubNestedVideo = false;
    boolean sameCountText = false;

    boolean sameImgs = false;
    boolean sameVideo = false;
    boolean sameContent = false;

    String oldSubContent = "";
    String newSubContent = "";


    /**
     * Passed unchanged to the forward screen as content_limit by onForward. setContentLimit
     * replaces the default of 140.
     */
    int contentLimit = 140;
    /**
     * Maximum number of collapsed lines for the viewpoint text. bind uses 4 instead whenever this
     * is zero or negative, so setLimitLines(0) does not hide the text.
     */
    int limitLines = 4;

    /**
     * Every network action goes through this presenter: liking, voting, deleting, cancelling a
     * request before forwarding, and the load-more check after a deletion.
     */
    private ViewpointListPresenter actionCallback;
    /**
     * The forward screen is started from this fragment, so its activity result is delivered to the
     * fragment rather than to the activity.
     */
    private ViewpointListFragment hostFragment;
    /**
     * Adapter position of the row whose forward screen onForward opened last. applyPendingTurn
     * adds one to that row's forward count, and -1 means the row had no position.
     */
    private int pendingTurnPosition;
    /**
     * Receives the like result. On success with a real position it moves the stored count and flag
     * by diff. notifyItemChanged runs in every case, so the row is always rebound, and that rebind
     * re-enables the favor button that onFavor disabled.
     */
    private OnFavorListener favorListener = new OnFavorListener() {
        @Override
        public void onFavorResult(boolean success, int position, int diff) {
            if (success && position != -1) {
                updateFavor(position, diff);
            }
            notifyItemChanged(position);
        }
    };
    /**
     * Receives the delete result. On success the item leaves the backing list. If exactly one
     * entry remains, the whole list is refreshed instead of animating a single removal. The
     * presenter is then told through notifyCheckLoadMore. A failure changes nothing.
     */
    private OnDeleteListener deleteListener = new OnDeleteListener() {
        @Override
        public void onDeleteResult(boolean success, int position) {
            if (success && position != -1) {
                items.remove(position);
                if (items.size() == 1) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position);
                }
                actionCallback.notifyCheckLoadMore();
            }
        }
    };

    /**
     * The items, activity and inflater used throughout this class are not declared here; they come
     * from LoadMoreAdapter. This class keeps only the presenter, for user actions, and the
     * fragment, for launching the forward screen.
     */
    public AuthorViewpointListAdapter(Activity activity, ViewpointListPresenter actionCallback, ViewpointListFragment fragment, List<ViewPointModel> items) {
        super(activity, items, false, true);
        this.actionCallback = actionCallback;
        this.hostFragment = fragment;
    }

    /**
     * Called only when both items have a forwarded quote. It stores the first-level quote's text
     * comparison in sameContent, its images in sameLiveImgs and its video in sameSubVideo, then
     * compares the nested quote into the three sameSub flags. When only one side has a nested
     * quote, those three flags keep the false that areContentsTheSame set, so the pair counts as
     * changed.
     */
    private void compareSubQuotes(ViewPointModel oldItem, ViewPointModel newItem) {
        oldSubContent = oldItem.getQuoteSub().getViewPointContent();
        newSubContent = newItem.getQuoteSub().getViewPointContent();
        sameContent = oldSubContent.equals(newSubContent);
        sameLiveImgs = sameLiveImgList(oldItem.getQuoteSub().getLiveImgs(), newItem.getQuoteSub().getLiveImgs());
        sameSubVideo = sameVideoInfo(oldItem.getQuoteSub().getVideoInfo(), oldItem.getQuoteSub().isHasVideo(), newItem.getQuoteSub().getVideoInfo(), newItem.getQuoteSub().isHasVideo());
        if (oldItem.getQuoteSub().getQuoteSub() != null && newItem.getQuoteSub().getQuoteSub() != null) {
            sameSubContent = oldItem.getQuoteSub().getQuoteSub().getViewPointContent().equals(newItem.getQuoteSub().getQuoteSub().getViewPointContent());
            sameSubLiveImgs = sameLiveImgList(oldItem.getQuoteSub().getQuoteSub().getLiveImgs(), newItem.getQuoteSub().getQuoteSub().getLiveImgs());
            sameSubNestedVideo = sameVideoInfo(oldItem.getQuoteSub().getQuoteSub().getVideoInfo(), oldItem.getQuoteSub().getQuoteSub().isHasVideo(), newItem.getQuoteSub().getQuoteSub().getVideoInfo(), newItem.getQuoteSub().getQuoteSub().isHasVideo());
        } else if (oldItem.getQuoteSub().getQuoteSub() == null && newItem.getQuoteSub().getQuoteSub() == null) {
            sameSubContent = true;
            sameSubLiveImgs = true;
            sameSubNestedVideo = true;
        }
    }

    //按图片地址逐一比较两组图片
    private boolean sameLiveImgList(List<ViewPointModel.LiveImgs> oldImgs, List<ViewPointModel.LiveImgs> newImgs) {
        // A size mismatch returns false at once, and two empty lists are equal. Otherwise the
        // lists are walked index by index, and the first differing URL stops the loop with false,
        // so [a, b] against [b, a] differs. Both lists and every URL in the old list must be
        // non-null.
        if (oldImgs.size() != newImgs.size()) {
            return false;
        }
        boolean flag = false;
        if (oldImgs.size() > 0) {
            for (int i = 0; i < oldImgs.size(); i++) {
                if (oldImgs.get(i).getImgUrl().equals(newImgs.get(i).getImgUrl())) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Two items match when neither has a video, or when both have one with the same video URL. A
     * video on only one side is a difference. The video info objects are read only when the
     * has-video flags are true, so they may be null otherwise.
     */
    private boolean sameVideoInfo(ViewPointModel.VideoInfo oldData, boolean oldHasVideo, ViewPointModel.VideoInfo newData, boolean newHasVideo) {
        boolean flag = false;
        if (oldHasVideo == newHasVideo) {
            if (oldHasVideo) {
                flag = oldData.getVideoUrl().equals(newData.getVideoUrl());
            } else {
                //都没有视频
                flag = true;
            }
        } else {
            //有一个有视频，有一个没有视频
            flag = false;
        }
        return flag;
    }

    /**
     * A quoted article missing on both sides counts as equal, and missing on one side as
     * different; vote info follows the same rule. With vote info on both sides, two null voted ids
     * count as equal without checking status or percentages. A non-null old id needs the same new
     * id, the same status and the same first-option percentage. A null old id against a non-null
     * new id is a difference.
     */
    private boolean sameVote(ViewPointModel oldItem, ViewPointModel newItem) {
        if (oldItem.getQuoteArticle() == null || newItem.getQuoteArticle() == null) {
            return oldItem.getQuoteArticle() == null && newItem.getQuoteArticle() == null;
        }
        if (oldItem.getQuoteArticle().getVoteInfo() == null && newItem.getQuoteArticle().getVoteInfo() == null) {
            return true;
        } else if (oldItem.getQuoteArticle().getVoteInfo() == null || newItem.getQuoteArticle().getVoteInfo() == null) {
            return false;
        } else {
            String oldVoteOptId = oldItem.getQuoteArticle().getVoteInfo().getVotedOptId();
            String newVoteOptId = newItem.getQuoteArticle().getVoteInfo().getVotedOptId();
            int oldStatus = oldItem.getQuoteArticle().getVoteInfo().getVoteStatus();
            int newStatus = newItem.getQuoteArticle().getVoteInfo().getVoteStatus();
            List<VoteOptionBean> oldOptions = oldItem.getQuoteArticle().getVoteInfo().getVoteOptions();
            List<VoteOptionBean> newOptions = newItem.getQuoteArticle().getVoteInfo().getVoteOptions();
            if (oldVoteOptId == null && newVoteOptId == null) {
                return true;
            } else if (oldVoteOptId != null) {
                if (oldVoteOptId.equals(newVoteOptId) && oldStatus == newStatus && oldOptions.get(0).getVotePercent() == newOptions.get(0).getVotePercent()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * compareQuotes must run first, because it fills the quote flags read by the return
     * expression. The top-level flag, counters, text, sameImgs and sameVideo were already set by
     * areContentsTheSame for this pair. A single false value or a vote difference marks the row as
     * changed, and DiffUtil then rebinds it.
     */
    private boolean isSameItem(ViewPointModel oldItem, ViewPointModel newItem) {
        compareQuotes(oldItem, newItem);

        return oldFavor == newFavor && oldFavorNum.equals(newFavorNum) && oldCommentCount.equals(newCommentCount) && oldTurnCount.equals(newTurnCount)
                && oldContent.equals(newContent) && sameImgs && sameVideo && sameContent
                && sameSubContent && sameLiveImgs && sameSubLiveImgs && sameSubVideo
                && sameSubNestedVideo && sameCountText && sameVote(oldItem, newItem);
    }

    /**
     * With quotes on both sides the detailed comparison runs. With no quote on either side every
     * quote flag becomes true. With a quote on only one side the flags keep the false from the
     * reset in areContentsTheSame. sameCountText follows the same three cases for the quoted
     * article's count text, which must be non-null when both articles exist.
     */
    private void compareQuotes(ViewPointModel oldItem, ViewPointModel newItem) {
        if (oldItem.getQuoteSub() != null && newItem.getQuoteSub() != null) {
            compareSubQuotes(oldItem, newItem);
        } else if (oldItem.getQuoteSub() == null && newItem.getQuoteSub() == null) {
            sameContent = true;
            sameLiveImgs = true;
            sameSubContent = true;
            sameSubLiveImgs = true;
            sameSubVideo = true;
            sameSubNestedVideo = true;
        }
        if (oldItem.getQuoteArticle() != null && newItem.getQuoteArticle() != null) {
            sameCountText = oldItem.getQuoteArticle().getCountText().equals(newItem.getQuoteArticle().getCountText());
        } else if (oldItem.getQuoteArticle() == null && newItem.getQuoteArticle() == null) {
            sameCountText = true;
        }
    }

    /**
     * Adds one to the forward count of the row remembered by onForward. -1, the value
     * getAdapterPosition returns for a holder that is no longer in the adapter, skips the update.
     */
    public void applyPendingTurn() {
        if (pendingTurnPosition != -1) {
            incrementTurnCount(pendingTurnPosition);
        }
    }

    /**
     * The count is stored as a string, so it is parsed, incremented and written back: "9" becomes
     * "10". A null or non-numeric count throws NumberFormatException, which is caught, so neither
     * the item nor the row changes. The parameter hides the field of the same name.
     */
    public void incrementTurnCount(int pendingTurnPosition) {
        try {
            ViewPointModel updateObj = (ViewPointModel) items.get(pendingTurnPosition);
            String oldTurnNum = updateObj.getViewPointTurnCout();
            long newTurnNum = Long.valueOf(oldTurnNum) + 1;
            updateObj.setViewPointTurnCout(String.valueOf(newTurnNum));
            notifyItemChanged(pendingTurnPosition);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a vote response to the item at position, and -1 is ignored. A failure, a missing
     * option list, a changed article type or a changed option count simply rebinds the row, which
     * restores the option rows that were disabled at tap time. Only a successful response for a
     * vote article (type 3) with the same number of options replaces the stored vote info. It then
     * animates the change in the given holder, or rebinds when that holder is not a row holder.
     */
    public void updateVote(int position, boolean success, VoteInfoBean model, RecyclerView.ViewHolder holder) {
        if (position == -1) {
            return;
        }
        if (success) {
            if (model == null || model.getVoteOptions() == null) {
                //更新数据失败
                notifyItemChanged(position);
                return;
            }
            QuoteArticleBean quoteArticleBean = ((ViewPointModel) items.get(position)).getQuoteArticle();
            if (quoteArticleBean != null && quoteArticleBean.getArticleType() == 3
                    && quoteArticleBean.getVoteInfo() != null
                    && quoteArticleBean.getVoteInfo().getVoteOptions().size() == model.getVoteOptions().size()) {
                ((ViewPointModel) items.get(position)).getQuoteArticle().setVoteInfo(model);
                if (holder instanceof AuthorViewpointNewHolder) {
                    ((AuthorViewpointNewHolder) holder).updateVoteResult(model);
                } else {
                    notifyItemChanged(position);
                }
            } else {
                //数据类型发生变化，直接刷新
                notifyItemChanged(position);
            }
        } else {
            notifyItemChanged(position);
        }
    }


    /**
     * 设置评论最多显示行数
     */
    public void setLimitLines(int limitLines) {
        this.limitLines = limitLines;
    }

    public void setContentLimit(int maxLimit) {
        contentLimit = maxLimit;
    }

    /**
     * The footer is inflated with no parent, so the root attributes of its layout do not get
     * layout params from the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder createDefaultFooterViewHolder() {
        return new DefaultViewHolderFooter(inflater.inflate(R.layout.view_custom_bottom_progressbar_1, null, false));
    }

    /**
     * DiffUtil uses this callback for list updates. Because its areContentsTheSame writes the
     * adapter's comparison fields, two diffs must not run at the same time.
     */
    @Override
    public DiffUtil.Callback createDiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> items) {
        return new DiffCallback(oldList, items);
    }


    /**
     * With a non-empty list, the last position (getItemCount() - 1) is the footer type -1 and
     * every other position is a row type 0. For example, if getItemCount returns 4, positions 0 to
     * 2 are rows and 3 is the footer. With no items every position reports 0. onCreateViewHolder
     * handles exactly these two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            if (position == getItemCount() - 1) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Any holder that is not a row holder is bound as the footer. Rows read items at position, so
     * every row position must fall inside the items list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.error("AuthorViewpointListAdapter", "on bind =" + position);
        if (holder instanceof AuthorViewpointNewHolder) {
            AuthorViewpointNewHolder vph = ((AuthorViewpointNewHolder) holder);
            vph.bind((ViewPointModel) this.items.get(position), position);
        } else {
            bindDefaultFooter((DefaultViewHolderFooter) holder);
        }
    }

    /**
     * Type 0 creates a row inflated against parent, and -1 creates the footer. Any other type
     * returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new AuthorViewpointNewHolder(this.inflater.inflate(R.layout.list_item_homepage_viewpoint, parent, false));
            }
            case -1: {
                return createDefaultFooterViewHolder();
            }
            default:
                return null;
        }
    }

    /**
     * Only diff 1 counts as a like: "12" becomes "13" and the flag is set. Any other diff removes
     * one and clears the flag, and "0" stays "0" because negative results are clamped. A
     * non-numeric count is caught before anything is written, so the item is left untouched. This
     * method does not refresh the row; favorListener does.
     */
    public void updateFavor(int position, int diff) {
        try {
            ViewPointModel updateObj = (ViewPointModel) items.get(position);
            String oldVal = updateObj.getViewPointFavorNum();
            if (diff == 1) {
                long newVal = Long.valueOf(oldVal) + 1;
                updateObj.setViewPointFavorNum(String.valueOf(newVal));
                updateObj.setViewPointIsFavor(true);
            } else {
                long newVal = Long.valueOf(oldVal) - 1;
                newVal = newVal >= 0 ? newVal : 0;
                updateObj.setViewPointFavorNum(String.valueOf(newVal));
                updateObj.setViewPointIsFavor(false);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a like request: whether it succeeded, the row position captured at tap time, and the
     * 1 or -1 that onFavor sent.
     */
    public interface OnFavorListener {
        void onFavorResult(boolean success, int position, int diff);
    }

    /**
     * Reports a delete request together with the row position captured when delete was chosen.
     */
    public interface OnDeleteListener {
        void onDeleteResult(boolean success, int position);
    }

    /**
     * Compares two snapshots of MultiTypeModel lists. It is an inner class, so areContentsTheSame
     * writes straight into the adapter's comparison fields, and comparisons must run one pair at a
     * time.
     */
    class DiffCallback extends DiffUtil.Callback {
        List<MultiTypeModel> oldList;
        List<MultiTypeModel> newList;

        public DiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted, which are always
         * type-0 ViewPointModel items, so the casts hold. It records the top-level like flag,
         * counters, text, images and video for this pair. It then resets six quote-level flags to
         * false, so a quote on only one side stays a difference, and lets isSameItem fill in and
         * combine the rest.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ViewPointModel oldItem = (ViewPointModel) oldList.get(oldItemPosition);
            ViewPointModel newItem = (ViewPointModel) newList.get(newItemPosition);
            oldFavor = oldItem.isViewPointIsFavor();
            newFavor = newItem.isViewPointIsFavor();
            oldFavorNum = oldItem.getViewPointFavorNum();
            newFavorNum = newItem.getViewPointFavorNum();
            oldCommentCount = oldItem.getViewPointCommentCount();
            newCommentCount = newItem.getViewPointCommentCount();
            oldTurnCount = oldItem.getViewPointTurnCout();
            newTurnCount = newItem.getViewPointTurnCout();
            oldContent = oldItem.getViewPointContent();
            newContent = newItem.getViewPointContent();
            sameImgs = sameLiveImgList(oldItem.getLiveImgs(), newItem.getLiveImgs());
            sameVideo = sameVideoInfo(oldItem.getVideoInfo(), oldItem.isHasVideo(), newItem.getVideoInfo(), newItem.isHasVideo());
            sameLiveImgs = false;
            sameSubLiveImgs = false;
            sameSubContent = false;
            sameSubVideo = false;
            sameSubNestedVideo = false;
            sameCountText = false;
            return isSameItem(oldItem, newItem);

        }

        /**
         * Items of different types never match, and only type-0 ViewPointModel items can match at
         * all. A change in the empty-forward flag always makes a different item. Empty forwards
         * (flag 1) are matched by their empty-forward id, and other items by their view point id.
         * Both ids must be non-null.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

            if (oldList.get(oldItemPosition).getItemType() != newList.get(newItemPosition).getItemType()) {
                return false;
            }

            if (oldList.get(oldItemPosition).getItemType() == 0 && oldList.get(oldItemPosition) instanceof ViewPointModel) {

                ViewPointModel oldItem = (ViewPointModel) oldList.get(oldItemPosition);
                ViewPointModel newItem = (ViewPointModel) newList.get(newItemPosition);

                int oldEmptyTurn = oldItem.getIsEmptyTurn();
                int newEmptyTurn = newItem.getIsEmptyTurn();

                if (oldEmptyTurn != newEmptyTurn) {
                    return false;
                }

                if (oldEmptyTurn == 1) {
                    String oldId = oldItem.getEmptyTurnViewPointId();
                    String newId = newItem.getEmptyTurnViewPointId();
                    if (oldId.equals(newId)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    String oldId = oldItem.getViewPointId();
                    String newId = newItem.getViewPointId();
                    if (oldId.equals(newId)) {
                        return true;
                    } else {
                        return false;
                    }
                }

            } else {
                return false;
            }
        }


        /**
         * A null list counts as empty on either side.
         */
        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }


    }

    /**
     * Draws one view point row. model holds the item from the last bind, and every click handler
     * reads it at tap time, so taps act on the current item after the row has been recycled.
     */
    public class AuthorViewpointNewHolder extends RecyclerView.ViewHolder {
        ViewPointModel model;

        @BindView(com.ixlefen.allavo.R.id.container)
        LinearLayout mContainer;

        @BindView(R.id.empty_forward_layout)
        LinearLayout mEmptyForwardLayout;

        @BindView(R.id.tv_empty_forward_author_name)
        TextView mTvEmptyForwardAuthorName;

        @BindView(R.id.ic_empty_forward)
        ImageView mIvEmptyForward;

        @BindView(R.id.main_content_layout)
        ConstraintLayout mHeadLayout;

        @BindView(R.id.iv_author_avatar)
        ImageView mIvAuthorAvatar;

        @BindView(R.id.iv_pendant)
        ImageView mIvPendant;

        @BindView(R.id.iv_verify)
        ImageView mIvVerify;

        @BindView(R.id.iv_college_vip)
        ImageView mIvCollegeVip;

        @BindView(R.id.tv_author_name)
        TextView mTvAuthorName;

        @BindView(R.id.tv_author_identity)
        TextView mTvAuthorIdentity;

        @BindView(R.id.tv_viewpoint)
        ExpandableTextView mTvViewpoint;

        @BindView(R.id.iv_image_head)
        RCImageView mIvImageHead;

        @BindView(R.id.tv_long_picture_main)
        TextView mTvLongPictureMain;

        @BindView(R.id.tv_video_duration_main)
        TextView mVideoDurationMain;

        @BindView(R.id.iv_play_video_main)
        ImageView mPlayVideoMain;

        @BindView(R.id.topic_layout)
        RelativeLayout mTopicLayout;

        @BindView(R.id.article_layout)
        ConstraintLayout mArticleLayout;

        @BindView(R.id.forward_content_layout)
        LinearLayout mForwardContentLayout;

        @BindView(R.id.tv_forward_content)
        CustomLinkMovementTextview mTvForwardContent;

        @BindView(R.id.divider_forward)
        View mDivider;

        @BindView(R.id.tv_viewpoint_content)
        CustomLinkMovementTextview mTvViewpointContent;

        @BindView(R.id.iv_image_forward)
        RCImageView mIvImageForwardContent;

        @BindView(R.id.tv_long_picture_forward)
        TextView mTvLongPictureForward;

        @BindView(R.id.tv_video_duration_forward)
        TextView mVideoDurationforward;

        @BindView(R.id.iv_play_video_forward)
        ImageView mPlayVideoForward;

        @BindView(R.id.forward_img_layout)
        RelativeLayout mForwardImgLayout;

        @BindView(R.id.tv_hot_reply_1)
        TextView mTvHotRelpy1;

        @BindView(R.id.tv_hot_reply_2)
        TextView mTvHotReply2;

        @BindView(R.id.view_comment)
        LinearLayout mViewComment;

        @BindView(R.id.tv_comment_num)
        TextView mTvCommentNum;

        @BindView(R.id.view_forward)
        LinearLayout mViewForward;

        @BindView(R.id.tv_forward_num)
        TextView mTvForwardNum;

        @BindView(R.id.view_favor)
        LinearLayout mViewFavor;

        @BindView(R.id.iv_favor)
        ImageView mIvFavor;

        @BindView(R.id.tv_favor_num)
        TextView mTvFavorNum;


        @BindView(R.id.include_discover_vote)
        View mIncludeDiscoverVote;

        @BindView(R.id.vote_multiple_layout)
        LinearLayout mVoteMultipleLayout;

        /**
         * Looked up from the two-option vote include by bindTwoOptionVote, and null until the
         * first two-option vote is bound. bindVoteLayout uses them, and so does the two-option
         * path of updateVoteResult, which checks voteBar first. Both therefore need an earlier
         * bindTwoOptionVote on this holder.
         */
        private PercentDisplayBarView voteBar;
        private TextView voteFinalDateView;
        private TextView voteReasonView;
        private ImageView voteIcon;
        private View beforeVoteLayout;
        private View afterVoteLayout;


        public AuthorViewpointNewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        /**
         * Chooses what appears under the main text. A forward (type 1 with a quote) shows the
         * quote's text, and also the nested quote's text when there is one. Media and the media
         * tap come from the deepest quote present, and the quoted article goes into the article
         * slots inside the forward block. Otherwise a vote article (type 3) shows a two-option or
         * multi-option vote with the article slots hidden. Anything else is drawn by
         * bindArticleLayout in the main slots.
         */
        private void bindForward() {
            if (model.getViewPointType() == 1 && model.getQuoteSub() != null) {
                mForwardContentLayout.setVisibility(View.VISIBLE);
                mArticleLayout.setVisibility(View.GONE);
                mTopicLayout.setVisibility(View.GONE);
                final ViewPointModel.QuoteSub quoteSub = model.getQuoteSub();
                SpannableStringBuilder builder_first = DiscoverTextFormatter.INSTANCE.buildReplySpannable(activity, quoteSub.getViewPointAuthorId(), quoteSub.getViewPointAuthorName(), quoteSub.getViewContexts());
                mTvForwardContent.setSpannable(builder_first);
                mTvForwardContent.setText(builder_first);
                // Tapping the first-level quote opens that quote's page. The listener holds the
                // quoteSub captured in this bind.
                mTvForwardContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWebView(quoteSub.getViewPointUrl());
                    }
                });
                if (model.getQuoteSub() != null && model.getQuoteSub().getQuoteSub() != null) {
                    mDivider.setVisibility(View.VISIBLE);
                    mTvViewpointContent.setVisibility(View.VISIBLE);
                    final ViewPointModel.QuoteSub quoteSubSub = model.getQuoteSub().getQuoteSub();
                    SpannableStringBuilder builder_second = DiscoverTextFormatter.INSTANCE.buildReplySpannable(activity, quoteSubSub.getViewPointAuthorId(), quoteSubSub.getViewPointAuthorName(), quoteSubSub.getViewContexts());
                    mTvViewpointContent.setSpannable(builder_second);
                    mTvViewpointContent.setText(builder_second);
                    mTvViewpointContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openWebView(quoteSubSub.getViewPointUrl());
                        }
                    });
                    if (model.getQuoteSub().getQuoteSub().isHasVideo()) {
                        bindVideo(mIvImageForwardContent, model.getQuoteSub().getQuoteSub().getVideoInfo(), mTvLongPictureForward, mVideoDurationforward, mPlayVideoForward);
                    } else {
                        bindImages(mIvImageForwardContent, model.getQuoteSub().getQuoteSub().getLiveImgs(), mTvLongPictureForward, mVideoDurationforward, mPlayVideoForward);
                    }
                    // In the forward block, media opens the nested quote's page when a nested
                    // quote exists, matching where the media came from. Otherwise it opens the
                    // first-level quote's page.
                    mForwardImgLayout.setOnClickListener(view -> openForwardSubUrl(view));
                } else {
                    mDivider.setVisibility(View.GONE);
                    mTvViewpointContent.setVisibility(View.GONE);
                    if (model.getQuoteSub().isHasVideo()) {
                        bindVideo(mIvImageForwardContent, model.getQuoteSub().getVideoInfo(), mTvLongPictureForward, mVideoDurationforward, mPlayVideoForward);
                    } else {
                        bindImages(mIvImageForwardContent, model.getQuoteSub().getLiveImgs(), mTvLongPictureForward, mVideoDurationforward, mPlayVideoForward);
                    }
                    mForwardImgLayout.setOnClickListener(view -> openForwardUrl(view));
                }

                // These article and topic slots sit inside the forward block. isParent false
                // selects the white backgrounds instead of the gray ones used in the main slots.
                ConstraintLayout subArticleLayout = mForwardContentLayout.findViewById(R.id.sub_article_layout);
                RelativeLayout subTopicLayout = mForwardContentLayout.findViewById(R.id.sub_topic_layout);
                bindArticleLayout(subArticleLayout, subTopicLayout, false);

            } else {
                mForwardContentLayout.setVisibility(View.GONE);
                QuoteArticleBean quoteArticle = model.getQuoteArticle();
                if (quoteArticle != null && quoteArticle.getArticleType() == 3) {
                    VoteInfoBean voteInfo = quoteArticle.getVoteInfo();
                    // Without vote data nothing appears under the text, and the method returns
                    // before any vote view is chosen.
                    if (voteInfo == null || voteInfo.getVoteOptions() == null) {
                        mArticleLayout.setVisibility(View.GONE);
                        mTopicLayout.setVisibility(View.GONE);
                        return;
                    }
                    List<VoteOptionBean> voteOptions = voteInfo.getVoteOptions();
                    mTvViewpointContent.setVisibility(View.GONE);
                    mArticleLayout.setVisibility(View.GONE);
                    mTopicLayout.setVisibility(View.GONE);
                    // Exactly two options use the head-to-head include, and three or more use the
                    // option list. Zero or one option leaves both vote views hidden, since bind
                    // hid them before calling here.
                    if (voteOptions.size() == 2) {
                        bindTwoOptionVote(quoteArticle);
                    } else if (voteOptions.size() >= 3) {
                        bindMultiOptionVote(quoteArticle);
                    }
                } else {
                    bindArticleLayout(mArticleLayout, mTopicLayout, true);
                }
            }
        }

        /**
         * 绑定引用的文章或话题，转发内容中也会用到
         */
        void bindArticleLayout(ConstraintLayout articleLaout, RelativeLayout topicLayout, boolean isParent) {
            // Type 1 shows the article card with icon, title, source line and college VIP badge.
            // Types 2 and 3 show the compact topic chip. A missing article or any other type hides
            // both layouts. isParent picks the gray backgrounds for the main slots and the white
            // ones for slots inside a forward. Each tap opens the quoted article's URL.
            if (model.getQuoteArticle() != null) {
                //显示文章
                switch (model.getQuoteArticle().getArticleType()) {
                    case 1:
                        articleLaout.setVisibility(View.VISIBLE);
                        topicLayout.setVisibility(View.GONE);
                        int drawable = isParent ? R.drawable.round_corner_gray2_corner4 : R.drawable.round_corner_white_corner4;
                        articleLaout.setBackground(activity.getResources().getDrawable(drawable));
                        articleLaout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openArticleUrl();
                            }
                        });
                        final RCImageView articleImage = articleLaout.findViewById(R.id.iv_article_image);
                        final RCImageView img_college_vip = articleLaout.findViewById(R.id.iv_college_vip);
                        final TextView articleTitle = articleLaout.findViewById(R.id.tv_article_title);
                        TextView articleSubTitle = articleLaout.findViewById(R.id.tv_article_subtitle);
                        ImageLoadUtils.loadCenterCropImageWithRes(model.getQuoteArticle().getIcon(), articleImage, R.drawable.ic_placeholder_article);
                        ImageLoadUtils.loadCenterCropImage(model.getQuoteArticle().getCollegeVipIcon(), img_college_vip);
                        articleTitle.setText(model.getQuoteArticle().getTitle());
                        articleSubTitle.setText(model.getQuoteArticle().getFrom());
                        break;
                    case 2:
                    case 3:
                        articleLaout.setVisibility(View.GONE);
                        topicLayout.setVisibility(View.VISIBLE);
                        topicLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openArticleUrl();
                            }
                        });
                        final ImageView topicImg = topicLayout.findViewById(R.id.iv_topic_icon);
                        if (!TextUtils.isEmpty(model.getQuoteArticle().getIcon())) {
                            ImageLoadUtils.loadCenterCropImage(model.getQuoteArticle().getIcon(), topicImg);
                        }
                        final TextView articleNameTv = topicLayout.findViewById(R.id.tv_article_title);
                        articleNameTv.setText(model.getQuoteArticle().getTitle());
                        final TextView articleCountTv = topicLayout.findViewById(R.id.tv_article_num);
                        if (!MiscUtils.isEmptyOrNull(model.getQuoteArticle().getCountText())) {
                            articleCountTv.setVisibility(View.VISIBLE);
                            // The chip's parent must be a LinearLayout, because its layout params
                            // are cast to that type. With a count text, the chip stretches to full
                            // width with the four-corner shape and shows the count. Without one,
                            // it wraps its title and uses the plain rounded shape.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topicLayout.getLayoutParams();
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            topicLayout.setLayoutParams(lp);
                            int drawable2 = !isParent ? R.drawable.round_corner_white_corner4 : R.drawable.round_corner_gray2_corner4;
                            topicLayout.setBackground(activity.getResources().getDrawable(drawable2));
                            articleCountTv.setText(model.getQuoteArticle().getCountText());
                            articleNameTv.setTextColor(activity.getResources().getColor(R.color.gray_6));
                        } else {
                            articleCountTv.setVisibility(View.GONE);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topicLayout.getLayoutParams();
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            topicLayout.setLayoutParams(lp);
                            int drawable1 = isParent ? R.drawable.round_corner_gray2 : R.drawable.round_corner_white;
                            topicLayout.setBackground(activity.getResources().getDrawable(drawable1));
                            articleNameTv.setTextColor(activity.getResources().getColor(R.color.gray_6));
                        }
                        break;
                    default:
                        articleLaout.setVisibility(View.GONE);
                        topicLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                articleLaout.setVisibility(View.GONE);
                topicLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Only the first image is shown, and its size comes from the width-to-height ratio.
         * Exactly square gives 192x192dp. Below 0.5, for example 600x1500 = 0.4, gives 144x192dp
         * plus the long-picture tag. Above 1, for example 800x600 = 1.33, gives 192x144dp.
         * Anything else, such as 3:4 = 0.75, gives 144x192dp. The duration and play icon are
         * hidden on this path, and an empty or null list hides the image and tag.
         */
        void bindImages(ImageView ivImage, List<ViewPointModel.LiveImgs> images, TextView tv_long_pic, TextView tv_video_duration, ImageView videoIcon) {
            tv_video_duration.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            if (images != null && images.size() > 0) {
                final String url = images.get(0).getImgUrl();
                ivImage.setVisibility(View.VISIBLE);
                final int oriWidth = images.get(0).getWidth();
                final int oriHeight = images.get(0).getHeight();
                // This is float division. A zero height with a non-zero width gives Infinity and
                // the landscape size. Zero width and height give NaN, which fails every comparison
                // and falls to the last branch.
                float ratio = (float) oriWidth / oriHeight;
                Logger.info("AuthorViewpointListAdapter", "ratio =" + ratio);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivImage.getLayoutParams();
                if (ratio == 1.0f) {//正方形
                    params.width = DensityUtils2.dpToPx(192f);
                    params.height = DensityUtils2.dpToPx(192f);
                    tv_long_pic.setVisibility(View.GONE);
                } else if (ratio < 0.5) {
                    params.width = DensityUtils2.dpToPx(144f);
                    params.height = DensityUtils2.dpToPx(192f);
                    tv_long_pic.setVisibility(View.VISIBLE);
                    ShapeUtils.setRoundRectBackgroundColor(tv_long_pic, 0, 70f, R.color.translucent_black, R.color.translucent_black);
                } else if (ratio > 1.0f) {
                    params.width = DensityUtils2.dpToPx(192f);
                    params.height = DensityUtils2.dpToPx(144f);
                    tv_long_pic.setVisibility(View.GONE);
                } else {
                    params.width = DensityUtils2.dpToPx(144f);
                    params.height = DensityUtils2.dpToPx(192f);
                    tv_long_pic.setVisibility(View.GONE);
                }
                ivImage.setLayoutParams(params);
                ImageLoadUtils.loadCenterCropImageWithRes(url, ivImage, R.drawable.ic_card_placeholder);
                // Tapping opens the photo browser on a one-URL list at index 0, passing the
                // original width and height and the tapped view.
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> urls = new ArrayList<String>();
                        urls.addAll(Arrays.asList(url));
                        PhotoBrowseActivity.start(activity, urls, 0, ivImage, oriWidth, oriHeight);
                    }
                });
            } else {
                tv_long_pic.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
            }
        }

        /**
         * Switches the two-option vote to its result state. The result layout becomes visible, the
         * vote buttons become INVISIBLE so they keep their space for the fade, and the end-date
         * line moves below the result. When the user has voted, the marker is aligned left or
         * right by matching the voted id with option 0 or 1; an id matching neither hides it. This
         * needs the views cached by bindTwoOptionVote and at least two options.
         */
        void bindVoteLayout() {
            final QuoteArticleBean quoteArticle = model.getQuoteArticle();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) voteFinalDateView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, afterVoteLayout.getId());
            voteFinalDateView.setText(quoteArticle.getVoteInfo().getJoinFmtText());
            voteFinalDateView.setLayoutParams(lp);
            ShapeUtils.setRoundRectBackgroundColor(voteReasonView, 0, 4f, com.zhihu.matisse.R.color.global_blue, com.zhihu.matisse.R.color.global_blue);
            afterVoteLayout.setVisibility(View.VISIBLE);
            beforeVoteLayout.setVisibility(View.INVISIBLE);
            ((TextView) (mIncludeDiscoverVote.findViewById(R.id.tv_option1))).setText(quoteArticle.getVoteInfo().getVoteOptions().get(0).getOption());
            ((TextView) (mIncludeDiscoverVote.findViewById(R.id.tv_option2))).setText(quoteArticle.getVoteInfo().getVoteOptions().get(1).getOption());
            if (!TextUtils.isEmpty(quoteArticle.getVoteInfo().getVotedOptId())) {//参与过
                voteIcon.setVisibility(View.VISIBLE);
                voteReasonView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) voteIcon.getLayoutParams();

                if (quoteArticle.getVoteInfo().getVotedOptId().equals(quoteArticle.getVoteInfo().getVoteOptions().get(0).getOptId())) {
                    //投给第一项
                    voteIcon.setImageResource(R.drawable.has_vote_left);
                    iconLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (quoteArticle.getVoteInfo().getVotedOptId().equals(quoteArticle.getVoteInfo().getVoteOptions().get(1).getOptId())) {
                    voteIcon.setImageResource(R.drawable.has_vote_right);
                    iconLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    voteIcon.setVisibility(View.GONE);
                }
                voteIcon.setLayoutParams(iconLp);
            } else {
                voteIcon.setVisibility(View.GONE);
                voteReasonView.setVisibility(View.GONE);
            }
            voteReasonView.setOnClickListener(view -> onVoteCommentClick(quoteArticle, view));
        }

        /**
         * Update step for the fade-out started in updateVoteResult: the vote buttons' alpha goes
         * from 1 to 0 over 150ms.
         */
        private void onFadeOutUpdate(ValueAnimator animation) {
            final float progress = (float) animation.getAnimatedValue();
            beforeVoteLayout.setAlpha(progress);
        }

        /**
         * Update step for the fade-in started in updateVoteResult: both bar labels and the voted
         * marker go from 0 to 1 over 300ms.
         */
        private void onFadeInUpdate(ValueAnimator animation) {
            final float progress = (float) animation.getAnimatedValue();
            voteBar.getMIvLeftValue().setAlpha(progress);
            voteBar.getMIvRightValue().setAlpha(progress);
            voteIcon.setAlpha(progress);

        }

        /**
         * Fills the head-to-head vote include from the quoted article and stores its child views
         * in the holder fields. Both option rows are re-enabled on every bind, because a tap
         * disables them. With no vote from this user and vote status 1, the buttons are shown and
         * connected to voting. Any other case, such as an existing vote or another status, shows
         * the result state with a bar that does not animate. Options 0 and 1 must exist.
         */
        void bindTwoOptionVote(QuoteArticleBean quoteArticleBean) {
            mIncludeDiscoverVote.setVisibility(View.VISIBLE);
            mVoteMultipleLayout.setVisibility(View.GONE);
            mIncludeDiscoverVote.findViewById(R.id.ll_option1).setEnabled(true);
            mIncludeDiscoverVote.findViewById(R.id.ll_option2).setEnabled(true);
            voteReasonView = mIncludeDiscoverVote.findViewById(R.id.tv_send_reason);
            final List<VoteOptionBean> options = quoteArticleBean.getVoteInfo().getVoteOptions();
            ((TextView) (mIncludeDiscoverVote.findViewById(R.id.mtv_vote_title))).setText(quoteArticleBean.getTitle());
            voteFinalDateView = mIncludeDiscoverVote.findViewById(R.id.tv_final_date);
            voteFinalDateView.setText(quoteArticleBean.getVoteInfo().getJoinFmtText());
            voteIcon = mIncludeDiscoverVote.findViewById(R.id.iv_vote_icon);
            //投票入口背景
            ShapeUtils.setRoundRectBackgroundColor(mIncludeDiscoverVote, 0, 4f, R.color.gray_2, R.color.gray_2);

            beforeVoteLayout = mIncludeDiscoverVote.findViewById(R.id.ll_vote_before);
            afterVoteLayout = mIncludeDiscoverVote.findViewById(R.id.ll_after_vote);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) voteFinalDateView.getLayoutParams();
            mIncludeDiscoverVote.setOnClickListener(view -> openVoteArticleUrl(quoteArticleBean, view));

            // The reason button shows only when a voted option id is present.
            int isChecked = (TextUtils.isEmpty(quoteArticleBean.getVoteInfo().getVotedOptId())) ? View.GONE : View.VISIBLE;
            voteReasonView.setVisibility(isChecked);

            voteBar = mIncludeDiscoverVote.findViewById(R.id.pdbv_vote);
            voteBar.setValueTexts(options.get(0).getVotePercent(), options.get(1).getVotePercent());

            if (TextUtils.isEmpty(quoteArticleBean.getVoteInfo().getVotedOptId()) && quoteArticleBean.getVoteInfo().getVoteStatus() == 1) {
                //未参与，且能投票
                //按钮弧线背景
                ShapeUtils.setRoundedStrokeBackground(mIncludeDiscoverVote.findViewById(R.id.view_pk_left_left),
                        0, 16, 0, 16, 0, R.color.color_F86857, R.color.color_F86857);
                ShapeUtils.setRoundedStrokeBackground(mIncludeDiscoverVote.findViewById(R.id.view_pk_right_right),
                        0, 0, 16, 0, 16, R.color.color_2782F2, R.color.color_2782F2);

                //展示可投票的条目
                ((TextView) (mIncludeDiscoverVote.findViewById(R.id.mtv_before_option1))).setText(options.get(0).getOption());
                ((TextView) (mIncludeDiscoverVote.findViewById(R.id.mtv_before_option2))).setText(options.get(1).getOption());
                ((TextView) (mIncludeDiscoverVote.findViewById(R.id.tv_option1))).setText(options.get(0).getOption());
                ((TextView) (mIncludeDiscoverVote.findViewById(R.id.tv_option2))).setText(options.get(1).getOption());

                mIncludeDiscoverVote.findViewById(R.id.ll_option1).setOnClickListener(view -> onFirstOptionClick(quoteArticleBean, options, view));

                mIncludeDiscoverVote.findViewById(R.id.ll_option2).setOnClickListener(view -> onSecondOptionClick(quoteArticleBean, options, view));

                voteIcon.setVisibility(View.GONE);
                afterVoteLayout.setVisibility(View.GONE);
                beforeVoteLayout.setVisibility(View.VISIBLE);
                beforeVoteLayout.setAlpha(1.0f);

                // The end date goes below the buttons here and below the result in the other
                // branch. Both branches share the 12dp top margin applied after the if.
                lp.addRule(RelativeLayout.BELOW, beforeVoteLayout.getId());
            } else {
                //展示结果
                lp.addRule(RelativeLayout.BELOW, afterVoteLayout.getId());
                bindVoteLayout();
                voteBar.setPercent(options.get(0).getVotePercent(), options.get(1).getVotePercent(), false);
            }
            lp.topMargin = DensityUtils.dpToPx(activity, 12);
            voteFinalDateView.setLayoutParams(lp);
        }

        /**
         * Rebuilds the option rows on every bind with removeAllViews, because a recycled row may
         * still hold another item's options. In the votable state (status 1, no vote yet), 3 or 4
         * options become tappable rows. With more, only the first three are shown, without taps,
         * plus a "more options" row, and the whole card opens the article URL. The result state
         * shows the same rows with percentages, the "more" row only beyond four options, and the
         * reason button once the user has voted.
         */
        void bindMultiOptionVote(QuoteArticleBean quoteArticleBean) {
            int optionSize = quoteArticleBean.getVoteInfo().getVoteOptions().size();
            final List<VoteOptionBean> options = quoteArticleBean.getVoteInfo().getVoteOptions();
            mIncludeDiscoverVote.setVisibility(View.GONE);
            mVoteMultipleLayout.setVisibility(View.VISIBLE);
            ((TextView) mVoteMultipleLayout.findViewById(R.id.tv_vote_title)).setText(quoteArticleBean.getTitle());
            TextView tvEndTime = mVoteMultipleLayout.findViewById(R.id.vote_end_time);
            tvEndTime.setVisibility(View.VISIBLE);
            tvEndTime.setText(quoteArticleBean.getVoteInfo().getJoinFmtText());
            TextView tvVoteReason = mVoteMultipleLayout.findViewById(R.id.vote_reason);
            tvVoteReason.setVisibility(View.GONE);
            tvVoteReason.setOnClickListener(v -> onCommentClick(quoteArticleBean, v));
            LinearLayout llVote = mVoteMultipleLayout.findViewById(R.id.ll_vote);
            llVote.removeAllViews();
            if (quoteArticleBean.getVoteInfo().getVoteStatus() == 1 && TextUtils.isEmpty(quoteArticleBean.getVoteInfo().getVotedOptId())) {
                //未投票且可投票时展示可投票的选项
                //三或四个选项全部展示，否则只展示前三个
                int showSize = (optionSize == 3 || optionSize == 4) ? optionSize : 3;
                // For example, 5 options give showSize 3 with allVisible false, so the rows cannot
                // be tapped. 4 options give showSize 4 with allVisible true.
                boolean allVisible = (optionSize == 3 || optionSize == 4);
                for (int i = 0; i < showSize; i++) {
                    final View itemView = LayoutInflater.from(activity).inflate(R.layout.discover_vote_item, llVote, false);
                    TextView tvValue = itemView.findViewById(R.id.tv_vote_content);
                    tvValue.setText(options.get(i).getOption());
                    final View bgView = itemView.findViewById(R.id.view_vote_percent);
                    Drawable bgDrawable = bgView.getBackground();
                    // Each row starts with an empty bar (level 0), a transparent check and a
                    // transparent percent. updateVoteResult can then animate these same rows into
                    // results without rebuilding them.
                    bgDrawable.setLevel(0);
                    ImageView ivSelected = itemView.findViewById(R.id.iv_vote_selected);
                    ivSelected.setVisibility(View.VISIBLE);
                    ivSelected.setImageAlpha(0);
                    TextView tvPercentEnter = itemView.findViewById(R.id.tv_vote_percent);
                    tvPercentEnter.setAlpha(0f);
                    llVote.addView(itemView);
                    if (allVisible) {
                        //所有选择都可以投票
                        final int index = i;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //所有选项禁止点击
                                for (int i = 0; i < llVote.getChildCount(); i++) {
                                    // Every row, not just the tapped one, is disabled, so a second
                                    // vote cannot be sent while the request is pending. The
                                    // adapter position is read at tap time.
                                    View childView = llVote.getChildAt(i);
                                    childView.setEnabled(false);
                                }
                                EventTracker.trackClick("ZJ_F_" + quoteArticleBean.getCaid() + "_" + options.get(index).getOptId());
                                actionCallback.voteViewpoint(getAdapterPosition(), quoteArticleBean.getCaid(), options.get(index).getOptId(), 1);
                            }
                        });
                    }
                }
                if (!allVisible) {
                    //更多选择
                    addMoreOptionsItem(llVote);
                    mVoteMultipleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(quoteArticleBean.getUrl())) {
                                return;
                            }
                            openWebView(quoteArticleBean.getUrl());
                        }
                    });
                } else {
                    // When every option is tappable, the card itself gets no click handler, so the
                    // rows receive the taps.
                    mVoteMultipleLayout.setOnClickListener(null);
                }

            } else {
                //展示投票结果
                int showSize = (optionSize == 3 || optionSize == 4) ? optionSize : 3;
                for (int i = 0; i < showSize; i++) {
                    addVoteOptionItem(options.get(i).getOptId().equals(quoteArticleBean.getVoteInfo().getVotedOptId()), llVote, options.get(i));
                }
                if (optionSize > 4) {//只有大于四项才需要展示
                    addMoreOptionsItem(llVote);
                }
                if (!TextUtils.isEmpty(quoteArticleBean.getVoteInfo().getVotedOptId())) {
                    tvVoteReason.setVisibility(View.VISIBLE);
                }
                mVoteMultipleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(quoteArticleBean.getUrl())) {
                            return;
                        }
                        // This opens the same page as openVoteArticleUrl, directly in
                        // BaseWebViewActivity, rather than through JumpHelper as openWebView does.
                        Intent detailIntent = new Intent(activity, BaseWebViewActivity.class);
                        detailIntent.putExtra("url", quoteArticleBean.getUrl());
                        activity.startActivity(detailIntent);
                    }
                });
            }
        }

        /**
         * Appends a row that reuses the option layout, with the text "more options" in the brand
         * color and no percent. It has no click listener of its own, so taps are left to the card.
         */
        void addMoreOptionsItem(LinearLayout llVote) {
            View moreItemView = LayoutInflater.from(activity).inflate(R.layout.discover_vote_item, llVote, false);
            TextView contentTv = moreItemView.findViewById(R.id.tv_vote_content);
            contentTv.setText("更多选项");
            contentTv.setTextColor(activity.getResources().getColor(R.color.brand1_1));
            TextView percentTv = moreItemView.findViewById(R.id.tv_vote_percent);
            percentTv.setVisibility(View.GONE);
            llVote.addView(moreItemView);
        }

        /**
         * 添加投票进度项
         */
        void addVoteOptionItem(boolean isSelected, LinearLayout llVote, VoteOptionBean optBean) {
            // Draws one result row. The text moves to the left edge with a 12dp margin. The bar
            // background's level is percent times 10000, the full range of a drawable level, so
            // 0.35 gives 3500 and fills 35% of a clip drawable. The percent text is truncated, so
            // 0.359 shows "35%". Only the voted row gets the blue background and the check mark.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.discover_vote_item, llVote, false);
            TextView tvValue = itemView.findViewById(R.id.tv_vote_content);
            tvValue.setText(optBean.getOption());
            RelativeLayout.LayoutParams contentTvLp=(RelativeLayout.LayoutParams) tvValue.getLayoutParams();
            contentTvLp.setMargins(DensityUtils2.dpToPx(12),0,0,0);
            contentTvLp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            contentTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
            tvValue.setLayoutParams(contentTvLp);
            View bgView = itemView.findViewById(R.id.view_vote_percent);
            if (isSelected) {
                bgView.setBackground(activity.getResources().getDrawable(R.drawable.clip_round_corner_blue));
            }
            Drawable bg = bgView.getBackground();
            bg.setLevel((int) (optBean.getVotePercent() * 10000f));
            ImageView ivSelected = itemView.findViewById(R.id.iv_vote_selected);
            ivSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            TextView tvPercent = itemView.findViewById(R.id.tv_vote_percent);
            tvPercent.setText(String.valueOf((int) (optBean.getVotePercent() * 100f)) + "%");
            llVote.addView(itemView);
        }

        /**
         * Animates a new result into the rows already on screen instead of rebinding them. With
         * two options and a cached vote bar, it re-enables the buttons, fades them out, switches
         * to the result layout, fades the labels in and animates the bar. With three or four
         * options it shows the end date and reason button, then turns each existing row into a
         * result row. Other sizes do nothing here.
         */
        public void updateVoteResult(VoteInfoBean voteInfo) {
            final QuoteArticleBean quoteArticleBean = model.getQuoteArticle();
            if (voteInfo.getVoteOptions().size() == 2 && voteBar != null) {
                mIncludeDiscoverVote.findViewById(R.id.ll_option1).setEnabled(true);
                mIncludeDiscoverVote.findViewById(R.id.ll_option2).setEnabled(true);
                ValueAnimator enterAnimaton = ValueAnimator.ofFloat(1f, 0f);
                enterAnimaton.setDuration(150).addUpdateListener(animation -> onFadeOutUpdate(animation));
                enterAnimaton.start();
                // bindVoteLayout reads the vote info that updateVote stored on the model just
                // before calling here, so the marker and end date reflect this response.
                bindVoteLayout();
                voteBar.setValueTexts(voteInfo.getVoteOptions().get(0).getVotePercent(), voteInfo.getVoteOptions().get(1).getVotePercent());
                ValueAnimator exitAnimator = ValueAnimator.ofFloat(0f, 1f);
                exitAnimator.setDuration(300).addUpdateListener(animation -> onFadeInUpdate(animation));
                exitAnimator.start();
                voteBar.setPercent(voteInfo.getVoteOptions().get(0).getVotePercent(), voteInfo.getVoteOptions().get(1).getVotePercent(), true);
            } else if (voteInfo.getVoteOptions().size() == 4 || voteInfo.getVoteOptions().size() == 3) {
                quoteArticleBean.getVoteInfo().getVoteOptions();
                final LinearLayout llVote = mVoteMultipleLayout.findViewById(R.id.ll_vote);
                Logger.info("vote result", "layout size =" + llVote.getChildCount());
                final float translationX = DensityUtils2.dpToPx(12);
                TextView tvEndTime = mVoteMultipleLayout.findViewById(R.id.vote_end_time);
                tvEndTime.setVisibility(View.VISIBLE);
                tvEndTime.setText(voteInfo.getJoinFmtText());

                TextView tvVoteReason = mVoteMultipleLayout.findViewById(R.id.vote_reason);
                tvVoteReason.setVisibility(View.VISIBLE);

                // Row i is paired with option i. This holds because the rows were built in option
                // order, and updateVote only reaches this point when the option count is
                // unchanged, so with 3 or 4 options there is one row per option.
                for (int i = 0; i < llVote.getChildCount(); i++) {
                    final View itemView = llVote.getChildAt(i);
                    itemView.setOnClickListener(null);
                    itemView.setClickable(false);
                    itemView.setEnabled(true);
                    final ImageView ivSelected = itemView.findViewById(R.id.iv_vote_selected);
                    TextView tvPercent = itemView.findViewById(R.id.tv_vote_percent);
                    tvPercent.setText(String.valueOf((int) (voteInfo.getVoteOptions().get(i).getVotePercent() * 100f)) + "%");
                    // getVotedOptId must be non-null here, because equals is called on it for
                    // every row.
                    if (voteInfo.getVotedOptId().equals(voteInfo.getVoteOptions().get(i).getOptId())) {
                        View bgView = itemView.findViewById(R.id.view_vote_percent);
                        bgView.setBackground(activity.getResources().getDrawable(R.drawable.clip_round_corner_blue));
                    } else {
                        View bgView = itemView.findViewById(R.id.view_vote_percent);
                        bgView.setBackground(activity.getResources().getDrawable(R.drawable.clip_round_corner_gray));
                    }
                    // translationX2 is the text's current left position. Shifting it by
                    // -(translationX2 - 12dp) moves it to 12dp, where addVoteOptionItem places
                    // result text. For example, x = 120px with 12dp = 36px gives a final shift of
                    // -84px.
                    final float translationX2 = itemView.findViewById(R.id.tv_vote_content).getX();
                    ValueAnimator bgAnim = ValueAnimator.ofFloat(0, 1);
                    bgAnim.setDuration(900);
                    final int index = i;
                    bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float level = (float) animator.getAnimatedValue();
                            itemView.findViewById(R.id.tv_vote_percent).setAlpha(level);
                            ClipDrawable clipDrawable = (ClipDrawable) itemView.findViewById(R.id.view_vote_percent).getBackground();
                            // The bar grows from empty to the option's level: at half progress, a
                            // 0.4 option has level 2000 of its final 4000. The cast requires both
                            // backgrounds set above to be ClipDrawables.
                            clipDrawable.setLevel((int) ((voteInfo.getVoteOptions().get(index).getVotePercent() * 10000f) * level));
                        }
                    });
                    ValueAnimator textAnim = ValueAnimator.ofFloat(0, 1);
                    textAnim.setDuration(400);
                    textAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float level = (float) animator.getAnimatedValue();
                            itemView.findViewById(R.id.tv_vote_content).setTranslationX(-(translationX2 - translationX) * level);
                            if (voteInfo.getVotedOptId().equals(voteInfo.getVoteOptions().get(index).getOptId())) {
                                ivSelected.setTranslationX(-(translationX2 - translationX) * level);
                                ivSelected.setImageAlpha((int) (255f * level));
                            }
                        }
                    });
                    // Each row's bar animation (900ms) and text slide (400ms) start together in
                    // their own AnimatorSet.
                    AnimatorSet set = new AnimatorSet();
                    set.play(bgAnim).with(textAnim);
                    set.start();
                }

                mVoteMultipleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(quoteArticleBean.getUrl())) {
                            return;
                        }
                        openWebView(quoteArticleBean.getUrl());
                    }
                });
            }
        }


        /**
         * Shows the cover with its duration and play icon, sized like bindImages but with no
         * long-picture case. Square gives 192x192dp, wider gives 192x144dp, and anything else
         * gives 144x192dp; a 0x0 size is NaN and takes the last branch. Tapping opens a portrait
         * online preview of the video URL through Matisse, with its cover and duration.
         */
        void bindVideo(ImageView ivImage, ViewPointModel.VideoInfo videoInfo, TextView tv_long_pic, TextView tv_video_duration, ImageView videoIcon) {
            tv_long_pic.setVisibility(View.GONE);
            tv_video_duration.setVisibility(View.VISIBLE);
            tv_video_duration.setText(videoInfo.getVideoDuration());
            videoIcon.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            float ratio = (float) videoInfo.getWidth() / videoInfo.getHeight();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivImage.getLayoutParams();
            if (ratio == 1.0f) {//正方形
                params.width = DensityUtils2.dpToPx(192f);
                params.height = DensityUtils2.dpToPx(192f);
            } else if (ratio > 1.0f) {
                params.width = DensityUtils2.dpToPx(192f);
                params.height = DensityUtils2.dpToPx(144f);
            } else {
                params.width = DensityUtils2.dpToPx(144f);
                params.height = DensityUtils2.dpToPx(192f);
            }
            ivImage.setLayoutParams(params);
            ImageLoadUtils.loadCenterCropImageWithRes(videoInfo.getCoverImg(), ivImage, R.drawable.ic_card_placeholder);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Matisse.from(activity)
                            .preview()
                            .collectionType(2)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .autoHideToolbarOnSingleTap(false)
                            .isPreview(true)
                            .path(videoInfo.getVideoUrl())
                            .coverImage(videoInfo.getCoverImg())
                            .imageX(1000)
                            .imageY(1000)
                            .hideDelete(true)
                            .duration(videoInfo.getVideoDuration())
                            .forOnlineResult(3666);
                }
            });
        }

        /**
         * The pendant and the author name both open the home page of the row's author, taken from
         * the current model.
         */
        @OnClick({R.id.iv_pendant, R.id.tv_author_name})
        void gotoOutLayer() {
            openAuthorHomepage(model.getViewPointAuthorId());
        }

        /**
         * The comment area records a click event, then opens the view point's own page.
         */
        @OnClick(R.id.view_comment)
        void gotoOutLayerViewpointDetail() {
            EventTracker.trackClick("ZJ_E86");
            openWebView(model.getViewPointUrl());
        }

        /**
         * Stores model first, because every helper and click handler reads that field. Then it
         * binds in a fixed order: empty-forward banner, author header, text, media, counters and
         * like state. Both vote views are hidden just before bindForward, so a recycled row never
         * keeps the previous item's vote; bindForward shows at most one of them again.
         */
        public void bind(ViewPointModel model, int position) {
            this.model = model;
            if (model.getIsEmptyTurn() == 1) {
                mEmptyForwardLayout.setVisibility(View.VISIBLE);
                // An empty forward shows the name of the person who forwarded it. The banner opens
                // that person's page, read from the current model at tap time.
                mTvEmptyForwardAuthorName.setText(model.getEmptyTurnAuthorName() + " 转发");
                mIvEmptyForward.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.ic_forward, R.color.gray_4));
                mEmptyForwardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAuthorHomepage(AuthorViewpointNewHolder.this.model.getEmptyTurnAuthorId());
                    }
                });
            } else {
                mEmptyForwardLayout.setVisibility(View.GONE);
            }
            ImageLoadUtils.loadCenterCropImageWithRes(model.getViewPointAuthorAvatar(), mIvAuthorAvatar, R.drawable.default_avatar);

            ImageLoadUtils.loadCenterCropImage(model.getPortraitDecoration(), mIvPendant);

            ImageLoadUtils.loadCenterCropImage(model.getAuthorIdentityIcon(), mIvVerify);

            mIvCollegeVip.setVisibility(model.getQdCollegeIsVip() ? View.VISIBLE : View.GONE);
            if (model.getQdCollegeIsVip()) {
                // The college VIP icon URL comes from configuration JSON stored in preferences.
                // When the config or its review section is missing, an empty URL is used.
                String cDataStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_LIST_KEY.toString(), "");
                ConfigListBean configBean = GsonUtil.getGson().fromJson(cDataStr, ConfigListBean.class);
                final String vipIcon = configBean != null && configBean.getUgcReviewConf() != null ? configBean.getUgcReviewConf().getQdCollegeVipIcon() : "";
                ImageLoadUtils.loadCenterCropImage(vipIcon, mIvCollegeVip);
            }
            mTvAuthorName.setText(model.getViewPointAuthorName());

            mTvAuthorIdentity.setVisibility(MiscUtils.isEmptyOrNull(model.getActText()) ? View.GONE : View.VISIBLE);
            mTvAuthorIdentity.setText(model.getActText());

            List<HashMap<String, String>> viewContexts = model.getViewContexts();

            final String content = DiscoverTextFormatter.INSTANCE.toMarkdown(viewContexts);

            // The text view shows only when contexts exist and render to a non-empty string;
            // otherwise it is hidden.
            if (viewContexts != null && viewContexts.size() > 0 && !TextUtils.isEmpty(content)) {
                mTvViewpoint.setVisibility(View.VISIBLE);
                mTvViewpoint.setmLimitLines(limitLines <= 0 ? 4 : limitLines);
                mTvViewpoint.setContent(content);
                mTvViewpoint.setNeedSelf(true);
                mTvViewpoint.setSelfTextColor(activity.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
                // The expand or collapse control and taps on the text both open the view point
                // page. Taps on a user link open that user's home page with NEED_NOTIFY set.
                mTvViewpoint.setStatusClickListener(new ExpandableTextView.OnStatusClickListener() {
                    @Override
                    public void onStatusClick(StatusType type) {
                        openWebView(AuthorViewpointNewHolder.this.model.getViewPointUrl());
                    }
                }, false);
                mTvViewpoint.setContentClickListener(new ExpandableTextView.OnContentClickListener() {
                    @Override
                    public void onClick() {
                        openWebView(AuthorViewpointNewHolder.this.model.getViewPointUrl());
                    }
                });
                mTvViewpoint.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(LinkType type, String string, String id) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(activity, UserHomePageActivity.class);
                        serviceIntent.putExtra("CAUTHOR_ID", id);
                        serviceIntent.putExtra("NEED_NOTIFY", true);
                        activity.startActivity(serviceIntent);
                    }
                });
            } else {
                mTvViewpoint.setVisibility(View.GONE);
            }
            mHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebView(AuthorViewpointNewHolder.this.model.getViewPointUrl());
                }
            });


            if (model.isHasVideo()) {
                bindVideo(mIvImageHead, model.getVideoInfo(), mTvLongPictureMain, mVideoDurationMain, mPlayVideoMain);
            } else {
                bindImages(mIvImageHead, model.getLiveImgs(), mTvLongPictureMain, mVideoDurationMain, mPlayVideoMain);
            }

            // Re-enables the like button that onFavor disabled. This rebind is how the button
            // becomes usable again after a like result.
            mViewFavor.setEnabled(true);
            // Counts are stored as strings and trimmed before parsing. A bad value throws
            // NumberFormatException, which skips whichever counters come after it in this block
            // for this bind.
            try {
                mTvForwardNum.setText(NumberFormatter.formatLargeNumber(Long.valueOf(model.getViewPointTurnCout().trim()), "转发"));
                mTvFavorNum.setText(NumberFormatter.formatLargeNumber(Long.valueOf(model.getViewPointFavorNum().trim()), "赞同"));
                mTvCommentNum.setText(NumberFormatter.formatLargeNumber(Long.valueOf(model.getViewPointCommentCount().trim()), "评论"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The filled icon and blue count mark a view point the user has liked, and the outline
            // icon and gray count mark one the user has not.
            if (model.isViewPointIsFavor()) {
                mIvFavor.setImageResource(R.drawable.ic_thumbs_up_filled);
                mTvFavorNum.setTextColor(ContextCompat.getColor(activity, com.zhihu.matisse.R.color.global_blue));
            } else {
                mIvFavor.setImageResource(R.drawable.ic_thumbs_up);
                mTvFavorNum.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
            }
            mIncludeDiscoverVote.setVisibility(View.GONE);
            mVoteMultipleLayout.setVisibility(View.GONE);
            bindForward();

        }

        /**
         * Used only when the forward has a nested quote, matching the media taken from that nested
         * quote.
         */
        private void openForwardSubUrl(View view) {
            openWebView(model.getQuoteSub().getQuoteSub().getViewPointUrl());
        }

        private void openForwardUrl(View view) {
            openWebView(model.getQuoteSub().getViewPointUrl());
        }

        /**
         * Records the tap, then disables both options so a second vote cannot be sent while
         * waiting. It asks the presenter to vote for option 1 at the current adapter position.
         * bindTwoOptionVote and updateVoteResult re-enable the options.
         */
        private void onSecondOptionClick(final QuoteArticleBean quoteArticleBean, final List<VoteOptionBean> options, View view) {
            EventTracker.trackClick("ZJ_F_" + quoteArticleBean.getCaid() + "_" + options.get(1).getOptId());
            mIncludeDiscoverVote.findViewById(R.id.ll_option1).setEnabled(false);
            mIncludeDiscoverVote.findViewById(R.id.ll_option2).setEnabled(false);
            actionCallback.voteViewpoint(getAdapterPosition(), quoteArticleBean.getCaid(), options.get(1).getOptId(), 1);
        }


        /**
         * Opens the compose screen for this vote article, prefilled with a sentence naming the
         * user's choice. It does not open the detail page afterwards. This handler belongs to the
         * multi-option reason button.
         */
        private void onCommentClick(final QuoteArticleBean quoteArticleBean, View v) {
            EventTracker.trackClick("ZJ_F_" + quoteArticleBean.getCaid() + "_comment");
            Intent sendViewpointIntent = new Intent(activity, SendVPActivity.class);
            sendViewpointIntent.putExtra("article_type", "3");
            sendViewpointIntent.putExtra("caid", quoteArticleBean.getCaid());
            sendViewpointIntent.putExtra("article_title", (quoteArticleBean.getTitle()));
            sendViewpointIntent.putExtra("IS_NEED_ENTER_DETAIL", false);
            sendViewpointIntent.putExtra("DEFAULT_TEXT", buildVoteReplyText());
            activity.startActivity(sendViewpointIntent);
        }

        /**
         * Does nothing when the article has no URL. Otherwise it opens the page directly in
         * BaseWebViewActivity.
         */
        private void openVoteArticleUrl(final QuoteArticleBean quoteArticleBean, View view) {
            if (TextUtils.isEmpty(quoteArticleBean.getUrl())) {
                return;
            }
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtra("url", quoteArticleBean.getUrl());
            activity.startActivity(intent);
        }

        /**
         * The same launch as onCommentClick, connected to the two-option reason button in
         * bindVoteLayout.
         */
        private void onVoteCommentClick(final QuoteArticleBean quoteArticleBean, View v) {
            EventTracker.trackClick("ZJ_F_" + quoteArticleBean.getCaid() + "_comment");
            Intent sendViewpointIntent = new Intent(activity, SendVPActivity.class);
            sendViewpointIntent.putExtra("article_type", "3");
            sendViewpointIntent.putExtra("caid", quoteArticleBean.getCaid());
            sendViewpointIntent.putExtra("article_title", (quoteArticleBean.getTitle()));
            sendViewpointIntent.putExtra("IS_NEED_ENTER_DETAIL", false);
            sendViewpointIntent.putExtra("DEFAULT_TEXT", buildVoteReplyText());
            activity.startActivity(sendViewpointIntent);
        }

        /**
         * Finds the option whose id equals the voted id and builds a sentence that names that
         * option and invites others to vote. With no matching option it returns an empty string.
         * The voted id must be non-null.
         */
        private String buildVoteReplyText() {
            for (int i = 0; i < model.getQuoteArticle().getVoteInfo().getVoteOptions().size(); i++) {
                if (model.getQuoteArticle().getVoteInfo().getVotedOptId().equals(
                        model.getQuoteArticle().getVoteInfo().getVoteOptions().get(i).getOptId())) {
                    return "我投给了“" + model.getQuoteArticle().getVoteInfo().getVoteOptions().get(i).getOption() + "”" + "，你也快来参与投票吧～";
                }
            }
            return "";
        }

        /**
         * Same as onSecondOptionClick, but votes for option 0.
         */
        private void onFirstOptionClick(final QuoteArticleBean quoteArticleBean, final List<VoteOptionBean> options, View view) {
            EventTracker.trackClick("ZJ_F_" + quoteArticleBean.getCaid() + "_" + options.get(0).getOptId());
            mIncludeDiscoverVote.findViewById(R.id.ll_option1).setEnabled(false);
            mIncludeDiscoverVote.findViewById(R.id.ll_option2).setEnabled(false);
            actionCallback.voteViewpoint(getAdapterPosition(), quoteArticleBean.getCaid(), options.get(0).getOptId(), 1);
        }

        //打开文章
        void openArticleUrl() {
            openWebView(model.getQuoteArticle().getUrl());
        }


        void openAuthorHomepage(String caid) {
            Logger.info("AuthorViewpointListAdapter", "jump to homepage, id =" + caid);
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(activity, UserHomePageActivity.class);
            serviceIntent.putExtra("CAUTHOR_ID", caid);
            activity.startActivity(serviceIntent);
        }

        /**
         * Every in-app page open goes through JumpHelper with the URL, which is also logged.
         */
        void openWebView(String url) {
            Logger.info("AuthorViewpointListAdapter", "jump to webview, url =" + url);
            JumpHelper jumpHelper = new JumpHelper(activity);
            jumpHelper.setUrl(url);
            jumpHelper.jump();
        }


        /**
         * With main status 1, the menu offers deletion. An empty forward is deleted as soon as
         * delete is picked. An ordinary view point (type 0, or type 1 that is not an empty
         * forward) first asks for confirmation. Other combinations show no menu. Any other status
         * records a click event and offers a report option that opens the item's report URL.
         */
        @OnClick(R.id.iv_more)
        void onClickMoreIcon() {
            if (model.getMainStatus() == 1) {
                //作者删除
                if (model.getViewPointType() == 1 && model.getIsEmptyTurn() == 1) {
                    //空转发
                    ActionMenu.ActionMenuBuilder builder = ActionMenu.create(activity);
                    builder.addDelete(new SelectOptionDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected() {
                            // An empty forward is deleted by its empty-forward id and anything
                            // else by its view point id. The row position is read when the option
                            // is chosen, and the result returns through deleteListener.
                            String viewpointId = model.getIsEmptyTurn() == 1 ? model.getEmptyTurnViewPointId() : model.getViewPointId();
                            actionCallback.deleteViewpoint(getAdapterPosition(), viewpointId, model.getQuoteArticle().getCaid(), deleteListener);
                        }
                    });
                    builder.show();
                } else if (model.getViewPointType() == 0
                        || model.getViewPointType() == 1 && model.getIsEmptyTurn() == 0) {
                    //普通想法
                    ActionMenu.ActionMenuBuilder builder = ActionMenu.create(activity);
                    builder.addDelete(new SelectOptionDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected() {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                            builder.title("确认删除？");
                            builder.content("删除后无法恢复");
                            builder.negativeText(R.string.cancel);
                            builder.positiveText(R.string.delete);
                            builder.positiveColor(activity.getResources().getColor(com.zhihu.matisse.R.color.global_red));
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    String viewpointId = model.getIsEmptyTurn() == 1 ? model.getEmptyTurnViewPointId() : model.getViewPointId();
                                    actionCallback.deleteViewpoint(getAdapterPosition(), viewpointId, model.getQuoteArticle().getCaid(), deleteListener);
                                }
                            });
                            builder.show();
                        }
                    });
                    builder.show();
                }
            } else {
                EventTracker.trackClick("ZJ_E91");
                ActionMenu.ActionMenuBuilder builder = ActionMenu.create(activity);
                builder.addWarning(new SelectOptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected() {
                        openWebView(model.getReportAction());
                    }
                });
                builder.show();
            }
        }

        /**
         * Records the tap and disables the like button until favorListener's refresh rebinds the
         * row. It then sends -1 to undo a like or 1 to like. favorListener passes that value to
         * updateFavor.
         */
        @OnClick(R.id.view_favor)
        void onFavor() {
            EventTracker.trackClick("ZJ_E88");
            mViewFavor.setEnabled(false);
            actionCallback.likeViewpoint(getAdapterPosition(), model.getViewPointId(), model.getQuoteArticle().getCaid(), model.isViewPointIsFavor() ? -1 : 1, favorListener);
        }

        /**
         * Records the tap and remembers this row for applyPendingTurn. It calls disposeRequest on
         * the presenter, then opens the forward screen from the fragment with request code 233, so
         * the result is delivered to the fragment. The quoted article must be non-null, since its
         * caid is read here.
         */
        @OnClick(R.id.view_forward)
        void onForward() {
            EventTracker.trackClick("ZJ_E87");
            pendingTurnPosition = getAdapterPosition();
            actionCallback.disposeRequest();
            Intent data = new Intent(activity, TurnAdoptVPActivity.class);
            data.putExtra("view_point_author_name", model.getViewPointAuthorName());
            data.putExtra("view_point_content", model.getQuoteViewContent());
            data.putExtra("view_point_feed_id", model.getViewPointId());
            data.putExtra("caid", model.getQuoteArticle().getCaid());
            data.putExtra("content_limit", contentLimit);
            hostFragment.startActivityForResult(data, 233);
        }

    }
}
