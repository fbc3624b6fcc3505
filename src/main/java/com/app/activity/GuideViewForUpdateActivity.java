/*
 * Shows the post-update guide as three swipeable pages with a circle indicator, swapping the
 * indicator for an entry button on the last page. The button reuses the launching intent, keeping
 * its extras, and sends it to LoginNewActivity after logging out when the stored ywkey or ywguid
 * is empty, or to MainPageActivity otherwise, always in a cleared new task. It then stores both
 * SHOW_GUIDE_FOR_UPDATE7 and SHOW_GUIDE as false. Pressing back ends the whole process.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.base.BASEActivity;
import com.app.main.login.activity.LoginNewActivity;
import com.app.adapters.base.ViewPagerAdapter;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.CircleIndicator;
import com.ixlefen.authorapp.R;

import com.app.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新引导
 *
 */
public class GuideViewForUpdateActivity extends BASEActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener
{

    private ViewPager viewPager;

    private CircleIndicator indicator;

    private ViewPagerAdapter pagerAdapter;

    private List<View> guideViews;

    private LinearLayout guideButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_guide_view);
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.guide_bg_color),0);
        // Both guideButton and indicator must be found before initPages, whose page listener
        // drives their visibility.
        guideButton = findViewById(R.id.ll_guide_update_button);
        guideButton.setOnClickListener(this::finishUpdateGuide);
        indicator = findViewById(R.id.circleIndicator);
        initPages();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    private void initPages()
    {
        guideViews = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Three pages in this order give the positions 0 to 2 used by onPageSelected and goToPage.
        View view = inflater.inflate(R.layout.guide_update_2,null);
        guideViews.add(view);
        view = inflater.inflate(R.layout.guide_update_3,null);
        guideViews.add(view);
        view = inflater.inflate(R.layout.guide_update_4,null);
        guideViews.add(view);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
    }

    private void finishUpdateGuide(View v)
    {
        // The launching intent is retargeted rather than built anew, so any extras it carried
        // reach the next screen.
        Intent intent = getIntent();
        // Either value empty is enough to send the user to login after UserInfo.logout, even if
        // the other is present.
        if (MiscUtils.isEmptyOrNull(UserInfo.getYwkey(App.getInstance())) || MiscUtils.isEmptyOrNull(UserInfo.getYwguid(App.getInstance())))
        {
            UserInfo.logout(App.getInstance());
            intent.setClass(this,LoginNewActivity.class);
            // NEW_TASK with CLEAR_TASK clears the task before the target starts, so back from
            // there does not return to this guide.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        else
        {
            intent.setClass(this,MainPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();

        // Both flags are written, so finishing this guide also turns off the first-run guide flag.
        PreferenceUtils.putPreference("PERSISTENT_DATA",PerManager.Key.SHOW_GUIDE_FOR_UPDATE7.toString(),false);
        PreferenceUtils.putPreference("PERSISTENT_DATA",PerManager.Key.SHOW_GUIDE.toString(),false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Positions 0 and 1 show the indicator and hide the button; 2, the last page, swaps them.
        switch (position)
        {
            case 0:
                indicator.setVisibility(View.VISIBLE);
                guideButton.setVisibility(View.GONE);
                break;
            case 1:
                indicator.setVisibility(View.VISIBLE);
                guideButton.setVisibility(View.GONE);
                break;
            case 2:
                indicator.setVisibility(View.GONE);
                guideButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Tag must be an Integer page index; a null tag throws on unboxing.
        int position = (Integer)v.getTag();
        goToPage(position);
    }

    private void goToPage(int position)
    {
        // The bound of 3 matches the three pages; other values are ignored.
        if (position >= 0 && position < 3)
        {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back ends the process with System.exit(0), so the super call below runs only for other
        // keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            System.exit(0);
        }
        return super.onKeyDown(keyCode,event);
    }
}
