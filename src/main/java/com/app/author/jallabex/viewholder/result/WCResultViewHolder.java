/*
 * Binds one ranking row from either of two bean types. The isMine flag fixed at construction
 * decides which argument bindData reads. The live-room bean (item1) gets a plain row. The
 * finished-room bean (item2) also gets a rank frame for ranks 1 to 3 and an avatar click that
 * opens that author's home page. The position value fixed at construction controls whether the
 * rank prefix and frame appear.
 */
package com.app.author.jallabex.viewholder.result;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.application.App;
import com.app.author.base.BaseRecyclerViewHoder2;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.app.utils.ImageLoadUtils;
import com.app.utils.NumberFormatter;
import com.ixlefen.authorapp.R;

public class WCResultViewHolder extends BaseRecyclerViewHoder2<WCResultSplingDetailBean.SpellingHomeRankingInfoVosBean, WCResultSpllingFinishedDetailBean.SpellingHomeRankingInfoVoListBean> {

    private Context context;
    private boolean isMine;
    /**
     * Set once in the constructor and never updated by binding. A value of 3 drops the rank prefix
     * from the name and hides the frame.
     */
    private int position;
    private ImageView avatar;
    private ImageView avatarFrame;
    private TextView authorName;
    private TextView score;
    private ConstraintLayout container;

    public WCResultViewHolder(Context context, @NonNull View itemView, boolean isMine, int position) {
        super(itemView);
        this.context = context;
        this.isMine = isMine;
        this.avatar = itemView.findViewById(R.id.iv_avatar);
        this.avatarFrame = itemView.findViewById(R.id.iv_avatar_frame);
        this.authorName = itemView.findViewById(R.id.tv_author_name);
        this.score = itemView.findViewById(R.id.tv_score);
        this.container = itemView.findViewById(R.id.cl_container);
        this.position = position;
    }

    /**
     * Starts UserHomePageActivity through the holder's context and passes the author id under the
     * "CAUTHOR_ID" extra key.
     */
    private void openAuthorHomePage(WCResultSpllingFinishedDetailBean.SpellingHomeRankingInfoVoListBean bean, View view) {
        Intent intent = new Intent();
        intent.setClass(context, UserHomePageActivity.class);
        intent.putExtra("CAUTHOR_ID", bean.getCauthorId());
        context.startActivity(intent);
    }

    @Override
    public void bindData(WCResultSplingDetailBean.SpellingHomeRankingInfoVosBean item1, WCResultSpllingFinishedDetailBean.SpellingHomeRankingInfoVoListBean item2) {

        // Only the argument chosen by isMine is read; the other is never touched. The avatar click
        // listener is set only in the finished-room branch.
        if (isMine) {
            avatarFrame.setVisibility(View.INVISIBLE);
            ImageLoadUtils.loadCenterCropImageWithRes(item1.getCover(), avatar, R.drawable.avatar_placeholder);
            // Example: rank 5 and name "Ann" give "5.  Ann". With position 3 the row shows just
            // "Ann".
            authorName.setText((position == 3 ? "" : item1.getRankNum() + ".  ") + item1.getName());
            // A zero count is written as "0" directly, and any other count goes through the
            // thousands formatter.
            score.setText(item1.getNum().longValue() == 0L ? "0" : NumberFormatter.formatThousands(item1.getNum().longValue()));
            // A main flag of 1 marks the row with the gray_2 background; every other value resets
            // it to white.
            container.setBackgroundColor(item1.getMainFlag() == 1 ? App.getAppContext().getResources().getColor(R.color.gray_2) : App.getAppContext().getResources().getColor(R.color.white));
        } else {
            // Visibility is first set from position and then refined by rank. Ranks 1 to 3 get
            // their frame image but keep the position-based visibility, and any other rank hides
            // the frame.
            avatarFrame.setVisibility(position == 3 ? View.INVISIBLE : View.VISIBLE);
            switch (item2.getRankNum()) {
                case 1:
                    avatarFrame.setImageResource(R.drawable.ic_author_frame_no1);
                    break;
                case 2:
                    avatarFrame.setImageResource(R.drawable.ic_author_frame_no2);
                    break;
                case 3:
                    avatarFrame.setImageResource(R.drawable.ic_author_frame_no3);
                    break;
                default:
                    avatarFrame.setVisibility(View.INVISIBLE);
                    break;
            }
            ImageLoadUtils.loadCenterCropImageWithRes(item2.getCover(), avatar, R.drawable.avatar_placeholder);
            authorName.setText((position == 3 ? "" : item2.getRankNum() + ".  ") + item2.getName());
            score.setText(item2.getNum().longValue() == 0L ? "0" : NumberFormatter.formatThousands(item2.getNum().longValue()));
            container.setBackgroundColor(item2.getMainFlag() == 1 ? App.getAppContext().getResources().getColor(R.color.gray_2) : App.getAppContext().getResources().getColor(R.color.white));

            // 设置点击事件
            avatar.setOnClickListener(v -> openAuthorHomePage(item2, v));
        }
    }
}
