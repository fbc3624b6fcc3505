package com.app.view.authorTalk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;

/**
 * 表情选择页的指示view
 * 小圆点
 */
public class EmotionIndicatorView extends LinearLayout {

    private Context context;
    private int pointSize;//设置一个点的大小
    private int pointMargin;//设置点之间的边距
    private ArrayList<View> indicators; //设置指示器的个数

    public EmotionIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        pointSize = DensityUtils.dpToPx(context, 8.0F);
        pointMargin = DensityUtils.dpToPx(context, 12.0F);
    }

    /**
     * Rebuilds every dot from scratch, with the first one selected. A count of 0 leaves an empty
     * strip.
     */
    public void createPoints(int count){
        //清空
        indicators = new ArrayList<>();
        removeAllViews();

        for(int i=0; i<count; i++){
            View point = new View(context);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
            
            // The margin sits only before dots after the first: three 8 dp dots with 12 dp gaps
            // span 3*8 + 2*12 = 48 dp.
            if(i != 0){ //代表不是第一个
                layoutParams.leftMargin = pointMargin;
            }

            point.setLayoutParams(layoutParams);
            
            if(i == 0){
                point.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                point.setBackgroundResource(R.drawable.shape_bg_indicator_point_normal);
            }

            indicators.add(point);
            addView(point);
        }
    }

    /**
     * Negative or equal indices reset both to 0. Indices must be below the count given to
     * createPoints, which must run first.
     */
    public void updateSelection(int preSelection, int currentSelection){
        if(preSelection < 0 || currentSelection < 0 || currentSelection == preSelection){
            preSelection = 0;
            currentSelection = 0;
        }
        View preSelView = indicators.get(preSelection);
        View currentView = indicators.get(currentSelection);

        currentView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        preSelView.setBackgroundResource(R.drawable.shape_bg_indicator_point_normal);
    }
}
