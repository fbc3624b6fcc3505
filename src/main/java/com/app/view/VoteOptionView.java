/*
 * One editable option row of a vote form: an EditText with a live character counter, a divider,
 * and add and minus icons. Clicks on the icons and a long press on the text are forwarded to
 * listeners the owner sets. ButterKnife fills the fields and wires the annotated handlers during
 * init, so the fields are usable once the constructor returns. The counter turns red once the
 * length passes maxWordCount, and isOverLength and isContentEmpty let the owner validate the row.
 * The minus icon's visibility is recomputed from both addMode and deleteEnabled whenever either
 * setter runs, overriding the XML attribute.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

public class VoteOptionView extends RelativeLayout {
    
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_option_count)
    TextView mCountNum;
    @BindView(R.id.v_divide_line)
    View mDivideLine;
    @BindView(R.id.rl_operation)
    RelativeLayout mOperationLayout;
    @BindView(R.id.iv_add)
    ImageView mAddIcon;
    @BindView(R.id.iv_minus)
    ImageView mMinusIcon;
    
    View inflatedView;
    
    /**
     * Limit that the counter compares against; longer text is not cut, it is only flagged.
     */
    int maxWordCount = 15;
    
    private AddClickListener addClickListener;
    private MinusClickListener minusClickListener;
    private LongClickListener longClickListener;

    public VoteOptionView(Context context) {
        this(context, null);
    }

    public VoteOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with attachToRoot true puts the layout inside this view, and ButterKnife.bind must
     * follow it because the bound ids are looked up in that inflated tree.
     */
    void init(Context context, AttributeSet attrs){
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_vote_option_config, this, true);
        ButterKnife.bind(this);
        // Attributes are read by position in the VoteOptionView styleable: 0 is the hint, 1 the
        // add icon, 2 the divider and 3 the minus icon, so reordering the declared attributes
        // shifts these indexes. The divider defaults to shown and both icons to hidden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VoteOptionView);
        boolean showDiviedLine = array.getBoolean(2, true);
        boolean showAddIcon = array.getBoolean(1,false);
        boolean showMinusIcon = array.getBoolean(3,false);
        String hint = array.getString(0);
        if(showAddIcon){
            mAddIcon.setVisibility(View.VISIBLE);
        }else{
            mAddIcon.setVisibility(View.GONE);
        }
        if(showMinusIcon){
            mMinusIcon.setVisibility(View.VISIBLE);
        }else{
            mMinusIcon.setVisibility(View.GONE);
        }
        mDivideLine.setVisibility(showDiviedLine ? VISIBLE : GONE);
        mEtContent.setHint(hint);
        // The TypedArray is recycled only after the last read.
        array.recycle();
    }

    public void setDivideLineVisible(boolean visible){
        mDivideLine.setVisibility(visible?VISIBLE:GONE);
    }

    public String getVoteItemContent(){
       return mEtContent.getText().toString();
    }
    
    @OnClick(R.id.iv_add)
    void onClickAddIcon(){
        if(addClickListener != null){
            addClickListener.onAddClick();
        }
    }
    
    @OnClick(R.id.iv_minus)
    void onClickMinusIcon(){
        if(minusClickListener != null){
            minusClickListener.onMinusClick();
        }
    }
    
    /**
     * Runs after every edit. The counter shows the current length and turns red past the limit;
     * with the default 15, a 16-character entry shows 16 in red and a 15-character one stays in
     * the normal color.
     */
    @OnTextChanged(value = R.id.et_content,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable input){
        Logger.info("VoteOptionView","input edittext ="+input);
        int wordNum = mEtContent.getText().length();
        mCountNum.setText(String.valueOf(wordNum));
        if(wordNum > maxWordCount){
            mCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
        }else{
            mCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.notification_desc_text_color));
        }
    }
    
    @OnLongClick(R.id.et_content)
    boolean onLongClickEditText(){
        // The callback fires only on a deletable row that is not the add row, but the press is
        // consumed in every case, so the EditText's own long-press handling does not run.
        if(longClickListener != null && deleteEnabled && !addMode){
            longClickListener.onLongClick();
        }
        return true;
    }
    
    @OnFocusChange(R.id.et_content)
    void onTitleFocusChange(boolean focus){
        Logger.error("VoteOptionView","content focus = "+focus);
        if(addClickListener!=null && focus){
            addClickListener.onAddClick();
        }
        int wordNum = mEtContent.getText().length();
        mCountNum.setText(String.valueOf(wordNum));
        if(focus){
            mCountNum.setVisibility(VISIBLE);
        }
        if(wordNum > maxWordCount){
            mCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
        }else{
            mCountNum.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.notification_desc_text_color));
            if(!focus){
                mCountNum.setVisibility(INVISIBLE);
            }
        }
    }
    
    public void setCLickAddListener(AddClickListener listener){
        addClickListener = listener;
    }

    public void setCLickMinusListener(MinusClickListener listener){
        minusClickListener = listener;
    }

    /**
     * INVISIBLE rather than GONE keeps the counter's space in the layout.
     */
    public void setCountVisible(boolean visible){
        Logger.info("VoteOptionView","set count visible = "+visible);
        if(visible){
            mCountNum.setVisibility(VISIBLE);
        }else{
            mCountNum.setVisibility(INVISIBLE);
        }
    }
    
    public interface AddClickListener{
        public void onAddClick();
    }

    public interface MinusClickListener{
        public void onMinusClick();
    }
    
    public void setDivideLineColor(int colorId){
        mDivideLine.setBackgroundColor(getResources().getColor(colorId));
    }
    
    public void setHint(String hint){
        mEtContent.setHint(hint);
    }
    
    public void setLongClickListener(LongClickListener listener){
        longClickListener = listener;
    }
    
    public void setMaxWordCount(int count){
        maxWordCount = count;
    }
    
    public void setText(String content){
        mEtContent.setText(content);
    }

    public interface LongClickListener{
        public void onLongClick();
    }

    /**
     * Both flags start false, so the minus icon is hidden once either setter runs and long presses
     * are ignored until setDeleteEnabled(true).
     */
    private boolean addMode;
    private boolean deleteEnabled;

    /** An "add option" row: it shows the add icon and no minus icon, and is never submitted. */
    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
        mAddIcon.setVisibility(addMode ? VISIBLE : GONE);
        // The minus icon shows only when deleteEnabled is true and addMode is false; for example,
        // setDeleteEnabled(true) followed by setAddMode(true) hides it again.
        mMinusIcon.setVisibility(deleteEnabled && !addMode ? VISIBLE : GONE);
    }

    public boolean isAddMode() {
        return addMode;
    }

    /** The minus icon shows, and a long press offers deletion, only on a row that may be deleted. */
    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        mMinusIcon.setVisibility(deleteEnabled && !addMode ? VISIBLE : GONE);
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    /**
     * Counts the UTF-16 chars of the raw text, spaces included, against the same limit the counter
     * uses.
     */
    public boolean isOverLength() {
        return mEtContent.getText().length() > maxWordCount;
    }

    /**
     * Trims first, so a row of only spaces counts as empty even though isOverLength still counts
     * those spaces.
     */
    public boolean isContentEmpty() {
        return getVoteItemContent().trim().isEmpty();
    }
}
