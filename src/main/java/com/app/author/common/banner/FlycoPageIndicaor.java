/*
 * Shows one dot per ViewPager page and marks the current page, in one of two modes. In switch mode
 * each dot swaps between the selected and unselected drawable when a page is selected. In slide
 * mode every dot stays unselected and a separate view with the selected drawable is moved along
 * the row as the pager scrolls. setViewPager must be called first: it reads the page count from
 * the adapter, registers this view as the page listener and builds the dots. If animator classes
 * are set, a fresh animator is created for the new dot and the previous dot on each selection
 * change.
 */
package com.app.author.common.banner;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;


import com.app.author.common.banner.animation.BaseAnimator;
import com.app.author.common.banner.base.PageIndicator;

import java.util.ArrayList;

/**
 * IndicatorView (支持切换和滑动两种)
 * <p/>
 * 自定义指示点 {@link FlycoPageIndicaor#selectedDrawable}  {@link FlycoPageIndicaor#unselectedDrawable}
 * 可配合viewpager
 * 圆角宽高矩形
 */
public class FlycoPageIndicaor extends LinearLayout implements PageIndicator {
    /**
     * Kept for creating the dot views and for dpToPx.
     */
    private Context context;

    /**
     * One ImageView per page, in page order, so list index equals page position; playAnimation and
     * onPageSelected index into it directly.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    /**
     * Instantiated through newInstance on every animation, so they need an accessible no-argument
     * constructor; null means no animation for that role.
     */
    private Class<? extends BaseAnimator> selectedAnimatorClass;
    private Class<? extends BaseAnimator> unselectedAnimatorClass;

    private int indicatorGap;
    private int indicatorWidth;
    private int indicatorHeight;

    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    /**
     * A RelativeLayout lets the slider view sit on top of the row of dots, positioned by its
     * translation.
     */
    private RelativeLayout container;
    private View slideView;

    private boolean isSwitchMode;
    private int pageCount;
    private int currentItem;
    private ViewPager viewPager;

    /**
     * Starts at 0 and changes only in switch mode, after the animation for the new page has
     * started.
     */
    private int lastSelectedPage;


    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Clipping is turned off here and on the container so dots and the slider can draw outside
        // their own bounds.
        setClipChildren(false);
        setClipToPadding(false);
        container = new RelativeLayout(context);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        addView(container);
        setGravity(Gravity.CENTER);


        // Defaults when an attribute is absent: 6dp by 6dp dots, 8dp gap, 3dp corners, no stroke,
        // white selected fill and a partly transparent white unselected fill.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlycoPageIndicaor);
        indicatorWidth = ta.getDimensionPixelSize(10, dpToPx(6f));
        indicatorHeight = ta.getDimensionPixelSize(2, dpToPx(6f));
        indicatorGap = ta.getDimensionPixelSize(1, dpToPx(8f));
        cornerRadius = ta.getDimensionPixelSize(0, dpToPx(3f));

        strokeWidth = ta.getDimensionPixelSize(7, dpToPx(0f));
        strokeColor = ta.getColor(6, Color.parseColor("#ffffff"));

        isSwitchMode = ta.getBoolean(3, false);

        int gradientCenterColor = ta.getColor(4, Color.parseColor("#ffffff"));
        int gradientNormalColor = ta.getColor(8, Color.parseColor("#88ffffff"));

        int selectRes = ta.getResourceId(5, 0);
        int unselectRes = ta.getResourceId(9, 0);

        // Every value must be read before recycle; the TypedArray cannot be used after this call.
        ta.recycle();

