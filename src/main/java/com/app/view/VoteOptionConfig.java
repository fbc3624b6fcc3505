/*
 * An input row for one vote option: an EditText with a live character counter, optional add and
 * minus icons, and a divider line. The constructor inflates the layout and binds its child views.
 * Styled attributes then set the initial icon, divider and hint state. Text and focus changes both
 * recompute the counter and turn it red once the length passes maxWordCount. Icon clicks, focus
 * changes and long presses on the text are passed to the caller through three optional
 * single-method callbacks.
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
import com.app.utils.StringUtils;
import com.ixlefen.authorapp.R;

public class VoteOptionConfig extends RelativeLayout {

	@BindView(R.id.iv_add)
	ImageView mAddIcon;
	@BindView(R.id.iv_minus)
	ImageView mMinusIcon;
	@BindView(R.id.et_content)
	EditText mEtContent;

	@BindView(R.id.tv_option_count)
	TextView mCountNum;

	@BindView(R.id.v_divide_line)
	View mDivideLine;

	/**
	 * Limit in characters, and text up to this length is accepted: with the default 15, a
	 * 16-character entry counts as too long.
	 */
	private int maxWordCount = 15;

	private OnMinusClickCallback minusClickListener;
	private OnAddClickCallback addClickListener;
	private OnLongClickCallback longClickListener;
	private View rootView;


	public VoteOptionConfig(Context context) {
		this(context, null);
	}

	public VoteOptionConfig(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoteOptionConfig(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// With attachToRoot true the layout's children are added to this view. Binding must
		// follow, so the fields point at those children before the attribute code below uses them.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_vote_option_config, this, true);
		ButterKnife.bind(this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoteOptionConfig);
		// Indices follow the attribute order of the VoteOptionConfig styleable. Absent attributes
		// fall back to a shown divider, hidden icons and a null hint.
		boolean showDivideLine = a.getBoolean(0, true);
		boolean showAddIcon = a.getBoolean(1, false);
		boolean showMinusIcon = a.getBoolean(2, false);
		String hintText = a.getString(3);

		mAddIcon.setVisibility(showAddIcon ? VISIBLE : GONE);
		mMinusIcon.setVisibility(showMinusIcon ? VISIBLE : GONE);
		mDivideLine.setVisibility(showDivideLine ? VISIBLE : GONE);
		mEtContent.setHint(hintText);
		a.recycle();

	}

	public boolean isTextTooLong() {
		return mEtContent.getText().length() > maxWordCount;
	}

	public boolean isContentValid() {
		return StringUtils.isValid(mEtContent.getText().toString());
	}

	public String getVoteItemContent() {

		return mEtContent.getText().toString();

	}

	public void setMaxWordCount(int maxWordCount) {
		this.maxWordCount = maxWordCount;
	}

	public void setAddIconVisible(boolean addIconVisible) {
		mAddIcon.setVisibility(addIconVisible ? VISIBLE : GONE);
	}

	public void setMinusIconVisible(boolean minusIconVisible) {
		mMinusIcon.setVisibility(minusIconVisible ? VISIBLE : GONE);
	}

	public void setDivideLineVisible(boolean divideLineVisible) {
		mDivideLine.setVisibility(divideLineVisible ? VISIBLE : GONE);
	}

	public void setHint(String hint) {
		mEtContent.setHint(hint);
	}

	public void setText(String text) {
		mEtContent.setText(text);
	}

	/**
	 * isShown is false when this row or any ancestor is hidden, not only when the icon itself is
	 * GONE.
	 */
	public boolean isAddIconShown() {

		return mAddIcon.isShown();

	}

	public boolean isMinusIconShown() {
		return mMinusIcon.isShown();
	}

	@OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void onEditTextInputChanged(Editable editable) {
		int length = mEtContent.getText().length();
		mCountNum.setText(String.valueOf(length));

		// Same rule as isTextTooLong: with a limit of 15, 15 characters keep the normal color and
		// 16 turn the counter red.
		if (length > maxWordCount) {
			mCountNum.setTextColor(getResources().getColor(me.iwf.photopicker.R.color.red));
		} else {
			mCountNum.setTextColor(getResources().getColor(me.iwf.photopicker.R.color.notification_desc_text_color));
		}
	}

	public void setCountVisible(boolean show) {
		Logger.d("VoteOptionConfig", "set count visible = " + show);
		if (show){
			mCountNum.setVisibility(VISIBLE);
		}else {
			// INVISIBLE keeps the counter's space in the layout, so the row does not shift when it
			// toggles.
			mCountNum.setVisibility(INVISIBLE);
		}
	}

	@OnFocusChange(R.id.et_content)
	void onTitleFocusChange(boolean hasFocus) {
		Logger.info("VoteOptionConfig", "content focus = " + hasFocus);
		// Gaining or losing focus also fires the add callback, the same one the add icon triggers.
		if (addClickListener != null) {
			addClickListener.onAction();
		}
		int length = mEtContent.getText().length();
		mCountNum.setText(String.valueOf(length));
		if (hasFocus){
			mCountNum.setVisibility(VISIBLE);
		}
		if (length > maxWordCount) {
			mCountNum.setTextColor(getResources().getColor(me.iwf.photopicker.R.color.red));
		} else {
			mCountNum.setTextColor(getResources().getColor(me.iwf.photopicker.R.color.notification_desc_text_color));
			// Losing focus hides the counter only when the text fits. With 20 characters and a
			// limit of 15 it stays visible in red.
			if (!hasFocus){
				mCountNum.setVisibility(INVISIBLE);
			}
		}
	}

	@OnClick(R.id.iv_add)
	void onClickAddIcon() {
		if (addClickListener != null) {
			addClickListener.onAction();
		}
	}

	@OnLongClick(R.id.et_content)
	boolean onLongClickEditText() {
		if (longClickListener != null) {
			longClickListener.onAction();
		}
		// Returning true consumes the long press, so the EditText's own long-press handling does
		// not run even when no callback is set.
		return true;
	}

	@OnClick(R.id.iv_minus)
	void onClickMinusIcon() {
		if (minusClickListener != null) {
			minusClickListener.onAction();
		}
	}

	public void setCLickAddListener(OnAddClickCallback callback) {
		this.addClickListener = callback;
	}

	public void setCLickMinusListener(OnMinusClickCallback callback) {
		this.minusClickListener = callback;
	}

	public void setLongClickListener(OnLongClickCallback callback) {
		this.longClickListener = callback;
	}

	public interface OnAddClickCallback {
		void onAction();
	}

	public interface OnMinusClickCallback {
		void onAction();
	}

	public interface OnLongClickCallback {
		void onAction();
	}

}
