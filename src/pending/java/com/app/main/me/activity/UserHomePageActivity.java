/*
 * Shows another author's or the signed-in user's own profile page and keeps it in step with the
 * server. onCreate reads the author id from the launching intent and asks the presenter for the
 * homepage. onHomepageLoaded then stores the result and, on first load, sets up the collapsing
 * toolbar, the tab pages and the header views. A background task takes a dark muted color from the
 * portrait, which tints the status bar, toolbar and header background. Follow, block and reload
 * results come back through the view callbacks and the activity result. Each one updates the
 * shared homepageInfo and the views that depend on it.
 */
package com.app.main.me.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserHomepageInfo;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.MenuActivity;
import com.app.main.base.activity.RxBaseActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.me.fragment.EditorArticleListFragment;
import com.app.main.me.fragment.NovelListWithGroupFragment;
import com.app.main.me.fragment.ViewpointListFragment;
import com.app.report.ReportUtils;
import com.app.utils.ColorUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.NumberFormatUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewBackgroundUtils;
import com.app.utils.ViewUtils;
import com.app.utils.WebPageOpener;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.bumptech.glide.c_2;
import com.bumptech.glide.request.d_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlefen.authorapp.R;

import homepage.UserHomePagePresenter;
import homepage.UserHomePageView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import livedata.LiveDataBus;

import com.app.utils.StatusBarUtils;

import com.app.utils.prefs.PreferenceUtils;
import u6.b_2;

/**
 * Reached through the "/discover/homepage" route. It is the presenter's view, and it listens to
 * its own pager so the tab underline and the tab selection follow paging.
 */
@Route(path = "/discover/homepage")
public class UserHomePageActivity extends RxBaseActivity<UserHomePagePresenter> implements UserHomePageView, ViewPager.OnPageChangeListener {
    @BindView(R.id.tv_follow_num)
    TextView mTvFollowNum;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;

