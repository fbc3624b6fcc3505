/*
 * Shows a stack of diary topic cards that the user swipes through or writes on, below a header
 * that reflects the time of day. onCreate sizes the header and cards, then setupBottomCard shows a
 * loading view and asks the presenter for topics; showTopics stores them, and initCards builds up
 * to five off-screen card views that scheduleLoadingDismiss hands to dealCardsIn to fly onto the
 * stack. The list cards mirrors the card views in mRlCardLayout, with the top card last, and each
 * removal drops the last child and the last entry together. Swiping the top card past 30% of the
 * screen width discards it, while an OK result from the writing screen flies it into the history
 * text and removes its topic from diaryTopics. Either way revealPreviousCards moves the lower
 * cards up and pulls in the next earlier topic, and a bottom panel offers a replay or a done
 * message when the stack runs low.
 */
package com.app.author.diary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.diary.DiaryCardBean;
import com.app.beans.diary.DiaryTopicBean;
import com.app.beans.me.UserInfo;
import com.app.report.EventTracker;
import com.app.utils.Logger;
import com.app.utils.ScreenUtils;
import com.app.utils.StatusBarUtils;
import com.app.view.TouchableCardView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.authorapp.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.shared.TransitionUtils;
import app.diary.calendar.DiaryTopicPresenter;
import app.diary.calendar.DiaryTopicView;
import app.diary.presenter.DiaryTopicPresenterImpl;
import com.jakewharton.rxbinding2.view.RxView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registered under the ARouter path "/diary/diaryCard". It implements DiaryTopicView, so
 * showTopics and onFail are where topic-loading results arrive.
 */
@Route(path = "/diary/diaryCard")
public class DiaryCardActivity extends RxBaseActivity<DiaryTopicPresenter> implements DiaryTopicView {

