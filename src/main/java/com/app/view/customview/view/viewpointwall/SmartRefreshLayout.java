/*
 * Pulls one content view past its scroll ends to reveal a refresh header above it or a load footer
 * below it, by scrolling this layout itself rather than the content. onInterceptTouchEvent claims
 * a move only once the content (an AdapterView, ScrollView or RecyclerView) is at its top or
 * bottom. onTouchEvent then moves the layout with scrollBy and records a state that decides what
 * ACTION_UP does. Release animations share one Scroller that computeScroll applies frame by frame;
 * refresh and load keep the header or footer partly open and call the RefreshListener. Completion
 * messages to the handler collapse it again and return to STATE_IDLE.
 */
package com.app.view.customview.view.viewpointwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.authorapp.R;

/**
 * Scroll convention: negative getScrollY() shows the header, 0 to maxScrollY scrolls through
 * content, and values above maxScrollY show the footer.
 */
public class SmartRefreshLayout extends ViewGroup {
    private static final int DURATION = 650;//当准备回弹效果时，回弹需要的时间
    /**
     * Static, so each construction overwrites it for all instances; it is both the trigger
     * distance and how far the header or footer stays open while busy.
     */
    private static int effectiveScrollDistance;//有效滑动距离，超过后松手触发刷新或加载
    /**
     * Per-move cap in pixels when dragging back from an open header or footer, e.g. a step of -50
     * becomes -30.
     */
    private static final int MAX_BOUNCE = 30;//当处于刷新或加载时，上拉或下拉频率高时，限制每次滑动最大边界

    private static final int STATE_IDLE = 0;//初始状态
    private static final int STATE_LESS_REFRESH = 1;//下拉距离不满足要求
    private static final int STATE_MORE_REFRESH = 2;//下拉距离满足要求
    private static final int STATE_LESS_LOAD = 3;//上推距离不满足要求
    private static final int STATE_MORE_LOAD = 4;//上推距离满足要求

    private static final int MSG_REFRESH_COMPLETE = 1;//刷新结束
    private static final int MSG_LOAD_COMPLETE = 2;//加载结束

    private Drawable background = null;//背景颜色

    private int state = STATE_IDLE;//当前所处状态
    private boolean enablePullUp; //是否允许上拉加载
    private boolean enablePullDown; //是否允许下拉刷新

    private LayoutInflater inflater;
    private RelativeLayout header;//headerView
    private TextView headerText;//尝试刷新 / 松手刷新 / 刷新中
    private GhostLoadingView headerLoading;//下拉刷新过程中显示加载动画
    private RelativeLayout footer;//footerView
    private TextView footerText;//尝试刷新 / 松手刷新 / 加载中
    private EatBeanLoadingView footerLoading;//上拉加载过程中显示加载动画

    private int contentHeight;//内容区域总高度
    private int maxScrollY;//最大滚动边界
    private int lastInterceptY;//记录上次触发拦截时的Y坐标 判断上滑还是下滑
    /**
     * Previous Y seen by onTouchEvent, seeded on ACTION_DOWN in onInterceptTouchEvent; its
     * difference to the current Y is the drag step.
     */
    private int lastTouchY;

    private Scroller scroller;//滑动辅助类

    private int lastContentIndex;//contentView 最后一个元素index 默认只有一个child

