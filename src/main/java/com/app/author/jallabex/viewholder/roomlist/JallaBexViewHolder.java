/*
 * Fills one room card in the competition room list. bindBean sets the room number, status, member
 * count and join button, rebuilds the stacked member avatars, then calls applyRoomStyle.
 * applyRoomStyle picks which target counters show, and the background, join color and corner icon,
 * from the holder's roomType; for roomType 4 it uses each room's own hometype instead. homeStatus
 * 1 marks a room as open: only open rooms get the colored style, the visible join button, the
 * count-with-limit text and a working join tap, which goes to the WCRoomListPresenter.
 */
package com.app.author.jallabex.viewholder.roomlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.writecompetition.WCRoomListBean;
import com.app.report.EventTracker;
import com.app.utils.ImageLoadUtils;
import com.app.view.RCView.RCRelativeLayout;
import com.app.view.customview.view.NumberUnitView;
import com.app.view.customview.viewgroup.FoldLayout;
import app.jallabex.presenter.WCRoomListPresenter;
import com.ixlefen.authorapp.R;

public class JallaBexViewHolder extends BaseRecyclerViewHoder<WCRoomListBean.RecordsBean> {
    private TextView roomNumberView;
    private NumberUnitView codeNumberView;
    private TextView pointView;
    private NumberUnitView timeView;
    private RelativeLayout containerLayout;
    private TextView joinView;
    private TextView joinNumView;
    private ImageView topRightIcon;
    private FoldLayout foldLayout;
    /**
     * Set once per holder. The values 1, 2 and 3 force one style on every card. The value 4 lets
     * each room's hometype decide. Any other value matches no case, so styling is skipped and the
     * card keeps its layout defaults or the state left by a previous bind.
     */
    private int roomType;
    private TextView statusView;
    private LinearLayout competitionContainer;
    private Context context;
    private WCRoomListPresenter listener;

    public JallaBexViewHolder(Context context, @NonNull View itemView, int roomType, WCRoomListPresenter listener) {
        super(itemView);
        this.context = context;
        this.roomType = roomType;
        this.listener = listener;
        roomNumberView = itemView.findViewById(R.id.tv_room_number);
        codeNumberView = itemView.findViewById(R.id.nuv_code_number);
        pointView = itemView.findViewById(R.id.tv_point);
        timeView = itemView.findViewById(R.id.nuv_time);
        containerLayout = itemView.findViewById(R.id.rl_container);
        joinView = itemView.findViewById(R.id.tv_join);
        joinNumView = itemView.findViewById(R.id.tv_join_num);
        topRightIcon = itemView.findViewById(R.id.iv_right_top);
        foldLayout = itemView.findViewById(R.id.fl_container);
        statusView = itemView.findViewById(R.id.tv_room_status);
        competitionContainer = itemView.findViewById(R.id.ll_competition_container);
    }

    /**
     * Each branch sets the visibility of all three counters, so a recycled card never keeps
     * another style's counters. In every branch homeStatus 1 picks the colored background and
     * icon, and any other status picks the gray ones, while the join text color depends only on
     * the style. Style 1 shows only the time target (targetminute). Style 2 shows only the word
     * target (targetwords). Style 3 shows both targets plus the point view.
     */
    private void applyRoomStyle(WCRoomListBean.RecordsBean bean) {
        switch (roomType) {
            case 1:
                codeNumberView.setVisibility(View.GONE);
                pointView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                containerLayout.setBackgroundResource(bean.getHomeStatus() == 1 ? R.drawable.shape_coner4_0067e5 : R.drawable.shape_coner4_bfbfbf);
                joinView.setTextColor(Color.parseColor("#0067E5"));
                topRightIcon.setImageResource(bean.getHomeStatus() == 1 ? R.drawable.time : R.drawable.time_gray);
                timeView.setNumberText(String.valueOf(bean.getTargetminute()));
                timeView.setUnitText(context.getResources().getString(R.string.competition_unit_time));

                break;

            case 2:
                codeNumberView.setVisibility(View.VISIBLE);
                pointView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                containerLayout.setBackgroundResource(bean.getHomeStatus() == 1 ? R.drawable.shape_coner4_ffab00 : R.drawable.shape_coner4_bfbfbf);
                joinView.setTextColor(Color.parseColor("#FFAB00"));
                topRightIcon.setImageResource(bean.getHomeStatus() == 1 ? R.drawable.number : R.drawable.number_gray);
                codeNumberView.setNumberText(String.valueOf(bean.getTargetwords()));
                codeNumberView.setUnitText(context.getResources().getString(R.string.competition_unit_word));
                break;

            case 3:
                codeNumberView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                pointView.setVisibility(View.VISIBLE);
                containerLayout.setBackgroundResource(bean.getHomeStatus() == 1 ? R.drawable.shape_coner4_fe978c : R.drawable.shape_coner4_bfbfbf);
                joinView.setTextColor(Color.parseColor("#FE978C"));
                topRightIcon.setImageResource(bean.getHomeStatus() == 1 ? R.drawable.challenge : R.drawable.challenge_gray);
                codeNumberView.setNumberText(String.valueOf(bean.getTargetwords()));
                codeNumberView.setUnitText(context.getResources().getString(R.string.competition_unit_word));
                timeView.setNumberText(String.valueOf(bean.getTargetminute()));
                timeView.setUnitText(context.getResources().getString(R.string.competition_unit_time));
                break;

            // Here the tab mixes room kinds, so the style comes from the bean instead of from
            // roomType.
            case 4:
                // 按房间自身类型展示样式
                if (bean.getHometype() == 1) {
                    codeNumberView.setVisibility(View.GONE);
                    pointView.setVisibility(View.GONE);
                    timeView.setVisibility(View.VISIBLE);
                    containerLayout.setBackgroundResource(bean.getHomeStatus() == 1 ? R.drawable.shape_coner4_0067e5 : R.drawable.shape_coner4_bfbfbf);
                    joinView.setTextColor(Color.parseColor("#0067E5"));
                    topRightIcon.setImageResource(bean.getHomeStatus() == 1 ? R.drawable.time : R.drawable.time_gray);
                    timeView.setNumberText(String.valueOf(bean.getTargetminute()));
                    timeView.setUnitText(context.getResources().getString(R.string.competition_unit_time));

                } else if (bean.getHometype() == 2) {
                    codeNumberView.setVisibility(View.VISIBLE);
                    pointView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    containerLayout.setBackgroundResource(bean.getHomeStatus() == 1 ? R.drawable.shape_coner4_ffab00 : R.drawable.shape_coner4_bfbfbf);
                    joinView.setTextColor(Color.parseColor("#FFAB00"));
                    topRightIcon.setImageResource(bean.getHomeStatus() == 1 ? R.drawable.number : R.drawable.number_gray);
                    codeNumberView.setNumberText(String.valueOf(bean.getTargetwords()));
                    codeNumberView.setUnitText(context.getResources().getString(R.string.competition_unit_word));

                } else {
                    codeNumberView.setVisibility(View.VISIBLE);
                    pointView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                    containerLayout.setBackgroundResource(bean.getHomeStatus() == 1 ? R.drawable.shape_coner4_fe978c : R.drawable.shape_coner4_bfbfbf);
                    joinView.setTextColor(Color.parseColor("#FE978C"));
                    topRightIcon.setImageResource(bean.getHomeStatus() == 1 ? R.drawable.challenge : R.drawable.challenge_gray);
                    codeNumberView.setNumberText(String.valueOf(bean.getTargetwords()));
                    codeNumberView.setUnitText(context.getResources().getString(R.string.competition_unit_word));
                    timeView.setNumberText(String.valueOf(bean.getTargetminute()));
                    timeView.setUnitText(context.getResources().getString(R.string.competition_unit_time));
                }
                break;
        }
    }

