/*
 * Hosts two WCInviteAuthorFragment pages, with indices 0 and 1, for one room under a tab bar.
 * onCreate reads ROOM_ID from the launching intent, loads the tab titles from a string array, then
 * builds the toolbar, the pager and finally the tabs. The titles array is used by both the pager
 * adapter and setupTabs, so both must run after it is loaded.
 */
package com.app.author.jallabex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.author.writecompetition.adapter.invite.WCInviteViewPagerAdapter;
import com.app.author.jallabex.fragment.WCInviteAuthorFragment;
import com.app.base.RxBaseActivity;
import com.app.view.base.CustomToolBar;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class WCInviteAuthorActivity extends RxBaseActivity {
    @BindView(R.id.toolbar)
    CustomToolBar mToolBar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Passed to both fragments; it stays 0 when the intent lacks ROOM_ID.
     */
    private int roomId;
    private String tabTitles[];
    private Unbinder unbinder;

    private void setupTabs() {
        for (int i=0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            TabLayout.Tab newTab = mTabLayout.newTab().setText(title);
            mTabLayout.addTab(newTab);
            // Indicator colour, text colours and indicator width are set on the whole TabLayout,
            // so they apply to every tab.
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#0067E5"));
            mTabLayout.setTabTextColors(getResources().getColor(R.color.gray_5), Color.parseColor("#0067E5"));
            mTabLayout.setTabIndicatorFullWidth(false);
        }
        // Links the tabs to the pager so swiping and tapping stay in step; it reads the pager's
        // adapter, which is why onCreate calls setupTabs after initViewPager.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initToolBar() {
        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setTitle(getResources().getString(R.string.competition_invite_author));
        mToolBar.setRightButton1Icon(R.drawable.ic_tune_vert);
        mToolBar.setBackButtonOnClickListener(this::onBackClick);
        mToolBar.setRightButton1OnClickListener(v -> {
        });
    }

    private void initViewPager() {
        List<Fragment> fragmentLists = new ArrayList<>();
        fragmentLists.add(WCInviteAuthorFragment.newInstance(0,roomId));
        fragmentLists.add(WCInviteAuthorFragment.newInstance(1,roomId));
        WCInviteViewPagerAdapter adapter = new WCInviteViewPagerAdapter(getSupportFragmentManager(),
                this, fragmentLists, tabTitles);
        mViewPager.setAdapter(adapter);
    }

    private void onBackClick(View v) {
       onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcinvite_author);
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra("ROOM_ID", 0);
        }
        tabTitles = getResources().getStringArray(R.array.competition_invite);
        initToolBar();
        initViewPager();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
