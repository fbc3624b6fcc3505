/*
 * Feeds a RecyclerView with an optional ad header followed by payment channel rows, using the
 * header/content split of RecyclerViewAdapter. bindData stores the ad and click listener, then
 * flattens the channel list. Single channels are kept in their given order, while grouped channels
 * are collapsed into one entry per group, preferring the default-selected member. Each row sets
 * its height, icon and texts from the channel. Its tag holds the channel ID, so the shared click
 * listener can tell which channel was tapped.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.entity.PayADItem;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;
import com.ixlefen.pay.widget.listview.RecyclerViewAdapter;

import java.util.ArrayList;

public class YWPayChannelsAdapter extends RecyclerViewAdapter {
    private PayADItem mADItem;
    private View.OnClickListener mItemClickListener;
    private ArrayList<PayChannelItem> mChannelsList;
    public YWPayChannelsAdapter(Context context) {
        super(context);
    }

    private void generateChannelsList(PayInfoRespItem payInfo){
        if(payInfo == null){
            return;
        }
        // With no channels the method returns early, so mChannelsList keeps whatever an earlier
        // bind produced.
        if(payInfo.getChannels().size() == 0){
            return;
        }
        mChannelsList = new ArrayList<PayChannelItem>();
        SparseArray<PayChannelItem> tempChannelArray = new SparseArray<PayChannelItem>();
        //先整理出有效渠道，分组渠道优先使用默认选中的渠道作为分组入口
        for (PayChannelItem channel:payInfo.getChannels()) {
            if(channel.isSingleChannel()){
                mChannelsList.add(channel);
            }else {
                // Grouped channels with group ID 1000 are left out of the list entirely.
                if(channel.getGroupID() == 1000){
                    continue;
                }
                int key = channel.isDefaultSelected() ? channel.getID():0;  //非默认渠道使用0作为key，不会覆盖已添加的分组入口
                // For example, say group 5 holds channel 7 (not default) and then channel 9
                // (default). Channel 7 is stored first because the group is new. Channel 9 has a
                // key of 9, which equals its ID, so it replaces channel 7 as the group's entry.
                if(tempChannelArray.indexOfKey(channel.getGroupID()) < 0){  //分组第一个渠道直接添加
                    tempChannelArray.put(channel.getGroupID(),channel);
                }else if(channel.getID() == key){   //默认渠道，覆盖之前的添加
                    tempChannelArray.put(channel.getGroupID(),channel);
                }
            }
        }
        // SparseArray keeps its keys sorted, so group entries follow all single channels in
        // ascending group-ID order rather than in input order.
        for (int i = 0; i < tempChannelArray.size(); i++){
            mChannelsList.add(tempChannelArray.get(tempChannelArray.keyAt(i)));
        }
    }

    /**
     * payInfo must be non-null here, because getAD is called before generateChannelsList checks it
     * for null.
     */
    public void bindData(PayInfoRespItem payInfo,View.OnClickListener itemClickListener){
        mADItem = payInfo.getAD();
        mItemClickListener = itemClickListener;
        generateChannelsList(payInfo);
    }

    @Override
    protected int getContentItemCount() {
        return mChannelsList != null ? mChannelsList.size() : 0;
    }

    @Override
    protected int getHeaderItemCount() {
        // At most one header row, and it exists only while an ad item is bound.
        return  mADItem != null ? 1:0;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayChannelItem item = mChannelsList.get(position);
        PayChannelItemViewHolder itemHolder = (PayChannelItemViewHolder) holder;
        if(item == null){
            itemHolder.getView().setVisibility(View.GONE);
        }else {
            ViewGroup.LayoutParams vlp = itemHolder.getView().getLayoutParams();
            // Single channels that carry a YW promotion get the taller length_65 row, which leaves
            // room for the extra promotion line. Every other row uses length_57.
            if(item.isSingleChannel() && !TextUtils.isEmpty(item.getYWPromotion())){
                vlp.height = ctx.getResources().getDimensionPixelSize(R.dimen.length_65);
            }else {
                vlp.height = ctx.getResources().getDimensionPixelSize(R.dimen.length_57);
            }
            itemHolder.getView().setLayoutParams(vlp);
            // Picks the icon from the channel ID, and any ID not listed falls back to the default
            // icon.
            switch (item.getID()){
                case 1:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_alipay);
                    break;
                case 2:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_wx);
                    break;
                case 3:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_tenpay);
                    break;
                case 4:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_qpay);
                    break;
                case 10:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_paypal);
                    break;
                case 11:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_unionpay);
                    break;
                case 12:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_card);
                    break;
                case 20:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_sms);
                    break;
                default:
                    itemHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_default);
                    break;
            }
            // A group row shows the group name. The promotion views are shown only for single
            // channels.
            itemHolder.name.setText(item.isSingleChannel() ? item.getName() : item.getGroupName());
            if(item.isSingleChannel()) {
                if(!TextUtils.isEmpty(item.getPromotion())){
                    itemHolder.promotion.setVisibility(View.VISIBLE);
                    itemHolder.promotion.setText(item.getPromotion());
                } else {
                    itemHolder.promotion.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(item.getYWPromotion())){
                    itemHolder.ywPromotion.setVisibility(View.VISIBLE);
                    itemHolder.ywPromotion.setText(item.getYWPromotion());
                } else {
                    itemHolder.ywPromotion.setVisibility(View.GONE);
                }
            } else {
                itemHolder.promotion.setVisibility(View.GONE);
                itemHolder.ywPromotion.setVisibility(View.GONE);
            }
            // For a group row the tag is the ID of the channel chosen as the group's entry in
            // generateChannelsList.
            itemHolder.getView().setTag(item.getID());
            itemHolder.getView().setOnClickListener(mItemClickListener);
        }
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder vh = ((BaseRecyclerViewHolder)holder);
        ((YWPayAdView)vh.getView()).setADData(mADItem);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.yw_pay_channels_item_layout, parent, false);
        return new PayChannelItemViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // The header view is built in code, and YWPayAdView's constructor inflates its own layout.
        YWPayAdView adView = new YWPayAdView(ctx);
        return new BaseRecyclerViewHolder(adView);
    }
}