    /**
     * Handler() binds to the Looper of the thread creating the view; each case animates back to
     * the rest position and resets the indicator views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE://刷新结束，收起header
                    // Animates scrollY back to 0, the top edge, hiding the header over DURATION
                    // ms.
                    scroller.startScroll(0, getScrollY(),
                            0, -getScrollY(), DURATION);
                    headerText.setText(R.string.srl_keep_pull_down);
                    headerText.setVisibility(View.VISIBLE);
                    headerLoading.stopLoading();
                    headerLoading.setVisibility(View.GONE);
                    state = STATE_IDLE;
                    break;
                case MSG_LOAD_COMPLETE://加载结束，收起footer
                    // dy is maxScrollY - scrollY, so the animation ends at maxScrollY with the
                    // footer just out of view.
                    scroller.startScroll(0, getScrollY(),
                            0, -(getScrollY() - maxScrollY), DURATION);
                    footerText.setText(R.string.srl_keep_pull_up);
                    footerText.setVisibility(View.VISIBLE);
                    footerLoading.stopLoading();
                    footerLoading.setVisibility(View.GONE);
                    state = STATE_IDLE;
                    break;
            }
        }
    };

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setEnabledPullUp(boolean enabled) {
        this.enablePullUp = enabled;
        // Only hides the footer; enabling again never shows it, and no footer exists if pull-up
        // was off when inflation finished.
        if (!enablePullUp && footer != null && footer.isShown()) {
            footer.setVisibility(View.GONE);
        }
    }

    public void setEnabledPullDown(boolean enabled) {
        this.enablePullDown = enabled;
        // Unlike setEnabledPullUp, re-enabling also shows an existing header; a header is only
        // created if pull-down was on when inflation finished.
        if (!enablePullDown && header != null && header.isShown()) {
            header.setVisibility(View.GONE);
        } else if (enablePullDown && header != null) {
            header.setVisibility(View.VISIBLE);
        }
    }

    private RefreshListener listener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads by raw index into the styleable; both pulls default to enabled and the background
        // to none.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        try {
            enablePullDown = array.getBoolean(2, true);
            enablePullUp = array.getBoolean(3, true);
            background = array.getDrawable(4);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            array.recycle();
        }

        inflater = LayoutInflater.from(context);
        scroller = new Scroller(context);
        effectiveScrollDistance = (int) context.getResources().getDimension(R.dimen.srl_effective_scroll);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //因为我们现阶段设置只能设置一个子控件 所以这里获取的是最后一个元素也就是第一个子控件
        lastContentIndex = getChildCount() - 1;
        if (enablePullDown) {
            createHeader();
        }
        if (enablePullUp) {
            createFooter();
        }
    }

    private void createHeader() {
        // Inflated without a parent, then added with match-parent params that measureChild later
        // reads.
        header = (RelativeLayout) inflater.inflate(R.layout.srl_layout_header, null);
        if (background != null) {
            header.setBackgroundDrawable(background);
        }
        headerText = (TextView) header.findViewById(R.id.srl_tv_pull_down);
        headerLoading = (GhostLoadingView) header.findViewById(R.id.srl_glv_pull_down);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        addView(header, params);
    }

    private void createFooter() {
        // Same steps as createHeader; onLayout places this view below the content.
        footer = (RelativeLayout) inflater.inflate(R.layout.srl_layout_footer, null);
        if (background != null) {
            footer.setBackgroundDrawable(background);
        }
        footerText = (TextView) footer.findViewById(R.id.srl_tv_pull_up);
        footerLoading = (EatBeanLoadingView) footer.findViewById(R.id.srl_elv_pull_up);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        addView(footer, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this layout's own size from the specs; every child, header and footer
        // included, is then measured against the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //迭代计算
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reset each pass and grown as content children are stacked, so the footer, added last,
        // lands right below the content.
        contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == header) {//如果当前元素是headerView
                // Header sits wholly above the top edge, from -height to 0, so it appears only
                // when scrollY turns negative.
                childView.layout(0,
                        0 - childView.getMeasuredHeight(),
                        childView.getMeasuredWidth(),
                        0);
                continue;
            }
            if (childView == footer) {//如果当前元素是footerView
                // The footer follows all content children, so contentHeight is the full content
                // height here.
                childView.layout(0,
                        contentHeight,
                        childView.getMeasuredWidth(),
                        contentHeight + childView.getMeasuredHeight());
                continue;
            }
            childView.layout(0,
                    contentHeight,
                    childView.getMeasuredWidth(),
                    contentHeight + childView.getMeasuredHeight());

            // Only content children add height; a ScrollView counts as exactly this layout's
            // height instead of its own.
            if (i <= lastContentIndex) {
                if (childView instanceof ScrollView) {
                    contentHeight += getMeasuredHeight();
                } else {
                    contentHeight += childView.getMeasuredHeight();
                }
            }

        }
        //max height of scroller
        maxScrollY = contentHeight - getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Down events are never intercepted, so the content child still receives the gesture
        // start.
        boolean intercept = false;
        int interceptY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Seeds onTouchEvent's drag origin, since the down event itself goes to the child.
                lastTouchY = interceptY;
                break;

            case MotionEvent.ACTION_MOVE:
                // Finger moving down: steal the gesture only if the first child cannot scroll
                // further up; other child types are never intercepted.
                if (interceptY > lastInterceptY) {//下滑
                    View view = getChildAt(0);
                    if (view instanceof AdapterView) {
                        intercept = isAdapterViewAtTop(view);
                    } else if (view instanceof ScrollView) {
                        intercept = isScrollViewAtTop(view);
                    } else if (view instanceof RecyclerView) {
                        intercept = isRecyclerViewAtTop(view);
                    }

                } else if (interceptY < lastInterceptY) {//上滑
                    // Finger moving up: check the last content child against its bottom end.
                    View view = getChildAt(lastContentIndex);
                    if (view instanceof AdapterView) {
                        intercept = isAdapterViewAtBottom(view);
                    } else if (view instanceof ScrollView) {
                        intercept = isScrollViewAtBottom(view);
                    } else if (view instanceof RecyclerView) {
                        intercept = isRecyclerViewAtBottom(view);
                    }

                }
            // The MOVE case falls through here without effect.
            default:
                break;
        }
        // Stored for every action, including ACTION_DOWN, so the first move compares against the
        // down position.
        lastInterceptY = interceptY;
        return intercept;
    }

    private boolean isAdapterViewAtTop(View view) {
        AdapterView adapterView = (AdapterView) view;
        // At top when item 0 is first visible and its view touches the top, or when no item views
        // exist.
        return (adapterView.getFirstVisiblePosition() == 0 && (adapterView.getChildCount() == 0 || adapterView.getChildAt(0).getTop() == 0));//判断是否listView是否滑动到顶部
    }

    private boolean isAdapterViewAtBottom(View view) {
        AdapterView adapterView = (AdapterView) view;
        // The last item view's bottom is compared with this layout's measured height, not the
        // AdapterView's own height.
        return (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                && (adapterView.getChildCount() == 0 || adapterView.getChildAt(adapterView.getChildCount() - 1).getBottom() == getMeasuredHeight()));//判断是否listView是否滑动到底部
    }

    private boolean isScrollViewAtTop(View view) {
        return view.getScrollY() <= 0;
    }

    private boolean isScrollViewAtBottom(View view) {
        ScrollView scrollView = (ScrollView) view;//是否滑动到底部
        View innerView = scrollView.getChildAt(0);
        // Bottom once scrolled by the inner child's excess height; e.g. inner 1500 in a 1000 px
        // view needs scrollY >= 500.
        return scrollView.getScrollY() >= (innerView.getHeight() - scrollView.getHeight());
    }

    private boolean isRecyclerViewAtTop(View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        // An offset of 0 means the list sits at its start.
        return recyclerView.computeVerticalScrollOffset() <= 0;
    }

    private boolean isRecyclerViewAtBottom(View view) {
        RecyclerView recyclerView = (RecyclerView) view;//是否滑动到底部
        // At the end when visible extent plus offset reaches the total range.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: lastTouchY 500 and touchY 520 give -20, a downward drag toward the
                // header.
                int touchOffset = lastTouchY - touchY;//正数 上拉，负数时下拉
                if (touchOffset < 0) {//back to header
                    // Pull down only while the layout is scrolled below its top (scrollY > 0) or
                    // the header shows at most half its height; beyond that, downward moves are
                    // dropped.
                    if (enablePullDown && header != null && (getScrollY() > 0 || Math.abs(getScrollY()) <= header.getMeasuredHeight() / 2)) {//下滑并且当前滑动未超过headerView的一半
                        // Dragging back from an open footer: each step is capped at MAX_BOUNCE,
                        // and the state drops to STATE_LESS_LOAD once less than
                        // effectiveScrollDistance of footer shows.
                        if (state == STATE_LESS_LOAD || state == STATE_MORE_LOAD) {//如果当前已经是STATE_LESS_LOAD或则STATE_MORE_LOAD
                            if (getScrollY() > 0) {//内容区域是否向上滚动过
                                scrollBy(0, touchOffset < -MAX_BOUNCE ? -MAX_BOUNCE : touchOffset);//如果距离大于最大距离，则设置间距为最大距离
                                if (getScrollY() < maxScrollY + effectiveScrollDistance) {//footer显示区域是否小于effectiveScrollDistance
                                    setState(STATE_LESS_LOAD);
                                }
                            }
                        } else {
                            // Otherwise follow the finger exactly; STATE_MORE_REFRESH, once
                            // reached, is only lowered by a later upward move.
                            scrollBy(0, touchOffset);
                            if (state != STATE_MORE_REFRESH) {
                                if (getScrollY() <= 0) {//header开始显示
                                    if (state != STATE_LESS_REFRESH) {
                                        setState(STATE_LESS_REFRESH);
                                    }
                                    // Example: with effectiveScrollDistance 100, scrollY -120
                                    // switches to STATE_MORE_REFRESH and changes the header text.
                                    if (Math.abs(getScrollY()) > effectiveScrollDistance) {
                                        setState(STATE_MORE_REFRESH);
                                    }
                                }
                            }

                        }
                    }
                } else if (touchOffset > 0) {//pull up to footer
                    // Moves stop once more than half the footer shows.
                    if (enablePullUp && getScrollY() <= maxScrollY + footer.getMeasuredHeight() / 2) {//上滑并且，当前滑动不要超出footer显示高度的一半
                        // Pushing up while the header is open: steps are capped at MAX_BOUNCE,
                        // falling back to STATE_LESS_REFRESH once less than
                        // effectiveScrollDistance of header shows.
                        if (state == STATE_LESS_REFRESH || state == STATE_MORE_REFRESH) {
                            if (getScrollY() <= 0) {
                                scrollBy(0, touchOffset > MAX_BOUNCE ? MAX_BOUNCE : touchOffset);
                                if (Math.abs(getScrollY()) < effectiveScrollDistance) {
                                    setState(STATE_LESS_REFRESH);
                                }
                            }
                        } else {
                            scrollBy(0, touchOffset);
                            if (state != STATE_MORE_LOAD) {
                                if (getScrollY() >= maxScrollY) {//footer开始显示
                                    if (state != STATE_LESS_LOAD) {
                                        setState(STATE_LESS_LOAD);
                                    }
                                    // Example: maxScrollY 200 and distance 100 switch to
                                    // STATE_MORE_LOAD at scrollY 300.
                                    if (getScrollY() >= (maxScrollY + effectiveScrollDistance)) {//footer显示超过effectiveScrollDistance
                                        setState(STATE_MORE_LOAD);
                                    }
                                }
                            }

                        }
                    }
                }
                // Updated on every move, even ignored ones, so each step is measured from the
                // previous event.
                lastTouchY = touchY;
                break;

            case MotionEvent.ACTION_UP:
                // The state left by the last move decides whether to snap back or start refreshing
                // or loading.
                switch (state) {
                    case STATE_IDLE:
                        onReleaseIdle();
                        break;
                    case STATE_LESS_REFRESH://属于下拉刷新状态，但是滑动的距离不满足要求
                        releasePullDown();
                        break;
                    case STATE_MORE_REFRESH://属于下拉刷新状态，并且滑动的距离满足要求
                        refreshPullDown();
                        break;
                    case STATE_LESS_LOAD://属于上拉加载状态，但是滑动的距离不满足要求
                        releasePullUp();
                        break;
                    case STATE_MORE_LOAD://属于上拉加载状态，并且滑动的距离满足要求
                        loadPullUp();
                        break;
                }

                break;
        }
        // Cleared after every event this view handles.
        lastInterceptY = 0;
        postInvalidate();
        // Always consumes the event, so the rest of the gesture comes here.
        return true;
    }

    /**
     * 修改状态或修改提示文本
     */
    private void setState(int state){
        // Only the MORE states change text; the LESS states just record the state.
        switch (state) {
            case STATE_LESS_REFRESH:
                this.state = STATE_LESS_REFRESH;
                break;
            case STATE_MORE_REFRESH:
                this.state = STATE_MORE_REFRESH;
                headerText.setText(R.string.srl_release_to_refresh);
                break;
            case STATE_LESS_LOAD:
                this.state = STATE_LESS_LOAD;
                break;
            case STATE_MORE_LOAD:
                this.state = STATE_MORE_LOAD;
                footerText.setText(R.string.srl_release_to_refresh);
                break;
        }
    }
    /**
     * 取消刷新，隐藏显示区域
     */
    private void releasePullDown(){
        // dy of -scrollY ends at 0; e.g. from -80 it scrolls by +80 to hide the header.
        scroller.startScroll(0,
                getScrollY(),
                0,
                -getScrollY(),
                DURATION);
        headerText.setText(R.string.srl_keep_pull_down);
        state = STATE_IDLE;
    }

