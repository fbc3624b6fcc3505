/*
 * Shows a competition result list: one header row followed by ranking rows. The rows come from the
 * ongoing detail bean or the finished bean, as chosen by the ongoing flag. For an ongoing
 * competition, a Handler counts down once per second on the header. It subtracts elapsed seconds
 * from the remaining time in the detail bean and pushes the result to the header holder. The
 * countdown starts when the header holder is created, and resetElapsed restarts it from zero.
 * stopCountdown ends it and sets the handler field to null.
 */
package com.app.author.writecompetition.adapter.result;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.author.jallabex.viewholder.result.WCResultHeaderFloatViewHolder;
import com.app.author.jallabex.viewholder.result.WCResultHeaderHistoryViewHolder;
import com.app.author.jallabex.viewholder.result.WCResultViewHolder;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.ixlefen.authorapp.R;

public class WCResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private WCResultHeaderFloatViewHolder headerFloatViewHolder;
    /**
     * Each message 0 adds one tick and schedules the next a second later, so the loop runs until
     * its messages are removed. If detailBean or its home detail is null, nothing is rescheduled
     * and the loop stops.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && detailBean != null && detailBean.getSpellingHomeDetailVo() != null) {
                elapsedTicks++;
                try {
                    // The remaining time is treated as milliseconds, because each tick takes off
                    // 1000. For example, 5000 after 2 ticks gives 3000, and after 6 ticks the
                    // value is clamped to 0. A parse failure lands in the catch block before the
                    // next message is sent, which ends the loop.
                    int time = Integer.parseInt(detailBean.getSpellingHomeDetailVo().getRemainingTime());
                    String remainingTime = String.valueOf((time - elapsedTicks * 1000 > 0 ? (time - elapsedTicks * 1000) : 0));
                    headerFloatViewHolder.updateRemainingTime(remainingTime);
                    sendEmptyMessageDelayed(0, 1 * 1000);
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Ticks counted since the header started the countdown, or since the last resetElapsed.
     */
    private int elapsedTicks;
    private Context context;
    private WCResultSplingDetailBean detailBean;
    private WCResultSpllingFinishedDetailBean finishedBean;
    /***
     * 是否为未结束的赛事
     ***/
    private boolean ongoing;

    public WCResultRecyclerAdapter(Context context, boolean ongoing, WCResultSplingDetailBean bean, WCResultSpllingFinishedDetailBean finishedBean) {
        this.context = context;
        this.ongoing = ongoing;
        this.detailBean = bean;
        this.finishedBean = finishedBean;
    }

    /***
     * 停止倒计时
     ***/
    public void stopCountdown() {
        if (countdownHandler != null) {
            // Removing every pending callback and message breaks the self-rescheduling chain in
            // handleMessage.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
    }

    @Override
    public int getItemCount() {
        // Rows are the active ranking list plus one header. A missing bean or list gives zero
        // rows; for example, 10 rankings give 11 items.
        return ongoing ? (detailBean == null || detailBean.getSpellingHomeRankingInfoVos() == null ? 0 : detailBean.getSpellingHomeRankingInfoVos().size() + 1) :
                (finishedBean == null || finishedBean.getSpellingHomeRankingInfoVoList() == null ? 0 : finishedBean.getSpellingHomeRankingInfoVoList().size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is header type 0 when ongoing or type 1 when finished. Every later position
        // is a ranking row of type 2.
        if (position == 0) {
            return ongoing ? 0 : 1;
        }
        return 2;
    }

    public void resetElapsed() {
        elapsedTicks = 0;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                ((WCResultHeaderFloatViewHolder) viewHolder).bindData(detailBean.getSpellingHomeDetailVo());
                break;
            case 1:
                ((WCResultHeaderHistoryViewHolder) viewHolder).bindData(finishedBean.getHisSpellingHomeDetailVo());
                break;
            case 2:
                // Position minus one skips the header. The holder receives only the bean for the
                // current mode and null for the other.
                if (ongoing) {
                    ((WCResultViewHolder) viewHolder).bindData(detailBean.getSpellingHomeRankingInfoVos().get(position - 1), null);
                } else {
                    ((WCResultViewHolder) viewHolder).bindData(null, finishedBean.getSpellingHomeRankingInfoVoList().get(position - 1));
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        if (itemType == 0) {
            headerFloatViewHolder = new WCResultHeaderFloatViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_competition_result_header_float, null), context);
            // The countdown is scheduled only for home type 1 or 3, first firing one second after
            // the header holder is created. Other types start no countdown.
            if (detailBean.getSpellingHomeDetailVo().getHoemType() == 1 || detailBean.getSpellingHomeDetailVo().getHoemType() == 3) {
                countdownHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            }
            return headerFloatViewHolder;
        } else if (itemType == 1) {
            return new WCResultHeaderHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_competition_result_header_history, null));
        } else {
            // Each ranking holder gets the ongoing flag and the home type read from whichever bean
            // is active when it is created.
            return new WCResultViewHolder(context, LayoutInflater.from(context).inflate(R.layout.recycler_item_competition_result, null), ongoing, ongoing ? detailBean.getSpellingHomeDetailVo().getHoemType() : finishedBean.getHisSpellingHomeDetailVo().getHomeType());
        }
    }
}
