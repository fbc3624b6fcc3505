/*
 * A frame layout that hosts the emotion picker. It is a ViewPager of emotion pages with a row of
 * dot indicators below. init inflates the layout, binds both child views and hooks the page
 * listener, then creates the pager adapter from EmotionData's emotion list and one dot per page.
 * Page changes move the highlighted dot, and a click listener set through setOnTextEmotionClick is
 * handed to the adapter.
 */
package com.app.view.authorTalk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.adapters.authortalk.EmotionPagerAdapter;
import com.app.beans.authortalk.Emotion;
import com.app.beans.authortalk.EmotionData;
import com.ixlefen.authorapp.R;

public class EmotionView extends FrameLayout {

    @BindView(R.id.emotion_vp)
    ViewPager mEmotionVp;
    @BindView(R.id.emotion_indicator_view)
    EmotionIndicatorView mEmotionIndicatorView;
    private EmotionPagerAdapter adapter;
    private OnEmotionClickListener listener;

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init(context);
    }

    /**
     * The order matters here. ButterKnife.bind must fill mEmotionVp and mEmotionIndicatorView
     * before anything uses them. The dots are created from adapter.getCount(), so there is one per
     * page.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.emoji_panel_layout, this, true);

        ButterKnife.bind(this);
        
        setupPageListener();
        
        adapter = new EmotionPagerAdapter(context, EmotionData.getINSTANCE().getEmotionList());
        mEmotionVp.setAdapter(adapter);

        mEmotionIndicatorView.createPoints(adapter.getCount());
        
    }

    private void setupPageListener() {
        mEmotionVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the previously selected page so updateSelection can reset that dot before
            // the next page change. It starts at 0 to match the dot that createPoints highlights
            // first.
            int lastPosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mEmotionIndicatorView.updateSelection(lastPosition, position);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The adapter is created in init, so after construction the listener reaches it straight away.
     * The listener is also kept in this.listener.
     */
    public void setOnTextEmotionClick(OnEmotionClickListener onEmotionClickListener){
        this.listener = onEmotionClickListener;
        if(adapter != null){
            adapter.setListener(this.listener);
        }
    }

    /**
     * Delegates to the adapter's refresh.
     */
    public void clearSelection(){
        if(adapter != null){
            adapter.refresh();
        }
    }

    public interface OnEmotionClickListener{
        void onEmotionClick(Emotion emotion);
    }
    
}
