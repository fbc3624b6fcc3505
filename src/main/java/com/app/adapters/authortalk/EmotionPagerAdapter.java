/*
 * Splits the emotion list into pages of 44 for a ViewPager and builds each page on demand as a
 * nine-column RecyclerView grid backed by EmotionAdapter. Each grid's EmotionAdapter gets that
 * page's items, a computed cell size and the click listener. Cell size comes from the screen width
 * and a keyboard height saved in SpUtils. refresh stores the page count in pageCount before
 * notifying, so getItemPosition can force every live page to be rebuilt.
 */
package com.app.adapters.authortalk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.beans.authortalk.Emotion;
import com.app.commponent.PerManager;
import com.app.utils.DensityUtils;
import com.app.utils.Logger;
import com.app.utils.ScreenUtils;
import com.app.utils.SpUtils;
import com.app.view.authorTalk.EmotionView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {

    private int pageCount;

    public void refresh() {
        // ViewPager calls getItemPosition for each page it holds during notifyDataSetChanged, so
        // the counter must be reset before notifying.
        pageCount = getCount();
        notifyDataSetChanged();
    }

    public EmotionPagerAdapter(Context context, List<Emotion> emotions) {
        this.context = context;
        // Field initializers run before this body, so this list replaces the empty default
        // declared below; the adapter keeps the caller's list, not a copy.
        this.emotions = emotions;
        Logger.d("EmotionPagerAdapter", "emotion size =" + emotions.size());
        pageCount = getCount();
    }

    private List<Emotion> emotions = new ArrayList<>();
    private Context context;

    private EmotionView.OnEmotionClickListener listener;

    public void setListener(EmotionView.OnEmotionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division by 44: 100 emotions give 2 full pages plus 12 left over, so 3 pages; an
        // empty list gives 0 pages.
        if (emotions.size() % 44 != 0) {
            return emotions.size() / 44 + 1;
        } else {
            return emotions.size() / 44;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView view = createPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private RecyclerView createPage(int page) {
        int itemSpacing = DensityUtils.dp2px(App.getAppContext(), 6);
        int rowCount = 5;
        int colCount = 9;
        int padding = DensityUtils.dp2px(App.getAppContext(), 10);
        int screenWidth = ScreenUtils.getScreenSize(App.getAppContext())[0];
        int defaultPadHeight = DensityUtils.dp2px(App.getAppContext(), 200);
        int height = (Integer) SpUtils.get(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString(), defaultPadHeight);
        int padHeight = height - DensityUtils.dp2px(App.getAppContext(), 30);
        Logger.d("EmotionPagerAdapter", "emotion pad height = " + padHeight);
        // Example at 3 px per dp on a 1080 px screen with the 200dp default: cells are (1080 - 144
        // - 60) / 9 = 97 and the pad is 510. The vertical spacing below is then (510 - 485 - 60) /
        // 4 = -8, so cells shrink to (510 - 60) / 5 = 90 to fit five rows.
        int cellSize = (screenWidth - itemSpacing * 8 - padding * 2) / colCount;
        if (cellSize < 0) {
            cellSize = (screenWidth - padding * 2) / colCount;
        }
        int verticalSpacing = (padHeight - (rowCount * cellSize) - 2 * padding) / (rowCount - 1);
        if (verticalSpacing < 0) {
            Logger.d("EmotionPagerAdapter", "vertical spacing = " + verticalSpacing);
            cellSize = (padHeight - 2 * padding) / rowCount;
            itemSpacing = (screenWidth - 2 * padding - cellSize * colCount) / (colCount - 1);
        }

        // 44 emotions per page, the last cell is left empty
        int start = page * (rowCount * colCount - 1);
        // end is inclusive, so each page spans 44 indexes: page 2 covers 88 to 131, and with 100
        // emotions the loop stops after index 99, giving 12 emotions plus the null cell.
        int end = start + (rowCount * colCount - 2);
        List<Emotion> items = new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int i = start;
        for (; i <= end; i++) {
            if (i < emotions.size()) {
                items.add(emotions.get(i));
            } else {
                break;
            }
        }
        items.add(null);
        GridLayoutManager layoutManager = new GridLayoutManager(context, colCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(padding, padding, padding, padding);
        EmotionAdapter adapter = new EmotionAdapter(context, items, cellSize, listener);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public int getItemPosition(Object object) {
        // The first pageCount calls after construction or refresh return POSITION_NONE, so
        // ViewPager destroys and recreates those pages with current data; after that the default
        // result is used.
        if (pageCount > 0) {
            pageCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
