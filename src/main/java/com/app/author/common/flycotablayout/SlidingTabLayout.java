/*
 * Builds its tabs in code from the bound ViewPager's adapter and keeps the titles and badges lists
 * in step with the container's children, one entry per tab in the same order. A tab click goes
 * through onTabClick to setCurrentTab, which moves the pager; the pager then calls onPageSelected,
 * which recolours the tabs and scrolls the strip to centre the tab. onDraw paints the indicator
 * under the current tab from its laid-out position. setViewPager must come after the pager has its
 * adapter, and notifyDataSetChanged must run again when the pages or titles change.
 */
package com.app.author.common.flycotablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.author.common.flycotablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling tab strip bound to a ViewPager: one tab per page title, an indicator under the
 * current tab, and an unread badge per tab.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    /**
     * These colours stay in force until the setters change them. The indicator starts in the
     * select colour, but after that only setIndicatorColor changes it.
     */
    private int textSelectColor = Color.parseColor("#0067E5");
    private int textUnselectColor = Color.parseColor("#525252");

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw unless setWillNotDraw(false) is called. Fill viewport
        // stretches the container when the tabs are narrower than the strip.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(textSelectColor);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removed first, so calling setViewPager twice with the same pager does not register this
        // listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // Everything is thrown away and rebuilt, so badge counts set earlier are lost.
        tabsContainer.removeAllViews();
        titles.clear();
        badges.clear();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = dp(12);
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            CharSequence pageTitle = adapter.getPageTitle(i);
            // A null title shows as empty text.
            title.setText(pageTitle == null ? "" : pageTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(getContext());
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(8));
            badge.setMinHeight(dp(8));
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(Color.parseColor("#F43530"));
            dot.setCornerRadius(dp(8));
            badge.setBackground(dot);
            badge.setVisibility(View.GONE);
            // The badge sits over the title at the tab's top end and stays hidden until showMsg.
            tab.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            // position is a final copy of i, so each lambda keeps its own index.
            tab.setOnClickListener(v -> onTabClick(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titles.add(title);
            badges.add(badge);
        }
        updateTabStyles();
    }

    private void onTabClick(int position) {
        // Tapping the current tab only reports a reselect and changes nothing.
        if (currentTab == position) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // Moves the pager only when it shows another page; that page change then also reaches
        // onPageSelected.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the unread count on a tab; 0 hides the badge.
     */
    public void showMsg(int position, long num) {
        // Out-of-range positions are ignored, including any given before the tabs are built.
        if (position < 0 || position >= badges.size()) {
            return;
        }
        TextView badge = badges.get(position);
        // For example 5 shows "5" and 150 shows "99+"; 0 or below hides the badge.
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against a currentTab past the last tab, such as before the first build or after a
        // rebuild with fewer pages.
        if (currentTab < 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int width = dp(16);
        // The indicator is centred on the tab, 16dp wide and 3dp tall at the bottom edge. For
        // example, a tab at left 100 px and width 80 px puts the centre at 140.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(center - width / 2f, getHeight() - dp(3), center + width / 2f, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's centre lines up with the strip's. For a 400 px strip and a tab
            // at left 500 with width 100, it scrolls to 500 - 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(int value) {
        // Converts dp to px, rounded to the nearest pixel. For example, 12 at density 2.75 gives
        // 33.5, which truncates to 33.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