        // A resource id of 0 means no drawable was given, so a rounded rectangle is built from the
        // colour attributes instead.
        if (selectRes != 0) {
            selectedDrawable = getResources().getDrawable(selectRes);
        } else {
            selectedDrawable = createRoundRectDrawable(gradientCenterColor, cornerRadius);
        }
        if (unselectRes != 0) {
            unselectedDrawable = getResources().getDrawable(unselectRes);
        } else {
            unselectedDrawable = createRoundRectDrawable(gradientNormalColor, cornerRadius);
        }
    }


    private int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private GradientDrawable createRoundRectDrawable(int fillColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        // Reads the strokeWidth and strokeColor fields, so the constructor must set them before
        // building either drawable.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }


    /**
     * With no pages the old dots are left as they are; otherwise everything is rebuilt from
     * scratch.
     */
    private void initIndicators() {
        if (pageCount <= 0) {
            return;
        }

        indicatorViews.clear();
        // Clearing both the list and the container stops dots from piling up when setViewPager is
        // called again.
        container.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(context);
        container.addView(linearLayout);

        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            Drawable drawable = (isSwitchMode && currentItem == i) ? selectedDrawable : unselectedDrawable;
            imageView.setImageDrawable(drawable);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            // Only the first dot has no left margin, so the row is n*width + (n-1)*gap wide; 3
            // dots of 6px with an 8px gap give 34px.
            layoutParams.leftMargin = (i == 0 ? 0 : indicatorGap);
            linearLayout.addView(imageView, layoutParams);
            indicatorViews.add(imageView);
        }

        // The slider starts over the current dot: with 6px dots, an 8px gap and currentItem 2, its
        // translation is (6 + 8) * 2 = 28px.
        if (!isSwitchMode) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            slideView = new View(context);
            ViewHelper.setTranslationX(slideView, (indicatorWidth + indicatorGap) * currentItem);
            slideView.setBackgroundDrawable(selectedDrawable);
            container.addView(slideView, layoutParams);
        }

        playAnimation(currentItem);
    }

    /**
     * Either returns true or throws, so callers use it as a guard before touching the pager or its
     * adapter.
     */
    private boolean checkViewPager() {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager can not be NULL!");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager adapter can not be NULL!");
        }
        return true;
    }


    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getIndicatorGap() {
        return indicatorGap;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Slide mode only: the slider moves by one dot pitch per page, so position 1 with offset
        // 0.5 gives (6 + 8) * 1.5 = 21px, and that distance is passed to ViewHelper.setTranslationX with the
        // slider.
        if (!isSwitchMode) {
            currentItem = position;
            float translateX = (indicatorWidth + indicatorGap) * (position + positionOffset);
            ViewHelper.setTranslationX(slideView, translateX);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Switch mode only. Every dot is repainted, not just two, so jumps across several pages
        // leave exactly one dot selected. lastSelectedPage is updated after playAnimation so the
        // previous dot can still be found there.
        if (isSwitchMode) {
            currentItem = position;
            for (int i = 0; i < indicatorViews.size(); i++) {
                ImageView view = indicatorViews.get(i);
                view.setImageDrawable(i == position ? selectedDrawable : unselectedDrawable);
            }
            playAnimation(position);
            lastSelectedPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * If no unselected animator class is set, the previous dot runs the selected animator
     * backwards through ReverseInterpolator. Any exception, whether from reflection or an index
     * outside indicatorViews, is caught and printed.
     */
    private void playAnimation(int position) {
        try {
            if (selectedAnimatorClass != null) {
                if (position == lastSelectedPage) {
                    selectedAnimatorClass.newInstance().start(indicatorViews.get(position));
                } else {
                    selectedAnimatorClass.newInstance().start(indicatorViews.get(position));
                    if (unselectedAnimatorClass == null) {
                        BaseAnimator unselectAnim = selectedAnimatorClass.newInstance();
                        unselectAnim.setInterpolator(new ReverseInterpolator());
                        unselectAnim.start(indicatorViews.get(lastSelectedPage));
                    } else {
                        unselectedAnimatorClass.newInstance().start(indicatorViews.get(lastSelectedPage));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Also accepts a state that is not a Bundle and passes it through unchanged.
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentItem = bundle.getInt("currentItem");
            superState = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state is nested under its own key so onRestoreInstanceState can unwrap it.
        // The restored currentItem only affects the dots the next time initIndicators runs.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("currentItem", currentItem);
        return bundle;
    }

    /**
     * Only moves the pager; the dots then update through the page-change callbacks.
     */
    public void setCurrentItem(int currentItem) {
        if (checkViewPager()) {
            viewPager.setCurrentItem(currentItem);
        }

    }


    /**
     * The page count is read once here, so a later change in the adapter's count is not shown
     * until this is called again. Removing the listener before adding it keeps repeated calls from
     * registering it twice.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        if (checkViewPager()) {
            this.pageCount = viewPager.getAdapter().getCount();
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            initIndicators();
        }
    }

    /**
     * Maps input t to |1 - t|, so 0 becomes 1 and 0.25 becomes 0.75; an animation run through it
     * plays backwards.
     */
    private class ReverseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            return Math.abs(1.0f - input);
        }
    }
}
