/*
 * Renders one super-VIP entrance message: a level label and a welcome line with the sender's
 * nickname highlighted, both taken from the sender profile of a CommonMessageEntity. setData
 * stores the entity so getData can return it later, for example to the layout that animates this
 * view. It also makes the welcome text open the sender's user card when tapped.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UserCardHelper;

public class SuperVipEnterView extends LinearLayout {
    public SuperVipEnterView(Context context) {
        super(context);
        initUI(context);
    }

    private Context mContext;

    private TextView mLevel;

    private TextView mContent;

    private CommonMessageEntity showData;

    public SuperVipEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.super_enter_layout,
                this);
        mLevel = (TextView) findViewById(R.id.vip_level);
        mContent = (TextView) findViewById(R.id.content_text);
    }

    public void setData(final CommonMessageEntity data) {
        showData = data;
        // The vip_text string resource is formatted with the sender's VIP level as its argument.
        mLevel.setText(mContext.getResources().getString(R.string.vip_text,
                 data.obtainSenderProfile().getVipLevel()));
        // The nickname must be non-null, since its length is read below to size the coloured span.
        final String userName = data.obtainSenderProfile().getNickName();
        SpannableString sp = new SpannableString(
                mContext.getResources().getString(R.string.welcome_vip)
                        + " " + userName + " "+mContext.getResources().getString(R.string.enter_room));
        // The coloured range starts after the welcome text and its space and covers the name's
        // length.
        int nameStart = mContext.getResources().getString(R.string.welcome_vip).length() + 1;
        // Example: a welcome text of 4 characters gives nameStart 5, and a 3-character name is
        // coloured over indices 5 to 8, leaving the following space uncoloured.
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_c401)), nameStart, nameStart+userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mContent.setText(sp);
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity, so this view must sit in an Activity's
                // window for the click to work.
                UserCardHelper.showInfoDialog((Activity) v.getContext(),
                        data.obtainSenderProfile().getAuthorId(),
                        data.obtainSenderProfile().getId(),
                        data.obtainSenderProfile().getNickName(),
                        data.obtainSenderProfile().getAvatar(),
                        null,
                        false);
            }
        });
    }

    public CommonMessageEntity getData() {
        return showData;
    }
}
