/*
 * Inflates a list row with a book name, optional add and minus icons and a divider, and sets the
 * icon and divider visibility from XML attributes. Views and click handlers are wired by
 * ButterKnife through the generated RecommendBookItem_ViewBinding. Taps on the name or the add
 * icon both go to the add listener, the minus icon goes to the minus listener with a tracked
 * event, and a long press on the name goes to the long-click listener.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.app.report.EventTracker;
import com.ixlefen.authorapp.R;

public class RecommendBookItem extends RelativeLayout {

    @BindView(R.id.iv_add)
    ImageView mAddIcon;
    @BindView(R.id.iv_minus)
    ImageView mMinusIcon;
    @BindView(R.id.v_divide_line)
    View mDivideLine;
    @BindView(R.id.tv_book_name)
    TextView mBookName;

    private View contentView;
    private OnAddClickListener addClickListener;
    private OnMinusClickListener minusClickListener;
    private OnItemLongClickListener longClickListener;

    public RecommendBookItem(Context context) {
        this(context, null);
    }

    public RecommendBookItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendBookItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Inflates with attachToRoot true so the layout's views become children of this
        // RelativeLayout; ButterKnife.bind must come after it, since it finds views by id in this
        // tree and wires the handlers below.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_recommend_book_item, this, true);
        ButterKnife.bind(this);

        // Reads R.styleable.VoteOptionView by index. By default the divider is shown and
        // both icons are hidden.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.VoteOptionView);
        boolean showDivideLine = attr.getBoolean(2, true);
        boolean showAddIcon = attr.getBoolean(1, false);
        boolean showMinusIcon = attr.getBoolean(3, false);
        attr.getString(0);

        // GONE rather than INVISIBLE, so a hidden icon or divider takes no space; the setters
        // below do the same.
        mAddIcon.setVisibility(showAddIcon ? VISIBLE : GONE);
        mMinusIcon.setVisibility(showMinusIcon ? VISIBLE : GONE);
        mDivideLine.setVisibility(showDivideLine ? VISIBLE : GONE);
        attr.recycle();
    }


    /**
     * Only VISIBLE counts; both GONE and INVISIBLE return false.
     */
    public boolean isAddIconVisible() {
        return mAddIcon.getVisibility() == VISIBLE;
    }

    public boolean isMinusIconVisible() {
        return mMinusIcon.getVisibility() == VISIBLE;
    }


    public void setAddIconVisible(boolean isVisible) {
        mAddIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDivideLineVisible(boolean isVisible) {
        mDivideLine.setVisibility(isVisible ? VISIBLE : GONE);
    }


    public void setMinusIconVisible(boolean isVisible) {
        mMinusIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }


    /**
     * Tapping the name behaves like tapping the add icon; without a listener nothing happens.
     */
    @OnClick(R.id.tv_book_name)
    void onClickAddBook() {
        if (addClickListener != null)
            addClickListener.onAddClick();
    }

    @OnClick(R.id.iv_add)
    void onClickAddIcon() {
        if (addClickListener != null)
            addClickListener.onAddClick();
    }

    @OnClick(R.id.iv_minus)
    void onClickMinusIcon() {
        // The click is tracked only when a minus listener is set, and before that listener runs.
        if (minusClickListener != null) {
            EventTracker.trackClick("ZJ_C91");
            minusClickListener.onMinusClick();
        }
    }

    @OnLongClick(R.id.tv_book_name)
    boolean onLongClickEditText()
    {
        // Returns true even without a listener, so the long press is always consumed and no click
        // follows it.
        if (longClickListener!=null){
            longClickListener.onItemLongClick();
        }
        return true;
    }


    public void setBookName(CharSequence text) {
        mBookName.setText(text);
    }

    public void setBookName(String text) {
        mBookName.setText(text);
    }

    /**
     * This one listener serves taps on both the name and the add icon.
     */
    public void setCLickAddListener(OnAddClickListener listener) {
        addClickListener = listener;
    }

    public void setCLickMinusListener(OnMinusClickListener listener) {
        minusClickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public interface OnAddClickListener {
        public void onAddClick();
    }

    public interface OnMinusClickListener {
        public void onMinusClick();
    }

    public  interface OnItemLongClickListener{
        void onItemLongClick();
    }
}