    /**
     * Plain avatar, shown only when the profile has no portrait decoration; otherwise
     * mPendantAvatar and mIvPendant take its place.
     */
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.ai_avatar_pendant)
    AvatarImage mPendantAvatar;

    @BindView(R.id.app_bar)
    AppBarLayout mAppbar;

    /**
     * Full-width header background; it receives the portrait with a gradient laid over it, built
     * by PortraitBlurTask.
     */
    @BindView(R.id.iv_blur)
    ImageView mIvBlur;

    @BindView(R.id.vp)
    ViewPager mHomepageVp;

    /**
     * Underline under the two tabs; its width and X position come from updateTabIndicator and
     * onPageScrolled.
     */
    @BindView(R.id.tab_indicator)
    View mTabIndicator;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_article)
    TextView mTvTabBooks;

    @BindView(R.id.tv_viewpoint)
    TextView mTvTabViewpoint;

    @BindView(R.id.iv_pendant)
    ImageView mIvPendant;

    /**
     * Header button: "edit info" on the user's own page, follow/unfollow on anyone else's.
     */
    @BindView(R.id.btn_follow_head)
    TextView mBtnFollowHead;

    /**
     * Toolbar copy of the follow button, made visible only while the app bar is fully collapsed
     * and the page is not the user's own.
     */
    @BindView(R.id.btn_follow_toolbar)
    TextView mBtnFollow;

    @BindView(R.id.tv_follower_num)
    TextView mTvFollowerNum;

    @BindView(R.id.tv_author_name_head)
    TextView mTvAuthorNameHead;

    @BindView(R.id.tv_author_name_toolbar)
    TextView mTvAuthorNameToolbar;

    @BindView(R.id.iv_verify)
    ImageView mIvVerifyState;

    @BindView(R.id.tv_type)
    TextView mTvType;

    @BindView(R.id.left_img)
    ImageView mBackImg;

    @BindView(R.id.iv_more)
    ImageView mMoreImg;

    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;

    @BindView(R.id.ll_head_id)
    LinearLayout mHeadLayout;

    @BindView(R.id.rl_pendant)
    RelativeLayout mRlPendant;

    @BindView(R.id.tv_article_num)
    TextView mTvTabBooksNum;

    @BindView(R.id.tv_viewpoint_num)
    TextView mTvTabViewpointNum;

    @BindView(R.id.tv_follower_label)
    TextView mTvFollowerLabel;

    @BindView(R.id.tv_follow_label)
    TextView mTvFollowLabel;

    @BindView(R.id.toolbar_error)
    CustomToolBar mToolbarError;

    @BindView(R.id.empty_view)
    DefaultEmptyViewCenter mEmptyView;

    @BindView(R.id.error_container)
    RelativeLayout mErrorLayout;

    @BindView(R.id.content_view)
    RelativeLayout mHeadContentView;

    @BindView(R.id.layout_article)
    RelativeLayout mLayoutBook;

    @BindView(R.id.layout_viewpoint)
    RelativeLayout mLayoutViewpoint;

    @BindView(R.id.iv_level)
    ImageView mIvLevel;

    @BindView(R.id.tv_ip_addr)
    TextView mTvIpAddr;

    @BindView(R.id.ll_verify)
    LinearLayout mLLVerify;

    @BindView(R.id.ll_college_vip)
    LinearLayout mLLCollegeVip;

    @BindView(R.id.tv_college_identity)
    TextView mTvCollegeIdentity;

    @BindView(R.id.iv_college_vip_icon)
    ImageView mIvCollegeIcon;

    //当前状态的枚举类型
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDIATE//中间状态
    }

    //当前状态
    private CollapsingToolbarLayoutState collapseState;
    /**
     * Same object as this; it is kept so anonymous dialog callbacks can reach the activity's
     * resources.
     */
    private Activity mActivity;

    //tab下划线滑动偏移参数
    private float tabOffset;
    /**
     * Null until the first successful load. Click handlers check it before use; later callbacks
     * expect it to be set.
     */
    private UserHomepageInfo homepageInfo;
    /**
     * Running count behind the first tab's number, so decrementViewpointCount can lower it without
     * reloading.
     */
    private long viewpointCount;

    /**
     * Parsed from persisted preferences in onCreate; stays null when nothing is stored or parsing
     * fails.
     */
    private ConfigNewListBean configBean;

    //用户信息
    String authorId;
    private ViewpointListFragment viewpointFragment;
    private EditorArticleListFragment articleFragment;
    private NovelListWithGroupFragment novelFragment;
    /**
     * Written by PortraitBlurTask on its worker thread, then read on the UI thread for the
     * toolbar, status bar and gradient colors. It is 0 until the palette runs.
     */
    int dominantColor;
    /**
     * Color resource ids for the toolbar follow button's text: index 0 is used when followed,
     * index 1 when not. updateFollowButton and updateSystemBarStyle overwrite them.
     */
    int[] followTextColors = new int[2];
    /**
     * Copied from homepageInfo on first load; decides whether the second tab lists novels (0),
     * articles (1) or is hidden.
     */
    private int editorFlag; // 编辑标识

    /**
     * Pager pages in order: index 0 is always the viewpoint list; index 1, if present, is the
     * novel or article list.
     */
    List<Fragment> fragments = new ArrayList<>();

    @OnClick(R.id.left_img)
    void onBack() {
        // Closes the page with no result set.
        finish();
    }

    @OnClick({R.id.btn_follow_head, R.id.btn_follow_toolbar})
    void onFollow() {
        // Ignored until the homepage has loaded, because the guid and follow state come from it.
        if (null != homepageInfo) {
            // On the user's own page the same button opens profile editing instead of toggling
            // follow.
            if (homepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                ReportUtils.report("ZJ_327_A03");
                Intent intent = new Intent();
                intent.setClass(this, InformationActivity.class);
                // The stored profile JSON is passed on as "AUTHOR_INFO", or "" if nothing has been
                // persisted.
                String userInfo = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
                intent.putExtra("AUTHOR_INFO", userInfo);
                startActivity(intent);
            } else presenter.updateFollow(homepageInfo.getGuid(), !homepageInfo.isFollow());
        }
    }

    @OnClick(R.id.btn_college_purchase)
    void onClickCollegePurchase() {
        if (null != homepageInfo) {
            WebPageOpener opener = new WebPageOpener(this);
            // The URL comes from the loaded homepage; nothing is opened before the first load.
            opener.setUrl(homepageInfo.getPurchaseUrl());
            opener.open();
        }
    }

    @OnClick(R.id.layout_follow)
    void onClickFollow() {
        if (null != homepageInfo) {
            ReportUtils.report("ZJ_E61");
            Intent intent = new Intent();
            intent.setClass(this, FollowListActivity.class);
            // Both list screens are keyed by the profile's guid, not by the author id.
            intent.putExtra("GUID", homepageInfo.getGuid());
            startActivity(intent);
        }
    }

    @OnClick(R.id.layout_follower)
    void onClickFollower() {
        if (null != homepageInfo) {
            ReportUtils.report("ZJ_F60");
            Intent intent = new Intent();
            intent.setClass(this, FollowerListActivity.class);
            intent.putExtra("GUID", homepageInfo.getGuid());
            startActivity(intent);
        }
    }


    @OnClick(R.id.iv_more)
    void onClickMore() {
        if (null != homepageInfo) {
            Intent intent = new Intent(this, MenuActivity.class);
            // The share info is serialized to JSON for the menu screen. Request code 0 lets
            // onActivityResult recognise the menu's result.
            String data = JsonUtils.getInstance().toJson(homepageInfo.getShareInfo());
            intent.putExtra("MENU_DATA", data);
            intent.putExtra("ORIGINAL_PAGE", "ORIGINAL_PAGE_USER_HOMEPAGE");
            startActivityForResult(intent, 0);
        }
    }

    @OnClick(R.id.layout_viewpoint)
    void switchTabToViewpoint() {
        ReportUtils.report("ZJ_E63");
        // Index 0 is always the viewpoint page; the change then reaches onPageScrolled and
        // onPageSelected.
        mHomepageVp.setCurrentItem(0, true);
    }

    @OnClick(R.id.layout_article)
    void switchTabToBooks() {
        ReportUtils.report("ZJ_E62");
        // Index 1 only exists when setupFragments added a second page.
        mHomepageVp.setCurrentItem(1, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView so every @BindView field resolves before
        // it is touched below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        ButterKnife.bind(this);
        // The registration check keeps a second call from registering the same subscriber twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        mActivity = this;
        initStatusColor();
        // A missing or malformed config only leaves configBean null; updateFollowButton then keeps
        // the edit button visible.
        try {
            String data = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            if (null != data)
                configBean = JsonUtils.getInstance().fromJson(data, ConfigNewListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //返回和更多按钮图标着色
        mBackImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_back, R.color.white));
        mMoreImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_more_vert, R.color.white));

        mToolbarError.setLeftButtonIcon(R.drawable.ic_arrow_back);
        // The error toolbar is shown while the header content is unavailable, so it needs its own
        // back action.
        mToolbarError.setBackButtonOnClickListener(view -> onBackPressed());

        authorId = getIntent().getStringExtra("CAUTHOR_ID");

        // Matches the pager's initial page 0 before any page-change callback fires.
        mTvTabViewpoint.setSelected(true);

        // The presenter must exist before refreshPage, which calls presenter.loadHomepage straight
        // away.
        setPresenter(new UserHomePagePresenterImpl(this));
        refreshPage();
    }

    /**
     * Lets the layout draw under a transparent status bar; setupToolbarOffset later pads the
     * toolbar by the status bar height.
     */
    private void initStatusColor() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate registered, so no subscription outlives the activity.
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called on the main thread by the event bus. Only event id 28761 is handled; it reloads in
     * refresh mode, so fragments are refreshed and not rebuilt.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        try {
            if (event.getId() == 28761) {
                presenter.loadHomepage(authorId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshPage() {
        // Offline: shows the error layout with a retry button that calls this method again, and
        // loads nothing.
        if (!NetworkUtils.isConnected(this)) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mEmptyView.setErrorButtonVisibility(true);
            mEmptyView.setImage(R.drawable.ic_h5_default_error);
            mEmptyView.setMsg(getString(R.string.net_load_error));
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshPage();
                }
            });
            return;
        } else {
            mErrorLayout.setVisibility(View.GONE);
            // false marks a first load, so onHomepageLoaded builds the toolbar behavior and the
            // fragments.
            presenter.loadHomepage(authorId, false);
        }
    }

    /**
     * Uses an empty portrait URL when nothing is loaded yet, with the day or night default avatar
     * as placeholder. The received bitmap goes to PortraitBlurTask.
     */
    private void loadAvatarPalette() {
        c_2.x(this).f().N0(homepageInfo != null ? homepageInfo.getPortrait() : "").b0(ViewUtils.isNightMode() ? R.drawable.ic_default_avatar_dark : R.drawable.ic_default_avatar).E0(new t6.h_2<Bitmap>() {
            @Override
            public void j(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
                // Runs on a plain thread, because palette generation and the blocking wait for the
                // second request below would stall the UI thread.
                new Thread(new PortraitBlurTask(UserHomePageActivity.this, resource)).start();
            }
        });
    }

    /**
     * Worker that derives dominantColor from the portrait, restyles the system bars, then builds
     * the header background and hands its bytes back to the UI thread.
     */
    private static class PortraitBlurTask implements Runnable {
        private Bitmap portrait;
        /**
         * Weak, so a running task does not keep a closed activity in memory; each stage checks
         * get() before continuing.
         */
        private final WeakReference<UserHomePageActivity> activityRef;

        PortraitBlurTask(UserHomePageActivity activity, Bitmap portrait) {
            this.activityRef = new WeakReference<>(activity);
            this.portrait = portrait;
        }

        @Override
        public void run() {
            if (activityRef.get() == null) {
                return;
            }
            Palette p = new Palette.Builder(portrait).generate();
            // Falls back to dark_gray_3 when the palette finds no dark muted swatch.
            activityRef.get().dominantColor = p.getDarkMutedColor(activityRef.get().getResources().getColor(R.color.dark_gray_3));
            // Restyling touches views, so it is posted to the UI thread and skipped if the
            // activity has been collected.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != activityRef && null != activityRef.get()) {
                        activityRef.get().updateSystemBarStyle();
                    }
                }
            });
            com.bumptech.glide.request.a_2<com.bumptech.glide.request.h_2> options = new com.bumptech.glide.request.h_2()
                    .p0(
                            new j3.a_2(activityRef.get(), 25, 5)
                    );
            // A second request for the same portrait with the options above. Integer.MIN_VALUE is
            // passed for both width and height, and the result is read with a blocking get below.
            d_2<Bitmap> portraitFuture = c_2.x(activityRef.get()).f().N0(activityRef.get().homepageInfo.getPortrait())
                    .a(options.b0(ViewUtils.isNightMode() ? R.drawable.ic_default_avatar_dark : R.drawable.ic_default_avatar)
                    ).U0(Integer.MIN_VALUE, Integer.MIN_VALUE);
            Bitmap bmp = null;
            try {
                bmp = portraitFuture.get();
                if (activityRef.get() == null) {
                    return;
                }
                final byte[] bytes;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Lays the color gradient of addGradientOverlay over the portrait, using the
                // dominantColor set above.
                Bitmap combineBmp = activityRef.get().addGradientOverlay(activityRef.get().dominantColor, bmp);

                //这里先把bitmap转化为bytearray，在把bytearray转换成bitmap
                combineBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bytes = bos.toByteArray();
                if (activityRef.get() != null) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because the activity may have
                            // finished while the task was running.
                            if (activityRef.get() == null || !isContextValid(activityRef.get())) {
                                return;
                            }
                            c_2.x(activityRef.get()).f().O0(bytes).a(new com.bumptech.glide.request.h_2().b0(R.drawable.homepage_placeholder)).H0(activityRef.get().mIvBlur);
                        }
                    });
                }
                if (activityRef.get() != null) {
                    c_2.x(activityRef.get()).m(portraitFuture);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once, on the first successful load. Running it again would add the status bar height
     * to the toolbar's top padding a second time and register a second offset listener.
     */
    private void setupToolbarOffset() {
        //设置状态栏透明
        ScreenUtils.setTransparentStatusBar(this);
        //获取到状态栏高度
        int statuBarHeight = ScreenUtils.getStatusBarHeight(this);
        //设置toolbar真实的高度
        mToolbar.setPadding(mToolbar.getPaddingLeft(), (mToolbar.getPaddingTop() + statuBarHeight), mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());

        //重新动态设置状态栏的高度
        View fake_toolbar = findViewById(R.id.fake_translucent_view);
        //获取到fakeview的布局参数
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fake_toolbar.getLayoutParams();
        //设置新的高度
        layoutParams.height = statuBarHeight;
        //设置给fakeview
        fake_toolbar.setLayoutParams(layoutParams);

        // The offset is 0 when expanded and reaches minus getTotalScrollRange() when fully
        // collapsed. The state checks make each visibility change happen once per state change.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (collapseState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapseState = CollapsingToolbarLayoutState.EXPANDED;
                        mTvAuthorNameToolbar.setVisibility(View.INVISIBLE);
                        // On the user's own page the toolbar follow button is never shown or
                        // hidden here.
                        if (!homepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance())))
                            mBtnFollow.setVisibility(View.INVISIBLE);
                        // Alpha 0, so the toolbar is fully transparent over the expanded header.
                        mToolbar.setBackgroundColor(0 | (dominantColor & 0xffffff));
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
                        mTvAuthorNameToolbar.setVisibility(View.VISIBLE);
                        if (!homepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance())))
                            mBtnFollow.setVisibility(View.VISIBLE);
                        collapseState = CollapsingToolbarLayoutState.COLLAPSED;
                        // Alpha 0xff: an opaque toolbar in the dominant color once the header has
                        // scrolled away.
                        mToolbar.setBackgroundColor((0xff << 24) | (dominantColor & 0xffffff));
                    }
                } else {
                    if (collapseState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        mTvAuthorNameToolbar.setVisibility(View.INVISIBLE);
                        if (!homepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance())))
                            mBtnFollow.setVisibility(View.INVISIBLE);
                        collapseState = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }

                    // Alpha grows with the scroll. With offset -150 and range 300: 255 × 0.5 =
                    // 127.5, truncated to 127 (0x7f), giving 0x7f000000 | the color's RGB.
                    mToolbar.setBackgroundColor(((int) (255 * (1.0f * Math.abs(i) / appBarLayout.getTotalScrollRange())) << 24) | (dominantColor & 0xffffff));
                }
            }
        });
    }

    /**
     * Draws the bitmap onto a new ARGB_8888 bitmap of the same size, then fills it with a vertical
     * gradient in the given color's RGB.
     */
    private Bitmap addGradientOverlay(int color, Bitmap bitmap) {
        Bitmap grayscaleBitmap = c_2.d(this).g().c(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Keeps only the RGB bits. For color 0xFF334455 this gives 0x334455, so the gradient runs
        // from 0xB2334455 at the top to 0x7F334455 at the bottom.
        int nearlyTransparentBlack = color & 0xffffff;
        int transparentBlack = 0x7f000000 | nearlyTransparentBlack;
        int blackHighlight = 0xb2000000 | nearlyTransparentBlack;
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(grayscaleBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs from y=0 to the bitmap's height; CLAMP holds the end colors past those
        // bounds.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bitmap.getHeight(), blackHighlight, transparentBlack, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRect(rect, paint);

        return grayscaleBitmap;
    }

    /**
     * Returns false for null, and for an Activity that is finishing or destroyed; any other
     * context is treated as usable. Activity.isDestroyed needs API 17, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isContextValid(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    private void updateSystemBarStyle() {
        try {
            int darkColor = dominantColor;
            // Changes only happen when the dominant color is not light; for a light color the
            // white icons and default bar styling stay.
            if (!ColorUtils.isLightColor(darkColor)) {
                boolean isSetSuccess = false;
                // On API 23 and up the status bar mode and navigation bar color follow night mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ViewUtils.isNightMode()) {
                        StatusBarUtils.setDarkMode(this);
                        getWindow().setNavigationBarColor(App.getInstance().getResources().getColor(R.color.dark_gray_1));
                    } else {
                        StatusBarUtils.setLightMode(this);
                        getWindow().setNavigationBarColor(App.getInstance().getResources().getColor(R.color.white));
                    }
                } else {
                    // Non-short-circuit | runs both helpers; if neither reports success, the fake
                    // status-bar view is made fully opaque instead.
                    isSetSuccess |= ScreenUtils.setDarkStatusBarOne(this, true) |
                            ScreenUtils.setDarkStatusBarTwo(this, true);
                    if (!isSetSuccess) {
                        ScreenUtils.setViewAlpha(255, findViewById(R.id.fake_translucent_view));
                    }
                }
                //返回按钮图标着色
                mBackImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_back, R.color.gray_5));
                //更多按钮图标着色
                mMoreImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_more_vert, R.color.gray_5));

                //关注按钮背景及文字颜色
                followTextColors[0] = R.color.transparency40light;
                followTextColors[1] = R.color.white;
                mBtnFollow.setTextColor(homepageInfo.isFollow() ? ContextCompat.getColor(this, followTextColors[0]) : ContextCompat.getColor(this, followTextColors[1]));
                //设置标题字体颜色
                mTvAuthorNameToolbar.setTextColor(ContextCompat.getColor(this, R.color.gray_6));
            }
        } catch (RuntimeException re) {
        }
    }

    /**
     * Own page: the header button becomes "edit info", hidden when the config's nickname control
     * is 1, and the count labels switch to first-person wording. Other pages: both follow buttons
     * reflect info.isFollow().
     */
    private void updateFollowButton(UserHomepageInfo info) {
        if (info.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
            //将关注bt换成编辑信息bt
            mBtnFollowHead.setVisibility(null != configBean && 1 == configBean.getNickNameCtrl() ? View.GONE : View.VISIBLE);
            mTvFollowLabel.setText("我关注");
            mTvFollowerLabel.setText("关注我");
            mBtnFollowHead.setTextColor(ContextCompat.getColor(this, R.color.brand_1_1));
            ViewBackgroundUtils.setRoundedBackground(mBtnFollowHead, 0.5f, 4f, R.color.brand_1_1, R.color.transparent);

            mBtnFollowHead.setText(R.string.edit_info);
        } else {
            mBtnFollowHead.setVisibility(View.VISIBLE);
            mBtnFollowHead.setTextColor(info.isFollow() ? ContextCompat.getColor(this, R.color.gray_5) : ContextCompat.getColor(this, R.color.white));
            mBtnFollowHead.setText(info.isFollow() ? R.string.followed : R.string.follow_author);
            ViewBackgroundUtils.setRoundedBackground(mBtnFollowHead, info.isFollow() ? 0.5f : 0f, 4f, info.isFollow() ? R.color.gray_4 : R.color.brand_1_1, info.isFollow() ? R.color.transparent : R.color.brand_1_1);

            //背景修改完记得也要修改文字颜色，保持按钮颜色一致性
            followTextColors[0] = R.color.transparency40dark;
            followTextColors[1] = R.color.white;
            mBtnFollow.setTextColor(info.isFollow() ? ContextCompat.getColor(this, followTextColors[0]) : ContextCompat.getColor(this, followTextColors[1]));
            mBtnFollow.setText(info.isFollow() ? R.string.followed : R.string.follow_author);
        }
    }

    /**
     * With a portrait decoration the pendant avatar is shown in a 92dp box 72dp from the top;
     * without one the plain avatar sits 80dp from the top, with the title 12dp below it.
     */
    private void updatePendantLayout(UserHomepageInfo info) {
        //更新头像挂件
        if (!StringUtils.isEmpty(info.getPortraitDecoration())) {
            mRlPendant.setVisibility(View.VISIBLE);
            mIvPendant.setVisibility(View.VISIBLE);
            ImageLoader.load(info.getPortraitDecoration(), mIvPendant);
            if (ViewUtils.isNightMode())
                ImageLoader.loadWithPlaceholder(info.getPortrait(), mPendantAvatar, R.drawable.ic_default_avatar_dark);
            else ImageLoader.loadWithPlaceholder(info.getPortrait(), mPendantAvatar, R.drawable.ic_default_avatar);
            //头像顶部距离72
            int dpValue = DensityUtils2.dpToPx(this, 92);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpValue, dpValue);
            params.topMargin = DensityUtils2.dpToPx(this, 72);
            mRlHeader.setLayoutParams(params);
            //隐藏头像
            mIvAvatar.setVisibility(View.GONE);
            LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeadLayout.setLayoutParams(headLayoutParams);

        } else {
            //显示头像
            mIvAvatar.setVisibility(View.VISIBLE);
            //头像顶部距离80
            int dpValue = DensityUtils2.dpToPx(this, 80);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dpValue;
            mRlHeader.setLayoutParams(params);

            //显示头像
            if (ViewUtils.isNightMode())
                ImageLoader.loadWithPlaceholder(info.getPortrait(), mIvAvatar, R.drawable.ic_default_avatar_dark);
            else ImageLoader.loadWithPlaceholder(info.getPortrait(), mIvAvatar, R.drawable.ic_default_avatar);

            //隐藏挂件
            mRlPendant.setVisibility(View.GONE);
            //标题距离头像12dp
            LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headLayoutParams.topMargin = DensityUtils2.dpToPx(this, 12);
            mHeadLayout.setLayoutParams(headLayoutParams);
        }
    }

    private void bindHomepageInfo(UserHomepageInfo info) {
        //作家昵称
        mTvAuthorNameHead.setText(info.getAuthorName());
        mTvAuthorNameToolbar.setText(info.getAuthorName());
        //设置关注数和被关注数
        mTvFollowNum.setText(info.getToFollowNum());
        // Reads the homepageInfo field, not the info argument. They are the same object because
        // onHomepageLoaded assigns the field first; "0" is shown when there is no formatted count.
        mTvFollowerNum.setText(NumberFormatUtils.formatCountOrDefault(homepageInfo.getOriBeFollowNum(), "0"));
        //设置等级图标
        if (1 <= info.getGrade() && info.getGrade() <= 5) {
            int iconId = getResources().getIdentifier("ic_level_0" + info.getGrade() + "_new", "drawable", getPackageName());
            mIvLevel.setImageResource(iconId);
            mIvLevel.setVisibility(View.VISIBLE);
        } else {
            mIvLevel.setVisibility(View.GONE);
        }

        //设置ip地址
        if (!StringUtils.isEmpty(homepageInfo.getIpAddress())) {
            mTvIpAddr.setVisibility(View.VISIBLE);
            mTvIpAddr.setText(homepageInfo.getIpAddress());
        } else {
            mTvIpAddr.setVisibility(View.GONE);
        }

        //设置认证信息
        if (!StringUtils.isEmpty(info.getAuthorIdentity())) {
            mLLVerify.setVisibility(View.VISIBLE);
            mTvType.setText(info.getAuthorIdentity());
            ImageLoader.load(info.getAuthorIdentityIcon(), mIvVerifyState);
        }

        //设置学院认证信息
        if (!StringUtils.isEmpty(info.getCollegeIdentity())) {
            mLLCollegeVip.setVisibility(View.VISIBLE);
            mTvCollegeIdentity.setText(info.getCollegeIdentity());
            ImageLoader.load(info.getCollegeIcon(), mIvCollegeIcon);
        }
    }

    /**
     * A null result shows the no-data error view with the given message. Otherwise the field is
     * assigned before the helpers run, because loadAvatarPalette, the offset listener and
     * bindHomepageInfo all read homepageInfo.
     */
    @Override
    public void onHomepageLoaded(UserHomepageInfo result, boolean refresh, String errMsg) {
        try {
            if (null == result) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mEmptyView.setErrorButtonVisibility(false);
                mEmptyView.setImage(R.drawable.ic_icon_data_none);
                mEmptyView.setMsg(errMsg);
                mEmptyView.setErrorClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshPage();
                    }
                });
                return;
            } else mErrorLayout.setVisibility(View.GONE);

            homepageInfo = result;
            if (homepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance())))
                ReportUtils.report("ZJ_P_personal_page_owner");
            else ReportUtils.report("ZJ_P_personal_page_others");

            loadAvatarPalette();
            // Only on a first load; refresh loads reuse the toolbar setup and listener already in
            // place.
            if (!refresh) setupToolbarOffset();

            setupFragments(refresh);

            updateFollowButton(result);

            updatePendantLayout(result);

            bindHomepageInfo(result);
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    /**
     * On refresh it only asks the existing fragments to reload. Otherwise it builds the pages once
     * and attaches the adapter; calling the build path twice would add pages to the same list
     * again.
     */
    private void setupFragments(boolean refresh) {
        if (refresh) {
            if (null != viewpointFragment) viewpointFragment.refresh();
            if (null != articleFragment) articleFragment.refresh();
            if (null != novelFragment) novelFragment.refresh();
        } else {

            editorFlag = homepageInfo.getIsEditor();
            Bundle bundle = new Bundle();
            // Every tab fragment gets the same author id argument.
            bundle.putString("CAUTHOR_ID", authorId);

            viewpointFragment = new ViewpointListFragment();
            viewpointFragment.setArguments(bundle);
            fragments.add(viewpointFragment);

            // Editor flag 0 with a nickname setting other than 1 gives a "works" tab with novels.
            // Flag 1 gives an "articles" tab. Any other case leaves a single page and keeps the
            // second tab's space with INVISIBLE.
            if (0 == editorFlag && homepageInfo.getUseNickName() != 1) {
                //设置标签items为作品
                mLayoutBook.setVisibility(View.VISIBLE);
                mTvTabBooks.setText("作品");

                novelFragment = new NovelListWithGroupFragment();
                novelFragment.setArguments(bundle);
                fragments.add(novelFragment);
            } else if (1 == editorFlag) {
                //设置标签items为文章
                mTvTabBooks.setText("文章");
                mLayoutBook.setVisibility(View.VISIBLE);
                articleFragment = new EditorArticleListFragment();
                articleFragment.setArguments(bundle);
                fragments.add(articleFragment);
            } else {
                //隐藏第二个标签
                mLayoutBook.setVisibility(View.INVISIBLE);
            }
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            mHomepageVp.setAdapter(adapter);
            // Registered once here, so paging drives the underline and tab selection.
            mHomepageVp.addOnPageChangeListener(this);
        }
    }

    /**
     * Lowers the cached count by one and refreshes the label and underline. At exactly zero the
     * viewpoint list shows its empty message.
     */
    public void decrementViewpointCount() {
        viewpointCount -= 1;
        mTvTabViewpointNum.setText(NumberFormatUtils.formatCount(viewpointCount));
        updateTabIndicator();
        if (0 == viewpointCount) viewpointFragment.showEmptyMessage("暂无动态");
    }

    /**
     * Shows the second tab's count and remeasures the underline, since a longer number can shift
     * the tab label.
     */
    public void setBooksCount(long booksCount) {
        mTvTabBooksNum.setText(NumberFormatUtils.formatCount(booksCount));
        updateTabIndicator();
    }

    /**
     * Stores the count so later calls to decrementViewpointCount start from it.
     */
    public void setViewpointCount(long viewpointCount) {
        this.viewpointCount = viewpointCount;
        mTvTabViewpointNum.setText(NumberFormatUtils.formatCount(viewpointCount));
        updateTabIndicator();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menu screen returns action "block_user_page" with the current block state. Any other
        // result with RESULT_OK for request 0 reloads the page in refresh mode.
        if (null != data && null != data.getStringExtra("action")
                && data.getStringExtra("action").equals("block_user_page")) {
            final boolean currentStatus = data.getBooleanExtra("currentStatus", false);
            // When currentStatus is true, setUserBlocked(guid, true) is called straight away;
            // otherwise a confirmation dialog must be accepted before setUserBlocked(guid, false).
            if (currentStatus) {
                setUserBlocked(homepageInfo.getGuid(), true);
            } else {
                new MaterialDialog.Builder(mActivity)
                        .title("不看" + homepageInfo.getAuthorName())
                        .titleColor(mActivity.getResources().getColor(R.color.gray_6))
                        .content("开启后其动态及消息对你不可见")
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .contentColor(mActivity.getResources().getColor(R.color.gray_5))
                        .positiveColor(mActivity.getResources().getColor(R.color.error_1))
                        .negativeColor(mActivity.getResources().getColor(R.color.gray_6))
                        .positiveText("不看TA")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.g_2() {
                            @Override
                            public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                setUserBlocked(homepageInfo.getGuid(), false);
                            }
                        })
                        .onNegative(new MaterialDialog.g_2() {
                            @Override
                            public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    // Dismiss failures are swallowed so the negative button cannot
                                    // crash the page.
                                    dialog.dismiss();
                                } catch (RuntimeException re) {
                                }
                            }
                        })
                        .show();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            presenter.loadHomepage(authorId, true);
        }
    }

    /**
     * Applies the new follow state to both buttons and updates the follower count locally, without
     * reloading.
     */
    @Override
    public void onFollowStatusChanged(boolean newStatus) {
        try {
            homepageInfo.setFollow(newStatus);
            mBtnFollowHead.setTextColor(this.homepageInfo.isFollow() ? ContextCompat.getColor(this, R.color.gray_5) : ContextCompat.getColor(this, R.color.white));
            mBtnFollowHead.setText(this.homepageInfo.isFollow() ? R.string.followed : R.string.follow_author);
            ViewBackgroundUtils.setRoundedBackground(mBtnFollowHead, homepageInfo.isFollow() ? 0.5f : 0f, 4f, homepageInfo.isFollow() ? R.color.gray_4 : R.color.brand_1_1, homepageInfo.isFollow() ? R.color.transparent : R.color.brand_1_1);

            //背景修改完记得也要修改文字颜色，保持按钮颜色一致性
            mBtnFollow.setText(this.homepageInfo.isFollow() ? R.string.followed : R.string.follow_author);
            // Uses the colors last stored in followTextColors, so the toolbar button matches the
            // current header styling.
            mBtnFollow.setTextColor(this.homepageInfo.isFollow() ? ContextCompat.getColor(this, followTextColors[0]) : ContextCompat.getColor(this, followTextColors[1]));

            // Following adds one; unfollowing subtracts one but never goes below zero. 5 becomes 6
            // on follow, and 0 stays 0 on unfollow.
            homepageInfo.setOriBeFollowNum(homepageInfo.isFollow() ? homepageInfo.getOriBeFollowNum() + 1 : (homepageInfo.getOriBeFollowNum() - 1 >= 0 ? homepageInfo.getOriBeFollowNum() - 1 : 0));
            mTvFollowerNum.setText(NumberFormatUtils.formatCountOrDefault(homepageInfo.getOriBeFollowNum(), "0"));
            // Only when the caller set NEED_NOTIFY: the change is published on the
            // "discover_common_tab" channel (operatorType "1" for follow, "0" for unfollow) and
            // posted as event 28713 with the homepage info.
            if (getIntent().getBooleanExtra("NEED_NOTIFY", false)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("live_data_event_key", "addConcern");
                map.put("followGuid", homepageInfo.getGuid());
                map.put("operatorType", newStatus ? "1" : "0");
                LiveDataBus.getInstance().getChannel("discover_common_tab").setValue(map);
                //粉丝关注列表作者主页关注通知event
                de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(28713, homepageInfo));
            }
        } catch (RuntimeException re) {
        }
    }

    /**
     * Shows a toast only when hasBlocked is false, then stores the opposite of hasBlocked as the
     * share menu's block status, which the menu receives next time.
     */
    @Override
    public void onBlockStatusChanged(boolean hasBlocked) {
        if (!hasBlocked) {
            ToastHelper.showToast("已不看此人");
        }
        homepageInfo.getShareInfo().getBlock().setBlockStatus(!hasBlocked);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        // While paging from page 0 the underline moves by tabOffset times the scroll fraction.
        // With tabOffset 200 and fraction 0.25 it sits 50px to the right of the first tab's X.
        if (position != 1) {
            mTabIndicator.setTranslationX(mTvTabViewpoint.getX() + tabOffset * positionOffset);
        } else {
            // On page 1 the fraction no longer applies, so the underline stays a full tabOffset to
            // the right.
            mTabIndicator.setTranslationX(mTvTabViewpoint.getX() + tabOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 exist, so only these two positions are handled.
        switch (position) {
            case 0:
                mTvTabViewpoint.setSelected(true);
                mTvTabBooks.setSelected(false);
                break;
            case 1:
                mTvTabViewpoint.setSelected(false);
                mTvTabBooks.setSelected(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Posted so the tab labels have been laid out before their screen positions and width are
     * read.
     */
    private void updateTabIndicator() {
        //下滑线跟随
        mTabIndicator.post(new Runnable() {
            @Override
            public void run() {
                int[] locationFirst = new int[2];
                mTvTabViewpoint.getLocationOnScreen(locationFirst);
                int[] locationSecond = new int[2];
                mTvTabBooks.getLocationOnScreen(locationSecond);
                // For tab labels at screen X 40 and 240, tabOffset becomes 200, the distance
                // onPageScrolled slides the underline.
                tabOffset = locationSecond[0] - locationFirst[0];

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabIndicator.getLayoutParams();
                // The underline takes the first tab label's width for both tabs.
                layoutParams.width = mTvTabViewpoint.getWidth();
                mTabIndicator.setLayoutParams(layoutParams);

                //进入页面默认看的是动态,也可以是文章
                if (null != viewpointFragment && viewpointFragment.isVisible() && viewpointFragment.getUserVisibleHint()) {
                    mTabIndicator.setTranslationX(locationFirst[0]);
                    //如果是书籍的状态则将下划线移到书籍
                } else {
                    mTabIndicator.setTranslationX(locationSecond[0]);
                }
            }
        });
    }

    private void setUserBlocked(String sGuid, boolean toBlock) {
        // Skipped if no presenter is set; the outcome arrives through onBlockStatusChanged.
        if (null != presenter) presenter.blockUser(sGuid, toBlock);
    }
}