    /**
     * The click is tracked before the status check, so taps on closed rooms are still recorded but
     * join nothing.
     */
    private void onJoinClick(WCRoomListBean.RecordsBean bean, View v) {
        EventTracker.trackClick("ZJ_E75");
        if (bean.getHomeStatus() == 1) {
            // With no presenter attached, the tap only records the event.
            if (listener != null)
                listener.joinRoom(String.valueOf(bean.getHomeId()));
        }
    }

    @Override
    public void bindBean(WCRoomListBean.RecordsBean bean) {
        // Removes the avatars added by the previous bind; without this, a recycled card would
        // stack old and new avatars together.
        foldLayout.removeAllViews();
        // The room id is appended as-is, e.g. homeId 12 gives "No.12".
        roomNumberView.setText("No." + bean.getHomeId());
        statusView.setText(bean.getHomeStatusDesc());
        // Open rooms show the count followed by count and limit, e.g. numbers 3 and limit 5 end in
        // "(3/5)"; any other status shows only the count.
        joinNumView.setText(bean.getHomeStatus() == 1 ?
                String.format("%s位用户已加入(%s/%s)", bean.getNumbers(), bean.getNumbers(), bean.getNumbersLimit()) :
                String.format("%s位用户已加入", bean.getNumbers()));
        // The join label and the gray shade of the count text both follow homeStatus, matching the
        // join check in onJoinClick.
        joinView.setVisibility(bean.getHomeStatus() == 1 ? View.VISIBLE : View.GONE);
        joinNumView.setTextColor(bean.getHomeStatus() == 1 ? context.getResources().getColor(R.color.gray_5) : context.getResources().getColor(R.color.gray_4));
        // The whole competition area is the tap target; it is rebound each time so the lambda
        // captures the current bean.
        competitionContainer.setOnClickListener(v -> onJoinClick(bean, v));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Caps the stack at three avatars: a list of 5 covers shows the first 3, a list of 2 shows
        // both, and an empty list shows none. The cover list must be non-null.
        int showNums = bean.getUserCoverList().size() < 3 ? bean.getUserCoverList().size() : 3;
        // With three covers the indices added are 2, 1, 0, so cover 0 is the last child added to
        // the fold layout.
        for (int i = showNums - 1; i >= 0; i--) { // 倒序添加，让前面的元素在上面
            // Each avatar gets its own freshly inflated view, and the card found inside it is what
            // goes into the fold layout.
            View child = inflater.inflate(R.layout.view_has_outline, null);
            ImageView avatarView = child.findViewById(R.id.tv_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(bean.getUserCoverList().get(i), avatarView, R.drawable.avatar_placeholder);
            RCRelativeLayout avatarCardView = child.findViewById(R.id.rcrl_container);
            foldLayout.addView(avatarCardView);
        }
        // Styling runs after the text and avatars are set and touches only the counters,
        // background, join color and corner icon.
        applyRoomStyle(bean);
    }
}
