/*
 * Shows one ViewPager page per day of a writing plan, each page holding a circular progress view,
 * the day's word count and the plan's daily target. getCount and instantiateItem both read the
 * WritePlanListBean passed to the constructor, so the page count and the pages agree only while
 * that bean's planDateList stays the same. Each day's finished flag picks the circle and text
 * colors through getProgressColor and getTextColor. The day's words divided by the daily target
 * give the circle's fraction.
 */
package com.app.author.writeplan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.utils.NumberFormatter;
import com.app.view.customview.view.CircleView;
import androidx.viewpager.widget.PagerAdapter;
import com.ixlefen.authorapp.R;

public class WritePlanStatisticsPagerAdapter extends PagerAdapter {
    private WritePlanListBean listBean;
    private Activity activity;

    public WritePlanStatisticsPagerAdapter(Activity activity, WritePlanListBean listBean) {
        this.activity = activity;
        this.listBean = listBean;
    }

    /**
     * Maps a day's finished flag to the circle color. The values 1 and 2 each get a fixed parsed
     * color; any other value, including the int default 0, falls back to the gray_2 resource read
     * through the activity.
     */
    public int getProgressColor(int finished) {
        switch (finished) {
            case 1://完成计划
                return Color.parseColor("#47CC6B");
            case 2://未完成计划
                return Color.parseColor("#FEAEA5");
            default://计划还未开始
                return activity.getResources().getColor(R.color.gray_2);
        }
    }

    /**
     * Same choice as getProgressColor for 1 and 2, but the fallback is the gray_5 resource, so
     * circle and text colors differ only for the not-started case.
     */
    public int getTextColor(int finished) {
        switch (finished) {
            case 1://完成计划
                return Color.parseColor("#47CC6B");
            case 2://未完成计划
                return Color.parseColor("#FEAEA5");
            default://计划还未开始
                return activity.getResources().getColor(R.color.gray_5);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null planDateList counts as zero pages. getPlanInfo() is dereferenced without a check,
        // so planInfo must be set before the pager asks for its count.
        return listBean.getPlanInfo().getPlanDateList()==null?0:listBean.getPlanInfo().getPlanDateList().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WritePlanListBean.PlanInfoBean.PlanDateListBean planDateListBean = listBean.getPlanInfo().getPlanDateList().get(position);
        // Inflated with a null parent, so the root gets no layout params from the container; it is
        // added to the container below and returned as the page key.
        View root = LayoutInflater.from(activity).inflate(R.layout.viewpager_item_word_statistics, null);
        CircleView circleView = root.findViewById(R.id.circle_view);
        TextView tv_day_update = root.findViewById(R.id.tv_day_update);
        TextView tv_day_target = root.findViewById(R.id.tv_day_target);
        tv_day_update.setText(String.valueOf(NumberFormatter.formatGroupedDigits(planDateListBean.getDaywords())));
        tv_day_update.setTextColor(getTextColor(planDateListBean.getFinished()));
        tv_day_target.setText(NumberFormatter.formatNumericString(listBean.getPlanInfo().getDayPlanWords()));
        circleView.setDrawPaintColor(getProgressColor(planDateListBean.getFinished()));
        // The divisor is a float, so this is float division: 1500 words against a target of "3000"
        // gives 0.5 rather than integer 0. A day above its target gives more than 1. dayPlanWords
        // must parse as a number.
        circleView.setPercent(planDateListBean.getDaywords() / Float.parseFloat(listBean.getPlanInfo().getDayPlanWords()));
        // The inflated view itself is the page key, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to a View to remove it.
        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
