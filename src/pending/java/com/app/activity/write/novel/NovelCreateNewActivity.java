/*
 * Runs the quick "create a book" screen: the user types a title, a presenter creates the novel on
 * the server, and the app opens the new book's chapter list with a first-chapter editor on top of
 * it. onCreate reads the chosen creation type from the intent, lays out the views around an
 * immersive status bar and registers for soft-keyboard changes. onSoftKeyboardChanged and the
 * title text watcher share keyboardVisible: together they slide the form up or down and choose
 * which of the two "start creation" buttons is visible. The click handler, scheduleNovelOpen and
 * openNextPage run in that order to create, wait and navigate.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.app.activity.base.RxActivity;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.activity.write.chapter.ManageNewChapterActivity;
import com.app.activity.write.dialogchapter.DialogChapterListActivity;
import com.app.activity.write.dialogchapter.NewDialogChapterActivity;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.helpers.SoftKeyboardHelper;
import com.app.data.access.ChapterIdProvider;
import com.app.mvp.api.NovelCreateApi;
import com.app.mvp.presenter.NovelCreatePresenter;
import com.app.mvp.repository.NovelCreateRepository;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.ChannelUtils;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.ScreenUtils;
import com.app.view.MediumEditText;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class NovelCreateNewActivity extends com.app.activity.base.RxActivity implements SoftKeyboardHelper.SoftKeyboardListener {

    NovelCreatePresenter presenter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.iv_novel_type)
    ImageView ivNovelType;
    @BindView(R.id.m_et_name)
    MediumEditText mEtName;
    @BindView(R.id.tv_novel_desc)
    TextView tvNovelDesc;
    @BindView(R.id.rl_novel_type)
    RelativeLayout rlNovelType;
    @BindView(R.id.tv_start_creation)
    TextView tvStartCreation;
    @BindView(R.id.rl_novel)
    RelativeLayout rlNovel;
    @BindView(R.id.slv)
    ScrollView slv;
    @BindView(R.id.tv_start_creation_down)
    TextView tvStartCreationDown;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    /**
     * Length in milliseconds of every animation here, and also the delay before button visibility
     * is rechecked after a keyboard change, so the check runs once the slide has finished.
     */
    private final int animationDuration = 500;
    Context context;
    /**
     * Written only by onSoftKeyboardChanged and read by the text watcher and the button updaters,
     * so the visible button follows both the keyboard state and the title text.
     */
    boolean keyboardVisible = false;
    /**
     * How far, in dp, the scroll view moves when the keyboard opens or closes; the up and down
     * slides use the same value, so their margin changes cancel out.
     */
    private int slideOffsetDp = 90;
    /**
     * Base distance in dp that a creation button travels when it hides; the height of
     * tvStartCreation is added to it.
     */
    private int buttonOffsetDp = 50;
    private SoftKeyboardHelper keyboardHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_novel_create_new);
        ButterKnife.bind(this);
        setupImmersiveStatusBar();
        context = NovelCreateNewActivity.this;
        keyboardHelper = SoftKeyboardHelper.attach(this);
        keyboardHelper.register(this);
        presenter = new NovelCreatePresenter(new NovelCreateRepository(), new NovelCreateApi());
        Intent intent = getIntent();
        // The "create_type" extra must hold a CreateTypesBean as JSON; it drives the type icon and
        // the description.
        String createTypesBeanJson = intent.getStringExtra("create_type");

        BookEntityBean.CreateTypesBean createTypesBean = GsonUtils.getGson().fromJson(createTypesBeanJson, BookEntityBean.CreateTypesBean.class);
        // A short type of 1 selects the long-story image; any other value selects the short-story
        // image.
        ivNovelType.setImageResource(createTypesBean.getShortType() == 1 ?
                R.drawable.long_story : R.drawable.short_story);

        tvNovelDesc.setText(createTypesBean.getDesc());

        // The type panel fades in while the novel card slides up from 300dp below its place, both
        // over animationDuration.
        rlNovelType.startAnimation(createFadeInAnimation());
        rlNovel.startAnimation(createEnterAnimation());

        // The window draws behind the status bar, so the back row gets a top margin equal to the
        // status bar height to stay below it.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rlBack.getLayoutParams();
        params.topMargin = ScreenUtils.getStatusBarHeight(context);
        rlBack.setLayoutParams(params);

        RelativeLayout.LayoutParams slvParams=(RelativeLayout.LayoutParams)slv.getLayoutParams();
        // The scroll view starts 100dp from the top on tablets and 10dp on other devices.
        slvParams.topMargin= DensityUtils.dpToPx(context,ChannelUtils.isTablet(context)?100:10);
        slv.setLayoutParams(slvParams);

        // Half the gap between screen height and cover height; it is negative when the cover is
        // taller than the screen, e.g. screen 1920 and cover 2200 give top = -140.
        float top = ((ScreenUtils.getScreenSize(context)[1] - ScreenUtils.getViewHeight(ivBookCover, true)) / 2f);
        Logger.d("NovelCreateNewActivity",top+ "  top     height  "+ScreenUtils.getScreenSize(context)[1] + "       ivHeight  "+ScreenUtils.getViewHeight(ivBookCover, true));
        LinearLayout.LayoutParams nameParams=(LinearLayout.LayoutParams) mEtName.getLayoutParams();
        // The title field sits below the cover at the scroll view margin plus 220dp when the
        // measured cover height is 1602 and -top is above 90, otherwise plus 190dp.
        nameParams.topMargin=slvParams.topMargin+DensityUtils.dpToPx(context,ScreenUtils.getViewHeight(ivBookCover, true)==1602&&-top>90? 220:190);
        mEtName.setLayoutParams(nameParams);
        // The cursor stays hidden until the keyboard opens; onSoftKeyboardChanged switches it on
        // and off.
        mEtName.setCursorVisible(false);

    }

    @OnTextChanged(value = R.id.m_et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        int wordsNumber = mEtName.getText().toString().length();
        tvStartCreation.setVisibility(keyboardVisible && wordsNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        tvStartCreationDown.setVisibility(!keyboardVisible && wordsNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSoftKeyboardChanged(boolean visible, int keyboardHeight) {
        keyboardVisible = visible;
        int wordsNumber = mEtName.getText().toString().length();

        if (keyboardVisible) {
            if (keyboardVisible && wordsNumber > 0) {
                rlNovelType.startAnimation(createFadeOutAnimation());
                animateScrollViewUp();
                animateCreateDownOut();
            } else {
                rlNovelType.startAnimation(createFadeOutAnimation());
                animateScrollViewUp();
            }
            mEtName.setCursorVisible(true);

            new Handler().postDelayed(()->{
                        updateCreateButton(wordsNumber);
                    }
                    , animationDuration);
        } else {
            if (!keyboardVisible && wordsNumber > 0) {
                rlNovelType.startAnimation(createFadeInAnimation());
                animateScrollViewDown();
                animateCreateOut();
            } else {
                rlNovelType.startAnimation(createFadeInAnimation());
                animateScrollViewDown();
            }
            mEtName.setCursorVisible(false);

            new Handler().postDelayed(() -> {
                        updateCreateDownButton(wordsNumber);
                    }
                    , animationDuration);
        }
    }


    /**
     * Shows the upper button only when the keyboard is open and the count is positive; the count
     * passed in is the one captured when the keyboard changed.
     */
    private void updateCreateButton(int wordsNumber) {
        tvStartCreation.setVisibility(keyboardVisible && wordsNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mirror of updateCreateButton for the lower button: it is visible only while the keyboard is
     * closed and the title is not empty.
     */
    private void updateCreateDownButton(int wordsNumber) {
        tvStartCreationDown.setVisibility(!keyboardVisible && wordsNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.tv_start_creation, R.id.tv_start_creation_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ReportUtils.logEvent("ZJ_C150");
                onBackPressed();
                break;
            case R.id.tv_start_creation:
            // Both creation buttons run the same flow: show a loading dialog, create the novel
            // named by the current title text, and keep the subscription through addDisposable.
            case R.id.tv_start_creation_down:
                ReportUtils.logEvent("ZJ_C151");

                LoadingDialog loadingDialog2 = new LoadingDialog(this);
                loadingDialog2.show();
                // On success the dialog stays up and scheduleNovelOpen takes over; each error path
                // dismisses it, and server errors also show their message in a toast.
                addDisposable(presenter.createNovel(mEtName.getText().toString()).b(io.reactivex.f.a_2.a()).a(io.reactivex.a.b.a_2.a()).a((Novel novel) -> {
                    scheduleNovelOpen(loadingDialog2, novel);
                }, new NetworkErrorCallback() {
                    @Override
                    public void onError(ServerException error) {
                        loadingDialog2.dismiss();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException err) {
                        // The parent callback handles the network error first; only dismissing the
                        // dialog is added here.
                        super.onNetError(err);
                        loadingDialog2.dismiss();
                    }
                }));
                break;
        }
    }
    private void scheduleNovelOpen(LoadingDialog loadingDialog2, Novel novel) throws Exception {
        // Opening the next pages waits 1200ms after the novel is created, and the loading dialog
        // stays visible during that wait.
        new Handler().postDelayed(() -> {
                    openNextPage(novel, loadingDialog2);
                }
                ,1200);
    }

    private void openNextPage(Novel novel, LoadingDialog loadingDialog2) {
        // The numeric novel id is parsed from the CBID string; Long.valueOf throws
        // NumberFormatException if CBID is not a decimal long.
        novel.setNovelId(Long.valueOf(novel.getCBID()));
        loadingDialog2.dismiss();

        Intent intent = new Intent(context, ListChapterActivity.class);
        // The setClass call replaces the class given to the constructor: an isfinelayout value of
        // 2 opens the dialog chapter list, and any other value opens the plain chapter list.
        intent.setClass(context, novel.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
        intent.putExtra("isFromCreate", true);
        intent.putExtra("ListChapterActivity.NOVEL_KEY", com.app.utils.GsonUtils.getGson().toJson(novel));

        Chapter chapter = new Chapter();
        // A new local chapter gets an id from ChapterIdProvider and inherits the novel's id and
        // layout type before it is handed to the editor.
        chapter.setId(new ChapterIdProvider(context).nextId(1, chapter));
        chapter.setNovelId(novel.getNovelId());
        chapter.setIsfinelayout(novel.getIsfinelayout());

        Intent intent4 = new Intent();
        // The editor follows the layout type: 1 opens the rich editor, 2 opens the dialog-chapter
        // editor, and any other value opens the standard chapter editor.
        if (novel.getIsfinelayout() == 1) {
            intent4.setClass(context, EditRichNewActivity.class);
        } else if (novel.getIsfinelayout() == 2) {
            intent4.setClass(context, NewDialogChapterActivity.class);
        } else {
            intent4.setClass(context, ManageNewChapterActivity.class);
        }
        intent4.putExtra("ChapterFragment.CHAPTER_KEY", com.app.utils.GsonUtils.getGson().toJson(chapter));
        intent4.putExtra("ListChapterActivity.NOVEL_KEY", com.app.utils.GsonUtils.getGson().toJson(novel));
        intent4.putExtra("isFromCreate", true);
        intent4.putExtra("isCloseAll", true);
        // startActivities puts the list below the editor, so leaving the editor returns the user
        // to the new book's chapter list.
        Intent[] an = {intent, intent4};
        context.startActivities(an);
        // Event 90113 tells other creation screens to close; NovelCreateSecondPage1Activity
        // finishes when it receives it.
        EventBus.getDefault().post(new EventBusType<>(90113));
        finish();
    }


    /**
     * Moves the scroll view up by 90dp and then keeps it there. When the animation ends it is
     * cleared and the same pixel count is taken off the top margin, so the view does not jump
     * back. For example, at density 2 this is 180px, and a margin of 20 becomes -160.
     */
    private void animateScrollViewUp() {

        int dp = DensityUtils.dpToPx(context, slideOffsetDp);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -dp);

        translateAnimation.setDuration(animationDuration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slv.clearAnimation();
                RelativeLayout.LayoutParams layoutParamsSlv = (RelativeLayout.LayoutParams) slv.getLayoutParams();
                layoutParamsSlv.topMargin = layoutParamsSlv.topMargin + (-dp);
                slv.setLayoutParams(layoutParamsSlv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slv.startAnimation(translateAnimation);


    }

    private void animateCreateDownOut() {
        // Travel distance is 50dp plus the upper button's height; at density 3 with a 120px button
        // this gives 150 + 120 = 270px.
        int dp = DensityUtils.dpToPx(context, buttonOffsetDp) + tvStartCreation.getHeight();

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -dp);

        translateAnimation.setDuration(animationDuration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvStartCreationDown.clearAnimation();
                tvStartCreationDown.setVisibility(View.INVISIBLE);
                tvStartCreation.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        tvStartCreationDown.startAnimation(translateAnimation);


    }

    /**
     * Reverses animateScrollViewUp with the same pixel count, so each open and close pair of the
     * keyboard returns the top margin to its starting value.
     */
    private void animateScrollViewDown() {

        int dp = DensityUtils.dpToPx(context, slideOffsetDp);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, dp);

        translateAnimation.setDuration(animationDuration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slv.clearAnimation();
                RelativeLayout.LayoutParams layoutParamsSlv = (RelativeLayout.LayoutParams) slv.getLayoutParams();
                layoutParamsSlv.topMargin = layoutParamsSlv.topMargin + dp;
                slv.setLayoutParams(layoutParamsSlv);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slv.startAnimation(translateAnimation);

    }

    /**
     * Mirror of animateCreateDownOut: the upper button slides down by the same distance, then is
     * hidden as the lower one is shown.
     */
    private void animateCreateOut() {
        int dp = DensityUtils.dpToPx(context, buttonOffsetDp) + tvStartCreation.getHeight();

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, dp);

        translateAnimation.setDuration(animationDuration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvStartCreation.clearAnimation();
                tvStartCreation.setVisibility(View.INVISIBLE);

                tvStartCreationDown.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        tvStartCreation.startAnimation(translateAnimation);

    }

    /**
     * Starts 300dp below the view's place and ends at its place; setFillAfter keeps the end
     * position after the animation finishes.
     */
    private TranslateAnimation createEnterAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, DensityUtils.dpToPx(this, 300f),
                Animation.ABSOLUTE, 0f);

        translateAnimation.setDuration(animationDuration);
        translateAnimation.setFillAfter(true);

        return translateAnimation;
    }

    /**
     * setFillAfter keeps the panel fully transparent after the fade, until the next fade-in
     * starts.
     */
    private AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    private AlphaAnimation createFadeInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.logEvent("ZJ_P_create_book_quick");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard helper attached in onCreate, so it stops calling back into this
        // activity after it is destroyed.
        keyboardHelper.release();
    }

    public void setupImmersiveStatusBar() {
        // KitKat and later use the immersive flag; older versions use low-profile mode instead.
        // Both also hide the navigation and status bars.
        int option = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // A failure to apply the flags is printed and reported to the crash reporter instead of
        // stopping onCreate.
        try {
            getWindow().getDecorView().setSystemUiVisibility(option);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // On Lollipop and later this replaces the earlier settings: translucency is cleared, only
        // the stable fullscreen layout flags are applied, and the window paints a transparent
        // status bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status bar drawn by the window
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

}
