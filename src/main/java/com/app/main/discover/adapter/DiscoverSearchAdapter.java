/*
 * Backs the discover search screen with one RecyclerView adapter whose rows depend on listType: 0
 * shows association names, 1 shows user rows for the combined result, and 2 shows
 * recommended-follow rows below a header at position 0. setSearchResult or updateList sets
 * listType and the list together. getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on listType, and type 2 shifts positions by one for the header.
 * Follow and unfollow taps go out through OnFollowClickListener, and updateFollowStatus writes a
 * changed follow state back into matching rows.
 */
package com.app.main.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.beans.discover.DiscoverSearchRelevantModel;
import com.app.beans.discover.RecommendFollowModel;
import com.app.beans.me.FollowModel;
import com.app.beans.me.UserHomepageInfo;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSearchAdapter extends RecyclerView.Adapter {
    private static final String TAG = DiscoverSearchAdapter.class.getName();
    private Context context;
    /**
     * The element type depends on listType: DiscoverSearchRelevantModel for 0, FollowModel for 1
     * and 2. The casts in updateFollowStatus and onBindViewHolder rely on this.
     */
    List data = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Starts at 0 until a list is set; any value other than 0, 1 or 2 makes the list show no rows.
     */
    private int listType;
    private OnFollowClickListener followListener;
    /**
     * Set only by setSearchResult. RelevantViewHolder.bindData trims it, so type 0 rows need a
     * setSearchResult call before they are bound.
     */
    private String keyword;

    public DiscoverSearchAdapter(Context context) {
        //搜索类型，0:为联想列表，1：综合列表， 2：关注列表
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        switch (listType) {
            case 0:
            case 1:
                return data.size();
            case 2:
                // Type 2 adds the header row. For example, 3 follows give 4 rows, with row 0 as
                // the header and row 3 showing data index 2.
                return data.size() + 1;
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (listType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                // The header gets type -1, the same value the default case returns, and
                // onCreateViewHolder builds a header for it.
                if (position == 0) {
                    return -1;
                } else {
                    return 2;
                }
            default:
                return -1;
        }
    }

    public void updateFollowStatus(UserHomepageInfo info) {
        // Only lists 1 and 2 hold FollowModel, so other types return at once.
        if (listType != 2 && listType != 1) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            FollowModel model = (FollowModel) data.get(i);
            // A matching guid gets status 1 or 0 and the matching label, so a mutual follow (2)
            // becomes 1 after a follow.
            if (model.getGuid().equals(info.getGuid())) {
                model.setFollowStatus(info.isFollow() ? 1 : 0);
                model.setFollowFlag(info.isFollow() ? "已关注" : "关注");

            }
            // Every row is notified, not only the matching ones. In type 2 the index moves one
            // past the header, so data index 0 becomes adapter row 1.
            if (listType == 1) {
                notifyItemChanged(i);
            } else if (listType == 2) {
                notifyItemChanged(i + 1);
            }
        }
    }

    public void setSearchResult(int listType, List searchList, String keyword) {
        // Tracking fires only when the list type changes into 0 or 1, so repeated searches within
        // the same type report one click. A change into type 2 is not tracked.
        if (this.listType != 0 && listType == 0) {
            EventTracker.trackClick("ZJ_P_association_search");
        } else if (this.listType != 1 && listType == 1) {
            EventTracker.trackClick("ZJ_P_result_search");
        }

        // The keyword is stored before updateList because that call's notifyDataSetChanged rebinds
        // the rows that highlight it.
        this.keyword = keyword;
        updateList(listType, searchList);
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        followListener = listener;
    }

    public void updateList(int listType, List newList) {
        // A null list is treated as empty.
        if (newList == null) {
            newList = new ArrayList();
        }

        Logger.info(TAG, "list type =" + listType);
        this.listType = listType;
        // Type 2 input holds RecommendFollowModel items. Each one is copied into a new
        // FollowModel, and only the fields set below carry over.
        if (newList.size() > 0 && listType == 2) {
            data.clear();

            for (int i = 0; i < newList.size(); i++) {
                RecommendFollowModel recommendFollowModel = (RecommendFollowModel) newList.get(i);
                FollowModel followModel = new FollowModel();
                followModel.setGuid(recommendFollowModel.getGuid());
                followModel.setUserCover(recommendFollowModel.getAvatar());
                followModel.setUserName(recommendFollowModel.getNickname());
                followModel.setAuthorIdentityIcon(recommendFollowModel.getAuthorIdentityIcon());
                followModel.setAuthorIdentity(recommendFollowModel.getExpertIn());
                followModel.setFollowStatus(recommendFollowModel.getFollowStatus());
                followModel.setCauthorId(recommendFollowModel.getAuthorid());
                data.add(followModel);
            }

        } else {
            // Every other case keeps the caller's list object itself as data. This includes an
            // empty type 2 list, which leaves only the header row.
            data = newList;
        }

        // The whole list is redrawn because the row count and the view types can change along with
        // listType.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHeaderViewHolder) {
            ((SearchHeaderViewHolder) holder).showEmptyHint();
        } else if (holder instanceof RelevantViewHolder) {
            ((RelevantViewHolder) holder).bindData((DiscoverSearchRelevantModel) data.get(position));
        } else if (holder instanceof FollowViewHolder) {
            // Type 2 reads position - 1 to skip the header, and type 1 reads the position
            // directly.
            if (listType == 2) {
                ((FollowViewHolder) holder).bindData((FollowModel) this.data.get(position - 1));
            } else if (listType == 1) {
                ((FollowViewHolder) holder).bindData((FollowModel) data.get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.info(TAG, "view type = " + viewType);
        // -1 is the header, 0 an association row, and 1 and 2 share the follow row layout; any
        // other type returns null.
        switch (viewType) {
            case -1:
                return new SearchHeaderViewHolder(inflater.inflate(R.layout.view_search_head, parent, false));
            case 0:
                return new RelevantViewHolder(inflater.inflate(R.layout.list_item_search_author_relevant, parent, false));
            case 1:
            case 2:
                return new FollowViewHolder(inflater.inflate(R.layout.list_item_follow, parent, false));
            default:
                return null;
        }
    }

    class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView emptyHint;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            // The header layout's tv_follow label is reused for the empty-result text.
            emptyHint = itemView.findViewById(R.id.tv_follow);
        }

        public void showEmptyHint() {
            // This text is set on every header bind, whatever the list holds.
            emptyHint.setText("暂无搜索结果");
        }
    }

    class RelevantViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.ixlefen.allavo.R.id.container)
        ConstraintLayout mContainer;
        @BindView(R.id.tv_follow_name)
        TextView mTvFollowName;
        DiscoverSearchRelevantModel model;

        public RelevantViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({com.ixlefen.allavo.R.id.container})
        void jumpToHomepage() {
            Intent intent = new Intent();
            intent.setClass(context, UserHomePageActivity.class);
            // The association's id is sent as CAUTHOR_ID, the same extra that FollowViewHolder
            // fills from getCauthorId.
            intent.putExtra("CAUTHOR_ID", model.getId());
            intent.putExtra("NEED_NOTIFY", true);
            context.startActivity(intent);
        }

        public void bindData(DiscoverSearchRelevantModel model) {
            String content = model.getName();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

            // Trimming means a keyword made only of spaces highlights nothing.
            String word = keyword.trim();
            // highlight every occurrence of the keyword in the name
            if (!TextUtils.isEmpty(word)) {
                int startPos = content.indexOf(word);
                int endPos = startPos + word.length();
                Logger.info(TAG, "start =" + startPos);
                Logger.info(TAG, "content =" + content + ", regex =" + word);
                ForegroundColorSpan blueSpan = null;
                // Each search resumes at the end of the previous match, so matches never overlap
                // and case must match exactly. For example, "abab" with keyword "ab" gets spans
                // 0-2 and 2-4, while "aaa" with "aa" gets only 0-2.
                while (startPos != -1) {
                    blueSpan = new ForegroundColorSpan(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
                    spannableString.setSpan(blueSpan, startPos, endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startPos = content.indexOf(word, endPos);
                    endPos = startPos + word.length();
                    Logger.info(TAG, "start =" + startPos);
                }
            }

            mTvFollowName.setText(spannableString);
            this.model = model;
        }

    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView mIvAvatar;
        @BindView(R.id.iv_verify)
        ImageView mIvVerify;
        @BindView(R.id.tv_follow_name)
        TextView mTvFollowName;
        @BindView(R.id.tv_follow_identity)
        TextView mTvFollowIdentity;
        @BindView(R.id.tv_follow_state)
        TextView mTvFollowState;
        @BindView(R.id.tv_follow_btn)
        TextView mTvFollowBtn;
        @BindView(com.ixlefen.allavo.R.id.container)
        ConstraintLayout mContainer;
        @BindView(R.id.iv_college_vip)
        ImageView mIvCollegeVip;
        @BindView(R.id.iv_pendant)
        ImageView mIvPendant;
        /**
         * The model from the last bind; all three tap handlers read it.
         */
        FollowModel model;

        public FollowViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({com.ixlefen.allavo.R.id.container})
        void gotoHomepage() {
            Intent intent = new Intent();
            intent.setClass(context, UserHomePageActivity.class);
            intent.putExtra("CAUTHOR_ID", model.getCauthorId());
            intent.putExtra("NEED_NOTIFY", true);
            context.startActivity(intent);
        }

        public void bindData(FollowModel model) {
            // Both buttons are re-enabled here because a tap disables one of them and holders are
            // recycled across rows.
            mTvFollowState.setEnabled(true);
            mTvFollowBtn.setEnabled(true);
            this.model = model;
            ImageLoadUtils.loadCenterCropImageWithRes(model.getUserCover(), mIvAvatar, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImage(model.getPortraitDecoration(), mIvPendant);
            ImageLoadUtils.loadCenterCropImage(model.getAuthorIdentityIcon(), mIvVerify);
            mTvFollowName.setText(model.getUserName());
            // Only the combined list (type 1) sets the name color to blue.
            if (listType == 1) {
                mTvFollowName.setTextColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            }

            // An empty or null identity hides the label instead of leaving a blank line.
            mTvFollowIdentity.setVisibility(MiscUtils.isEmptyOrNull(model.getAuthorIdentity()) ? View.GONE : View.VISIBLE);
            mTvFollowIdentity.setText(model.getAuthorIdentity());
            mIvCollegeVip.setVisibility(model.getQdCollegeIsVip() ? View.VISIBLE : View.GONE);
            // The VIP icon URL comes from the config JSON kept in preferences and is parsed on
            // every bind. If that config or its UGC review section is missing, an empty URL is
            // passed.
            if (model.getQdCollegeIsVip()) {
                String configStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_LIST_KEY.toString(), "");
                ConfigListBean configBean = GsonUtil.getGson().fromJson(configStr, ConfigListBean.class);
                ImageLoadUtils.loadCenterCropImage(configBean != null && configBean.getUgcReviewConf() != null ? configBean.getUgcReviewConf().getQdCollegeVipIcon() : "", mIvCollegeVip);
            }

            // -1 hides both controls, 0 offers the follow button, and 1 and 2 show the state label
            // as followed or mutual. Any other value leaves visibility as the previous bind set
            // it.
            switch (model.getFollowStatus()) {
                case -1:
                    mTvFollowBtn.setVisibility(View.GONE);
                    mTvFollowState.setVisibility(View.GONE);
                    break;
                case 0:
                    mTvFollowBtn.setVisibility(View.VISIBLE);
                    mTvFollowState.setVisibility(View.GONE);
                    break;
                case 1:
                    mTvFollowState.setVisibility(View.VISIBLE);
                    mTvFollowState.setText("已关注");
                    mTvFollowBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    mTvFollowState.setVisibility(View.VISIBLE);
                    mTvFollowState.setText("互相关注");
                    mTvFollowBtn.setVisibility(View.GONE);
                    break;
            }
        }

        @OnClick(R.id.tv_follow_state)
        void onClickCancelFollow() {
            // The tapped control stays disabled until the row is rebound, which blocks repeat
            // requests; action "0" asks to unfollow.
            mTvFollowState.setEnabled(false);
            followListener.onFollowClick(model, getAdapterPosition(), "0");

        }

        @OnClick(R.id.tv_follow_btn)
        void onClickFollow() {
            mTvFollowBtn.setEnabled(false);
            // Action "1" asks to follow. The position is an adapter position, so in type 2 the
            // data index is one less.
            followListener.onFollowClick(model, getAdapterPosition(), "1");
        }
    }

    /**
     * Receives the row's model, its adapter position, and "0" or "1". Once the request completes,
     * the caller can update the model and call updateFollowStatus.
     */
    public interface OnFollowClickListener {
        void onFollowClick(FollowModel model, int pos, String actionType);
    }
}