    @BindView(R.id.card_view_bottom)
    CardView mCardViewBottom;
    @BindView(R.id.iv_loading_lottie)
    LottieAnimationView mIvLoading;
    @BindView(R.id.tv_diary_history)
    TextView mTvDiaryHistory;
    @BindView(R.id.card_loading)
    LinearLayout mCardLoading;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_card_view)
    RelativeLayout mRlCardLayout;
    @BindView(R.id.date_layout)
    LinearLayout mLLDateLayout;
    @BindView(R.id.tv_date)
    TextView mTvDay;
    @BindView(R.id.tv_month_week)
    TextView mTvMonthWeek;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    @BindView(R.id.ll_card_container)
    LinearLayout mCardContainer;
    @BindView(R.id.animation_view)
    LottieAnimationView mLottieDateView;

    @BindView(R.id.tv_date_period)
    TextView mTvDatePeriod;
    /**
     * Full topic list from the last showTopics call. The stack shows a window of at most five
     * entries from its end; flyTopCardToHistory removes the written topic from it, and the replay
     * button rebuilds from what remains.
     */
    List<DiaryTopicBean> diaryTopics = new ArrayList<>();
    @BindView(R.id.card_last)
    LinearLayout mCardLast;
    @BindView(R.id.tv_last_card_hint)
    TextView mTvLastHint;
    @BindView(R.id.tv_see_card_again)
    TextView mTvSeeAgain;
    @BindView(R.id.iv_last_card_icon)
    ImageView mIvLastCardIcon;
    @BindView(R.id.tv_diary_word)
    TextView mTvWord;
    @BindView(R.id.tv_write_diary)
    TextView mTvWriteDiary;

    /**
     * Card size in pixels, set once in onCreate before any card is built; every card view, the
     * bottom panel and the gesture pivot read it.
     */
    int cardWidth;
    int cardHeight;
    /**
     * Cards in the stack, bottom first and top last, matched index for index with the card views
     * stacked in mRlCardLayout above child 0. It stays null until initCards runs, so the stack
     * methods must not run before the first showTopics.
     */
    List<DiaryCardBean> cards;
    /**
     * Raw x where the current touch on the top card began; compared with the release x to choose
     * between discarding the card and springing it back.
     */
    float dragStart;
    /**
     * 12 dp; sideMargin equals it and topMargin is 1.5 times it, so 18 dp, both kept as doubles
     * until cast when a size is built.
     */
    int cardMargin = ScreenUtils.dpToPx(12f);
    double sideMargin = cardMargin;
    double topMargin = sideMargin * 1.5;
    /**
     * Vertical offsets for the second and third cards, filled in by initCards from cardHeight;
     * both are zero until then.
     */
    float secondCardOffsetY;
    float baseCardOffsetY;
    /**
     * Scale and alpha of the second and third cards at rest; deeper cards share the third card's
     * scale and offset but sit at alpha 0.
     */
    float secondCardScale = 0.9189f;
    float baseCardScale = 0.8378f;
    float secondCardAlpha = 0.8f;
    float thirdCardAlpha = 0.2f;

    private void flyTopCardToHistory() {
        int endTvY, endTvX = 0;
        int[] locationTv = new int[2];
        int[] locationCard = new int[2];
        revealPreviousCards();
        // If the history view is missing, the target falls back to the screen origin.
        if (mTvDiaryHistory != null) {
            mTvDiaryHistory.getLocationOnScreen(locationTv);
            endTvY = locationTv[1] + mTvDiaryHistory.getHeight();
            endTvX = locationTv[0] + mTvDiaryHistory.getWidth() / 2;
        } else endTvY = 0;
        // The pivot is moved to the card centre, replacing the far-below pivot set by
        // bindCardGestures, so the scale-down shrinks toward the middle; the card's horizontal
        // centre is taken as half the screen width.
        FrameLayout topCardLayout = cards.get(cards.size() - 1).getCardView();
        topCardLayout.getLocationOnScreen(locationCard);
        topCardLayout.setPivotX(cardWidth / 2f);
        topCardLayout.setPivotY(cardHeight / 2f);
        int cardShadowOffset = ScreenUtils.dpToPx(12f);
        float line = (float) Math.sqrt(Math.pow(endTvX - ScreenUtils.getScreenWidth(App.getAppContext()) / 2f, 2) + Math.pow(endTvY - (locationCard[1] + topCardLayout.getPivotY()), 2));
        float acos = Math.abs((endTvX - ScreenUtils.getScreenWidth(App.getAppContext()) / 2f) / line);
        float vSin = Math.abs((endTvY - (locationCard[1] + topCardLayout.getPivotY())) / line);
        Logger.info("Test", "pro x =" + acos + ", pro y=" + vSin + ",line " + line);
        //1st phase
        ObjectAnimator tempMoveUp = ObjectAnimator.ofFloat(topCardLayout, "translationY", 0, cardShadowOffset * vSin);
        tempMoveUp.setDuration(240);
        ObjectAnimator tempMoveLeft = ObjectAnimator.ofFloat(topCardLayout, "translationX", 0, -cardShadowOffset * acos);
        tempMoveLeft.setDuration(240);
        ObjectAnimator tempScaleX = ObjectAnimator.ofFloat(topCardLayout, "scaleX", 1f, 1.05f);
        tempScaleX.setDuration(240);
        ObjectAnimator tempScaleY = ObjectAnimator.ofFloat(topCardLayout, "scaleY", 1f, 1.05f);
        tempScaleY.setDuration(240);
        //2nd phase
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(topCardLayout, "translationY", cardShadowOffset * vSin, endTvY - (locationCard[1] + topCardLayout.getPivotY()));
        moveUp.setDuration(560);
        ObjectAnimator moveLeft = ObjectAnimator.ofFloat(topCardLayout, "translationX", -cardShadowOffset * acos, endTvX - ScreenUtils.getScreenWidth(App.getAppContext()) / 2f);
        moveLeft.setDuration(560);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(topCardLayout, "scaleX", 1.05f, 0);
        scaleX.setDuration(560);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(topCardLayout, "scaleY", 1.05f, 0);
        scaleY.setDuration(560);
        //Text animator
        ObjectAnimator textGradientAnimator = ObjectAnimator.ofFloat(new ViewWrapper(mTvDiaryHistory), new Property<ViewWrapper, Float>(Float.class, "rate") {
            @Override
            public Float get(ViewWrapper object) {
                return object.getRate();
            }

            @Override
            public void set(ViewWrapper object, Float value) {
                object.setRate(value);
            }
        }, 1f);
        // On start the text turns white; on end the listeners are removed, so this one-shot
        // animator keeps no callbacks.
        textGradientAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textGradientAnimator.removeAllListeners();
                textGradientAnimator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTvDiaryHistory.setTextColor(getResources().getColor(R.color.white));
            }
        });
        textGradientAnimator.setDuration(200);
        AnimatorSet setTemp = new AnimatorSet();
        setTemp.play(tempMoveLeft).with(tempMoveUp).with(tempScaleX).with(tempScaleY);
        setTemp.setInterpolator(new DecelerateInterpolator());
        AnimatorSet setQuick = new AnimatorSet();
        setQuick.play(moveLeft).with(moveUp).with(scaleX).with(scaleY);
        setQuick.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        // setTemp must finish before setQuick, and the text sweep starts only after the card has
        // fully shrunk.
        set.play(setTemp).before(setQuick);
        //total set
        AnimatorSet setAll = new AnimatorSet();
        setAll.play(set).before(textGradientAnimator);
        setAll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end, the written topic is dropped from diaryTopics by matching card id,
                // at most one entry, so the replay button no longer shows it.
                for (int i = 0; i < diaryTopics.size(); i++) {
                    if (diaryTopics.get(i).getCardId().equals(cards.get(cards.size() - 1).getDiaryTopicBean().getCardId())) {
                        Logger.error("Test", "remove card index =" + i);
                        diaryTopics.remove(i);
                        break;
                    }
                }

                // This must come after the lookup above, which reads the top entry of cards that
                // removeTopCard deletes.
                removeTopCard();
                //如果没有更多用户日记卡片
                if (cards.size() == 1) {
                    showLastCardHint();
                }
                // Clearing the shader and restoring the faded colour undoes the sweep;
                // refreshStackTransforms then pins the new top three cards to their rest values.
                mTvDiaryHistory.getPaint().setShader(null);
                mTvDiaryHistory.setTextColor(getResources().getColor(R.color.transparency70light));
                refreshStackTransforms();
                setAll.removeAllListeners();
                lockContainerClick();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While the fly-out runs, the container gets a click listener that only logs; the
                // end handler clears its clickable flag again.
                unlockContainerClick();
                // diaryTopics still holds the card being written at this point, so a size of 1
                // means it was the last topic and the done message is shown instead of the replay
                // offer.
                if (diaryTopics.size() == 1) showNoMoreCards();
                else {
                    if (cards.size() == 1) showLastCardHint();
                }
            }
        });
        setAll.start();
    }

    /**
     * Builds the card for an earlier topic beneath the current stack. It is inserted at child
     * index 1, just above the kept child 0, in the third-card rest pose (base offset and scale)
     * but hidden with alpha 0 and GONE; revealPreviousCards makes it visible only once it is
     * fourth from the top. Type 1 cards show the title and write count; other types hide the diary
     * layout and write button and show the card image instead.
     */
    private TouchableCardView createStackCard(DiaryTopicBean diaryTopicBean) {
        ImageView operation;
        TouchableCardView tempCard = (TouchableCardView) getLayoutInflater().inflate(R.layout.item_diary_card, mRlCardLayout, false);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tempCard.getLayoutParams();
        rlp.height = cardHeight;
        rlp.width = cardWidth;
        if (diaryTopicBean.getCardType() == 1) {
            ((TextView) tempCard.findViewById(R.id.tv_diary_title)).setText(diaryTopicBean.getTopicName());
            ((TextView) tempCard.findViewById(R.id.tv_diary_num)).setText(diaryTopicBean.getWriteTimes());
        } else {
            tempCard.findViewById(R.id.layout_diary_card).setVisibility(View.GONE);
            tempCard.findViewById(R.id.tv_write).setVisibility(View.GONE);
            operation = tempCard.findViewById(R.id.iv_card_operation);
            operation.setVisibility(View.VISIBLE);
            // The image gets a placeholder and 8 dp rounded corners; unlike in initCards, no load
            // listener is attached.
            Glide.with(this)
                    .load(diaryTopicBean.getCardImg())
                    .apply(new RequestOptions().placeholder(R.drawable.diary_placeholder)
                            .transform(new RoundedCorners(ScreenUtils.dpToPx(8f)))
                    ).into(operation);
        }
        tempCard.setTranslationY(baseCardOffsetY);
        tempCard.setScaleX(baseCardScale);
        tempCard.setScaleY(baseCardScale);
        tempCard.setAlpha(0.0f);
        tempCard.setVisibility(View.GONE);
        tempCard.setTranslationX(0);
        mRlCardLayout.addView(tempCard, 1);
        return tempCard;
    }

    /**
     * Appends a card view above the existing children, so cards created in list order end with the
     * last topic drawn uppermost, and parks it one screen width to the left for dealCardsIn to
     * slide in. Only type 1 content is filled here; initCards and resetCards set up the image side
     * of type 2 cards.
     */
    private TouchableCardView createOffscreenCard(DiaryTopicBean diaryTopicBean) {
        TouchableCardView tempCard = (TouchableCardView) getLayoutInflater().inflate(R.layout.item_diary_card, mRlCardLayout, false);
        mRlCardLayout.addView(tempCard);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tempCard.getLayoutParams();
        rlp.height = cardHeight;
        rlp.width = cardWidth;
        if (diaryTopicBean.getCardType() == 1) {
            ((TextView) tempCard.findViewById(R.id.tv_diary_title)).setText(diaryTopicBean.getTopicName());
            ((TextView) tempCard.findViewById(R.id.tv_diary_num)).setText(diaryTopicBean.getWriteTimes());
        }
        tempCard.setTranslationX(-ScreenUtils.getScreenWidth(App.getAppContext()));
        return tempCard;
    }


    /**
     * Sizes the date header and fills it from the current local time. Its height is 17% of the
     * screen height plus the status bar and a 48 dp toolbar: with a 1920 px screen, a 72 px status
     * bar and 3 px per dp that is 326 + 72 + 144 = 542 px. The status bar height is also added to
     * the top padding so the content starts below it.
     */
    private void setupDateHeader() {
        int statusBarHeight = 0;
        // The status bar is counted only from API 19, the same level from which applyToolbarInset
        // pads the toolbar.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        }
        int headerHeightWithoutStatusBar = (int) (ScreenUtils.getScreenHeight(App.getAppContext()) * 0.17);
        int toolbarHeight = ScreenUtils.dpToPx(48f);
        int headerHeight = headerHeightWithoutStatusBar + statusBarHeight + toolbarHeight;

        ((LinearLayout.LayoutParams) mLLDateLayout.getLayoutParams()).height = headerHeight;

        mLLDateLayout.setPadding(mLLDateLayout.getPaddingLeft(),
                mLLDateLayout.getPaddingTop() + statusBarHeight,
                mLLDateLayout.getPaddingRight(),
                mLLDateLayout.getPaddingBottom());

        SimpleDateFormat sdfHour = new SimpleDateFormat("HH", Locale.getDefault());
        Date instant = new Date(System.currentTimeMillis());
        // Hour of day, 0 to 23, in the default time zone, parsed back from the formatted "HH"
        // string; it selects both the day or night look and the period text.
        int hour = Integer.valueOf(sdfHour.format(instant));
        Logger.info("Test", "time = " + sdfHour.format(instant));
        // This grey is always replaced by one of the two branches below.
        mLLDateLayout.setBackgroundColor(getResources().getColor(R.color.gray_4));
        // Hours 6 through 17 get the day colour, gradient and sun animation; hours 18 through 5
        // get the night set.
        if (hour >= 6 && hour < 18) {
            mLLDateLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
            setBackgroundGradient(true);
            mLottieDateView.setAnimation("sun.json");
        } else {
            mLLDateLayout.setBackgroundColor(getResources().getColor(R.color.dark_blue));
            setBackgroundGradient(false);
            mLottieDateView.setAnimation("moon.json");
        }

        SimpleDateFormat sdfDol = new SimpleDateFormat("EE", Locale.getDefault());
        // Full month name from %tB followed by the abbreviated weekday, both in the default
        // locale.
        mTvMonthWeek.setText(String.format("%tB ", instant) + sdfDol.format(instant));

        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        mTvDay.setText(sdf.format(instant));
        //深夜了   00:00 -- 06:00
        //天亮了   06:00 -- 09:00
        //上午好   09:00 --11:00
        //中午好   11:00 -- 13:00
        //下午好   13:00 -- 17:00
        //傍晚好   17:00 -- 20:00
        //晚上好   20:00 -- 24:00
        if (hour >= 0 && hour < 6) {
            // The seven half-open bands cover every hour from 0 to 23, so each hour sets exactly
            // one period text; for example hour 12 falls in the 11–13 band.
            mTvDatePeriod.setText("夜深了");
        } else if (hour >= 6 && hour < 9) {
            mTvDatePeriod.setText("天亮了");
        } else if (hour >= 9 && hour < 11) {
            mTvDatePeriod.setText("上午好");
        } else if (hour >= 11 && hour < 13) {
            mTvDatePeriod.setText("中午好");
        } else if (hour >= 13 && hour < 17) {
            mTvDatePeriod.setText("下午好");
        } else if (hour >= 17 && hour < 20) {
            mTvDatePeriod.setText("傍晚好");
        } else if (hour >= 20 && hour < 24) {
            mTvDatePeriod.setText("晚上好");
        }

    }

    /**
     * Makes the status bar transparent, then from API 19 adds its height to the toolbar's top
     * padding so the toolbar content is not drawn under it.
     */
    private void applyToolbarInset() {
        StatusBarUtils.setTransparentStatusBar(this);
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            mToolbar.setPadding(mToolbar.getPaddingLeft(),
                    statusBarHeight + mToolbar.getPaddingTop(),
                    mToolbar.getPaddingRight(),
                    mToolbar.getPaddingBottom());
        }

    }

    /**
     * Prepares the bottom panel and starts a topic load. The panel is inset from the card by
     * topMargin at top and bottom and by sideMargin on each side: a 1106 × 960 px card with 54 px
     * and 36 px margins gives 998 × 888 px, pushed down by 54 px. It then shows the loading view,
     * hides the end-of-list view and asks the presenter for the current author's topics; onFail
     * calls this again to retry.
     */
    private void setupBottomCard() {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mCardViewBottom.getLayoutParams();
        rlp.height = (int) (cardHeight - topMargin * 2);
        rlp.width = (int) (cardWidth - sideMargin * 2);
        rlp.setMargins(0, (int) topMargin, 0, 0);
        mCardLast.setVisibility(View.GONE);
        mCardLoading.setVisibility(View.VISIBLE);
        presenter.loadTopic(UserInfo.getAuthorid(App.getInstance()));
    }

    /**
     * Holds the sweep position for the history text so an ObjectAnimator can drive it through the
     * anonymous Property in flyTopCardToHistory. setRate stores the value and redraws the text
     * gradient at once; rate starts at 0, the point where the sweep begins.
     */
    private class ViewWrapper {
        private float rate = 0;
        private View view;

        ViewWrapper(View view) {
            this.view = view;
        }

        @Keep
        private void setRate(float rate) {
            this.rate = rate;
            applyTextGradient((TextView) view, rate);

        }

        @Keep
        public float getRate() {
            return rate;
        }
    }

    /**
     * Snaps the new top three cards to their rest pose after a card is removed, overwriting the
     * values revealPreviousCards' animations left. The top card becomes opaque at full size with
     * no offset and the second takes the second-card values; only the third card's alpha is set,
     * and the card that lands there already has the base offset and scale. Cards deeper than three
     * are left as they are.
     */
    private void refreshStackTransforms() {
        if (cards.size() > 0) {
            FrameLayout topCardLayout = cards.get(cards.size() - 1).getCardView();
            topCardLayout.setAlpha(1);
            topCardLayout.setTranslationY(0);
            topCardLayout.setScaleX(1f);
            topCardLayout.setScaleY(1f);
        }

        if (cards.size() > 1) {
            FrameLayout secondCardLayout = cards.get(cards.size() - 2).getCardView();
            secondCardLayout.setAlpha(secondCardAlpha);
            secondCardLayout.setTranslationY(secondCardOffsetY);
            secondCardLayout.setScaleX(secondCardScale);
            secondCardLayout.setScaleY(secondCardScale);

        }

        if (cards.size() > 2) {
            FrameLayout thirdCardLayout = cards.get(cards.size() - 3).getCardView();
            thirdCardLayout.setAlpha(thirdCardAlpha);
        }
    }

    /**
     * Sets the card container background to two layers: a solid light base and, above it, a
     * vertical linear gradient from y 0 to 60% of the screen height with stops at 0 and 0.92. The
     * factory does not use the width and height it receives, so the gradient is sized by the
     * screen rather than the view, and CLAMP repeats the end colour below it.
     */
    private void setBackgroundGradient(final boolean isDay) {
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient lg = new LinearGradient(0, 0, 0, ScreenUtils.getScreenHeight(App.getAppContext()) * 0.60f,
                        isDay ? new int[]{0xFF5CB8E5, 0x00C8E9FA} : new int[]{0xFF334166, 0x00C8D6FA}, new float[]{0f, 0.92f}, Shader.TileMode.CLAMP);
                return lg;
            }
        };
        PaintDrawable gradientLayer = new PaintDrawable();
        gradientLayer.setShape(new RectShape());
        gradientLayer.setShaderFactory(shaderFactory);
        GradientDrawable baseLayer = new GradientDrawable();
        baseLayer.setColor(0xFFF5F6F7);
        baseLayer.setShape(GradientDrawable.RECTANGLE);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{baseLayer, gradientLayer});
        mCardContainer.setBackground(layerDrawable);
    }

    /**
     * Removes the top card view, the last child of mRlCardLayout, together with the last entry of
     * cards so the two stay aligned, then binds click and drag handling to the new top card. Both
     * the swipe and the write flow call it after their discard animation.
     */
    private void removeTopCard() {
        mRlCardLayout.removeViewAt(mRlCardLayout.getChildCount() - 1);
        cards.remove(cards.size() - 1);
        if (cards.size() > 0) {
            bindCardGestures(cards.get(cards.size() - 1).getCardView(), cards.get(cards.size() - 1).getDiaryTopicBean());
        }
    }

    /**
     * Shows the bottom panel in its replay state; it is called when one card is left in cards. The
     * replay button rebuilds the stack from the remaining topics and deals it in again.
     */
    private void showLastCardHint() {
        mCardViewBottom.setVisibility(View.VISIBLE);
        mCardLast.setVisibility(View.VISIBLE);
        mCardLoading.setVisibility(View.GONE);
        mTvSeeAgain.setVisibility(View.VISIBLE);
        mTvSeeAgain.setText("再看一遍");
        mTvSeeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCards(diaryTopics);
                dealCardsIn();
            }
        });
        mTvLastHint.setText("所有日记卡片都看完了");
        mIvLastCardIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_diary_all));
    }

    /**
     * Paints the text through a three-stop gradient, faded, white, faded, with the white stop at
     * the given fraction, so raising position from 0 to 1 moves the highlight across. The gradient
     * runs from the top-left corner to the text size times the character count across and the view
     * height down; 10 characters at 14 px span 140 px, so at 0.5 the white stop sits halfway along
     * that line. invalidate is needed because changing the paint's shader does not redraw the view
     * by itself.
     */
    private void applyTextGradient(TextView text, float position) {
        Logger.error("Test", "text color rate =" + position);
        int[] colors = new int[]{
                getResources().getColor(R.color.transparency70light), getResources().getColor(R.color.white), getResources().getColor(R.color.transparency70light)
        };
        float[] positions = new float[]{0, position, 1};

        LinearGradient shader = new LinearGradient(0, 0, text.getPaint().getTextSize() * text.getText().length(), text.getHeight(),
                colors, positions, Shader.TileMode.CLAMP);
        text.getPaint().setShader(shader);

        text.invalidate();
    }

    /**
     * Shows the bottom panel in its done state and hides the replay button. It is used when the
     * last topic has been written and when dealCardsIn gets an empty stack.
     */
    private void showNoMoreCards() {
        mCardViewBottom.setVisibility(View.VISIBLE);
        mCardLast.setVisibility(View.VISIBLE);
        mCardLoading.setVisibility(View.GONE);
        mTvLastHint.setText("今天的所有卡片都已写完\n明日再来");
        mIvLastCardIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_diary_all));
        mTvSeeAgain.setVisibility(View.GONE);
    }

    /**
     * Starts moving each lower card up one place while the top card leaves, and first extends the
     * stack by one earlier topic. If the bottom card is not diaryTopics' first entry, the loop
     * finds its index i and prepends a hidden card for topic i − 1; with eight topics and the
     * window at 3 to 7, topic 2 is added below. After the insert the bottom card is topic i − 1,
     * so with unique card ids no later index matches and at most one card is added.
     */
    void revealPreviousCards() {
        AnimatorSet secondCardComp = new AnimatorSet();
        AnimatorSet thirdCardComp = new AnimatorSet();
        AnimatorSet fourthCardComp = new AnimatorSet();
        // A match at index 0 fails this test, so inside the loop i is at least 1 and i − 1 is in
        // range.
        if (!(cards.get(0).getDiaryTopicBean().getCardId().equals(diaryTopics.get(0).getCardId()))) {
            for (int i = 0; i < diaryTopics.size(); i++) {
                if (cards.get(0).getDiaryTopicBean().getCardId().equals(diaryTopics.get(i).getCardId())) {
                    Logger.info("Test", "add card index =" + i);
                    //insert a new card
                    TouchableCardView tempCard = createStackCard(diaryTopics.get(i - 1));
                    cards.add(0, new DiaryCardBean(tempCard, diaryTopics.get(i - 1)));
                }
            }

        }
        // Positions are counted from the top after the insert: the second card grows to full size
        // and opacity, the third moves into the second pose, and the fourth is made visible and
        // fades to the third-card alpha. The top card itself is animated by the caller.
        if (cards.size() > 1) {
            FrameLayout secondCardLayout = cards.get(cards.size() - 2).getCardView();
            ObjectAnimator blink = ObjectAnimator.ofFloat(secondCardLayout, "alpha", secondCardAlpha, 1f);
            blink.setDuration(160);
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(secondCardLayout, "translationY", secondCardOffsetY, 0);
            moveUp.setDuration(400);
            moveUp.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(secondCardLayout, "scaleX", secondCardScale, 1f);
            scaleX.setDuration(400);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(secondCardLayout, "scaleY", secondCardScale, 1f);
            scaleY.setDuration(400);
            secondCardComp.play(scaleX).with(scaleY).with(moveUp).with(blink);
        }
        if (cards.size() > 2) {
            FrameLayout thirdCardLayout = cards.get(cards.size() - 3).getCardView();
            ObjectAnimator blink = ObjectAnimator.ofFloat(thirdCardLayout, "alpha", thirdCardAlpha, secondCardAlpha);
            blink.setDuration(160);
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(thirdCardLayout, "translationY", baseCardOffsetY, secondCardOffsetY);
            moveUp.setDuration(400);
            moveUp.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(thirdCardLayout, "scaleX", baseCardScale, secondCardScale);
            scaleX.setDuration(400);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(thirdCardLayout, "scaleY", baseCardScale, secondCardScale);
            scaleY.setDuration(400);
            thirdCardComp.play(scaleX).with(scaleY).with(moveUp).with(blink);
        }
        if (cards.size() > 3) {
            FrameLayout fourthCardLayout = cards.get(cards.size() - 4).getCardView();
            fourthCardLayout.setVisibility(View.VISIBLE);
            ObjectAnimator blink = ObjectAnimator.ofFloat(fourthCardLayout, "alpha", 0f, thirdCardAlpha);
            blink.setDuration(160);
            fourthCardComp.play(blink);
        }
        // Setting the interpolator on the outer set applies it to every child animation, so all
        // three groups decelerate; they start together.
        AnimatorSet container = new AnimatorSet();
        container.setInterpolator(new DecelerateInterpolator());
        container.play(secondCardComp).with(thirdCardComp).with(fourthCardComp);
        container.start();
    }

    /**
     * Flies the stack in from the left and from half a card height above, one card after another
     * from the bottom up. Start delays are 0, 120, 240, 360 and 480 ms for the fifth, fourth,
     * third, second and top card, and each slide takes 500 ms. After sliding, the fifth and fourth
     * cards fade out over 160 ms, the third fades to the third-card alpha in 120 ms and the second
     * to the second-card alpha in 80 ms; the top card stays opaque. Only the top five positions
     * are animated.
     */
    void dealCardsIn() {
        // An empty stack shows the done state and stops here, since every later step reads the top
        // card.
        if (cards.size() <= 0) {
            showNoMoreCards();
            return;
        }
        float beginX = -ScreenUtils.getScreenWidth(App.getAppContext());
        AnimatorSet fifthCardComp = new AnimatorSet();
        AnimatorSet fourthCardComp = new AnimatorSet();
        AnimatorSet thirdCardComp = new AnimatorSet();
        AnimatorSet secondCardComp = new AnimatorSet();
        AnimatorSet topCardComp = new AnimatorSet();

        if (cards.size() >= 5) {
            FrameLayout fifthCardLayout = cards.get(cards.size() - 5).getCardView();
            fifthCardLayout.setScaleX(baseCardScale);
            fifthCardLayout.setScaleY(baseCardScale);
            ObjectAnimator blink = ObjectAnimator.ofFloat(fifthCardLayout, "alpha", 1f, 0f);
            blink.setDuration(160);
            ObjectAnimator moveRight = ObjectAnimator.ofFloat(fifthCardLayout, "translationX", beginX, 0);
            moveRight.setDuration(500);
            moveRight.setInterpolator(new DecelerateInterpolator());
            // Each card ends at its rest offset and starts half a card height above it; a 1106 px
            // card with a 152 px base offset starts at −401 and ends at 152.
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(fifthCardLayout, "translationY", -cardHeight / 2f + baseCardOffsetY, baseCardOffsetY);
            moveDown.setDuration(500);
            moveDown.setInterpolator(new DecelerateInterpolator());
            // before(blink) is tied to the played animator, moveRight; the paired move has the
            // same 500 ms length, so the fade begins when both have finished.
            fifthCardComp.play(moveRight).with(moveDown).before(blink);
        }

        if (cards.size() >= 4) {
            FrameLayout fourthCardLayout = cards.get(cards.size() - 4).getCardView();
            fourthCardLayout.setScaleX(baseCardScale);
            fourthCardLayout.setScaleY(baseCardScale);
            ObjectAnimator blink = ObjectAnimator.ofFloat(fourthCardLayout, "alpha", 1f, 0f);
            blink.setDuration(160);
            ObjectAnimator moveRight = ObjectAnimator.ofFloat(fourthCardLayout, "translationX", beginX, 0);
            moveRight.setDuration(500);
            moveRight.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(fourthCardLayout, "translationY", -cardHeight / 2f + baseCardOffsetY, baseCardOffsetY);
            moveDown.setDuration(500);
            moveDown.setInterpolator(new DecelerateInterpolator());
            // after(long) delays this group's start by 120 ms; the groups below use 240, 360 and
            // 480 ms.
            fourthCardComp.play(moveRight).with(moveDown).before(blink).after(100 + 20);
        }
        if (cards.size() >= 3) {
            FrameLayout thirdCardLayout = cards.get(cards.size() - 3).getCardView();
            thirdCardLayout.setScaleX(baseCardScale);
            thirdCardLayout.setScaleY(baseCardScale);
            ObjectAnimator blink = ObjectAnimator.ofFloat(thirdCardLayout, "alpha", 1f, thirdCardAlpha);
            blink.setDuration(120);
            ObjectAnimator moveRight = ObjectAnimator.ofFloat(thirdCardLayout, "translationX", beginX, 0);
            moveRight.setDuration(500);
            moveRight.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(thirdCardLayout, "translationY", -cardHeight / 2f + baseCardOffsetY, baseCardOffsetY);
            moveDown.setDuration(500);
            moveDown.setInterpolator(new DecelerateInterpolator());
            thirdCardComp.play(moveDown).with(moveRight).before(blink).after(100 + 100 + 40);
        }
        if (cards.size() >= 2) {
            FrameLayout secondCardLayout = cards.get(cards.size() - 2).getCardView();
            secondCardLayout.setScaleY(secondCardScale);
            secondCardLayout.setScaleX(secondCardScale);
            ObjectAnimator blink = ObjectAnimator.ofFloat(secondCardLayout, "alpha", 1f, secondCardAlpha);
            blink.setDuration(80);
            ObjectAnimator moveRight = ObjectAnimator.ofFloat(secondCardLayout, "translationX", beginX, 0);
            moveRight.setDuration(500);
            moveRight.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(secondCardLayout, "translationY", -cardHeight / 2f + secondCardOffsetY, secondCardOffsetY);
            moveDown.setDuration(500);
            moveDown.setInterpolator(new DecelerateInterpolator());
            secondCardComp.play(moveDown).with(moveRight).before(blink).after(100 + 100 + 100 + 60);
        }
        if (cards.size() >= 1) {
            TouchableCardView topCardLayout = cards.get(cards.size() - 1).getCardView();
            ObjectAnimator moveRight = ObjectAnimator.ofFloat(topCardLayout, "translationX", beginX, 0);
            moveRight.setDuration(500);
            moveRight.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(topCardLayout, "translationY", -cardHeight / 2f, 0);
            moveDown.setDuration(500);
            moveDown.setInterpolator(new DecelerateInterpolator());
            topCardComp.play(moveDown).with(moveRight).after(480);
        }
        // The five groups start together and differ only by their own delays; the group for a
        // missing position is an empty set.
        final AnimatorSet totalComp = new AnimatorSet();
        totalComp.play(fifthCardComp).with(fourthCardComp).with(thirdCardComp).with(secondCardComp).with(topCardComp);
        totalComp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end each card's rest values are written directly: the fifth and fourth
                // stay hidden at alpha 0 with the base offset, the third and second take their
                // alpha and offset, and the top card has no offset.
                if (cards.size() >= 5) {
                    FrameLayout fifthCardLayout = cards.get(cards.size() - 5).getCardView();
                    fifthCardLayout.setAlpha(0f);
                    fifthCardLayout.setTranslationX(0f);
                    fifthCardLayout.setTranslationY(baseCardOffsetY);
                }
                if (cards.size() >= 4) {
                    FrameLayout fourthCardLayout = cards.get(cards.size() - 4).getCardView();
                    fourthCardLayout.setAlpha(0f);
                    fourthCardLayout.setTranslationX(0f);
                    fourthCardLayout.setTranslationY(baseCardOffsetY);
                }
                if (cards.size() >= 3) {
                    FrameLayout thirdCardLayout = cards.get(cards.size() - 3).getCardView();
                    thirdCardLayout.setAlpha(thirdCardAlpha);
                    thirdCardLayout.setTranslationX(0f);
                    thirdCardLayout.setTranslationY(baseCardOffsetY);
                }
                if (cards.size() >= 2) {
                    FrameLayout secondCardLayout = cards.get(cards.size() - 2).getCardView();
                    secondCardLayout.setAlpha(secondCardAlpha);
                    secondCardLayout.setTranslationX(0f);
                    secondCardLayout.setTranslationY(secondCardOffsetY);
                }
                if (cards.size() >= 1) {
                    TouchableCardView topCardLayout = cards.get(cards.size() - 1).getCardView();
                    topCardLayout.setTranslationX(0f);
                    topCardLayout.setTranslationY(0f);
                }
                totalComp.removeAllListeners();
                // With a single card the replay hint appears at once; gestures are bound to the
                // top card only now, after the cards have landed.
                if (cards.size() == 1) showLastCardHint();
                bindCardGestures(cards.get(cards.size() - 1).getCardView(), cards.get(cards.size() - 1).getDiaryTopicBean());
                lockContainerClick();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info("Test", "start");
                // While the deal-in runs, the container gets a click listener that only logs; the
                // end handler clears its clickable flag.
                unlockContainerClick();
            }
        });
        totalComp.start();
    }

    /**
     * After 200 ms, stops the loading animation, hides the loading view and the bottom panel, and
     * deals the cards in. initCards calls it either directly or from the image callbacks.
     */
    void scheduleLoadingDismiss() {
        mRlCardLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvLoading.cancelAnimation();
                mCardLoading.setVisibility(View.GONE);
                mCardViewBottom.setVisibility(View.GONE);
                dealCardsIn();
            }
        }, 200);
    }

    /**
     * Entry point for a successful load. It sets the header word, keeps a reference to the given
     * list as diaryTopics, so later removals change that same list, and builds the stack.
     */
    @Override
    public void showTopics(List<DiaryTopicBean> diaryTopicBeans, String word) {
        mTvWord.setText(word);
        diaryTopics = diaryTopicBeans;
        initCards(diaryTopicBeans);
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    /**
     * Rebuilds the stack for the replay button. Every child of mRlCardLayout from index 1 upward
     * is removed, keeping child 0, and cards is cleared before the last five topics are added
     * again as off-screen cards; three remaining topics give three cards. Only the first type 2
     * card in that window gets its image view set up, no loading callback is attached, and the
     * caller runs dealCardsIn itself.
     */
    public void resetCards(List<DiaryTopicBean> diaryTopicBeans) {
        mCardViewBottom.setVisibility(View.GONE);
        mRlCardLayout.removeViews(1, mRlCardLayout.getChildCount() - 1);
        cards.clear();
        int beginIndex = Math.max(diaryTopicBeans.size() - 5, 0);
        for (int i = beginIndex; i < diaryTopicBeans.size(); i++) {
            Logger.info("Test", "init card size =" + diaryTopicBeans);
            Logger.info("Test", "init card index =" + beginIndex);
            TouchableCardView tempCard = createOffscreenCard(diaryTopicBeans.get(i));
            cards.add(new DiaryCardBean(tempCard, diaryTopicBeans.get(i)));
        }
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getDiaryTopicBean().getCardType() == 2) {
                FrameLayout frameLayout = cards.get(i).getCardView();
                cards.get(i).getCardView().findViewById(R.id.layout_diary_card).setVisibility(View.GONE);
                frameLayout.findViewById(R.id.tv_write).setVisibility(View.GONE);
                final ImageView operation = frameLayout.findViewById(R.id.iv_card_operation);
                operation.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(cards.get(i).getDiaryTopicBean().getCardImg())
                        .apply(new RequestOptions().placeholder(R.drawable.diary_placeholder)
                                .transform(new RoundedCorners(ScreenUtils.dpToPx(8f)))
                        ).into(operation);
                break;
            }
        }
    }

    /**
     * Computes the stack offsets from cardHeight, then creates the first stack. baseCardOffsetY is
     * 24 dp plus 0.0811 of the card height without its two top margins, and secondCardOffsetY is
     * 12 dp plus 0.04055 of it, each fraction truncated to whole pixels. With a 1106 px card, a 54
     * px margin and 3 px per dp, that gives 72 + 80 = 152 and 36 + 40 = 76.
     */
    public void initCards(List<DiaryTopicBean> diaryTopicBeans) {
        int headGap = ScreenUtils.dip2px(this, 24f);
        baseCardOffsetY = headGap + (int) ((cardHeight - topMargin * 2) * 0.0811);
        headGap = ScreenUtils.dip2px(this, 12f);
        secondCardOffsetY = headGap + (int) ((cardHeight - topMargin * 2) * 0.040549999999999975);
        cards = new ArrayList<>();
        // Only the last five topics are used; eight topics give indices 3 to 7, with topic 7 on
        // top.
        int beginIndex = Math.max(diaryTopicBeans.size() - 5, 0);
        Logger.info("Test", "init card index =" + beginIndex);
        for (int i = beginIndex; i < diaryTopicBeans.size(); i++) {
            TouchableCardView tempCard = createOffscreenCard(diaryTopicBeans.get(i));
            cards.add(new DiaryCardBean(tempCard, diaryTopicBeans.get(i)));
        }
        // The first type 2 card in the window gets its image and holds the deal-in until Glide
        // reports success or failure. Returning false from both callbacks lets Glide go on to set
        // the image or error drawable as usual. Without any type 2 card, typeIndex stays −1 and
        // the deal-in is scheduled directly.
        int typeIndex = -1;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getDiaryTopicBean().getCardType() == 2) {
                typeIndex = i;
                FrameLayout frameLayout = cards.get(i).getCardView();
                cards.get(i).getCardView().findViewById(R.id.layout_diary_card).setVisibility(View.GONE);
                frameLayout.findViewById(R.id.tv_write).setVisibility(View.GONE);
                final ImageView operation = frameLayout.findViewById(R.id.iv_card_operation);
                operation.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(cards.get(i).getDiaryTopicBean().getCardImg())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                scheduleLoadingDismiss();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                scheduleLoadingDismiss();
                                return false;
                            }
                        })
                        .apply(new RequestOptions().placeholder(R.drawable.diary_placeholder)
                                .transform(new RoundedCorners(ScreenUtils.dpToPx(8f)))
                        ).into(operation);
                break;
            }
        }
        if (typeIndex == -1) scheduleLoadingDismiss();
    }

    /**
     * Wires the top card for clicks and drags. Clicks are throttled to the first one per second: a
     * type 1 card opens the writing screen for a result with request code 1, passing its title and
     * card id, and a type 2 card opens a web view on its redirect URL. The pivot is placed
     * cardHeight plus 800 dp below the card's top edge, so rotation swings the card sideways along
     * a wide arc instead of spinning it in place.
     */
    void bindCardGestures(final TouchableCardView card, final DiaryTopicBean diaryTopicBean) {

        RxView.clicks(card).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (diaryTopicBean.getCardType() == 1) {
                    EventTracker.trackClick("ZJ_E94");
                    // From API 21 the title and the card are shared elements; the title gets its
                    // transition name here, and the pairs go through TransitionUtils before the
                    // options are built.
                    if (Build.VERSION.SDK_INT >= 21) {
                        TextView title = card.findViewById(R.id.tv_diary_title);
                        title.setTransitionName(getString(R.string.transition_name_diary_title));
                        Pair[] pairs = TransitionUtils.buildTransitionPairs(DiaryCardActivity.this, false, new Pair<View, String>(title, getString(R.string.transition_name_diary_title)),
                                new Pair<View, String>(card, getString(R.string.transition_name_diary_card)));
                        Intent intent = new Intent(DiaryCardActivity.this, DiaryWriteNewActivity.class);
                        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(DiaryCardActivity.this, pairs);
                        intent.putExtra("DIARY_TITLE", diaryTopicBean.getTopicName());
                        intent.putExtra("CARD_ID", diaryTopicBean.getCardId());
                        startActivityForResult(intent, 1, compat.toBundle());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(DiaryCardActivity.this, DiaryWriteNewActivity.class);
                        intent.putExtra("DIARY_TITLE", diaryTopicBean.getTopicName());
                        intent.putExtra("CARD_ID", diaryTopicBean.getCardId());
                        startActivityForResult(intent, 1);
                    }
                } else if (diaryTopicBean.getCardType() == 2) {
                    EventTracker.trackClick("ZJ_E97");
                    Intent intent = new Intent();
                    intent.setClass(DiaryCardActivity.this, BaseWebViewActivity.class);
                    intent.putExtra("url", diaryTopicBean.getRedictUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        Logger.error("Test", "pivot y =" + card.getPivotY() + ",pivot x =" + card.getPivotX());
        card.setPivotY(cardHeight + ScreenUtils.dpToPx(800f));
        card.setPivotX(cardWidth / 2f);
        Logger.error("Test", "after pivot y =" + card.getPivotY() + ",pivot x =" + card.getPivotX());
        card.setTouchCardListener(new TouchableCardView.TouchCardListener() {
            @Override
            public void onTouchDown(float x) {
                dragStart = x;
            }

            @Override
            public void onTouchMove(float rotate) {
                card.setRotation(rotate);
            }

            @Override
            public void onTouchUp(float x) {
                // A release beyond 30% of the screen width discards the card; on a 1080 px screen
                // any drag over 324 px qualifies. revealPreviousCards starts the lower cards
                // moving, the card rotates to +30 or −30 degrees by drag direction over 500 ms,
                // and at the end removeTopCard, the hint check and refreshStackTransforms run in
                // that order.
                if (Math.abs(x - dragStart) > ScreenUtils.getScreenWidth(App.getAppContext()) * 0.3) {
                    revealPreviousCards();
                    card.animate().rotation(x - dragStart > 0 ? 30 : -30).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            //动画结束后，把顶层卡片删除
                            removeTopCard();
                            Logger.info("Test", "card remain size =" + cards.size());
                            if (cards.size() == 1) showLastCardHint();
                            refreshStackTransforms();
                            lockContainerClick();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            unlockContainerClick();
                        }
                    }).start();
                } else {
                    //回反
                    float moveFactor = Math.abs((x - dragStart) / ScreenUtils.getScreenWidth(App.getAppContext()));
                    // Shorter drags spring back to 0 degrees in a time proportional to the drag
                    // fraction: 200 px on a 1080 px screen gives 0.185 × 120, about 22 ms.
                    card.animate().rotation(0).setDuration((long) (120 * moveFactor)).start();
                    dragStart = 0;
                }
            }
        });
    }

    /**
     * Clears the container's clickable flag; it runs when each card animation ends.
     */
    void lockContainerClick() {
        mContainer.setClickable(false);
    }

    /**
     * Sets a click listener on the container that only logs, which also makes the container
     * clickable; it runs when each card animation starts and is undone by lockContainerClick.
     */
    void unlockContainerClick() {
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("Test", "click container");
            }
        });
    }

    /**
     * A successful return from the writing screen with request code 1 starts the fly-out 300 ms
     * later; any other result leaves the stack unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mTvDiaryHistory.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flyTopCardToHistory();
                }
            }, 300);
        }
    }

    /**
     * Opens the writing screen with a title built from today's date; characters outside A–Z and
     * a–z in the pattern are copied as they are. The screen is started without a result, so no
     * card is removed afterwards.
     */
    @OnClick(R.id.tv_write_diary)
    void onClickWriteDiaryDirect() {
        EventTracker.trackClick("ZJ_E95");
        SimpleDateFormat sdf = new SimpleDateFormat("公元yyyy年MM月dd日", Locale.getDefault());
        Date instant = new Date(System.currentTimeMillis());
        Intent intent = new Intent();
        intent.setClass(this, DiaryWriteNewActivity.class);
        intent.putExtra("DIARY_TITLE", sdf.format(instant));
        startActivity(intent);
    }

    /**
     * Order matters here: ButterKnife must bind before any view field is used, the presenter
     * before setupBottomCard asks it to load, and the card size before setupBottomCard sizes the
     * panel. cardHeight is twice topMargin plus 52% of the screen height, and cardWidth is the
     * screen width minus twice (32 dp − sideMargin); a 1920 × 1080 px screen at 3 px per dp gives
     * 108 + 998 = 1106 and 1080 − 120 = 960 px.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_diary_card_list);
        ButterKnife.bind(this);
        bindPresenter(new DiaryTopicPresenterImpl(this));
        Logger.info("Test", "height = " + ScreenUtils.getScreenHeight(this));
        Logger.info("Test", "width = " + ScreenUtils.getScreenWidth(this));
        applyToolbarInset();
        setupDateHeader();
        cardHeight = (int) (topMargin * 2 + ScreenUtils.getScreenHeight(App.getAppContext()) * 0.52);
        cardWidth = ScreenUtils.getScreenWidth(App.getAppContext()) - (int) ((ScreenUtils.dip2px(this, 32f) - sideMargin) * 2);
        ((LinearLayout.LayoutParams) mRlCardLayout.getLayoutParams()).height = cardHeight + ScreenUtils.dpToPx(24f);
        // Tapping the history text opens the diary history list and logs a click event.
        mTvDiaryHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackClick("ZJ_E96");
                Intent intent = new Intent(DiaryCardActivity.this, DiaryHistoryActivity.class);
                startActivity(intent);
            }
        });
        setupBottomCard();
    }


    /**
     * Shows the bottom panel as a network error with a retry button that runs setupBottomCard
     * again, which brings back the loading view and reloads.
     */
    @Override
    public void onFail() {
        mCardViewBottom.setVisibility(View.VISIBLE);
        mCardLast.setVisibility(View.VISIBLE);
        mTvLastHint.setText("网络错误，请点击按钮重新加载");
        mTvSeeAgain.setText("重新加载");
        mIvLastCardIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_no_internet));
        mTvSeeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupBottomCard();
            }
        });
        mCardLoading.setVisibility(View.GONE);
    }

    /**
     * Reports the page view to EventTracker on every resume, including returns from the writing
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_diary_card");
    }
}
