/*
 * Shows the same kind of placeholder as DefaultEmptyView, built on a different layout whose inner
 * container is a RelativeLayout and reading the same attributes. Unlike that view, it keeps the
 * layout's own message and error text when the attributes are empty, hides the error text with
 * GONE, and sets the image as its source rather than its background.
 */
package com.app.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.MiscUtils;
import com.ixlefen.authorapp.R;


public class DefaultEmptyViewCenter extends LinearLayout {

    private RelativeLayout emptyLayout;
    private TextView errorText;
    private TextView msgText;
    private ImageView emptyImage;
    private Context context;

    public DefaultEmptyViewCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_default_empty_center, this);
        msgText = (TextView) this.findViewById(R.id.tv_empty_msg);
        emptyImage = (ImageView) this.findViewById(R.id.iv_empty);
        errorText = (TextView) this.findViewById(R.id.tv_error);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.empty_layout);
        // Uses the DefaultEmptyView styleable, so both placeholders accept the same XML attributes
        // at the same indices.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.DefaultEmptyView);
        boolean errorTextVisibility = ta.getBoolean(5, false);
        // Error text is GONE unless index 5 is true, so when hidden it takes no space.
        errorText.setVisibility(errorTextVisibility ? VISIBLE : GONE);
        int color = ta.getColor(0, getResources().getColor(R.color.gray_2));
        emptyLayout.setBackgroundColor(color);
        String msg = ta.getString(2);
        String errorTxt = ta.getString(3);
        int resId = ta.getResourceId(1, -1);
        // Texts are replaced only when the attribute is neither null nor empty, so an unset
        // message keeps whatever the layout defines.
        if (!MiscUtils.isEmptyOrNull(msg)) {
            msgText.setText(msg);
        }
        if (!MiscUtils.isEmptyOrNull(errorTxt)) {
            errorText.setText(errorTxt);
        }
        if (resId != -1) {
            // The image id replaces the ImageView source and leaves any background from the layout
            // in place.
            emptyImage.setImageResource(resId);
        }

        ta.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        emptyLayout.setBackgroundColor(color);
    }

    /**
     * Setting error text always shows it; setErrorButtonVisibility(false) hides it again.
     */
    public void setErrorButtonText(String msg) {
        errorText.setText(msg);
        errorText.setVisibility(VISIBLE);
    }

    public void setErrorButtonVisibility(boolean visibility) {
        errorText.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setErrorClickListener(final OnClickListener onClickListener) {
        errorText.setOnClickListener(onClickListener);
    }

    /**
     * The cast needs the image's layout params to be LinearLayout.LayoutParams, which holds only
     * when its direct parent is a LinearLayout; the margin is in pixels.
     */
    public void setErrorImgMarginTop(int margin) {
        LayoutParams layoutParams = (LayoutParams) emptyImage.getLayoutParams();
        layoutParams.topMargin = margin;
        emptyImage.setLayoutParams(layoutParams);
    }

    public void setImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setMsg(String msg) {
        msgText.setText(msg);
    }
}
