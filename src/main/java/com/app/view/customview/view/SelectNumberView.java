/*
 * A vertical number picker. A scroll view holds one 48dp TextView per value, with two rows' worth
 * of margin above the first item and below the last, so the end items can scroll to the same spot
 * as the others. Call setNumbers first, then initListeners. The posted scroll moves the selected
 * item into place after layout, and later scroll callbacks turn the distance scrolled into
 * selectedIndex and move the blue bold highlight. getNumber returns the current pick, clamped to
 * the array.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

public class SelectNumberView extends LinearLayout {
    private CallBackScrollStatusScrollView scrollView;
    private LinearLayout itemContainer;
    private Context context;
    private String[] numbers;
    /**
     * Scroll position recorded before initialization. Later offsets are measured from it.
     */
    private int lastScrollY;
    private int selectedIndex;
    /**
     * One-based position of the item selected in setNumbers, so centerIndex - 1 is its index.
     */
    private int centerIndex;
    /**
     * Child that now has the highlight style. It is always clamped to a valid child index.
     */
    private int highlightedIndex;
    private boolean initialized;

    public SelectNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView = new CallBackScrollStatusScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(params);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setLayoutParams(params);
        this.context = context;
        scrollView.addView(itemContainer);
        addView(scrollView);
    }

    private void scrollToInitialPosition() {
        // Item k sits 96dp plus 48dp * k down the content, so scrolling by 48dp * k puts it two
        // rows below the top. At density 2 with selected 3, this scrolls to 288px.
        scrollView.scrollTo(0, DensityUtils.dpToPx(context, 48) * (centerIndex - 1));
        initialized = true;
    }

    private void onScrollChanged(int y) {
        // Callbacks that arrive before the initial scroll has finished only record the baseline.
        if (!initialized) {
            lastScrollY = y;
            return;
        }
        // Rounds the distance from the baseline to whole rows. For example, with a baseline of
        // 288px, 96px rows and y = 400, 112 / 96 rounds to 1, one row below the initial pick.
        int pos = (int) Math.round((y - lastScrollY) * 1.0 / DensityUtils.dpToPx(context, 48));
        selectedIndex = centerIndex - 1 + pos;
        TextView highlightedTv = (TextView) itemContainer.getChildAt(highlightedIndex);
        highlightedTv.setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf"));
        highlightedTv.setTextColor(context.getResources().getColor(R.color.gray_5));
        TextView centerTv;
        // The highlight is clamped to the first or last child, but selectedIndex stays unclamped;
        // getNumber clamps it again.
        if (centerIndex - 1 + pos < 0) {
            centerTv = (TextView) itemContainer.getChildAt(0);
            highlightedIndex = 0;
        } else if (centerIndex - 1 + pos > itemContainer.getChildCount() - 1) {
            centerTv = (TextView) itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            highlightedIndex = itemContainer.getChildCount() - 1;
        } else {
            centerTv = (TextView) itemContainer.getChildAt(centerIndex - 1 + pos);
            highlightedIndex = centerIndex - 1 + pos;
        }
        centerTv.setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_bold.ttf"));
        centerTv.setTextColor(Color.parseColor("#0067E5"));
    }

    private void onItemClicked(int index, View view) {
        // Scrolls the tapped item to the same spot the initial scroll uses, and hands the target
        // to the custom scroll view through setDefaultY.
        scrollView.smoothScrollTo(0, index * DensityUtils.dpToPx(context, 48));
        scrollView.setDefaultY(index * DensityUtils.dpToPx(context, 48));
    }

    public void initListeners() {
        // Posting waits until the scroll view has been laid out, so scrollTo has content height to
        // move within.
        scrollView.post(() -> scrollToInitialPosition());
        scrollView.setOnScrollListener(y -> onScrollChanged(y));
    }

    public String getNumber() {
        if (numbers != null && numbers.length > 0) {
            return numbers[selectedIndex < 0 ? 0 : (selectedIndex >= numbers.length ? numbers.length - 1 : selectedIndex)];
        } else {
            return "";
        }
    }

    public void setNumbers(String[] numbers, int selected) {
        // Null or empty input is ignored, and the previous items stay.
        if (numbers == null || numbers.length == 0) {
            return;
        }
        this.numbers = numbers;
        // The selected index is not range-checked here.
        this.centerIndex = selected + 1;
        this.selectedIndex = selected;
        this.highlightedIndex = selected;
        itemContainer.removeAllViews();
        for (int i = 0; i < numbers.length; i++) {
            String number = numbers[i];
            TextView item = new TextView(context);
            item.setText(number);
            if (i == centerIndex - 1) {
                item.setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_bold.ttf"));
                item.setTextColor(Color.parseColor("#0067E5"));
            } else {
                item.setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf"));
                item.setTextColor(context.getResources().getColor(R.color.gray_5));
            }
            item.setTextSize(16);
            item.setClickable(true);
            item.setBackgroundResource(R.drawable.selector_itemcolor);
            item.setGravity(Gravity.CENTER);
            final int index = i;
            item.setOnClickListener(view -> onItemClicked(index, view));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48));
            // With only one value, the else branch is never reached, so that item gets only the
            // top margin.
            if (i == 0) {
                params.topMargin = 2 * DensityUtils.dpToPx(context, 48);
            } else if (i == numbers.length -1) {
                params.bottomMargin = 2 * DensityUtils.dpToPx(context, 48);
            }
            item.setLayoutParams(params);
            itemContainer.addView(item);
        }
    }
}
