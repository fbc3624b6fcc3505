/*
 * Adapter for a RecyclerView that turns a list of day beans into calendar cells. Callers set the
 * data list, start date, end date and listener through the setters; the two dates must be set
 * before any cell binds. Each bind sets a coloured status dot, the title, the HTML-parsed info
 * text and optional tips. Clicks go to the listener unless the day's click flag is -1.
 */
package com.app.adapters.me.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarDayDataBean;
import com.app.utils.MiscUtils;
import com.ixlefen.authorapp.R;

import java.util.List;

/**
 * 日历adapter
 */
public class CalendarDownViewAdapter extends RecyclerView.Adapter<CalendarDownViewAdapter.ViewHolder> {

    //数据
    private List<CalendarDayDataBean> dataList;

    //开始时间
    private CalendarDate startDate;
    //结束时间
    private CalendarDate endDate;

    /**
     * May stay null, in which case item clicks do nothing.
     */
    OnDayClickListener listener;

    /**
     * The context argument is not used.
     */
    public CalendarDownViewAdapter(Context context) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_calendar_day_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The dot shows only when stype is not 6 and the two dates differ, and then only if their
        // months differ, the end day is not after the start day, or stype is 1. Example: start
        // 3/5, end 3/10, stype 2 hides the dot; stype 1 shows it in blue.
        final CalendarDayDataBean bean = dataList.get(position);
        //1.显示当前状态
        if (bean.getStype() != 6 &&
                (!endDate.equals(startDate) && (
                        (endDate.getMonth()!=startDate.getMonth()||endDate.getDay() <= startDate.getDay()) || bean.getStype()==1)
                )
        ) {
            holder.statusView.setBackgroundResource(bean.getStype() == 1 ? R.drawable.circle_blue_state : R.drawable.circle_red);
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.INVISIBLE);
        }
        //显示文字
        holder.titleView.setText(bean.getShowtitle());
        // Info is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.contentView.setText(Html.fromHtml(bean.getInfo()));
        //显示提示信息：如果没有数据，则不显示提示信息
        holder.tipsView.setText(bean.getTips());
        // INVISIBLE rather than GONE keeps the tips row's space, so all cells keep the same
        // layout.
        holder.tipsView.setVisibility(MiscUtils.isEmptyOrNull(bean.getTips()) ? View.INVISIBLE : View.VISIBLE);
        // The listener gets the position the cell had when it was bound.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(bean, bean, position, v));
        // Both branches set a background because holders are recycled. Without the else branch, a
        // cell that once showed a disabled day would keep the disabled look.
        if (bean.getIsCanClick() == -1) {
            holder.containerLayout.setBackgroundResource(R.drawable.shape_itemcolor_normal);
        } else {
            holder.containerLayout.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        // Zero items until setDataList is called.
        return dataList != null ? dataList.size() : 0;
    }

    private void dispatchItemClick(CalendarDayDataBean clickBean, CalendarDayDataBean bean, int position, View v) {
        // A -1 click flag blocks the callback even though the item still receives the tap.
        if (listener != null && clickBean.getIsCanClick()!=-1) {
            listener.onDayClick(v, bean, position);
        }
    }

    public void setStartDate(CalendarDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(CalendarDate endDate) {
        this.endDate = endDate;
    }

    public void setDataList(List<CalendarDayDataBean> dataList) {
        this.dataList = dataList;
    }

    public void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public interface OnDayClickListener {
        void onDayClick(View view, CalendarDayDataBean adapter, int position);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView statusView;//当前点击的状态
        public TextView titleView;//上标
        public TextView contentView;//中标
        public TextView tipsView;//下标
        public RelativeLayout containerLayout;
        public Drawable defaultBackground;


        public ViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.iv_calendar_status);
            titleView = itemView.findViewById(R.id.tv_show_title);
            contentView = itemView.findViewById(R.id.tv_show_content);
            tipsView = itemView.findViewById(R.id.tv_show_tips);
            containerLayout = itemView.findViewById(R.id.rl_container);
            // Saves the layout's inflated background so onBindViewHolder can restore it after a
            // recycled cell showed a disabled day.
            defaultBackground = containerLayout.getBackground();
        }
    }

}
