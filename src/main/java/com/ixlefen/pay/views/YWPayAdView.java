/*
 * Shows one advertisement line as a vertical LinearLayout inflated from yw_pay_ad_view_layout.
 * Each constructor inflates the layout immediately. setADData then either hides the whole view
 * when no ad is given, or fills in the text and makes the ad area open YWPayBrowserActivity with
 * the ad's URL.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPayBrowserActivity;
import com.ixlefen.pay.core.entity.PayADItem;

public class YWPayAdView extends LinearLayout {

    private PayADItem mAD;

    public YWPayAdView(Context context) {
        super(context);
        initView();
    }

    public YWPayAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YWPayAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private  void bindData(){
        if(mAD == null){
            // GONE rather than INVISIBLE, so a missing ad takes no space in the list.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            TextView info = (TextView) findViewById(R.id.txtADInfo);
            info.setText(mAD.getInfo());
            findViewById(R.id.layoutAD).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), YWPayBrowserActivity.class);
                    intent.putExtra("Url",mAD.getUrl());
                    getContext().startActivity(intent);
                }
            });
        }
    }

    private void initView(){
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is attached directly to this view, so findViewById in bindData finds
        // txtADInfo and layoutAD among its children.
        layoutInflater.inflate(R.layout.yw_pay_ad_view_layout,this,true);
    }

    public void setADData(PayADItem AD){
        mAD = AD;
        bindData();
    }
}