    /**
     * 下拉刷新，超出屏幕顶部effectiveScrollDistance
     */
    private void refreshPullDown(){
        // Ends at -effectiveScrollDistance: from -150 with distance 100, dy is 50; state stays
        // STATE_MORE_REFRESH until MSG_REFRESH_COMPLETE resets it.
        scroller.startScroll(0,
                getScrollY(),
                0,
                -(getScrollY() - (-effectiveScrollDistance)),
                DURATION);

        headerText.setVisibility(View.GONE);
        headerLoading.setVisibility(View.VISIBLE);
        headerLoading.startLoading();
        if (listener != null) {
            listener.onPullDownRefresh();
        }
    }

    /**
     * 取消加载，隐藏显示区域
     */
    private void releasePullUp(){
        // Ends at maxScrollY, where the footer is just hidden.
        scroller.startScroll(0,
                getScrollY(),
                0,
                -(getScrollY() - maxScrollY),
                DURATION);
        footerText.setText(R.string.srl_keep_pull_up);
        state = STATE_IDLE;
    }

    /**
     * 上拉加载，超出屏幕底部effectiveScrollDistance
     */
    private void loadPullUp(){
        // Ends at maxScrollY + effectiveScrollDistance, leaving that much footer visible; state
        // stays STATE_MORE_LOAD until MSG_LOAD_COMPLETE.
        scroller.startScroll(0,
                getScrollY(),
                0,
                -(getScrollY() - effectiveScrollDistance - maxScrollY),
                DURATION);

        footerText.setVisibility(View.GONE);
        footerLoading.setVisibility(View.VISIBLE);
        footerLoading.startLoading();
        if (listener != null) {
            listener.onPullUpLoad();
        }
    }

    /**
     * Release in STATE_IDLE leaves the scroll offset where the drag put it.
     */
    private void onReleaseIdle(){

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns true while an animation runs, and its current Y is applied
        // with scrollTo.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
        }
        // Requests a redraw on every call, so computeScroll keeps being invoked.
        postInvalidate();
    }

    /**
     * Both callbacks fire on release, right after the animation that keeps the header or footer
     * open starts.
     */
    public interface RefreshListener {
        /**
         * 下拉刷新时触发回调
         */
        void onPullDownRefresh();

        /**
         * 上拉加载时触发回调
         */
        void onPullUpLoad();
    }
}
