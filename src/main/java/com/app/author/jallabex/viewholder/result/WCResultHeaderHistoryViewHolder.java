/*
 * Binds the header of a finished competition room: its start time, member limit, the targets for
 * its mode and a result image. bindData picks the visible target views by room type, like the live
 * header. It loads the result image with Glide: the rank-number cover for types 1 and 2 and the
 * finish-flag cover for type 3. Resources and the Glide request both use the application context
 * from App, because the holder is given no Context of its own.
 */
package com.app.author.jallabex.viewholder.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.app.view.customview.view.NumberUnitView;
import com.bumptech.glide.Glide;
import com.ixlefen.authorapp.R;

public class WCResultHeaderHistoryViewHolder extends BaseRecyclerViewHoder<WCResultSpllingFinishedDetailBean.HisSpellingHomeDetailVoBean> {

    private TextView startTime;
    private NumberUnitView codeNumber;
    private TextView point;
    private NumberUnitView time;
    private ImageView resultImage;
    private TextView number;

    public WCResultHeaderHistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        startTime = itemView.findViewById(R.id.tv_start_time);
        codeNumber = itemView.findViewById(R.id.nuv_code_number);
        point = itemView.findViewById(R.id.tv_point);
        time = itemView.findViewById(R.id.nuv_time);
        resultImage = itemView.findViewById(R.id.iv_result);
        RelativeLayout container = itemView.findViewById(R.id.rl_container_history);
        number = itemView.findViewById(R.id.tv_number);
    }

    @Override
    public void bindData(WCResultSpllingFinishedDetailBean.HisSpellingHomeDetailVoBean bean) {
        if (bean == null) {
            return;
        }
        // The start time is shown exactly as the bean supplies it; no formatting is applied here.
        startTime.setText(bean.getStartTime());
        number.setText(String.format("拼字排行(%s人)", bean.getHomememberlimit()));
        // Type 1 shows only the time target, type 2 only the word target, and type 3 both plus the
        // point view. Any other value leaves the target views and the image as they were.
        switch (bean.getHomeType()) {
            case 1:
                codeNumber.setVisibility(View.GONE);
                point.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);

                time.setNumberText(String.valueOf(bean.getTargetminute()));
                time.setUnitText(App.getAppContext().getResources().getString(R.string.competition_unit_time));

                // Because Glide is started with the application context, the load follows the
                // application lifecycle rather than that of a screen.
                Glide.with(App.getAppContext()).load(bean.getRankNumCoverUrl()).into(resultImage);
                break;
            case 2:
                codeNumber.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                point.setVisibility(View.GONE);

                codeNumber.setNumberText(String.valueOf(bean.getTargetwords()));
                codeNumber.setUnitText(App.getAppContext().getResources().getString(R.string.competition_unit_word));

                Glide.with(App.getAppContext()).load(bean.getRankNumCoverUrl()).into(resultImage);
                break;
            case 3:
                codeNumber.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                point.setVisibility(View.VISIBLE);

                codeNumber.setNumberText(String.valueOf(bean.getTargetwords()));
                codeNumber.setUnitText(App.getAppContext().getResources().getString(R.string.competition_unit_word));
                time.setNumberText(String.valueOf(bean.getTargetminute()));
                time.setUnitText(App.getAppContext().getResources().getString(R.string.competition_unit_time));

                // Only type 3 shows the finish-flag cover; the other two modes show the
                // rank-number cover.
                Glide.with(App.getAppContext()).load(bean.getFinishflagCoverUrl()).into(resultImage);
                break;
        }
    }
}
