/*
 * Dialog with a title, one number picker and cancel and confirm buttons, configured through
 * chained setters. Confirm closes it and hands the picker's current value to the listener, if one
 * is set; show sets up the picker's listeners just before the dialog appears.
 */
package com.app.view.customview.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.view.MediumTextView;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

public class SelectNumberDialog extends Dialog {

    private MediumTextView titleText;

    private TextView cancelButton;
    private TextView ensureButton;
    private SelectNumberView numberView;

    private OnNumberSelectedListener listener;

    @SuppressLint("InflateParams")
    public SelectNumberDialog(Context context) {
        super(context, R.style.MyDialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_select_number, null);
        titleText = view.findViewById(R.id.tv_dialog_competition_title);

        cancelButton = view.findViewById(R.id.tv_dialog_cancel);
        ensureButton = view.findViewById(R.id.tv_dialog_ensure);

        numberView = view.findViewById(R.id.snv_dialog_select_number);

        cancelButton.setOnClickListener(this::onCancelClick);
        ensureButton.setOnClickListener(this::onEnsureClick);

        // The content is fixed at 280 dp wide, in pixels, and wraps its height.
        addContentView(view, new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Closes first, then reports the picked value. With no listener, the choice is dropped.
     */
    private void onEnsureClick(View view) {
        dismiss();

        if(listener != null){
            listener.onNumberSelected(numberView.getNumber());
        }

    }

    /**
     * A null or empty array is ignored, which leaves whatever values the picker already had.
     * Otherwise both arguments are passed through as given.
     */
    public SelectNumberDialog setNumbers(String[] numbers, int selectPosition){
        if(numbers == null || numbers.length == 0){
            return this;
        }
        numberView.setNumbers(numbers, selectPosition);
        return this;
    }

    public SelectNumberDialog setListener(OnNumberSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public SelectNumberDialog setTitle(String title){
        titleText.setText(title);
        return this;
    }

    /**
     * The picker's listeners are set up here rather than in the constructor, immediately before
     * the dialog appears.
     */
    @Override
    public void show() {
        numberView.initListeners();
        super.show();
    }

    /**
     * Receives the picker's value as a String.
     */
    public interface OnNumberSelectedListener {
        void onNumberSelected(String number);
    }

}
