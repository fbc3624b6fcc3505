/*
 * Hosts two MultiGiftItemView slots for repeated-gift effects. Each incoming gift message goes to
 * the first idle slot, which gets the entity and is shown with the callback stored by
 * setPositionCallback.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 管理连击赠送特效的Layout
 */
public class MultiClickGiftLayout extends LinearLayout {

    private List<MultiGiftItemView> mViewList;
    private ICtrlPositionCallback mCallback;

    public MultiClickGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MultiClickGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiClickGiftLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_multiclickgift,this);
        mViewList = new ArrayList<>();
        // List order sets priority: multi_gift2 is checked before multi_gift1.
        mViewList.add((MultiGiftItemView) findViewById(R.id.multi_gift2));
        mViewList.add((MultiGiftItemView) findViewById(R.id.multi_gift1));
    }

    /**
     * If neither slot is idle, the entity is dropped; nothing is queued or retried.
     */
    public void onMultiClickGift(GiftMessageEntity entity) {
        for (MultiGiftItemView itemView : mViewList) {
            if (itemView.isIdle()) {
                itemView.setData(entity);
                itemView.show(mCallback);
                // Stopping here keeps one message from filling both slots.
                break;
            }
        }
    }

    public void setPositionCallback(ICtrlPositionCallback callback) {
        mCallback = callback;
    }
}
