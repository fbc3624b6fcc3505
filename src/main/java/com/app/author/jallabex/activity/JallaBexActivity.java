/*
 * Hosts a four-tab pager of JallaBexFragment pages, a toolbar, three create-room buttons, a search
 * field and an offline banner, and connects them to a presenter through the WCRoomMessageView
 * contract. onCreate binds the views, attaches a WCRoomConfigPresenter, reads the tab titles and
 * asks the presenter to load, in that order. It then builds the toolbar, tabs and pager. The
 * presenter reports extras through showExtras, which supplies the help page URL. Most actions
 * check connectivity first and toggle the offline banner, while retry and onNewIntent reload only
 * the fragment at the pager's current position.
 */
package com.app.author.jallabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.author.common.SoftInputController;
import com.app.author.jallabex.adapter.roomlist.JallaBexViewPagerAdapter;
import com.app.author.jallabex.fragment.JallaBexFragment;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.jallabex.contract.WCRoomMessagePresenter;
import app.jallabex.contract.WCRoomMessageView;
import app.jallabex.presenter.WCRoomConfigPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/pkgames/spellplanet")
public class JallaBexActivity extends RxBaseActivity<WCRoomMessagePresenter> implements WCRoomMessageView {

    private Unbinder unbinder;
    /**
     * Tab labels come from a string array resource in onCreate. Both initTabs and the pager
     * adapter read them, so they must be loaded before initViews runs.
     */
    private String[] tabTitles;

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.app_bar)
    AppBarLayout mAppbar;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    CustomToolBar mToolBar;
    @BindView(R.id.ll_create_room_time)
    RelativeLayout mRlCreateRoomTime;
    @BindView(R.id.ll_create_room_number)
    RelativeLayout mRlCreateRoomNumber;
    @BindView(R.id.ll_create_room_chanllenge)
    RelativeLayout mRlCreateRoomChanllenge;
    @BindView(R.id.et_search)
    EditText mETSearch;
    @BindView(R.id.iv_delete)
    TextView mIvDelete;
    @BindView(R.id.empty_view)
    DefaultEmptyViewCenter mNoNetWorkView;


    private SoftInputController softInputController;

    /**
     * Set only by showExtras from the presenter's extras map. It stays null until that arrives,
     * and onHelpClick then passes null as the url extra.
     */
    private String readmeUrl;

    /**
     * Pages in tab order. The pager's current position indexes this list directly in onRetryClick
     * and onNewIntent, so its order must match the adapter's.
     */
    private List<JallaBexFragment> fragments = new ArrayList<>();

    /**
     * Delegates to the presenter, which must already be bound. It is called once from onCreate and
     * again on each retry tap.
     */
    private void loadData() {
        presenter.onLoadFailed();
        presenter.clearMessages();
    }

    /**
     * Adds one tab per title and styles the indicator and text colours. It then links the
     * TabLayout to the pager so that swipes and tab taps stay in step.
     */
    private void initTabs() {
        for (String title : tabTitles) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(title);
            mTabLayout.addTab(tab);
        }
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        mTabLayout.setTabTextColors(getResources().getColor(R.color.gray_5), getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        mTabLayout.setTabIndicatorFullWidth(false);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initToolBar() {
        mToolBar.setTitle(getResources().getString(R.string.author_write_competition));
        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setBackButtonOnClickListener(this::onBackClick);
        mToolBar.setRightButton1Icon(R.drawable.ic_help);
        mToolBar.setRightButton2Icon(R.drawable.ic_history_vert);
        mToolBar.setRightButton1OnClickListener(this::onHelpClick);
        mToolBar.setRightButton2OnClickListener(this::onHistoryClick);

    }

    private void initViewPager() {
        fragments.clear();
        // Tab position 0 holds the page built with 4, and positions 1 to 3 hold the pages built
        // with 1, 2 and 3, so a position is not the same as the value passed to newInstance.
        fragments.add(JallaBexFragment.newInstance(4));
        fragments.add(JallaBexFragment.newInstance(1));
        fragments.add(JallaBexFragment.newInstance(2));
        fragments.add(JallaBexFragment.newInstance(3));
        JallaBexViewPagerAdapter pagerAdapter = new JallaBexViewPagerAdapter(getSupportFragmentManager(), this, fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sends one tracking key for each selected position. Positions outside 0 to 3 send
                // nothing.
                switch (position) {
                    case 0:
                        EventTracker.trackClick("ZJ_E71");
                        break;
                    case 1:
                        EventTracker.trackClick("ZJ_E73");
                        break;
                    case 2:
                        EventTracker.trackClick("ZJ_E72");
                        break;
                    case 3:
                        EventTracker.trackClick("ZJ_E74");
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    private void initViews() {
        initToolBar();
        initTabs();
        initViewPager();
        mRlCreateRoomTime.setOnClickListener(this::onCreateTimeClick);
        mRlCreateRoomNumber.setOnClickListener(this::onCreateNumberClick);
        mRlCreateRoomChanllenge.setOnClickListener(this::onCreateChallengeClick);
        // The banner shows at startup only when no network is available. Search, create and retry
        // actions re-evaluate it; no connectivity listener does.
        mNoNetWorkView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
        mNoNetWorkView.setErrorClickListener(this::onRetryClick);
        softInputController = new SoftInputController(this);
        softInputController.bindFocusOnClick(mETSearch);
        softInputController.setSearchListener(new SoftInputController.SearchListener() {
            @Override
            public void onSearchTextChanged(Editable s) {
                // The clear button shows only while the field holds text: for "abc" it is visible,
                // and after clearing it is gone.
                mIvDelete.setVisibility((mETSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE
                ));
            }

            @Override
            public boolean onSearchAction(TextView v, int keyCode, KeyEvent event) {
                EventTracker.trackClick("ZJ_E67");
                mNoNetWorkView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(mETSearch.getText().toString())) {
                    presenter.showToast(mETSearch.getText().toString());
                }
                return true;
            }

            @Override
            public void onClearClicked() {
                mETSearch.setText("");
                // Making the field unfocusable also clears its focus, which ends editing after a
                // clear.
                mETSearch.setFocusable(false);
            }

            @Override
            public void onSearchFocusChanged(boolean hasFocus) {
                // Losing focus always hides the clear button, even when text remains. Regaining
                // focus shows it again if text is present.
                if (hasFocus) {
                    mIvDelete.setVisibility((mETSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE
                    ));
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens the help page in a web view using readmeUrl. When offline it shows a toast and returns
     * before starting anything.
     */
    private void onHelpClick(View view) {
        EventTracker.trackClick("ZJ_E65");
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastHelper.showToast(getResources().getString(R.string.network_unavailable));
            return;
        }
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("url", readmeUrl);
        startActivity(intent);
    }

    private void onHistoryClick(View view) {
        EventTracker.trackClick("ZJ_E66");
        Intent intent = new Intent(this, WCHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * The three create handlers share one pattern. Online, they pass 1, 2 or 3 to
     * presenter.showHint and hide the banner; offline, they only show the banner and never reach
     * the presenter.
     */
    private void onCreateTimeClick(View view) {
        EventTracker.trackClick("ZJ_E68");
        if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            presenter.showHint(1);
            mNoNetWorkView.setVisibility(View.GONE);
        } else {
            mNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    private void onCreateNumberClick(View view) {
        EventTracker.trackClick("ZJ_E69");
        if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            presenter.showHint(2);
            mNoNetWorkView.setVisibility(View.GONE);
        } else {
            mNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    private void onCreateChallengeClick(View view) {
        EventTracker.trackClick("ZJ_E70");
        if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            presenter.showHint(3);
            mNoNetWorkView.setVisibility(View.GONE);
        } else {
            mNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads presenter data, then reloads the current page only if its fragment is visible.
     * Finally the banner is set to the network state after the attempt.
     */
    private void onRetryClick(View view) {
        loadData();
        if (fragments.get(mViewPager.getCurrentItem()).isVisible()) {
            fragments.get(mViewPager.getCurrentItem()).loadData();
        }
        mNoNetWorkView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView so that the views exist, and must precede
        // initViews, which dereferences the bound fields.
        setContentView(R.layout.activity_write_competition);
        unbinder = ButterKnife.bind(this);
        // Bound before loadData, since loadData calls the presenter.
        bindPresenter(new WCRoomConfigPresenter(this));
        tabTitles = getResources().getStringArray(R.array.competition_tab);
        loadData();
        initViews();
        // Mark the red point as shown and notify listeners
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_COMPETITION_RED_POINT.toString(), Boolean.TRUE);
        EventBus.getDefault().post(new EventBusType<>(28704));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each object is released only if it was created. Unbinding nulls every bound view field.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (softInputController != null) {
            softInputController.release();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the existing activity receives a new intent. It reloads only the visible
        // current page, the same as the second step of onRetryClick.
        if (fragments.get(mViewPager.getCurrentItem()).isVisible()) {
            fragments.get(mViewPager.getCurrentItem()).loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page view on every resume, so returning from the help, history or web pages
        // counts again.
        EventTracker.trackClick("ZJ_P_spellplanet");
    }

    @Override
    public void showExtras(HashMap map) {
        // Called by the presenter. A null map or a missing key leaves readmeUrl unchanged, and any
        // non-null value is stored through toString.
        if (map != null) {
            if (map.get("spellingReadmeH5Url") != null)
                readmeUrl = map.get("spellingReadmeH5Url").toString();
        }
    }
}
