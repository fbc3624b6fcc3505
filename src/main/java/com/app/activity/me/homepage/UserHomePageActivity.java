/*
 * Shows an author's profile page with a collapsing header, follow controls and a paged list of
 * that author's content. On create it reads the author id from the intent, checks connectivity and
 * asks the presenter to load the homepage. The presenter answers through showUserHomepage, which
 * fills the header, installs the toolbar behaviour on the first load and builds or refreshes the
 * tab fragments. Loading the portrait starts a worker task that takes a dark muted colour from it,
 * restyles the toolbar, and builds a blurred, colour-tinted header backdrop that is loaded back on
 * the UI thread. Follow toggles go through the presenter and come back via updateFollowState,
 * which can also broadcast the change to other screens.
 */
package com.app.activity.me.homepage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import de.greenrobot.event.EventBus;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.MenuActivity;
import com.app.activity.me.editinfo.info.InformationActivity;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.application.App;
import com.app.author.common.LiveDataBus;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserHomepageInfo;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.fragment.homepage.EditorArticleListFragment;
import com.app.fragment.homepage.NovelListWithGroupFragment;
import com.app.fragment.homepage.ViewpointListFragment;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.ColorBrightnessUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.ImageLoadUtils;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.NumberFormatter;
import com.app.utils.ShapeUtils;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlefen.authorapp.R;

import app.core.contract.homepage.HomepagePresenter;
import app.core.contract.homepage.HomepageView;
import com.app.utils.StatusBarUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Registered for router navigation under this path; callers pass the author to show as the
 * CAUTHOR_ID string extra.
 */
