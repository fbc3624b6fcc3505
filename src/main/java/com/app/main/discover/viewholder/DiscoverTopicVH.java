/*
 * Binds a row of topic entries in the discover list: each topic in the bound bean becomes an
 * inflated item with a title, a tag icon and an optional icon. Tapping an item opens the topic's
 * url in the web view activity and records a click event, and a separate square area opens the
 * bean's square url. The same holder is rebound as the list scrolls, so each bind rebuilds the
 * rows from scratch.
 */
package com.app.main.discover.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.discover.DiscoverRecycleTopicBean;
import com.app.beans.discover.Topic;
import com.app.main.discover.base.BaseDiscoverViewHolder;
import com.app.report.EventTracker;
import com.app.utils.ImageLoadUtils;
import com.ixlefen.authorapp.R;

public class DiscoverTopicVH extends BaseDiscoverViewHolder<DiscoverRecycleTopicBean> {
    /**
     * Used both to inflate topic items and to start activities from openUrl.
     */
    Context context;
    public DiscoverTopicVH(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void bindData(DiscoverRecycleTopicBean data) {
        // Null data or an empty topic list clears rows and listeners from an earlier bind
        // before returning.
        if (data == null || data.getTopic() == null || data.getTopic().size() == 0) {
            ((LinearLayout) itemView.findViewById(R.id.ll_topic)).removeAllViews();
            itemView.findViewById(R.id.ll_topic_square).setOnClickListener(null);
            return;
        }
        LinearLayout topicLayout = itemView.findViewById(R.id.ll_topic);
        // Clears rows left from the previous bind of this recycled holder; without it topics would
        // pile up.
        topicLayout.removeAllViews();
        for (int i = 0; i < data.getTopic().size(); i++) {
            Topic topic = data.getTopic().get(i);
            // Passing the parent with attachToRoot false gives the item the parent's layout
            // params; addView below attaches it.
            View topicItem = LayoutInflater.from(context).inflate(R.layout.discover_topic_item,topicLayout, false);
            AppCompatTextView tvTopicItem = topicItem.findViewById(R.id.tv_topic_item);
            tvTopicItem.setText(topic.getTitle());
            ImageView topicHotImg = topicItem.findViewById(R.id.iv_hot_topic);
            ImageLoadUtils.loadCenterCropImage(topic.getTagIcon(),topicHotImg);
            ImageView topicImg = topicItem.findViewById(R.id.iv_topic);
            // Items are freshly inflated on each bind, so skipping an empty icon leaves the
            // layout's own image, not a stale one.
            if(!TextUtils.isEmpty(topic.getIcon())){
                ImageLoadUtils.loadCenterCropImageWithRes(topic.getIcon(),topicImg,R.drawable.bg_default_topic_icon);
            }
            topicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(topic.getUrl());
                    EventTracker.trackClick("ZJ_F" + data.getTabId() + "_11");
                }
            });
            topicLayout.addView(topicItem);
        }
        // Fires once per bind with a non-empty list, not once per topic.
        EventTracker.trackClick("ZJ_P_rec_topic_"+data.getTabId());
        LinearLayout lookMoreTopic = itemView.findViewById(R.id.ll_topic_square);
        lookMoreTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(data.getTopicSquareUrl());
            }
        });
    }

    /**
     * The url goes under the "url" extra unchecked; an empty or null value still launches the
     * activity.
     */
    void openUrl(String url) {
        Intent in = new Intent(context, BaseWebViewActivity.class);
        in.putExtra("url", url);
        context.startActivity(in);
    }
}
