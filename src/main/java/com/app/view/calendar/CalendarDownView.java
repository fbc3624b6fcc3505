/*
 * Lower panel of the calendar screen. It inflates its own layout into itself, binds a day label, a
 * list and an empty-state label, and gives callers methods to fill the list and switch between the
 * list and the empty label. The list starts with a vertical linear layout manager, which
 * setLayoutManager can replace.
 */
package com.app.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlefen.authorapp.R;

public class CalendarDownView extends LinearLayout {
    @BindView(R.id.tv_show_day)
    TextView showDay;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView emptyView;

    public CalendarDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_down,this);
        // Binding must follow inflation, because the three fields are looked up among the children
        // just inflated; before this call they are null.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * showList and showEmptyView set the list and the empty label to opposite states, so after
     * either call one is visible and the other gone.
     */
    public void showList(){
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmptyView(){
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    public void setDayText(String date){
        showDay.setText(date);
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator){
        recyclerView.setItemAnimator(itemAnimator);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager){
        recyclerView.setLayoutManager(layoutManager);
    }

}
