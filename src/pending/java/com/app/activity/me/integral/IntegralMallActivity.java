/*
 * Entry screen of the points mall. It shows the author's points and three entries, each opening a
 * leave or exemption screen, plus a toolbar icon for points history and a link to an introduction
 * web page. Author info comes from dataCache. If it is unavailable, the entries and points view
 * are never wired up. Each entry writes the author info back to dataCache before starting its
 * activity.
 */
package com.app.activity.me.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.HttpTool;
import com.app.report.EventReporter;
import com.app.utils.Logger;
import com.app.view.IntegralView;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

/**
 * 积分商城
 *
 */
public class IntegralMallActivity extends ActivityBase implements View.OnClickListener {
    private Toolbar toolbar;
    private IntegralView integralView;//积分
    private LinearLayout allWorkLayout;//全勤
    private LinearLayout safeguardLeaveLayout;//保底假
    private LinearLayout writeExemptionLayout;//免责卡
    private LinearLayout introductionLayout;//积分介绍
    private AuthorInfo authorInfo;// 用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //title
        toolbar.setLeftText(R.string.integral_exchange);
        toolbar.setBackButton(this);
        toolbar.setRightImageAndText(R.mipmap.integral_history,-1);
        //积分记录
        toolbar.setOnRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(IntegralMallActivity.this,IntegralRecordActivity.class);
                startActivity(intent);
            }
        });
        //获取作者信息
        try {
            // A failure is printed and leaves authorInfo null, which skips all of the setup below.
            authorInfo = dataCache.getAuthorInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (authorInfo != null) {
            introductionLayout = (LinearLayout) findViewById(R.id.ll_integral_introduction);//积分介绍
            allWorkLayout = (LinearLayout) findViewById(R.id.ll_integral_exchange_all_work);//全勤
            allWorkLayout.setOnClickListener(this);
            safeguardLeaveLayout = (LinearLayout) findViewById(R.id.ll_integral_exchange_safeguard_leave);//保底假
            safeguardLeaveLayout.setOnClickListener(this);
            writeExemptionLayout = (LinearLayout) findViewById(R.id.ll_integral_exchange_write_exemption);//免责卡
            writeExemptionLayout.setOnClickListener(this);
            integralView = (IntegralView) findViewById(R.id.itv_integral);//积分
            // Zero points shows a placeholder string instead of a number.
            if (authorInfo.getAuthorintegral() == 0) {
                integralView.setText(R.string.integral_no_now);
            } else {
                integralView.showIntegral(authorInfo.getAuthorintegral());
            }
            introductionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(IntegralMallActivity.this, BaseWebViewActivity.class);
                    // The page address is the INTEGRAL_INFO URL with ".html" appended, passed to
                    // the web view under the "url" extra.
                    intent.putExtra("url", HttpTool.Url.INTEGRAL_INFO.toString()+".html");
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_integral_exchange_all_work://全勤
                Intent attendanceIntent = new Intent(this, AttendanceLeaveActivity.class);
                // The same author object is written back to the cache before each launch, so the
                // opened screen can read it from there.
                dataCache.setAuthorInfo(authorInfo);
                startActivity(attendanceIntent);
                break;
            case R.id.ll_integral_exchange_safeguard_leave://保底假
                Intent safeguardIntent = new Intent(this, SecurityLeaveActivity.class);
                dataCache.setAuthorInfo(authorInfo);
                startActivity(safeguardIntent);
                break;
            case R.id.ll_integral_exchange_write_exemption://免责卡
                Intent exemptionIntent = new Intent(this, ExemptionLeaveActivity.class);
                dataCache.setAuthorInfo(authorInfo);
                startActivity(exemptionIntent);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including when returning from any of the screens opened here.
        EventReporter.report("ZJ_P_jifensc");
        Logger.log("IntegralMallActivity", "ZJ_P_jifensc");
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
