/*
 * Shows the follow list in a RecyclerView built on LoadMoreAdapter. Position 0 is a header with a
 * caller-set title, rows of type 0 are FollowModel entries, and any other view type goes to the
 * base class. Each row binds its model into avatar, name, identity, badges and either a
 * follow-state label or a follow button, chosen by follow status. Tapping the label or button
 * disables it and reports the model and position to the listener set beforehand; tapping the row
 * opens that author's home page. FollowDiffCallback matches rows by guid and compares follow
 * status, the new-follow flag and the header text.
 */
package com.app.adapters.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.adapters.LoadMoreAdapter;
import com.app.beans.me.FollowModel;
import com.app.beans.me.MultiTypeModel;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import java.util.List;

public class FollowListAdapter extends LoadMoreAdapter<FollowModel>{

    /**
     * headerText is what the header should show, and boundHeaderText is what it last showed,
     * updated in bindHeader. The diff callback compares the two to decide whether the header row
     * must be bound again.
     */
    private String headerText = "";
    private String boundHeaderText = "";

    private CancelFollowListener cancelFollowListener;

    private FollowClickListener followListener;

    public FollowListAdapter(Activity activity, List<FollowModel> items){
        super(activity, items, true, true);
    }

    @Override
    public DiffUtil.Callback createDiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> newList) {
        return new FollowDiffCallback(oldList, newList);
    }

    @Override
    public int getItemViewType(int position) {
        // the first position is the header
        if (position == 0){
            // Type 1 matches the HeaderViewHolder case in onCreateViewHolder. Every other position
            // takes the base class's type, and type 0 gets a FollowViewHolder.
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.info("FollowListAdapter", "on bind = "+position);
        // A FollowViewHolder is only created for type 0, so the entry at this position is cast to
        // FollowModel.
        if (holder instanceof FollowViewHolder){
            ((FollowViewHolder) holder).bindData((FollowModel) items.get(position));
        }else if (holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).bindHeader();
        }
        // The base class's binding runs after the row-specific binding for every holder type.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 0: return new FollowViewHolder(inflater.inflate(R.layout.list_item_follow, parent, false));
            case 1:
                return new HeaderViewHolder(inflater.inflate(R.layout.view_follow_head, parent, false));
        }
        // Any view type other than 0 or 1 is created by LoadMoreAdapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setCancelFollowListener(CancelFollowListener cancelFollowListener) {
        this.cancelFollowListener = cancelFollowListener;
    }

    public void setFollowListener(FollowClickListener followListener) {
        this.followListener = followListener;
    }

    /**
     * This only stores the text. The header shows it on its next bind, for example when a diff
     * finds headerText differing from boundHeaderText and reports the header content as changed.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    //-----下面是内部类-----------------------------------------------------------------------------------------------------------------------
    class FollowDiffCallback extends DiffUtil.Callback {

        List<MultiTypeModel> oldList, newList;

        public FollowDiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as size 0, so diffing against a missing list reports every row as
            // inserted or removed.
            return (oldList == null ? 0 : oldList.size());
        }

        @Override
        public int getNewListSize() {
            return (newList == null ? 0 : newList.size());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Logger.info("FollowListAdapter", "item old = "+oldItemPosition+", new ="+newItemPosition);
            // Entries of different item types are never treated as the same item.
            if (oldList.get(oldItemPosition).getItemType() != newList.get(newItemPosition).getItemType()) {
                return false;
            }
            if (oldList.get(oldItemPosition).getItemType() == 0){
                if (oldList.get(oldItemPosition) instanceof FollowModel){
                    Logger.info("FollowListAdapter", "item same old ="
                            +((FollowModel)oldList.get(oldItemPosition)).getGuid()+", new ="+
                            ((FollowModel)newList.get(newItemPosition)).getGuid());
                    // Follow rows are matched by guid, so a row that only moved keeps its identity
                    // instead of being removed and inserted again.
                    return ((FollowModel)oldList.get(oldItemPosition)).getGuid().equals(((FollowModel)newList.get(newItemPosition)).getGuid());
                }
            }else if (oldList.get(oldItemPosition).getItemType() == 1){
                // Any two type-1 entries count as the same item, so the header stays in place and
                // only its content is compared.
                return true;
            }
            // Reached for type-0 entries that are not FollowModel and for any type other than 0 or
            // 1.
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldList.get(oldItemPosition) instanceof FollowModel && newList.get(newItemPosition) instanceof FollowModel){
                FollowModel oldModel = (FollowModel) oldList.get(oldItemPosition);
                FollowModel newModel = (FollowModel) newList.get(newItemPosition);
                int oldFollowStatus = oldModel.getFollowStatus();
                int newFollowStatus = newModel.getFollowStatus();
                boolean oldFollowFlag = oldModel.isNewFollowFlag();
                boolean newFollowFlag = newModel.isNewFollowFlag();
                // Only follow status and the new-follow flag decide this. For example, status 0
                // changing to 1 with the same flag gives false, so the row is bound again and
                // switches from button to label. A change to name or avatar alone does not trigger
                // a rebind.
                boolean same = ((oldFollowStatus==newFollowStatus) && (oldFollowFlag==newFollowFlag));
                Logger.info("FollowListAdapter", "content old = "+oldItemPosition+", new ="+ newItemPosition+", same ="+same);
                return same;
            }
            // For the header, the current text is compared with the last bound text. After
            // setHeaderText("x") while "" is bound, the result is false, the header is bound
            // again, and bindHeader records "x".
            return headerText.equals(boundHeaderText);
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
        @BindView(R.id.container)
        ConstraintLayout mContainer;
        @BindView(R.id.iv_college_vip)
        ImageView mIvCollegeVip;
        @BindView(R.id.iv_pendant)
        ImageView mIvPendant;

        /**
         * This is the model from the last bindData call; all three click handlers read it.
         */
        FollowModel model;

        public FollowViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tv_follow_state)
        void onClickCancelFollow(){

            // The label stays disabled until the next bindData re-enables it, which blocks repeat
            // taps while the listener handles the request. cancelFollowListener must already be
            // set.
            mTvFollowState.setEnabled(false);
            Logger.info("FollowListAdapter", "click cancel follow"+getAdapterPosition());
            cancelFollowListener.onCancelFollowClick(model, getAdapterPosition());
        }

        @OnClick(R.id.tv_follow_btn)
        void onClickFollow(){
            // The button is disabled the same way until the next bindData, and followListener must
            // already be set.
            mTvFollowBtn.setEnabled(false);
            Logger.info("FollowListAdapter", "click to follow"+getAdapterPosition());
            followListener.onFollowClick(model, getAdapterPosition());
        }

        @OnClick(R.id.container)
        void gotoHomepage(){
            Intent intent = new Intent();
            intent.setClass(activity, UserHomePageActivity.class);
            // The author id is passed to UserHomePageActivity under the "CAUTHOR_ID" extra.
            intent.putExtra("CAUTHOR_ID", model.getCauthorId());
            activity.startActivity(intent);
        }

        public void bindData(FollowModel model){
            // Holders are reused, so the label and button are re-enabled in case a click on the
            // previously bound row disabled them.
            mTvFollowState.setEnabled(true);
            mTvFollowBtn.setEnabled(true);
            this.model = model;
            ImageLoadUtils.loadCenterCropImageWithRes(model.getUserCover(), mIvAvatar, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImage(model.getAuthorIdentityIcon(), mIvVerify);
            ImageLoadUtils.loadCenterCropImage(model.getPortraitDecoration(), mIvPendant);

            mTvFollowName.setText(model.getUserName());
            // The identity text is hidden when it is empty or null and shown otherwise.
            mTvFollowIdentity.setVisibility(MiscUtils.isEmptyOrNull(model.getAuthorIdentity()) ? View.GONE : View.VISIBLE);
            mTvFollowIdentity.setText(model.getAuthorIdentity());

            mIvCollegeVip.setVisibility(model.getQdCollegeIsVip() ? View.VISIBLE : View.GONE);
            if (model.getQdCollegeIsVip()){
                // The VIP icon URL comes from the config-list JSON stored in preferences. A null
                // parsed bean or a null review config gives an empty url.
                String configListJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.CONFIG_LIST_KEY.toString(), "");
                ConfigListBean configListBean = GsonUtil.getGson().fromJson(configListJson, ConfigListBean.class);
                String url  = configListBean==null || configListBean.getUgcReviewConf()==null ? "" : configListBean.getUgcReviewConf().getQdCollegeVipIcon();
                ImageLoadUtils.loadCenterCropImage(url, mIvCollegeVip);
            }

            // 1 and 2 show the follow state text, 0 shows the follow button, -1 hides both
            switch (model.getFollowStatus()){
                case 1:
                case 2:
                    mTvFollowState.setVisibility(View.VISIBLE);
                    mTvFollowState.setText(model.getFollowFlag());
                    mTvFollowBtn.setVisibility(View.GONE);
                    break;
                case 0: mTvFollowBtn.setVisibility(View.VISIBLE);
                    mTvFollowState.setVisibility(View.GONE);
                    break;
                case -1: mTvFollowBtn.setVisibility(View.GONE);
                    mTvFollowState.setVisibility(View.GONE);
                    break;
            }
            // Both colours are set explicitly so a reused holder never keeps the previous row's
            // highlight.
            if (model.isNewFollowFlag()){
                mContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_2));
            }else {
                mContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            }
        }


    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_follow);
        }

        public void bindHeader(){
            Logger.info("FollowListAdapter", "header, bind view");
            titleView.setText(headerText);
            // The text just shown is recorded so FollowDiffCallback can later tell whether the
            // header is stale.
            boundHeaderText = headerText;
        }
    }

    /**
     * The position comes from getAdapterPosition, which is RecyclerView.NO_POSITION (-1) if the
     * holder is no longer tied to an adapter position.
     */
    public interface CancelFollowListener{
        void onCancelFollowClick(FollowModel model, int position);
    }

    public interface FollowClickListener{
        void onFollowClick(FollowModel model, int position);
    }
}
