/*
 * View showing a message's sender avatar, nickname and content, with a random moveSpeed picked
 * once when built. setData fills the views, measures the item's unconstrained width and opens the
 * sender's info card on click. show and hide toggle visibility and the idle flag, so a caller can
 * reuse free items.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.utils.UserCardHelper;

public class DanmakuItemView extends LinearLayout {

    private Context mContext;
    private ImageView mAvatar;
    private TextView mUserName;
    private TextView mContent;
    private CommonMessageEntity showData;

    private int maxSpeed = 12000;
    private int minSpeed = 7000;

    public int verticalPos;//在屏幕上的行数
    public int moveSpeed; // 移动动的速度
    public int textMeasuredWidth; //弹幕内容的宽度，一开始在界面上是不可见状态，measure之后才获取到它的宽

    public DanmakuItemView(Context context) {
        super(context);
        initUI(context);
    }

    public DanmakuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

	private boolean isIdle = true; //标记自己是否空闲，防止重复分配

    private void initUI (Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.danmaku_item_layout, this);

        mAvatar = (ImageView) findViewById(R.id.avatar_icon);
        mUserName = (TextView) findViewById(R.id.user_name);
        mContent = (TextView) findViewById(R.id.content_text);

        // Math.random() is in [0,1), so moveSpeed falls in 7000..11999, e.g. 0.5 gives 9500; it is
        // chosen per view, not per message.
        moveSpeed = (int) (minSpeed + (maxSpeed - minSpeed) * Math.random());
    }

    public void setData (final CommonMessageEntity data) {
        if (data == null) {
            return;
        }
        showData = data;
		UIUtils.showHeadIcon(mContext, mAvatar, data.obtainSenderProfile().getAvatar(),
				data.obtainSenderProfile().getAuthorId() > 0);
        mUserName.setText(data.obtainSenderProfile().getNickName() + ": ");
        mContent.setText(data.getContent());

        // Both specs UNSPECIFIED let the item report the width its content wants, available while
        // the view is still hidden.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        textMeasuredWidth = this.getMeasuredWidth();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler captures this data, so each setData call replaces the listener with
                // one for the new sender; the view's context must be an Activity.
                UserCardHelper.showInfoDialog((Activity)view.getContext(),
                        data.obtainSenderProfile().getAuthorId(),
                        data.obtainSenderProfile().getId(),
                        data.obtainSenderProfile().getNickName(),
                        data.obtainSenderProfile().getAvatar(), null, false);
            }
        });
    }

    public CommonMessageEntity getData() {
        return showData;
    }

    public boolean isIdle() {
        return isIdle;
    }

    /**
     * Only a change from a non-visible state marks the item busy; a second show leaves the flag
     * unchanged.
     */
    public void show() {
        if (this.getVisibility() != View.VISIBLE) {
            isIdle = false;
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of show: only a visible item is hidden and marked idle again, using INVISIBLE so it
     * keeps its size.
     */
    public void hide() {
        if (this.getVisibility() == View.VISIBLE) {
            isIdle = true;
            this.setVisibility(View.INVISIBLE);
        }
    }
}