@Route(path = "/discover/homepage")
public class UserHomePageActivity extends RxBaseActivity<HomepagePresenter> implements HomepageView, ViewPager.OnPageChangeListener {
    @BindView(R.id.tv_article) TextView mTvTabBooks;
    @BindView(R.id.tv_viewpoint) TextView mTvTabViewpoint;
    @BindView(R.id.tv_article_num) TextView mTvTabBooksNum;
    @BindView(R.id.tv_viewpoint_num) TextView mTvTabViewpointNum;
    @BindView(R.id.tv_follower_num) TextView mTvFollowerNum;
    @BindView(R.id.tv_follow_num) TextView mTvFollowNum;
    @BindView(R.id.tv_author_name_head) TextView mTvAuthorNameHead;
    @BindView(R.id.iv_verify) ImageView mIvVerifyState;
    @BindView(R.id.tv_type) TextView mTvType;
    @BindView(R.id.ll_verify) LinearLayout mLLVerify;
    @BindView(R.id.iv_college_vip_icon) ImageView mIvCollegeIcon;
    @BindView(R.id.ll_college_vip) LinearLayout mLLCollegeVip;
    @BindView(R.id.tv_college_identity) TextView mTvCollegeIdentity;
    @BindView(R.id.iv_blur) ImageView mIvBlur;
    @BindView(R.id.btn_follow_toolbar) TextView mBtnFollow;
    @BindView(R.id.btn_follow_head) TextView mBtnFollowHead;
    @BindView(R.id.rl_header) RelativeLayout mRlHeader;
    @BindView(R.id.tab_indicator) View mTabIndicator;
    @BindView(R.id.vp) ViewPager mHomepageVp;
    @BindView(R.id.iv_avatar) ImageView mIvAvatar;
    @BindView(R.id.ll_head_id) LinearLayout mHeadLayout;
    @BindView(R.id.ai_avatar_pendant) AvatarImage mPendantAvatar;
    @BindView(R.id.iv_pendant) ImageView mIvPendant;
    @BindView(R.id.rl_pendant) RelativeLayout mRlPendant;
    @BindView(R.id.toolbar_error) CustomToolBar mToolbarError;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.tv_author_name_toolbar) TextView mTvAuthorNameToolbar;
    @BindView(R.id.left_img) ImageView mBackImg;
    @BindView(R.id.iv_more) ImageView mMoreImg;
    @BindView(R.id.app_bar) AppBarLayout mAppbar;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.iv_level) ImageView mIvLevel;
    @BindView(R.id.tv_follower_label) TextView mTvFollowerLabel;
    @BindView(R.id.tv_follow_label) TextView mTvFollowLabel;
    @BindView(R.id.layout_viewpoint) RelativeLayout mLayoutViewpoint;
    @BindView(R.id.layout_article) RelativeLayout mLayoutBook;
    @BindView(R.id.content_view) RelativeLayout mHeadContentView;
    @BindView(R.id.error_container) RelativeLayout mErrorLayout;
    @BindView(R.id.empty_view) DefaultEmptyViewCenter mEmptyView;
    /**
     * Horizontal pixel distance from the viewpoint tab label to the books tab label, measured
     * after layout in updateTabIndicator; it stays 0 until the first measurement, so the indicator
     * does not slide before then.
     */
    float tabScrollDistance;
    /**
     * Written by BlurColorTask on a worker thread and read on the UI thread; only its RGB bits are
     * used, because every reader masks off the alpha and supplies its own.
     */
    int darkMutedColor;
    String authorId;
    /**
     * Null until the first successful load, which is why the click handlers check it before
     * acting.
     */
    private UserHomepageInfo userHomepageInfo;
    /**
     * Starts as null, so the first app bar offset callback always differs from it and applies a
     * full state.
     */
    private CollapsingToolbarLayoutState collapsingState;
    private EditorArticleListFragment editorArticleFragment;
    private NovelListWithGroupFragment novelFragment;
    private ViewpointListFragment viewpointFragment;
    /**
     * Local copy of the viewpoint total so decrementViewpointCount can lower the shown number
     * without a reload.
     */
    private long viewpointCount;
    private int editorType;
    /**
     * Colour resource ids for the toolbar follow button: index 0 for the followed state, index 1
     * for not followed; showUserHomepage fills a pair for a dark toolbar and updateToolbarStyle
     * overwrites it with a pair for a light one, and the later write wins.
     */
    int[] textColorIds = new int[2];
    /**
     * List order is the pager order: index 0 is always the viewpoint list, index 1 the works or
     * article list when one exists.
     */
    List<Fragment> pagerFragments = new ArrayList<>();

    /**
     * Builds the header backdrop by copying the blurred portrait into a same-sized bitmap taken
     * from Glide's pool and painting a vertical gradient of the palette colour over it, more
     * opaque at the top than at the bottom.
     */
    private Bitmap createBlurredBackground(int color, Bitmap blurBackground) {
        Logger.info("UserHomePageActivity", "blur width =" + blurBackground.getWidth() + ",height =" + blurBackground.getHeight());
        Bitmap background = Glide.get(this).getBitmapPool().get(blurBackground.getWidth(), blurBackground.getHeight(), Bitmap.Config.ARGB_8888);
        // Keeps only the RGB part so the gradient below can set its own alpha, e.g. 0xff334455
        // becomes 0x334455, giving 0xb2334455 at the top (about 70% opaque) and 0x7f334455 at the
        // bottom (about 50%).
        int pureColor = color & 0x00ffffff;
        RectF rectf = new RectF(0, 0, blurBackground.getWidth(), blurBackground.getHeight());
        Canvas canvas = new Canvas(background);
        canvas.drawBitmap(blurBackground, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP holds the end colours beyond the gradient's vertical span, so the whole rectangle
        // is covered.
        paint.setShader(new LinearGradient(0, 0, 0, blurBackground.getHeight(), 0xb2000000 | pureColor, 0x7f000000 | pureColor, Shader.TileMode.CLAMP));
        canvas.drawRect(rectf, paint);
        return background;
    }

    /**
     * Entry point for the first load and for retries: with no network it shows the error page
     * whose retry button calls back into this method; otherwise it hides the error page and asks
     * the presenter for a non-refresh load.
     */
    private void refreshHomepage() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mEmptyView.setErrorButtonVisibility(true);
            mEmptyView.setImage(R.drawable.h5_default_error);
            mEmptyView.setMsg(getString(R.string.net_load_error));
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshHomepage();
                }
            });
        } else {
            mErrorLayout.setVisibility(View.GONE);
            // false marks a first load, so showUserHomepage will install the toolbar listener and
            // build the fragments.
            presenter.loadHomepage(authorId, false);
        }
    }

    /**
     * With isRefresh true only the fragments that already exist are asked to reload; with false
     * the pages are created, so this branch must run once, because each pass appends to
     * pagerFragments and adds another page listener.
     */
    private void initFragments(boolean isRefresh) {
        if (isRefresh) {
            if (viewpointFragment != null) {
                viewpointFragment.refresh();
            }
            if (editorArticleFragment != null) {
                editorArticleFragment.refresh();
            }
            if (novelFragment != null) {
                novelFragment.refresh();
            }
        } else {
            // Editor flag 0 adds the novel list, 1 adds the editor article list; any other value
            // leaves the viewpoint list as the only page.
            editorType = userHomepageInfo.getIsEditor();
            // The same bundle, carrying only the author id, is shared as arguments by every page
            // created here.
            Bundle bundle = new Bundle();
            bundle.putString("CAUTHOR_ID", authorId);
            viewpointFragment = new ViewpointListFragment();
            viewpointFragment.setArguments(bundle);
            pagerFragments.add(viewpointFragment);
            if (editorType == 0) {
                mTvTabBooks.setText("作品");
                novelFragment = new NovelListWithGroupFragment();
                novelFragment.setArguments(bundle);
                pagerFragments.add(novelFragment);
            } else if (editorType == 1) {
                mTvTabBooks.setText("文章");
                editorArticleFragment = new EditorArticleListFragment();
                editorArticleFragment.setArguments(bundle);
                pagerFragments.add(editorArticleFragment);
            }
            // The adapter receives pagerFragments itself, so its page order follows the order of
            // the adds above.
            MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pagerFragments);
            mHomepageVp.setAdapter(fragmentPagerAdapter);
            mHomepageVp.addOnPageChangeListener(this);
        }
    }

    /**
     * Sizes and places the tab indicator; the work is posted so it runs after the views have been
     * laid out and have real positions and widths.
     */
    private void updateTabIndicator() {
        mTabIndicator.post(new Runnable() {
            @Override
            public void run() {
                int[] start = new int[2];
                mTvTabViewpoint.getLocationOnScreen(start);
                int[] end = new int[2];
                mTvTabBooks.getLocationOnScreen(end);
                // For example, a viewpoint label at x 40 and a books label at x 300 give a travel
                // distance of 260 pixels for a full page swipe.
                tabScrollDistance = end[0] - start[0];
                Logger.info("UserHomePageActivity", "total distance =" + tabScrollDistance);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabIndicator.getLayoutParams();
                // The indicator always takes the viewpoint label's width, even when it sits under
                // the books tab.
                layoutParams.width = mTvTabViewpoint.getWidth();
                mTabIndicator.setLayoutParams(layoutParams);
                // The indicator sits under the viewpoint tab only when that fragment is both
                // attached and marked visible to the user; in every other case it goes under the
                // books tab.
                if (viewpointFragment != null && viewpointFragment.isVisible() && viewpointFragment.getUserVisibleHint()) {
                    Logger.info("UserHomePageActivity", "init viewpoint");
                    mTabIndicator.setTranslationX(start[0]);
                } else {
                    Logger.info("UserHomePageActivity", "init book");
                    mTabIndicator.setTranslationX(end[0]);
                }
            }
        });
    }

    /**
     * Makes the status bar translucent and lets the toolbar's colour and contents follow how far
     * the app bar has collapsed; called only on the first load so the offset listener is added
     * once.
     */
    private void setupToolbarAndAppBar() {
        WindowUtils.setStatusBarTranslucent(this);
        // On API 19 and above the layout extends under the status bar, so the toolbar gets extra
        // top padding and the placeholder status view is sized to the same height to keep content
        // below the system icons.
        if (Build.VERSION.SDK_INT >= 19) {
            int paddingTop = WindowUtils.getStatusBarHeight(this);
            mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop() + paddingTop,
                    mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
            View fakeStatusView = findViewById(R.id.fake_translucent_view);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fakeStatusView.getLayoutParams();
            layoutParams.height = paddingTop;
            fakeStatusView.setLayoutParams(layoutParams);
        }
        // Visibility changes run only on a change of state, tracked in collapsingState, while the
        // toolbar alpha in the in-between state is recomputed on every offset.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    //完全展开
                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        mTvAuthorNameToolbar.setVisibility(View.INVISIBLE);
                        // The toolbar follow button is shown or hidden only on other authors'
                        // pages; on the owner's page it is left as it is.
                        if (!userHomepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                            mBtnFollow.setVisibility(View.INVISIBLE);
                        }
                        // Alpha 0 keeps the colour but makes the toolbar fully transparent over
                        // the expanded header.
                        mToolbar.setBackgroundColor(0 | (darkMutedColor & 0x00ffffff));
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //完全折叠
                    if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
                        mTvAuthorNameToolbar.setVisibility(View.VISIBLE);
                        if (!userHomepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                            mBtnFollow.setVisibility(View.VISIBLE);
                        }
                        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                        // Alpha 0xff makes the toolbar fully opaque once the header has scrolled
                        // away.
                        mToolbar.setBackgroundColor((0xff << 24) | (darkMutedColor & 0x00ffffff));
                    }
                } else {
                    //中介状态
                    if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        mTvAuthorNameToolbar.setVisibility(View.INVISIBLE);
                        if (!userHomepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                            mBtnFollow.setVisibility(View.INVISIBLE);
                        }
                        collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                    // Alpha grows with the collapsed fraction: with a scroll range of 400 and an
                    // offset of -100, 0.25 * 255 = 63.75, truncated to 63, so the alpha byte is
                    // 0x3f.
                    mToolbar.setBackgroundColor((darkMutedColor & 0x00ffffff) |
                            ((int) ((Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange()) * 0xff) << 24));
                }
            }
        });
    }

    /**
     * Returns false for a null context or for an activity that is finishing or, from API 17 on,
     * destroyed; any context that is not an Activity counts as alive.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on its own thread because it computes a palette and blocks on a Glide load; it holds
     * the activity only weakly so a long task does not keep a closed page in memory.
     */
    private static class BlurColorTask implements Runnable {
        private Bitmap sourceBitmap;
        private final WeakReference<UserHomePageActivity> activityRef;

        BlurColorTask(UserHomePageActivity activity, Bitmap bitmap) {
            activityRef = new WeakReference<>(activity);
            this.sourceBitmap = bitmap;
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                // Palette generation happens here, off the UI thread; if no dark muted swatch is
                // found the toolbar_default colour is used.
                Palette palette = new Palette.Builder(sourceBitmap).generate();
                activityRef.get().darkMutedColor = palette.getDarkMutedColor(activityRef.get().getResources().getColor(R.color.toolbar_default));
                Logger.info("UserHomePageActivity", "palette color =" + activityRef.get().darkMutedColor);
                // Toolbar restyling touches views, so it is posted to the UI thread.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().updateToolbarStyle();
                    }
                });
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.transform(new BlurTransformation(activityRef.get(), 25, 5));
                // Loads the portrait a second time through the blur transformation;
                // Integer.MIN_VALUE is Glide's marker for the original size, and submit returns a
                // future instead of targeting a view.
                FutureTarget<Bitmap> future = Glide.with(activityRef.get())
                        .asBitmap()
                        .load(activityRef.get().userHomepageInfo.getPortrait())
                        .apply(requestOptions.placeholder(R.drawable.default_avatar))
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    // Blocks this worker thread until the blurred bitmap is ready or the load
                    // fails.
                    final Bitmap bitmap = future.get();
                    Logger.error("UserHomePageActivity", "blur success, it takes time!");
                    if (activityRef.get() != null) {
                        Logger.error("UserHomePageActivity", "blur success activity not null");
                        Bitmap blurBackground = activityRef.get().createBlurredBackground(activityRef.get().darkMutedColor, bitmap);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Compressing to PNG turns the backdrop into bytes Glide can load on the
                        // UI thread; PNG is lossless, so the quality argument has no effect.
                        blurBackground.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        final byte[] blurBytes = byteArrayOutputStream.toByteArray();
                        if (activityRef.get() != null) {
                            activityRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-checked on the UI thread because the page may have closed
                                    // while the blur ran, and Glide refuses loads for a destroyed
                                    // activity.
                                    if (activityRef.get() != null && isActivityAlive(activityRef.get())) {
                                        Glide.with(activityRef.get())
                                                .asBitmap()
                                                .load(blurBytes)
                                                .apply(new RequestOptions().placeholder(R.drawable.homepage_placeholder))
                                                .into(activityRef.get().mIvBlur);
                                    }
                                }
                            });
                        }
                        if (activityRef.get() != null) {
                            // Clears the submitted request so Glide can release the resources
                            // behind the future.
                            Glide.with(activityRef.get()).clear(future);
                        }
                    } else {
                        Logger.info("UserHomePageActivity", "blur success activity null");
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.info("UserHomePageActivity", "activity = null");
            }
        }
    }

    /**
     * Back action for the error page's toolbar, used while no homepage is shown.
     */
    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Loads the portrait as a bitmap on the main thread and hands it to a new BlurColorTask
     * thread; each call, refreshes included, starts one more thread.
     */
    private void loadPortraitBitmap() {
        Glide.with(this)
                .asBitmap().load(userHomepageInfo != null ? userHomepageInfo.getPortrait() : "")
                .placeholder(R.drawable.default_avatar)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new Thread(new BlurColorTask(UserHomePageActivity.this, resource)).start();
                    }
                });
    }

    /**
     * Restyles the toolbar only when the palette colour is light; for dark colours the white icons
     * set in onCreate and the dark-toolbar text colours are kept.
     */
    private void updateToolbarStyle() {
        if (!ColorBrightnessUtils.isDarkColor(darkMutedColor)) {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightMode(this);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // The non-short-circuit | makes both vendor-specific calls run; only if neither
                // reports success does the placeholder status view get full background alpha
                // instead.
                if (!(WindowUtils.setMiuiStatusBarDarkMode(this, true) | WindowUtils.setMeizuStatusBarDarkMode(this, true))) {
                    WindowUtils.setBackgroundAlpha(0xff, findViewById(R.id.fake_translucent_view));
                }
            }
            // Gray icons and the light-toolbar text colour pair replace the white defaults so they
            // stay readable on a light toolbar.
            mBackImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_back, R.color.gray_5));
            mMoreImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_more_vert, R.color.gray_5));
            textColorIds[0] = R.color.transparency40light;
            textColorIds[1] = com.zhihu.matisse.R.color.global_main_text_black;
            mBtnFollow.setTextColor(userHomepageInfo.isFollow() ? ContextCompat.getColor(this, textColorIds[0]) : ContextCompat.getColor(this, textColorIds[1]));
            mTvAuthorNameToolbar.setTextColor(ContextCompat.getColor(this, com.zhihu.matisse.R.color.global_main_text_black));
        }
    }

    /**
     * Presenter callback after a follow or unfollow: it stores the new flag, restyles both follow
     * buttons and adjusts the shown follower count locally instead of reloading.
     */
    @Override
    public void updateFollowState(boolean isFollow) {
        userHomepageInfo.setFollow(isFollow);
        mBtnFollowHead.setTextColor(userHomepageInfo.isFollow() ? ContextCompat.getColor(this, R.color.gray_5) : ContextCompat.getColor(this, R.color.white));
        mBtnFollowHead.setText(userHomepageInfo.isFollow() ? R.string.followed : R.string.follow_author);
        // Followed: thin gray border with a transparent fill; not followed: solid blue fill with
        // no border width.
        ShapeUtils.setRoundRectBackground(mBtnFollowHead,
                userHomepageInfo.isFollow() ? 0.5f : 0f,
                4,
                userHomepageInfo.isFollow() ? R.color.gray_4 : R.color.blue_3,
                userHomepageInfo.isFollow() ? com.zhihu.matisse.R.color.transparency : R.color.blue_3);
        mBtnFollow.setText(!userHomepageInfo.isFollow() ? R.string.follow_author : R.string.followed);
        mBtnFollow.setTextColor(userHomepageInfo.isFollow() ? ContextCompat.getColor(this, textColorIds[0]) :
                ContextCompat.getColor(this, textColorIds[1]));
        // Adds one on follow and subtracts one on unfollow, clamped at 0: a count of 0 on unfollow
        // gives -1, which fails the >= 0 test, so 0 is stored.
        userHomepageInfo.setOriBeFollowNum(userHomepageInfo.isFollow() ?
                userHomepageInfo.getOriBeFollowNum() + 1 : userHomepageInfo.getOriBeFollowNum() - 1 >= 0 ? userHomepageInfo.getOriBeFollowNum() - 1 : 0);
        mTvFollowerNum.setText(NumberFormatter.formatLargeNumber(userHomepageInfo.getOriBeFollowNum(), "0"));
        // Only when the opener asked for it with the NEED_NOTIFY extra, the change is sent to
        // other screens both through LiveDataBus and as an EventBus event carrying the updated
        // info.
        if (getIntent().getBooleanExtra("NEED_NOTIFY", false)) {
            HashMap<String, String> notify = new HashMap<>();
            notify.put("live_data_event_key", "addConcern");
            notify.put("followGuid", userHomepageInfo.getGuid());
            // operatorType is "1" for a follow and "0" for an unfollow.
            notify.put("operatorType", isFollow ? "1" : "0");
            LiveDataBus.get().with("discover_common_tab").setValue(notify);
            EventBus.getDefault().post(new EventBusType<>(28713, userHomepageInfo));
        }
    }

    /**
     * Re-measures the indicator because new number text can move the tab labels it is aligned to.
     */
    public void updateBooksCount(long booksCount) {
        mTvTabBooksNum.setText(NumberFormatter.formatThousands(booksCount));
        updateTabIndicator();
    }

    /**
     * Stores the total so later deletions can count down from it, then re-measures the indicator
     * as the label positions may shift.
     */
    public void updateViewpointCount(long viewCount) {
        this.viewpointCount = viewCount;
        mTvTabViewpointNum.setText(NumberFormatter.formatThousands(viewCount));
        updateTabIndicator();
    }

    public void decrementViewpointCount() {
        // Pre-decrement, so the lowered value is both stored and shown; e.g. 3 becomes 2 and "2"
        // is displayed.
        mTvTabViewpointNum.setText(NumberFormatter.formatThousands(--viewpointCount));
        updateTabIndicator();
        // At zero the viewpoint page shows its empty state; viewpointFragment is created on the
        // first successful load, before any count can arrive.
        if (viewpointCount == 0) {
            viewpointFragment.showEmptyView("暂无动态");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK and request code 0 is the one used by onClickMore, so an OK
        // result from the menu reloads the homepage with isRefresh true, refreshing the fragments
        // in place.
        if (-1 == resultCode && 0 == requestCode) {
            Logger.info("UserHomePageActivity", "activity result refresh");
            presenter.loadHomepage(authorId, true);
        }
    }

    /**
     * Header back arrow closes the page directly, unlike the error toolbar's button, which goes
     * through onBackPressed.
     */
    @OnClick(R.id.left_img) void onBack() {
        finish();
    }

    /**
     * Opens the purchase link carried by the loaded homepage through JumpHelper.
     */
    @OnClick(R.id.ll_college_vip) void onClickCollegePurchase() {
        if (userHomepageInfo != null) {
            JumpHelper jumpHelper = new JumpHelper(this);
            jumpHelper.setUrl(userHomepageInfo.getPurchaseUrl());
            jumpHelper.jump();
        }
    }

    /**
     * Opens the list of authors this user follows, keyed by the homepage's GUID rather than the
     * author id.
     */
    @OnClick(R.id.tv_follow_num) void onClickFollow() {
        if (userHomepageInfo != null) {
            EventTracker.trackClick("ZJ_E61");
            Intent intent = new Intent();
            intent.setClass(this, FollowListActivity.class);
            intent.putExtra("GUID", userHomepageInfo.getGuid());
            startActivity(intent);
        }
    }

    /**
     * Opens the list of this user's followers, keyed by the same GUID.
     */
    @OnClick(R.id.tv_follower_num) void onClickFollower() {
        if (userHomepageInfo != null) {
            EventTracker.trackClick("ZJ_F60");
            Intent intent = new Intent();
            intent.setClass(this, FollowerListActivity.class);
            intent.putExtra("GUID", userHomepageInfo.getGuid());
            startActivity(intent);
        }
    }

    /**
     * Passes the share info as JSON to the menu screen; request code 0 ties its result to
     * onActivityResult.
     */
    @OnClick(R.id.iv_more) void onClickMore() {
        if (userHomepageInfo != null) {
            Intent intent = new Intent(this, MenuActivity.class);
            String data = GsonUtil.getGson().toJson(userHomepageInfo.getShareInfo());
            intent.putExtra("MENU_DATA", data);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Order matters: views must be bound before they are styled, and the presenter must be bound
     * before refreshHomepage calls it.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        ButterKnife.bind(this);
        // White icons are the default for the dark header; updateToolbarStyle swaps them for gray
        // if the portrait colour turns out light.
        mBackImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_back, R.color.white));
        mMoreImg.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_more_vert, R.color.white));
        mToolbarError.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbarError.setBackButtonOnClickListener(v -> onBackButtonClick(v));
        authorId = getIntent().getStringExtra("CAUTHOR_ID");
        // Page 0 is the viewpoint list, so its tab starts selected.
        mTvTabViewpoint.setSelected(true);
        bindPresenter(new UserHomePagePresenter(this));
        refreshHomepage();
    }

    /**
     * Shared by the header and toolbar buttons: on the user's own page it opens profile editing
     * with the cached profile JSON from preferences; on another author's page it asks the
     * presenter to flip the current follow state.
     */
    @OnClick({R.id.btn_follow_head, R.id.btn_follow_toolbar}) void onFollow() {
        if (userHomepageInfo != null) {
            if (userHomepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                EventTracker.trackClick("ZJ_327_A03");
                Intent intent = new Intent();
                intent.setClass(this, InformationActivity.class);
                intent.putExtra("AUTHOR_INFO", (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""));
                startActivity(intent);
            } else {
                presenter.follow(userHomepageInfo.getGuid(), !userHomepageInfo.isFollow());
            }
        }
    }

    /**
     * On page 0 the indicator slides from the viewpoint label toward the books label in step with
     * the swipe; from page 1 on it is pinned at the end. Example: label x 40, distance 260 and
     * offset 0.5 give a translation of 40 + 130 = 170.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.error("UserHomePageActivity", "vp positionOffset =" + positionOffset + ", position = " + position);
        if (position != 1) {
            mTabIndicator.setTranslationX(mTvTabViewpoint.getX() + (tabScrollDistance * positionOffset));
        } else {
            mTabIndicator.setTranslationX(mTvTabViewpoint.getX() + tabScrollDistance);
        }
    }

    /**
     * Mirrors the selected page onto the tab labels' selected state; positions other than 0 and 1
     * leave them unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.error("UserHomePageActivity", "select position =" + position);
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
     * Tracks which of the three app bar ranges the offset listener last applied, so visibility
     * changes happen only on transitions.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Sends the owner or visitor page event on every resume once data is present; the very first
     * view is sent from showUserHomepage, as nothing is loaded yet during the first onResume.
     */
    @Override protected void onResume() {
        super.onResume();
        if (userHomepageInfo != null && userHomepageInfo.getCauthorId() != null) {
            if (userHomepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                EventTracker.trackClick("ZJ_P_personal_page_owner");
            } else {
                EventTracker.trackClick("ZJ_P_personal_page_others");
            }
        }
    }

    /**
     * Presenter callback for both first loads and refreshes; a null info means the load failed and
     * msg holds the text to show.
     */
    @Override public void showUserHomepage(UserHomepageInfo info, boolean isRefresh, String msg) {
        if (info == null) {
            mErrorLayout.setVisibility(View.VISIBLE);
            // The retry button is hidden here, so the click listener set below is only reachable
            // if something shows the button again.
            mEmptyView.setErrorButtonVisibility(false);
            mEmptyView.setImage(R.drawable.icon_data_none);
            mEmptyView.setMsg(msg);
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshHomepage();
                }
            });
        } else {
            mErrorLayout.setVisibility(View.GONE);
            userHomepageInfo = info;
            if (userHomepageInfo.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                EventTracker.trackClick("ZJ_P_personal_page_owner");
            } else {
                EventTracker.trackClick("ZJ_P_personal_page_others");
            }
            // The portrait bitmap is reloaded on refreshes too, so the palette colour and blurred
            // backdrop follow a changed portrait.
            loadPortraitBitmap();
            if (!isRefresh) {
                setupToolbarAndAppBar();
            }
            initFragments(isRefresh);
            // On the user's own page the head button becomes an edit-profile button and the follow
            // labels switch to their own-page wording.
            if (info.getCauthorId().equals(UserInfo.getAuthorid(App.getInstance()))) {
                mBtnFollowHead.setVisibility(View.VISIBLE);
                mTvFollowLabel.setText("我关注");
                mTvFollowerLabel.setText("关注我");
                mBtnFollowHead.setTextColor(ContextCompat.getColor(this, R.color.blue_3));
                ShapeUtils.setRoundRectBackground(mBtnFollowHead, 0.5f, 4, R.color.blue_3, com.zhihu.matisse.R.color.transparency);
                mBtnFollowHead.setText(R.string.edit_info);
            } else {
                mBtnFollowHead.setVisibility(View.VISIBLE);
                mBtnFollowHead.setTextColor(info.isFollow() ? ContextCompat.getColor(this, R.color.gray_5) : ContextCompat.getColor(this, R.color.white));
                mBtnFollowHead.setText(info.isFollow() ? R.string.followed : R.string.follow_author);
                ShapeUtils.setRoundRectBackground(mBtnFollowHead,
                        info.isFollow() ? 0.5f : 0f,
                        4,
                        info.isFollow() ? R.color.gray_4 : R.color.blue_3,
                        info.isFollow() ? com.zhihu.matisse.R.color.transparency : R.color.blue_3);
                // Text colour pair for the toolbar follow button over a dark toolbar;
                // updateToolbarStyle may replace it with the light-toolbar pair.
                textColorIds[0] = R.color.transparency40dark;
                textColorIds[1] = R.color.white;
                mBtnFollow.setTextColor(info.isFollow() ? ContextCompat.getColor(this, textColorIds[0]) :
                        ContextCompat.getColor(this, textColorIds[1]));
                mBtnFollow.setText(!info.isFollow() ? R.string.follow_author : R.string.followed);
            }
            // With a pendant the portrait is drawn inside the pendant view in a fixed 92dp square
            // placed 72dp from the top, and the plain avatar is hidden; without one the plain
            // avatar is shown with wrap-content sizing 80dp from the top and the text block gets a
            // 12dp top margin.
            if (!MiscUtils.isEmptyOrNull(info.getPortraitDecoration())) {
                mRlPendant.setVisibility(View.VISIBLE);
                mIvPendant.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadCenterCropImage(info.getPortraitDecoration(), mIvPendant);
                ImageLoadUtils.loadCenterCropImageWithRes(info.getPortrait(), mPendantAvatar,
                        R.drawable.default_avatar);
                RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(DensityUtils2.dp2px(this, 92),
                        DensityUtils2.dp2px(this, 92));
                headerParams.topMargin = DensityUtils2.dp2px(this, 72);
                mRlHeader.setLayoutParams(headerParams);
                mIvAvatar.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mHeadLayout.setLayoutParams(layoutParams);
            } else {
                mIvAvatar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtils2.dp2px(this, 80);
                mRlHeader.setLayoutParams(layoutParams);
                ImageLoadUtils.loadCenterCropImageWithRes(info.getPortrait(), mIvAvatar,
                        R.drawable.default_avatar);
                mRlPendant.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.topMargin = DensityUtils2.dp2px(this, 12);
                mHeadLayout.setLayoutParams(linearParams);
            }
            mTvAuthorNameHead.setText(info.getAuthorName());
            mTvAuthorNameToolbar.setText(info.getAuthorName());
            mTvFollowNum.setText(info.getToFollowNum());
            mTvFollowerNum.setText(NumberFormatter.formatLargeNumber(userHomepageInfo.getOriBeFollowNum(), "0"));
            // Only grades 1 to 5 have an icon; the drawable name is built from the grade, e.g.
            // grade 3 looks up ic_level_03, and any other grade hides the badge.
            if (1 <= info.getGrade() && info.getGrade() <= 5) {
                int resId = getResources().getIdentifier("ic_level_0" + info.getGrade(), "drawable", getPackageName());
                mIvLevel.setImageDrawable(DrawableUtils.getTintedDrawable(this, resId, com.zhihu.matisse.R.color.guidance_progress_valid_color));
                ShapeUtils.setRoundRectBackground(mIvLevel, 0f, 8, R.color.blue_4, R.color.blue_4);
                mIvLevel.setVisibility(View.VISIBLE);
            } else {
                mIvLevel.setVisibility(View.GONE);
            }
            // The identity and college rows are shown only when their text is non-empty; this
            // method does not hide them otherwise.
            if (!MiscUtils.isEmptyOrNull(info.getAuthorIdentity())) {
                mLLVerify.setVisibility(View.VISIBLE);
                mTvType.setText(info.getAuthorIdentity());
                ImageLoadUtils.loadCenterCropImage(info.getAuthorIdentityIcon(), mIvVerifyState);
            }
            if (!MiscUtils.isEmptyOrNull(info.getCollegeIdentity())) {
                mLLCollegeVip.setVisibility(View.VISIBLE);
                mTvCollegeIdentity.setText(info.getCollegeIdentity());
                ImageLoadUtils.loadCenterCropImage(info.getCollegeIcon(), mIvCollegeIcon);
            }
        }
    }

    /**
     * Page 1 holds the works or article list; the true argument animates the switch, which drives
     * onPageScrolled and onPageSelected.
     */
    @OnClick(R.id.layout_article) void switchTabToBooks() {
        EventTracker.trackClick("ZJ_E62");
        mHomepageVp.setCurrentItem(1, true);
    }

    /**
     * Page 0 holds the viewpoint list; switching animates the same way as the other tab.
     */
    @OnClick(R.id.layout_viewpoint) void switchTabToViewpoint() {
        EventTracker.trackClick("ZJ_E63");
        mHomepageVp.setCurrentItem(0, true);
    }
}
