/*
 * Hosts a ViewPager whose adapter draws pages from the list filled through addView, and drives
 * auto-turning with one Runnable re-posted on a main-thread Handler. startPlay and stopPlay change
 * the playing flag and the posted callback together. The Runnable checks the flag and the page
 * count on each run, so it stops by itself when there are fewer than two pages. Page selections
 * and taps are passed on to optional listeners.
 */
package com.app.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: the views added to it become pages that turn by themselves every sleep time once
 * play has started. Play type 1 turns forward and wraps to the first page; any other type turns
 * forward and then back.
 */
public class AbSlidingPlayView extends LinearLayout {
    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPageListener pageListener;
    private BannerItemClickListener itemClickListener;
    private int sleepTime = 5000;
    private int playType = 1;
    /**
     * Direction for the back-and-forth mode; kept between turns so a sweep carries on from where
     * it left off.
     */
    private boolean forward = true;
    private boolean playing;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            // Returning without re-posting ends the loop; a later startPlay is needed to resume
            // it.
            if (!playing || count < 2) {
                return;
            }
            int current = viewPager.getCurrentItem();
            int next;
            if (playType == 1) {
                // With 3 pages the order is 0, 1, 2, 0, and so on, as the modulo wraps the last
                // page back to the first.
                next = (current + 1) % count;
            } else {
                // The direction flips at either end before stepping, so with 3 pages this gives 0,
                // 1, 2, 1, 0, 1, and so on.
                if (current == count - 1) {
                    forward = false;
                } else if (current == 0) {
                    forward = true;
                }
                next = forward ? current + 1 : current - 1;
            }
            viewPager.setCurrentItem(next, true);
            handler.postDelayed(this, sleepTime);
        }
    };

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // A view can have only one parent; detaching it first lets the same page view be
                // added again after notifyDataSetChanged.
                View page = pages.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                // The position is captured when the page is instantiated, so a tap reports the
                // index the page had then.
                page.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Treating every page as changed makes notifyDataSetChanged rebuild all pages, so
                // adds and clears appear on screen.
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
        // super.addView is needed because this class's addView is overridden to store pages
        // instead of attaching children.
        super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a page.
     */
    @Override
    public void addView(View page) {
        pages.add(page);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Removes every page.
     */
    @Override
    public void removeAllViews() {
        pages.clear();
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void startPlay() {
        // Removing first keeps repeated startPlay calls from stacking several turn loops.
        handler.removeCallbacks(turnPage);
        playing = true;
        handler.postDelayed(turnPage, sleepTime);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(turnPage);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPageChangeListener(BannerPageListener listener) {
        this.pageListener = listener;
    }

    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
