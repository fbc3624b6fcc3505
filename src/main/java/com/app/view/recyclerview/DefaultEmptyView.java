/*
 * Shows an empty or error placeholder for a list: a message, an image and an error text on a
 * colored inner layout. Setup inflates the layout, finds the four children by id and applies the
 * styled attributes. The remaining methods toggle or retext those children. Background color and
 * the general click listener go to the inner layout, while the error click listener goes to the
 * error text alone.
 */
package com.app.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;


public class DefaultEmptyView extends LinearLayout {

    private LinearLayout emptyLayout;
    private TextView errorText;
    private TextView msgText;
    private ImageView emptyImage;
    private Context context;

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        // Children are found with plain findViewById right after inflation, so the layout must
        // define all four ids or the fields stay null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_default_empty_view, this);
        msgText = (TextView) this.findViewById(R.id.tv_empty_msg);
        emptyImage = (ImageView) this.findViewById(R.id.iv_empty);
        errorText = (TextView) this.findViewById(R.id.tv_error);
        emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.DefaultEmptyView);
        // Attributes come from the DefaultEmptyView styleable by index; the color at index 0 falls
        // back to the gray_2 resource and the image id at index 1 to -1, which keeps the layout's
        // own image.
        boolean errorTextVisibility = ta.getBoolean(5, false);
        int color = ta.getColor(0, getResources().getColor(R.color.gray_2));
        boolean emptyImageVisibility = ta.getBoolean(4, false);
        emptyLayout.setBackgroundColor(color);
        String msg = ta.getString(2);
        String errorTxt = ta.getString(3);
        int resId = ta.getResourceId(1, -1);
        msgText.setText(msg);
        errorText.setText(errorTxt);
        // Error text starts INVISIBLE rather than GONE, so it keeps its space when hidden; a true
        // flag at index 4 removes the image, and an unset one keeps it visible.
        errorText.setVisibility(errorTextVisibility ? VISIBLE : INVISIBLE);
        emptyImage.setVisibility(emptyImageVisibility ? GONE : VISIBLE);
        if (resId != -1) {
            emptyImage.setBackgroundResource(resId);
        }
        ta.recycle();
    }

    /**
     * Shows the plain empty state: the image and the message, without the error text.
     */
    public void setEmptyState() {
        emptyImage.setVisibility(VISIBLE);
        errorText.setVisibility(INVISIBLE);
    }

    /**
     * Hides with INVISIBLE, keeping layout space, while setErrorButtonVisibility hides with GONE;
     * setErrorButtonText always makes the text visible.
     */
    public void setErrorVisibility(boolean visibility) {
        errorText.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    /**
     * Only the alignment of text inside the message view changes; the view's place in the layout
     * stays.
     */
    public void centerMsg() {
        msgText.setGravity(Gravity.CENTER);
    }

    /**
     * Overridden so a color set from outside goes to the inner layout, the same one colored from
     * attributes, and not to this outer view.
     */
    @Override
    public void setBackgroundColor(int color) {
        emptyLayout.setBackgroundColor(color);
    }


    /**
     * Attaches to the inner layout; the error text gets its own listener through
     * setErrorClickListener.
     */
    public void setClickListener(final OnClickListener onClickListener) {
        emptyLayout.setOnClickListener(onClickListener);
    }

    public void setErrorButtonText(String msg) {
        errorText.setText(msg);
        errorText.setVisibility(VISIBLE);
    }

    public void setErrorButtonVisibility(boolean visibility) {
        errorText.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * In error mode the error text shows as a retry button under the message.
     */
    public void setErrorMode(boolean errorMode) {
        // Delegates, so leaving error mode hides the text with GONE.
        setErrorButtonVisibility(errorMode);
    }

    public void setErrorClickListener(final OnClickListener onClickListener) {
        errorText.setOnClickListener(onClickListener);
    }

    /**
     * The cast needs the image's layout params to be LinearLayout.LayoutParams, so its direct
     * parent must be a LinearLayout; the value is in pixels, so 48 gives a 48 px top gap.
     */
    public void setErrorImgMarginTop(int margin) {
        LayoutParams layoutParams = (LayoutParams) emptyImage.getLayoutParams();
        layoutParams.topMargin = margin;
        emptyImage.setLayoutParams(layoutParams);
    }

    /**
     * Sets the background rather than the image source, the same way setup applies the index 1
     * attribute.
     */
    public void setImage(int resId) {
        emptyImage.setBackgroundResource(resId);
    }

    public void setMsg(String msg) {
        msgText.setText(msg);
    }

}
