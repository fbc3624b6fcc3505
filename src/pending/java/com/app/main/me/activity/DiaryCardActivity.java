/*
 * Shows the user's diary topic cards as a fanned stack under a day or night date header, and
 * handles swiping, tapping and finishing them. After onCreate sizes the cards, loadDiaryCards asks
 * the presenter for topics, and the presenter answers through onDiaryTopicsLoaded or onFail.
 * setupCards then builds up to five card views, and hideLoadingAndShowCards starts the slide-in
 * from animateStackOut. The list cardStack mirrors the card children of mRlCardLayout, bottom
 * first, so its last entry is the top card and matches the last child view. Swiping the top card
 * away, or returning from a write with RESULT_OK, first raises the cards below through
 * restoreStackCards; removeTopCard and updateCardStack then settle the new stack.
 */
package com.app.main.me.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import binding.ViewClicks;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.application.App;
import com.app.beans.diary.DiaryCardBean;
import com.app.beans.diary.DiaryTopicBean;
import com.app.beans.me.UserInfo;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxBaseActivity;
import com.app.report.ReportUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.ViewUtils;
import com.app.utils.DensityUtils2;
import com.app.view.TouchableCardView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.b0_2;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixlefen.authorapp.R;

import diarycard.DiaryCardPresenter;
import diarycard.DiaryCardView;

import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import presenter.DiaryCardPresenterImpl;

import rx.CallbackObserver;

import t6.j_2;

import transition.TransitionHelper;

/**
 * Registered with the router under this path; as a DiaryCardView it receives the presenter's
 * results in onDiaryTopicsLoaded and onFail.
 */
@Route(path = "/diary/diaryCard")
public class DiaryCardActivity extends RxBaseActivity<DiaryCardPresenter> implements DiaryCardView {
  /**
   * Receives the day, night or dark-mode background from applyGradientBackground.
   */
  @BindView(R.id.ll_card_container)
  LinearLayout mCardContainer;
  /**
   * Bound from a different R class than the other views. unlockContainer makes it clickable while
   * stack animations run, and lockContainer makes it unclickable again.
   */
  @BindView(com.ixlefen.allavo.R.id.container)
  RelativeLayout mContainer;

  /**
   * Parent of the card views. The child at index 0 is kept by refillCards, the cards above it are
   * stacked bottom to top, and the last child is the top card.
   */
  @BindView(R.id.rl_card_view)
  RelativeLayout mRlCardLayout;
  /**
   * Placeholder card drawn with the stack. loadDiaryCards sizes it, and it is shown only for the
   * end, empty and error states.
   */
  @BindView(R.id.card_view_bottom)
  CardView mCardViewBottom;
  /**
   * Panel for the end, empty and error states. showAllCardsDone, showNoCardsToday and onFail each
   * rewrite its hint, icon and button.
   */
  @BindView(R.id.card_last)
  LinearLayout mCardLast;
  /**
   * Loading panel, visible from loadDiaryCards until hideLoadingAndShowCards or onFail hides it.
   */
  @BindView(R.id.card_loading)
  LinearLayout mCardLoading;
  /**
   * Opens the history screen when tapped. It is also the landing point and the colour-sweep target
   * of flyTopCardToHistory.
   */
  @BindView(R.id.tv_diary_history)
  TextView mTvDiaryHistory;
  @BindView(R.id.tv_write_diary)
  TextView mTvWriteDiary;

