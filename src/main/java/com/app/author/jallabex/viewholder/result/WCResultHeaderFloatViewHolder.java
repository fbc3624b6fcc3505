/*
 * Binds the floating header of a live competition room: the room number, a status or countdown
 * line, the member limit and the targets for the room's mode. bindData fills every view from one
 * detail bean and picks the visible views, header background and mode icon by room type (1 shows
 * time, 2 shows word count, 3 shows both). updateRemainingTime lets the owner refresh only the
 * countdown afterwards. Both paths build the countdown through formatMillisToString. The Context
 * passed to the constructor is used only to read string resources.
 */
package com.app.author.jallabex.viewholder.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.view.customview.view.NumberUnitView;
import com.ixlefen.authorapp.R;

public class WCResultHeaderFloatViewHolder extends BaseRecyclerViewHoder<WCResultSplingDetailBean.SpellingHomeDetailVoBean> {

    private TextView houseNumber;
    private TextView resultStatus;
    private ImageView modeImage;
    private RelativeLayout header;
    private TextView authorNumber;
    private NumberUnitView codeNumber;
    private TextView point;
    private NumberUnitView time;

    /**
     * Read in bindData for the finished-competition text and the unit labels of the target views.
     */
    private Context context;

    public WCResultHeaderFloatViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        houseNumber = itemView.findViewById(R.id.tv_house_number);
        LinearLayout detail = itemView.findViewById(R.id.ll_result_detail);
        resultStatus = itemView.findViewById(R.id.tv_result_status);
        modeImage = itemView.findViewById(R.id.iv_mode_image);
        header = itemView.findViewById(R.id.rl_header);
        authorNumber = itemView.findViewById(R.id.tv_author_number);
        codeNumber = itemView.findViewById(R.id.nuv_code_number);
        point = itemView.findViewById(R.id.tv_point);
        time = itemView.findViewById(R.id.nuv_time);
        this.context = context;
    }

    // 格式化为两位数的辅助方法
    private String formatTwoDigits(int number) {
        // Pads single digits only, so 7 becomes "07" and 42 stays "42". Hours of 100 or more are
        // printed in full, as in "100".
        if (number < 10) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    // 将毫秒数格式化为 XX:XX:XX 的方法
    private String formatMillisToString(String millisStr) {
        StringBuilder builder = new StringBuilder();
        // A null, non-numeric or out-of-int-range string makes parseInt throw, and the catch below
        // turns that into the ended text instead of a crash.
        try {
            // 将字符串转换为整数
            int totalTimeInMillis = Integer.parseInt(millisStr);
            // Integer division drops the leftover milliseconds, so 999 ms becomes 0 seconds and
            // counts as ended.
            int totalSeconds = totalTimeInMillis / 1000; // 转换为秒
            if (totalSeconds <= 0) {
                return "已结束";
            }
            // Example: "3725000" gives 3725 seconds, which splits into 1 h, 2 min and 5 s and is
            // shown as "01:02:05".
            int hours = totalSeconds / 3600; // 计算小时
            int minutes = (totalSeconds % 3600) / 60; // 计算分钟
            int seconds = totalSeconds % 60; // 计算剩余的秒数

            // 格式化输出
            builder.append(formatTwoDigits(hours)).append(":")
                    .append(formatTwoDigits(minutes)).append(":")
                    .append(formatTwoDigits(seconds));

        } catch (Exception e) {
            return "已结束";
        }

        return builder.toString();
    }

    @Override
    public void bindData(WCResultSplingDetailBean.SpellingHomeDetailVoBean bean) {

        // A null bean returns early and leaves whatever text the views already show.
        if (bean == null) {
            return;
        }
        houseNumber.setText("No." + bean.getHomeId());

        // Type-2 rooms show a blank status while their home status is 2 and the ended text
        // otherwise. Other types show the countdown when remaining time is non-empty, and the
        // resource string when it is not.
        if (bean.getHoemType() == 2) {
            resultStatus.setText(bean.getHomeStatus() == 2 ? "" : "已结束");
        } else {
            resultStatus.setText(!TextUtils.isEmpty(bean.getRemainingTime()) ? formatMillisToString(bean.getRemainingTime()) : context.getResources().getString(R.string.competition_has_finished));
        }
        // The member limit is inserted with %s, so it is printed as the string form of whatever
        // the getter returns.
        authorNumber.setText(String.format("拼字排行(%s人)", bean.getNumbersLimit()));

        // A room type other than 1, 2 or 3 matches no case, and the target views keep the
        // visibility, background and values they already had.
        switch (bean.getHoemType()) {
            case 1:
                codeNumber.setVisibility(View.GONE);
                point.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);

                header.setBackgroundResource(R.drawable.shape_coner4_0067e5);
                modeImage.setImageResource(R.drawable.time);

                time.setNumberText(String.valueOf(bean.getTargetminute()));
                time.setUnitText(context.getResources().getString(R.string.competition_unit_time));
                break;
            case 2:
                codeNumber.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                point.setVisibility(View.GONE);

                header.setBackgroundResource(R.drawable.shape_coner4_ffab00);
                modeImage.setImageResource(R.drawable.number);

                codeNumber.setNumberText(String.valueOf(bean.getTargetwords()));
                codeNumber.setUnitText(context.getResources().getString(R.string.competition_unit_word));
                break;
            case 3:
                codeNumber.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                point.setVisibility(View.VISIBLE);

                header.setBackgroundResource(R.drawable.shape_coner4_fe978c);
                modeImage.setImageResource(R.drawable.challenge);

                codeNumber.setNumberText(String.valueOf(bean.getTargetwords()));
                codeNumber.setUnitText(context.getResources().getString(R.string.competition_unit_word));
                time.setNumberText(String.valueOf(bean.getTargetminute()));
                time.setUnitText(context.getResources().getString(R.string.competition_unit_time));
                break;
        }
    }

    /**
     * Replaces only the status text with the formatted countdown, using the millisecond string the
     * caller passes. It does not look at the bound bean, so it does not check the room type.
     */
    public void updateRemainingTime(String remainingTime) {
        resultStatus.setText(formatMillisToString(remainingTime));
    }
}
