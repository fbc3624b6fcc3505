/*
 * Shows a combo count as up to three digit images and animates the widget on each update. The
 * three ImageViews start invisible. setCount picks each digit's image through UIUtils.geNumImg and
 * shows only as many leading views as the count has digits, then plays the animation from
 * UIUtils.getIncresingNumberTensionAnim.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 连击赠送礼物数字展示设计
 */

public class MultiClickNumberWidget extends LinearLayout {

    private List<ImageView> mNumList;

    public MultiClickNumberWidget(Context context) {
        super(context);
        initUI(context);
    }

    public MultiClickNumberWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.multiclick_num_layout, this);
        mNumList = new ArrayList<>();
        mNumList.add((ImageView) findViewById(R.id.number_0));
        mNumList.add((ImageView) findViewById(R.id.number_1));
        mNumList.add((ImageView) findViewById(R.id.number_2));
        // INVISIBLE rather than GONE keeps the hidden digits' space in the layout.
        mNumList.get(0).setVisibility(INVISIBLE);
        mNumList.get(1).setVisibility(INVISIBLE);
        mNumList.get(2).setVisibility(INVISIBLE);
    }

    /**
     * Example: 123 gives 1, 2, 3 in views 0 to 2; 45 gives 4, 5 with view 2 hidden; 7 uses view 0
     * only. For 1000, count / 100 is 10 in the first view, and negative counts take the
     * single-digit branch.
     */
    public void setCount(int count) {
        if (count > 99) {
            mNumList.get(0).setImageResource(UIUtils.geNumImg(count / 100));
            mNumList.get(1).setImageResource(UIUtils.geNumImg((count / 10) % 10));
            mNumList.get(2).setImageResource(UIUtils.geNumImg(count % 10));
            mNumList.get(0).setVisibility(VISIBLE);
            mNumList.get(1).setVisibility(VISIBLE);
            mNumList.get(2).setVisibility(VISIBLE);
        } else if (count > 9){
            mNumList.get(0).setImageResource(UIUtils.geNumImg(count / 10));
            mNumList.get(1).setImageResource(UIUtils.geNumImg(count % 10));
            mNumList.get(0).setVisibility(VISIBLE);
            mNumList.get(1).setVisibility(VISIBLE);
            mNumList.get(2).setVisibility(INVISIBLE);
        } else {
            mNumList.get(0).setImageResource(UIUtils.geNumImg(count));
            mNumList.get(0).setVisibility(VISIBLE);
            mNumList.get(1).setVisibility(INVISIBLE);
            mNumList.get(2).setVisibility(INVISIBLE);
        }
        loadAnimation();
    }

    private void loadAnimation() {
        // Runs on the whole widget each time setCount is called, replacing any animation already
        // running; 200 is passed to the animation factory.
        startAnimation(UIUtils.getIncresingNumberTensionAnim(this.getContext(), 200));
    }
}