  @BindView(R.id.tv_month_week)
  TextView mTvMonthWeek;
  @BindView(R.id.tv_date)
  TextView mTvDay;
  @BindView(R.id.tv_date_period)
  TextView mTvDatePeriod;
  @BindView(R.id.tv_diary_word)
  TextView mTvWord;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.date_layout)
  LinearLayout mLLDateLayout;
  @BindView(R.id.tv_last_card_hint)
  TextView mTvLastHint;
  /**
   * Action button of the end panel. Each state that shows it replaces its click listener, so only
   * the latest replay or reload action is attached.
   */
  @BindView(R.id.tv_see_card_again)
  TextView mTvSeeAgain;
  @BindView(R.id.iv_last_card_icon)
  ImageView mIvLastCardIcon;
  @BindView(R.id.iv_loading_lottie)
  LottieAnimationView mIvLoading;
  /**
   * Plays the sun or moon animation that setupDateHeader picks from the hour.
   */
  @BindView(R.id.animation_view)
  LottieAnimationView mLottieDateView;

  /**
   * Topics from the last load, in presenter order. The last five form the stack, with the final
   * topic on top. An entry is removed when its card is written, and restoreStackCards reads this
   * list to find the card to add beneath the stack.
   */
  List<DiaryTopicBean> topics = new ArrayList<>();

  /**
   * Touch-down x of the current top card. onTouchUp measures the swipe against it, and a cancelled
   * swipe resets it to 0.
   */
  float dragX;
  // card height / width
  int cardHeight;
  /**
   * Set in onCreate to the screen width less twice (32dp minus sideMargin). With sideMargin at
   * 12dp the card is 40dp narrower than the screen, e.g. 1080 minus 120 gives 960 px at a density
   * of 3.
   */
  int cardWidth;

  /**
   * Pixel value fixed when the activity is constructed; sideMargin equals it and topMargin is 1.5
   * times it, i.e. 18dp.
   */
  int gapLarge = DensityUtils2.dp2px(12.0f);
  int gapSmall = DensityUtils2.dp2px(8.0f);

  // horizontal margin of the placeholder card
  double sideMargin = gapLarge;
  // top margin of the placeholder card
  double topMargin = gapLarge * 1.5;

  // offset of second card
  float secondCardOffsetY;
  // offset of third card
  float thirdCardOffsetY;
  // scale of second card
  float secondCardScale = 0.9189f;
  // scale of third card
  float thirdCardScale = 0.8378f;
  // alpha of second card
  float secondCardAlpha = 0.8f;
  // alpha of third card
  float thirdCardAlpha = 0.4f;

  /**
   * Cards on screen, bottom first, each pairing a view with its topic. It stays null until
   * setupCards runs, which is why restoreStackCards checks for null.
   */
  List<DiaryCardBean> cardStack;

  /**
   * Animates the top card into the history link after a diary was saved for it. The card gets a
   * short nudge away, then an accelerating shrink onto the link, then a colour sweep runs across
   * the link text. The end listener drops the matching topic, removes the card and settles the
   * stack. Any RuntimeException thrown while building or starting the animations is swallowed.
   */
  private void flyTopCardToHistory() {
    try {
      int[] locationHis = new int[2];
      int[] location = new int[2];

      // Started first so the lower cards rise into place while the top card flies off.
      restoreStackCards();

      int toX = 0;
      int toY = 0;
      // Without the history view the target stays at the screen origin (0, 0).
      if (mTvDiaryHistory != null) {
        mTvDiaryHistory.getLocationOnScreen(locationHis);
        // The target point is the middle of the history text's bottom edge, in screen coordinates.
        toY = locationHis[1] + mTvDiaryHistory.getHeight();
        toX = locationHis[0] + mTvDiaryHistory.getWidth() / 2;
      }
      // The flown card is the top of the stack, the last entry.
      TouchableCardView child = this.cardStack.get(this.cardStack.size() - 1).getCardView();

      child.getLocationOnScreen(location);

      // Scaling about the centre keeps the shrinking card centred on the path it flies.
      child.setPivotX(cardWidth / 2.0f);
      child.setPivotY(cardHeight / 2.0f);

      // length of the first nudge
      int r = DensityUtils2.dp2px(12.0f);
      // the distance from text to center of the card
      float d = (float) Math.sqrt(
        Math.pow(toX - DensityUtils2.getScreenWidth(App.getAppContext()) / 2.0f, 2)
          + Math.pow(toY - (location[1] + child.getPivotY()), 2));
      // Direction components are measured from the screen's horizontal centre and the card's pivot
      // height, taken as absolute values. Example: a target 300 px across and 400 px above gives d
      // 500, cos 0.6 and sin 0.8, so the 12dp nudge splits 0.6 across and 0.8 down. Because of the
      // absolute values the nudge always goes left and down, whatever side the target is on.
      float cos = Math.abs((toX - DensityUtils2.getScreenWidth(App.getAppContext()) / 2.0f) / d);
      float sin = Math.abs((toY - (location[1] + child.getPivotY())) / d);

      // nudge the card away from the history entry first
      ObjectAnimator flyToTopY = ObjectAnimator.ofFloat(
        child, "translationY", 0, r * sin).setDuration(240);
      ObjectAnimator flyToTopX = ObjectAnimator.ofFloat(
        child, "translationX", 0, -r * cos).setDuration(240);
      ObjectAnimator flyToTopScaleX = ObjectAnimator.ofFloat(
        child, "scaleX", 1.0f, 1.05f).setDuration(240);
      ObjectAnimator flyToTopScaleY = ObjectAnimator.ofFloat(
        child, "scaleY", 1.0f, 1.05f).setDuration(240);

      // The second phase starts exactly where the nudge ended and moves the pivot onto the target.
      // The Y offset is measured from the card's on-screen pivot, the X offset from the screen's
      // horizontal centre.
      ObjectAnimator slideDownY = ObjectAnimator.ofFloat(
        child, "translationY", r * sin, toY - (location[1] + child.getPivotY()))
        .setDuration(560);
      ObjectAnimator slideDownX = ObjectAnimator.ofFloat(
        child, "translationX", -r * cos,
        toX - DensityUtils2.getScreenWidth(App.getAppContext()) / 2.0f)
        .setDuration(560);
      ObjectAnimator slideDownXScaleX = ObjectAnimator.ofFloat(
        child, "scaleX", 1.05f, 0.0f).setDuration(560);
      ObjectAnimator slideDownXScaleY = ObjectAnimator.ofFloat(
        child, "scaleY", 1.05f, 0.0f).setDuration(560);

      // Wraps the history text so ObjectAnimator can drive its gradient through the rate property.
      ViewWrapper wrapper = new ViewWrapper(mTvDiaryHistory);

      // Given only an end value, the animator reads the start from getRate, which is 0 on a new
      // wrapper. Rate therefore runs from 0 to 1 and the grey band of the text gradient sweeps
      // across.
      final ObjectAnimator colorFill = ObjectAnimator.ofFloat(wrapper, "rate", 1.0f);
      colorFill.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          // Base colour under the gradient while the sweep runs; the end listener of the whole set
          // restores the lighter colour.
          mTvDiaryHistory.setTextColor(getResources().getColor(R.color.gray_1));

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          colorFill.removeAllListeners();
          colorFill.removeAllUpdateListeners();
        }
      });
      colorFill.setDuration(200);

      // The nudge decelerates and the fly-in accelerates. The two run back to back, then the
      // colour sweep follows, all inside entireSets.
      AnimatorSet flyToTopAnimSet = new AnimatorSet();
      flyToTopAnimSet.play(flyToTopX).with(flyToTopY).with(flyToTopScaleX).with(flyToTopScaleY);
      flyToTopAnimSet.setInterpolator(new DecelerateInterpolator());

      AnimatorSet flyDownAnimSet = new AnimatorSet();
      flyDownAnimSet.play(slideDownX).with(slideDownY).with(slideDownXScaleX).with(slideDownXScaleY);
      flyDownAnimSet.setInterpolator(new AccelerateInterpolator());

      final AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(flyToTopAnimSet).before(flyDownAnimSet);
      final AnimatorSet entireSets = new AnimatorSet();
      entireSets.play(animatorSet).before(colorFill);
      entireSets.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          // Drops the first topic whose card id equals the top card's. This must run before
          // removeTopCard, because it reads the top entry that removeTopCard discards.
          for (int i = 0; i < topics.size(); i++) {
            String oldCardId = topics.get(i).getCardId();
            String newestCardId =
              cardStack.get(cardStack.size() - 1).getDiaryTopicBean().getCardId();
            if (oldCardId.equals(newestCardId)) {
              topics.remove(i);
              break;
            }
          }

          removeTopCard();
          // One card left after the removal means the stack is on its last card, so the end panel
          // with the replay button is shown.
          if (cardStack.size() == 1) {
            showAllCardsDone();
          }
          // Clears the sweep shader so the plain text colour shows again.
          mTvDiaryHistory.getPaint().setShader(null);
          mTvDiaryHistory
            .setTextColor(getResources().getColor(R.color.transparency70light));
          // Snaps the remaining cards to their slot values once the animations have finished.
          updateCardStack();
          entireSets.removeAllListeners();
          lockContainer();
        }

        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          unlockContainer();
          // Topics still include the flying card here, because it is removed only at the end. A
          // size of 1 means the written card was the last topic, so the no-more-today panel is
          // shown instead of the replay panel.
          if (topics.size() == 1) {
            // every card of today has been written
            showNoCardsToday();
          } else if (cardStack.size() == 1) {
            // only the last card is left
            showAllCardsDone();
          }
        }
      });

      entireSets.start();
    } catch (RuntimeException e) {
      // animation errors are ignored
    }
  }

  /**
   * Inserts a card for topic beneath every existing card, already scaled and offset into the third
   * slot but transparent and GONE. restoreStackCards uses it to refill the stack from below. The
   * card is made visible only once it is fourth from the top. Type 1 shows the topic name and
   * write count; any other type hides the text layout and loads getCardImg into the image view
   * with Glide.
   */
  private TouchableCardView addCardAtBottom(DiaryTopicBean topic) {
    TouchableCardView card = (TouchableCardView) getLayoutInflater()
      .inflate(R.layout.item_diary_card, mRlCardLayout, false);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) card
      .getLayoutParams();
    // Card size comes from cardHeight and cardWidth, computed in onCreate.
    layoutParams.height = cardHeight;
    layoutParams.width = cardWidth;

    if (topic.getCardType() == 1) {
      ((TextView) card.findViewById(R.id.tv_diary_title)).setText(topic.getTopicName());
      ((TextView) card.findViewById(R.id.tv_diary_num)).setText(topic.getWriteTimes());
    } else {
      ((ConstraintLayout) card.findViewById(R.id.layout_diary_card)).setVisibility(View.GONE);
      ((TextView) card.findViewById(R.id.tv_write)).setVisibility(View.GONE);
      ImageView imageView = (ImageView) card.findViewById(R.id.iv_card_operation);
      imageView.setVisibility(View.VISIBLE);
      Glide.with(this)
        .load(topic.getCardImg())
        .apply(new RequestOptions().b0(R.drawable.diary_placeholder)
          .p0(new b0_2(DensityUtils2.dp2px(8.0f))))
        .into(imageView);
    }

    card.setTranslationY(thirdCardOffsetY);
    card.setScaleX(thirdCardScale);
    card.setScaleY(thirdCardScale);
    card.setAlpha(0.0f);
    card.setVisibility(View.GONE);
    card.setTranslationX(0);
    // Index 1 places it directly above the kept child at index 0 and below all other cards.
    mRlCardLayout.addView(card, 1);

    return card;
  }

  /**
   * Appends a card for topic as the last child, which makes it the new top view. It is parked one
   * screen width to the left so animateStackOut can slide it in. Only type 1 text is filled here;
   * setupCards and refillCards turn the first type 2 card they find into an image card.
   */
  private TouchableCardView addCardOnTop(DiaryTopicBean topic) {
    TouchableCardView card = (TouchableCardView) getLayoutInflater()
      .inflate(R.layout.item_diary_card, mRlCardLayout, false);
    mRlCardLayout.addView(card);

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) card
      .getLayoutParams();
    layoutParams.height = cardHeight;
    layoutParams.width = cardWidth;
    if (topic.getCardType() == 1) {
      ((TextView) card.findViewById(R.id.tv_diary_title)).setText(topic.getTopicName());
      ((TextView) card.findViewById(R.id.tv_diary_num)).setText(topic.getWriteTimes());
    }

    // start off-screen on the left
    card.setTranslationX(-DensityUtils2.getScreenWidth(App.getAppContext()));

    return card;
  }

  /**
   * Sizes the date header and fills it from the current hour. The header is 17% of the screen
   * height plus 48dp plus the status bar, e.g. 340 + 144 + 72 = 556 px on a 2000 px screen at
   * density 3 with a 72 px status bar. Its top padding grows by the status bar height because
   * adjustToolbarPadding, which onCreate calls first, makes the status bar transparent.
   */
  private void setupDateHeader() {

    int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
    // init date related values
    int toolbarHeight = (int) (DensityUtils2.getScreenHeight(App.getAppContext()) * 0.17)
      + DensityUtils2.dp2px(48.0f) + statusBarHeight;
    int paddingTop = statusBarHeight;

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLLDateLayout
      .getLayoutParams();
    layoutParams.height = toolbarHeight;
    mLLDateLayout.setPadding(mLLDateLayout.getPaddingLeft(),
      mLLDateLayout.getPaddingTop() + paddingTop, mLLDateLayout.getPaddingRight(),
      mLLDateLayout.getPaddingBottom());

    // 获取当前小时
    DateFormat dateFormatHour = new SimpleDateFormat("HH", Locale.getDefault());
    Date currentTime = new Date(System.currentTimeMillis());
    // Hour of day from the HH pattern, 0 to 23.
    int currentHour = Integer.valueOf(dateFormatHour.format(currentTime));

    // change date top background color
    mLLDateLayout.setBackgroundColor(getResources().getColor(R.color.gray_4));
    // 6:00am to 6:00pm is considered as day
    if (currentHour < 6 || currentHour >= 18) {
      // Night runs from 18:00 to 05:59 and gets a dark blue header, the night gradient and the
      // moon animation. The gray background set just before is replaced in both branches.
      mLLDateLayout.setBackgroundColor(getResources().getColor(R.color.dark_blue));
      applyGradientBackground(false);
      mLottieDateView.setAnimation("moon.json");
    } else {
      mLLDateLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
      applyGradientBackground(true);
      mLottieDateView.setAnimation("sun.json");
    }

    DateFormat dateFormatWeek = new SimpleDateFormat("EE", Locale.getDefault());
    // %tB gives the full month name in the default locale, followed by the abbreviated weekday
    // from the EE pattern.
    mTvMonthWeek
      .setText(String.format("%tB ", currentTime) + dateFormatWeek.format(currentTime));

    DateFormat dateFormatDay = new SimpleDateFormat("dd", Locale.getDefault());
    mTvDay.setText(dateFormatDay.format(currentTime));

    // Seven half-open hour ranges cover 0 to 23, so each hour gets exactly one period label. They
    // split differently from the day and night test above: at hour 17 the header is in day colours
    // but shows the 17-to-20 label.
    if (currentHour >= 0 && currentHour < 6) {
      // 凌晨
      mTvDatePeriod.setText("夜深了");
    } else if (currentHour >= 6 && currentHour < 9) {
      // 早晨
      mTvDatePeriod.setText("天亮了");
    } else if (currentHour >= 9 && currentHour < 11) {
      // 上午
      mTvDatePeriod.setText("上午好");
    } else if (currentHour >= 11 && currentHour < 13) {
      // 中午
      mTvDatePeriod.setText("中午好");
    } else if (currentHour >= 13 && currentHour < 17) {
      // 下午
      mTvDatePeriod.setText("下午好");
    } else if (currentHour >= 17 && currentHour < 20) {
      // 傍晚
      mTvDatePeriod.setText("傍晚好");
    } else if (currentHour >= 20 && currentHour < 24) {
      // 晚上
      mTvDatePeriod.setText("晚上好");
    }
  }

  /**
   * Lets content draw under a transparent status bar and pushes the toolbar down by the status bar
   * height. The padding is added to the existing value, so a second call would shift the toolbar
   * again; onCreate calls it once.
   */
  private void adjustToolbarPadding() {
    ScreenUtils.setStatusBarTransparent(this);
    int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
    // push the toolbar below the status bar
    mToolbar.setPadding(mToolbar.getPaddingLeft(),
      mToolbar.getPaddingTop() + statusBarHeight, mToolbar.getPaddingRight(),
      mToolbar.getPaddingBottom());
  }

  /**
   * Sizes the placeholder card and starts a topic load for the current author. The loading panel
   * shows until the presenter answers through onDiaryTopicsLoaded or onFail. onFail's reload
   * button also calls this.
   */
  private void loadDiaryCards() {
    // size the placeholder card behind the stack
    RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mCardViewBottom
      .getLayoutParams();
    // The placeholder is inset by topMargin at top and bottom and by sideMargin on each side.
    // Example: a 1148 x 960 px card with margins of 54 and 36 px gives a 1040 x 888 px placeholder
    // pushed down 54 px.
    bottomLayoutParams.height = (int) (cardHeight - topMargin * 2);
    bottomLayoutParams.width = (int) (cardWidth - sideMargin * 2);
    bottomLayoutParams.setMargins(0, (int) topMargin, 0, 0);
    mCardLast.setVisibility(View.GONE);
    mCardLoading.setVisibility(View.VISIBLE);
    mPresenter.loadDiaryTopics(UserInfo.getAuthorid(App.getInstance()));
  }

  /**
   * update card stack's alpha,scale and translation state
   */
  private void updateCardStack() {
    // The top card gets full size and opacity, and the second card gets the second-slot values.
    // The third card gets only its alpha and keeps the scale and offset it already holds. Cards
    // further down are left as they are.
    if (cardStack.size() > 0) {
      View newCard = cardStack.get(cardStack.size() - 1).getCardView();
      newCard.setAlpha(1f);
      newCard.setTranslationY(0);
      newCard.setScaleX(1f);
      newCard.setScaleY(1f);
    }
    if (cardStack.size() > 1) {
      View secondCard = cardStack.get(cardStack.size() - 2).getCardView();
      secondCard.setAlpha(secondCardAlpha);
      secondCard.setTranslationY(secondCardOffsetY);
      secondCard.setScaleX(secondCardScale);
      secondCard.setScaleY(secondCardScale);
    }
    if (cardStack.size() > 2) {
      View thirdCard = cardStack.get(cardStack.size() - 3).getCardView();
      thirdCard.setAlpha(thirdCardAlpha);
    }
  }

  /**
   * Builds the card area background: an opaque light base under a vertical gradient that runs from
   * the top to 60% of the screen height, in day or night colours by isDay. Dark mode ignores these
   * layers and uses a drawable resource instead.
   */
  private void applyGradientBackground(boolean isDay) {
    ShapeDrawable.ShaderFactory paintFactory = new ShapeDrawable.ShaderFactory() {
      @Override
      public Shader resize(int width, int height) {
        // The second colour of each pair has no alpha byte, so it is fully transparent. The base
        // therefore shows through from 92% of the gradient length down, and CLAMP holds that end
        // colour below the gradient.
        Shader gradient = new LinearGradient(0, 0, 0,
          DensityUtils2.getScreenHeight(App.getAppContext()) * 0.6f,
          isDay ? new int[] { 0xff5cb8e5, 0xc8e9fa } : new int[] { 0xff334166,
            0xc8d6fa },
          new float[] { 0, 0.92f }, Shader.TileMode.CLAMP);
        return gradient;
      }
    };
    ShapeDrawable shapeDrawable = new PaintDrawable();
    shapeDrawable.setShape(new RectShape());
    shapeDrawable.setShaderFactory(paintFactory);

    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(0xfff5f6f7);
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);

    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { gradientDrawable,
      shapeDrawable });
    if (ViewUtils.isNightMode()) {
      mCardContainer.setBackground(getResources()
        .getDrawable(R.drawable.bg_linear_gradient_dark));
    } else {
      mCardContainer.setBackground(layerDrawable);
    }

  }

  /**
   * Removes the top card view and its stack entry together, keeping the last child and the last
   * entry in step. It then binds touch and click handling to the card now on top.
   */
  private void removeTopCard() {
    mRlCardLayout.removeViewAt(mRlCardLayout.getChildCount() - 1);
    cardStack.remove(cardStack.size() - 1);
    if (cardStack.size() > 0) {
      bindCardActions(cardStack.get(cardStack.size() - 1).getCardView(),
        cardStack.get(cardStack.size() - 1).getDiaryTopicBean());
    }
  }

  /**
   * Shows the end panel with a replay button. Callers use it when one card remains, so the panel
   * is already in place when that card goes.
   */
  private void showAllCardsDone() {
    mCardViewBottom.setVisibility(View.VISIBLE);
    mCardLast.setVisibility(View.VISIBLE);
    mCardLoading.setVisibility(View.GONE);
    mTvSeeAgain.setVisibility(View.VISIBLE);
    mTvSeeAgain.setText("再看一遍");
    mTvSeeAgain.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // refillCards rebuilds the stack off-screen to the left from the topics still in the list,
        // then animateStackOut slides it back in.
        refillCards(topics);
        // recover stack status
        animateStackOut();
      }
    });
    mTvLastHint.setText("所有日记卡片都看完了");
    mIvLastCardIcon.setImageDrawable(ContextCompat
      .getDrawable(DiaryCardActivity.this, R.drawable.ic_diary_all));
  }

  /**
   * Paints the text with a diagonal three-stop gradient (light, grey, light) whose grey stop sits
   * at rate along a span of text size times character count. As rate rises from 0 to 1 the grey
   * band moves from the start of the text to its end; at 0.5 it sits halfway.
   */
  private void applyTextGradient(TextView view, float rate) {
    Shader textShader = new LinearGradient(0, 0,
      view.getPaint().getTextSize() * view.getText().length(), view.getHeight(), new int[] {
      getResources().getColor(R.color.transparency70light),
      getResources().getColor(R.color.gray_1),
      getResources().getColor(R.color.transparency70light),
    }, new float[] { 0, rate, 1 }, Shader.TileMode.CLAMP);
    view.getPaint().setShader(textShader); // 设置文本渐变效果
    view.invalidate(); // 刷新文本
  }

  /**
   * Shows the end panel without a button, for when every topic is written or the stack is empty.
   */
  private void showNoCardsToday() {
    mCardViewBottom.setVisibility(View.VISIBLE);
    mCardLast.setVisibility(View.VISIBLE);
    mCardLoading.setVisibility(View.GONE);
    mTvLastHint.setText("今天的所有卡片都已写完" + "\n" + "明日再来");
    mIvLastCardIcon.setImageDrawable(ContextCompat
      .getDrawable(DiaryCardActivity.this, R.drawable.ic_diary_all));
    mTvSeeAgain.setVisibility(View.GONE);
  }

  /**
   * Views must be bound before the header and card sizes are set. The card height is 52% of the
   * screen height plus twice topMargin, e.g. 1040 + 108 = 1148 px on a 2000 px screen at density
   * 3. The card area is that height plus 24dp. Card sizes are set before loadDiaryCards, which
   * reads them.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_diary_card_list);
    ButterKnife.bind(this);

    addDisposable(new DiaryCardPresenterImpl(this));

    adjustToolbarPadding();
    setupDateHeader();

    cardHeight = (int) ((DensityUtils2.getScreenHeight(App.getAppContext()) * 0.52) + topMargin * 2);
    cardWidth = DensityUtils2.getScreenWidth(App.getAppContext()) - (int) (
      (DensityUtils2.dp2px(this, 32.0f) - sideMargin) * 2);
    ((LinearLayout.LayoutParams) mRlCardLayout.getLayoutParams()).height =
      cardHeight + DensityUtils2.dp2px(24.0f);

    // to diary history
    mTvDiaryHistory.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ReportUtils.report("ZJ_E96");
        Intent intent = new Intent(DiaryCardActivity.this, DiaryHistoryActivity.class);
        startActivity(intent);
      }
    });

    loadDiaryCards();
  }

  /**
   * Writes a diary without a card. The title is today's date in a pattern with fixed text around
   * the year, month and day. The screen is started without a result, so no card flies to history
   * afterwards.
   */
  @OnClick(R.id.tv_write_diary) void onClickWriteDiaryDirect() {
    ReportUtils.report("ZJ_E95");

    DateFormat dateFormatYear =
      new SimpleDateFormat("公元yyyy年MM月dd日", Locale.getDefault());
    Date currentTime = new Date(System.currentTimeMillis());
    Intent intent = new Intent();
    intent.setClass(this, DiaryWriteNewActivity.class);
    intent.putExtra("DIARY_TITLE", dateFormatYear.format(currentTime));
    this.startActivity(intent);
  }

  /**
   * Presenter callback: shows the dictum text, replaces topics and builds the stack.
   */
  @Override public void onDiaryTopicsLoaded(List<DiaryTopicBean> topics, String dictum) {
    mTvWord.setText(dictum);
    this.topics = topics;
    setupCards(topics);
  }

  /**
   * Rebuilds the stack from the last five topics, or from all of them if there are fewer. Every
   * child after index 0 is removed, the list is cleared and new cards are appended off-screen to
   * the left. With 8 topics the loop runs from index 3 to 7. Only the first type 2 card from the
   * bottom is switched to an image card before the loop stops.
   */
  public void refillCards(List<DiaryTopicBean> topics) {
    mCardViewBottom.setVisibility(View.GONE);
    mRlCardLayout.removeViews(1, mRlCardLayout.getChildCount() - 1);
    cardStack.clear();
    for (int i = Math.max(topics.size() - 5, 0); i < topics.size(); i++) {
      TouchableCardView card = addCardOnTop(topics.get(i));
      cardStack.add(new DiaryCardBean(card, topics.get(i)));
    }

    for (int i = 0; i < cardStack.size(); i++) {
      if (cardStack.get(i).getDiaryTopicBean().getCardType() == 2) {
        View card = cardStack.get(i).getCardView();
        ((ConstraintLayout) cardStack.get(i).getCardView().findViewById(R.id.layout_diary_card))
          .setVisibility(View.GONE);
        ((TextView) card.findViewById(R.id.tv_write)).setVisibility(View.GONE);
        ImageView imageView = (ImageView) card.findViewById(R.id.iv_card_operation);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(this)
          .load(cardStack.get(i).getDiaryTopicBean().getCardImg())
          .apply(new RequestOptions().b0(R.drawable.diary_placeholder)
            .p0(new b0_2(DensityUtils2.dp2px(8.0f))))
          .into(imageView);
        break;
      }
    }
  }

  public void setupCards(List<DiaryTopicBean> topics) {
    // Slot offsets combine a fixed gap with a share of the placeholder height. With a 1040 px
    // inner height at density 3, the third slot is 72 + 84 = 156 px down and the second is 36 + 42
    // = 78 px down.
    thirdCardOffsetY =
      DensityUtils2.dp2px(this, 24.0f) + (int) ((cardHeight - topMargin * 2) * 0.0811);

    secondCardOffsetY =
      DensityUtils2.dp2px(this, 12.0f) + (int) ((cardHeight - topMargin * 2) * 0.040549999999999975);

    // Cards are appended in topic order, so the newest topic ends up on top.
    cardStack = new ArrayList<>();
    // only 5 cards at most will be displayed for one-time loading
    for (int i = Math.max(topics.size() - 5, 0); i < topics.size(); i++) {
      TouchableCardView card = addCardOnTop(topics.get(i));
      cardStack.add(new DiaryCardBean(card, topics.get(i)));
    }

    // True when a type 2 card's image is being loaded; the loading panel then stays until that
    // load succeeds or fails.
    boolean isHawkCard = false;
    for (int i = 0; i < cardStack.size(); i++) {
      if (cardStack.get(i).getDiaryTopicBean().getCardType() == 2) {
        isHawkCard = true;
        View card = cardStack.get(i).getCardView();
        ((ConstraintLayout) cardStack.get(i).getCardView().findViewById(R.id.layout_diary_card))
          .setVisibility(View.GONE);
        ((TextView) card.findViewById(R.id.tv_write)).setVisibility(View.GONE);
        ImageView imageView = (ImageView) card.findViewById(R.id.iv_card_operation);
        imageView.setVisibility(View.VISIBLE);
        // Both listener callbacks reveal the stack, so a failed image load does not leave the
        // loading panel up. Returning false lets Glide carry on with its usual handling of the
        // result.
        Glide.with(this)
          .load(cardStack.get(i).getDiaryTopicBean().getCardImg())
          .J0(new RequestListener<Drawable>() {
          @Override
          public boolean onResourceReady(Drawable resource, Object model, j_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            hideLoadingAndShowCards();
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, j_2<Drawable> target, boolean isFirstResource) {
            hideLoadingAndShowCards();
            return false;
          }
        }).apply(new RequestOptions().b0(R.drawable.diary_placeholder)
            .p0(new b0_2(DensityUtils2.dp2px(8.0f))))
          .into(imageView);
        break;
      }
    }

    // card_loading is hidden after the image is loaded
    if (!isHawkCard) {
      // With no image to wait for, the stack is revealed at once.
      hideLoadingAndShowCards();
    }
  }

  /**
   * Gives the card its tap and swipe behaviour; removeTopCard and animateStackOut call it for each
   * new top card. A tap on a type 1 card opens the writing screen with a shared-element transition
   * of the title and the card. It uses request code 1 so onActivityResult can fly the card away. A
   * tap on a type 2 card opens getRedictUrl in a web view. The pivot set far below the card makes
   * rotation swing it along a wide arc.
   */
  void bindCardActions(TouchableCardView card, DiaryTopicBean cardBean) {

    ViewClicks.clicks(card)
      .I(1L, TimeUnit.SECONDS)
      .subscribe(new CallbackObserver<Object>() {
        @Override
        public void onNext(Object item) {
          if (cardBean.getCardType() == 1) {
            ReportUtils.report("ZJ_E94");
            TextView titleView = ((TextView) card.findViewById(R.id.tv_diary_title));
            titleView.setTransitionName(getString(R.string.transition_name_diary_title));
            Pair<View, String>[] pairs = TransitionHelper.createTransitionPairs(DiaryCardActivity.this,
              false,
              new Pair<View, String>(titleView, getString(R.string.transition_name_diary_title)),
              new Pair<>(card, getString(R.string.transition_name_diary_card)));
            Intent intent = new Intent(DiaryCardActivity.this, DiaryWriteNewActivity.class);
            ActivityOptionsCompat activityOptions =
              ActivityOptionsCompat.makeSceneTransitionAnimation(DiaryCardActivity.this, pairs);
            intent.putExtra("DIARY_TITLE", cardBean.getTopicName());
            intent.putExtra("CARD_ID", cardBean.getCardId());
            startActivityForResult(intent, 1, activityOptions.toBundle());
          } else if (cardBean.getCardType() == 2) {
            ReportUtils.report("ZJ_E97");
            Intent intent = new Intent();
            intent.setClass(DiaryCardActivity.this, BaseWebViewActivity.class);
            intent.putExtra("url", cardBean.getRedictUrl());
            DiaryCardActivity.this.startActivity(intent);
          }
        }

        @Override public void onSubscribe(Disposable disposable) {

        }

        @Override public void onError(Throwable e) {

        }

        @Override public void onComplete() {

        }
      });

    // support animating rotation
    card.setPivotY(cardHeight + DensityUtils2.dp2px(800.0f));
    card.setPivotX(cardWidth / 2.0f);
    // Touch-move applies the reported value directly as the rotation in degrees. On release, a
    // move of more than 30% of the screen width dismisses the card with a ±30 degree swing. A
    // shorter move rotates back over 120 ms times the moved fraction, e.g. 216 px on a 1080 px
    // screen is 0.2, so 24 ms.
    card.setTouchCardListener(new TouchableCardView.OnTouchCardListener() {
      @Override public void onTouchUp(float x) {
        if (Math.abs(x - dragX) > DensityUtils2.getScreenWidth(App.getAppContext()) * 0.3) {
          // The lower cards start rising before the swing so both happen together.
          restoreStackCards();

          card.animate()
            .rotation(x - dragX > 0 ? 30 : -30)
            .setDuration(500)
            .setListener(new AnimatorListenerAdapter() {
              @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal waits for the swing to end; the next top card is then bound and the rest
                // are snapped into their slots.
                removeTopCard();

                if (cardStack.size() == 1) {
                  showAllCardsDone();
                }

                updateCardStack();
                lockContainer();
              }

              @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                unlockContainer();
              }
            })
            .start();
        } else {
          // cancel to swipe
          float t = Math.abs((x - dragX) / DensityUtils2.getScreenWidth(App.getAppContext()));

          card.animate().rotation(0).setDuration((long) (t * 120)).start();
          dragX = 0;
        }
      }

      @Override public void onTouchDown(float x) {
        dragX = x;
      }

      @Override public void onTouchMove(float x) {
        card.setRotation(x);
      }
    });
  }

  /**
   * Request code 1 comes only from a tap on a type 1 card. A successful write flies that card to
   * history 300 ms later, posted on the history view's queue.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode,
    @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && requestCode == 1) {
      mTvDiaryHistory.postDelayed(new Runnable() {
        @Override public void run() {
          flyTopCardToHistory();
        }
      }, 300);
    }
  }

  /**
   * Shows the network-error panel. Its button now reloads, replacing any replay listener set
   * earlier.
   */
  @Override public void onFail() {
    mCardViewBottom.setVisibility(View.VISIBLE);
    mCardLast.setVisibility(View.VISIBLE);
    mTvLastHint.setText("网络错误，请点击按钮重新加载");
    mTvSeeAgain.setText("重新加载");
    mIvLastCardIcon.setImageDrawable(ContextCompat
      .getDrawable(DiaryCardActivity.this, R.drawable.ic_no_internet));

    mTvSeeAgain.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadDiaryCards();
      }
    });
    mCardLoading.setVisibility(View.GONE);
  }

  /**
   * Sends the page report on every resume, not only on the first open.
   */
  @Override protected void onResume() {
    super.onResume();

    ReportUtils.report("ZJ_P_diary_card");
  }

  /**
   * restore cards if they are removed by swipe events
   */
  void restoreStackCards() {
    // Nothing to raise while the stack is unset or empty.
    if (cardStack == null || cardStack.size() <= 0) {
      return;
    }
    AnimatorSet evenAnimatorSet = new AnimatorSet();
    AnimatorSet oddAnimatorSet = new AnimatorSet();
    AnimatorSet overLoadAnimatorSet = new AnimatorSet();

    // If the bottom card is not the first topic, one older card is added beneath. Example: with
    // topics A to H and a stack D to H, D is found at index 3, so C is added at the bottom. Later
    // iterations compare against the new bottom card, which lies earlier in topics, so with unique
    // ids only one card is added per call. The added card keeps the stack at its size once the top
    // card is removed.
    if (!cardStack.get(0).getDiaryTopicBean().getCardId()
      .equals(topics.get(0).getCardId())) {

      for (int i = 0; i < topics.size(); i++) {
        String oldCardId = cardStack.get(0).getDiaryTopicBean().getCardId();
        String newestCardId = topics.get(i).getCardId();
        if (oldCardId.equals(newestCardId)) {
          TouchableCardView card = addCardAtBottom(topics.get(i - 1));
          cardStack.add(0, new DiaryCardBean(card, topics.get(i - 1)));
        }
      }
    }

    if (cardStack.size() > 1) {
      View secondCard = cardStack.get(cardStack.size() - 2).getCardView();
      // The second card fades in over 160 ms while it grows and moves up over 400 ms, ending at
      // the top-slot values.
      ObjectAnimator evenFadeIn = ObjectAnimator
        .ofFloat(secondCard, "alpha", secondCardAlpha, 1.0f)
        .setDuration(160);
      ObjectAnimator evenTranlationY = ObjectAnimator.ofFloat(secondCard, "translationY",
        secondCardOffsetY, 0f).setDuration(400);
      evenTranlationY.setInterpolator(new DecelerateInterpolator());

      ObjectAnimator evenScaleX = ObjectAnimator
        .ofFloat(secondCard, "scaleX", secondCardScale, 1f)
        .setDuration(400);
      ObjectAnimator evenScaleY = ObjectAnimator
        .ofFloat(secondCard, "scaleY", secondCardScale, 1f)
        .setDuration(400);
      evenAnimatorSet.play(evenScaleX).with(evenScaleY).with(evenTranlationY).with(evenFadeIn);
    }

    // The third card moves, scales and fades to the second slot's values.
    if (cardStack.size() > 2) {
      View thirdCard = cardStack.get(cardStack.size() - 3).getCardView();
      ObjectAnimator oddFadeIn = ObjectAnimator
        .ofFloat(thirdCard, "alpha", thirdCardAlpha, secondCardAlpha)
        .setDuration(160);
      ObjectAnimator oddTransY = ObjectAnimator
        .ofFloat(thirdCard, "translationY", thirdCardOffsetY, secondCardOffsetY)
        .setDuration(400);
      oddTransY.setInterpolator(new DecelerateInterpolator());
      ObjectAnimator oddScaleX = ObjectAnimator
        .ofFloat(thirdCard, "scaleX", thirdCardScale, secondCardScale)
        .setDuration(400);
      ObjectAnimator oddScaleY = ObjectAnimator
        .ofFloat(thirdCard, "scaleY", thirdCardScale, secondCardScale)
        .setDuration(400);
      oddAnimatorSet.play(oddScaleX).with(oddScaleY).with(oddTransY).with(oddFadeIn);
    }

    // The fourth card becomes visible and fades in to the third slot's alpha. Its scale and offset
    // already hold the third slot's values.
    if (cardStack.size() > 3) {
      View forthCard = cardStack.get(cardStack.size() - 4).getCardView();
      forthCard.setVisibility(View.VISIBLE);
      ObjectAnimator overLoadFadeIn = ObjectAnimator
        .ofFloat(forthCard, "alpha", 0.0f, thirdCardAlpha)
        .setDuration(160);
      overLoadAnimatorSet.play(overLoadFadeIn);
    }

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new DecelerateInterpolator());
    // All three groups start together; a group with nothing added simply plays nothing.
    animatorSet.play(evenAnimatorSet).with(oddAnimatorSet).with(overLoadAnimatorSet);
    animatorSet.start();
  }

  /**
   * animation of cards out of stack
   */
  void animateStackOut() {
    // With an empty stack there is nothing to animate, so the no-more-today panel is shown.
    if (cardStack.size() <= 0) {
      showNoCardsToday();
      return;
    }

    // Each card enters from one screen width to the left and half a card height above its slot.
    // Start delays grow towards the top: the fifth card starts at 0 ms, the fourth at 120, the
    // third at 240, the second at 360 and the top at 480, so the top card lands last, at 980 ms.
    float translationX = -DensityUtils2.getScreenWidth(App.getAppContext());

    AnimatorSet animatorSetStack1 = new AnimatorSet();
    AnimatorSet animatorSetStack2 = new AnimatorSet();
    AnimatorSet animatorSetStack3 = new AnimatorSet();
    AnimatorSet animatorSetStack4 = new AnimatorSet();
    AnimatorSet animatorSetStack5 = new AnimatorSet();

    // out-of-stack's card
    if (cardStack.size() >= 5) {
      // Cards below the third slot arrive at the third slot's scale and offset, then fade to 0 and
      // stay hidden as a reserve. restoreStackCards shows the fourth one later.
      View moveToStack5 = cardStack.get(cardStack.size() - 5).getCardView();
      moveToStack5.setScaleX(thirdCardScale);
      moveToStack5.setScaleY(thirdCardScale);
      ObjectAnimator stack5FadeOut = ObjectAnimator
        .ofFloat(moveToStack5, "alpha", 1.0f, 0f)
        .setDuration(160);
      ObjectAnimator stack5TransX = ObjectAnimator
        .ofFloat(moveToStack5, "translationX", translationX, 0)
        .setDuration(500);
      stack5TransX.setInterpolator(new DecelerateInterpolator());

      ObjectAnimator stack5TransY =
        ObjectAnimator.ofFloat(moveToStack5, "translationY",
          -cardHeight / 2.0f + thirdCardOffsetY, thirdCardOffsetY)
          .setDuration(500);
      stack5TransY.setInterpolator(new DecelerateInterpolator());

      animatorSetStack5.play(stack5TransX).with(stack5TransY).before(stack5FadeOut);
    }
    if (cardStack.size() >= 4) {
      View moveToStack4 = cardStack.get(cardStack.size() - 4).getCardView();
      moveToStack4.setScaleX(thirdCardScale);
      moveToStack4.setScaleY(thirdCardScale);
      ObjectAnimator stack4FadeOut = ObjectAnimator
        .ofFloat(moveToStack4, "alpha", 1.0f, 0f)
        .setDuration(160);
      ObjectAnimator stack4TransX = ObjectAnimator
        .ofFloat(moveToStack4, "translationX", translationX, 0)
        .setDuration(500);
      stack4TransX.setInterpolator(new DecelerateInterpolator());

      ObjectAnimator stack4TransY =
        ObjectAnimator.ofFloat(moveToStack4, "translationY",
          -cardHeight / 2.0f + thirdCardOffsetY, thirdCardOffsetY)
          .setDuration(500);
      stack4TransY.setInterpolator(new DecelerateInterpolator());

      animatorSetStack4.play(stack4TransX).with(stack4TransY).before(stack4FadeOut).after(120);
    }
    if (cardStack.size() >= 3) {
      View moveToStack3 = cardStack.get(cardStack.size() - 3).getCardView();
      moveToStack3.setScaleX(thirdCardScale);
      moveToStack3.setScaleY(thirdCardScale);
      // After landing, the third card fades from full opacity to the third slot's alpha.
      ObjectAnimator stack3FadeOut = ObjectAnimator
        .ofFloat(moveToStack3, "alpha", 1.0f, thirdCardAlpha)
        .setDuration(120);
      ObjectAnimator stack3TransX = ObjectAnimator
        .ofFloat(moveToStack3, "translationX", translationX, 0)
        .setDuration(500);
      stack3TransX.setInterpolator(new DecelerateInterpolator());

      ObjectAnimator stack3TransY =
        ObjectAnimator.ofFloat(moveToStack3, "translationY",
          -cardHeight / 2.0f + thirdCardOffsetY, thirdCardOffsetY)
          .setDuration(500);
      stack3TransY.setInterpolator(new DecelerateInterpolator());
      animatorSetStack3.play(stack3TransY).with(stack3TransX).before(stack3FadeOut).after(240);
    }
    if (cardStack.size() >= 2) {
      View moveToStack2 = cardStack.get(cardStack.size() - 2).getCardView();
      // The second card uses the second slot's scale and offset and fades to that slot's alpha.
      moveToStack2.setScaleY(secondCardScale);
      moveToStack2.setScaleX(secondCardScale);
      ObjectAnimator stack2FadeOut = ObjectAnimator
        .ofFloat(moveToStack2, "alpha", 1.0f, secondCardAlpha)
        .setDuration(80);
      ObjectAnimator stack2TransX = ObjectAnimator
        .ofFloat(moveToStack2, "translationX", translationX, 0)
        .setDuration(500);
      stack2TransX.setInterpolator(new DecelerateInterpolator());

      ObjectAnimator stack2TransY =
        ObjectAnimator.ofFloat(moveToStack2, "translationY",
          -cardHeight / 2.0f + secondCardOffsetY, secondCardOffsetY)
          .setDuration(500);
      stack2TransY.setInterpolator(new DecelerateInterpolator());

      animatorSetStack2.play(stack2TransY).with(stack2TransX).before(stack2FadeOut).after(360);
    }
    if (cardStack.size() >= 1) {
      View moveToStack1 = cardStack.get(cardStack.size() - 1).getCardView();
      ObjectAnimator stack1TransX = ObjectAnimator
        .ofFloat(moveToStack1, "translationX", translationX, 0)
        .setDuration(500);
      stack1TransX.setInterpolator(new DecelerateInterpolator());

      // The top card keeps full scale and opacity and only moves.
      ObjectAnimator stack1TransY =
        ObjectAnimator.ofFloat(moveToStack1, "translationY", -cardHeight / 2.0f, 0)
          .setDuration(500);
      stack1TransY.setInterpolator(new DecelerateInterpolator());

      animatorSetStack1.play(stack1TransY).with(stack1TransX).after(480);
    }

    final AnimatorSet stackOutSet = new AnimatorSet();
    stackOutSet.play(animatorSetStack5)
      .with(animatorSetStack4)
      .with(animatorSetStack3)
      .with(animatorSetStack2)
      .with(animatorSetStack1);
    // The end listener writes the final slot values directly, then binds the new top card.
    stackOutSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (cardStack.size() >= 5) {

          View moveToStack5 = cardStack.get(cardStack.size() - 5).getCardView();
          moveToStack5.setAlpha(0);
          moveToStack5.setTranslationX(0);
          moveToStack5.setTranslationY(thirdCardOffsetY);
        }
        if (cardStack.size() >= 4) {

          View moveToStack = cardStack.get(cardStack.size() - 4).getCardView();
          moveToStack.setAlpha(0);
          moveToStack.setTranslationX(0);
          moveToStack.setTranslationY(thirdCardOffsetY);
        }
        if (cardStack.size() >= 3) {
          View moveToStack3 = cardStack.get(cardStack.size() - 3).getCardView();
          moveToStack3.setAlpha(thirdCardAlpha);
          moveToStack3.setTranslationX(0);
          moveToStack3.setTranslationY(thirdCardOffsetY);
        }
        if (cardStack.size() >= 2) {
          View moveToStack2 = cardStack.get(cardStack.size() - 2).getCardView();
          moveToStack2.setAlpha(secondCardAlpha);
          moveToStack2.setTranslationX(0);
          moveToStack2.setTranslationY(secondCardOffsetY);
        }
        if (cardStack.size() >= 1) {
          View moveToStack1 = cardStack.get(cardStack.size() - 1).getCardView();
          moveToStack1.setTranslationX(0);
          moveToStack1.setTranslationY(0);
        }
        stackOutSet.removeAllListeners();
        // A single card means the end panel is shown now, while that card is still up.
        if (cardStack.size() == 1) {
          showAllCardsDone();
        }

        // Binding happens only after the entrance ends, so the new cards have no tap or swipe
        // handling until they have landed.
        TouchableCardView card = cardStack.get(cardStack.size() - 1).getCardView();
        bindCardActions(card, cardStack.get(cardStack.size() - 1).getDiaryTopicBean());
        lockContainer();
      }

      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        unlockContainer();
      }
    });
    stackOutSet.start();
  }

  private class ViewWrapper {
    private View view;

    ViewWrapper(View view) {
      this.view = view;
    }

    private float rate = 0.0f;

    @Keep
    public void setRate(float newRate) {
      this.rate = newRate;

      applyTextGradient((TextView) view, rate);
    }

    @Keep
    public float getRate() {
      return rate;
    }
  }

  /**
   * Waits 200 ms, then hides the loading panel and the placeholder and starts the entrance
   * animation.
   */
  void hideLoadingAndShowCards() {
    mRlCardLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        mIvLoading.f();
        mCardLoading.setVisibility(View.GONE);
        mCardViewBottom.setVisibility(View.GONE);
        animateStackOut();
      }
    }, 200);
  }

  /**
   * Reverses unlockContainer by clearing the clickable flag that its listener set.
   */
  void lockContainer() {
    mContainer.setClickable(false);
  }

  /**
   * Setting a do-nothing listener marks the container clickable. Animation start handlers call
   * this, and their end handlers call lockContainer.
   */
  void unlockContainer() {
    mContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

      }
    });
  }

  /**
   * The close button finishes the activity.
   */
  @OnClick(R.id.iv_close) void back() {
    finish();
  }
}
