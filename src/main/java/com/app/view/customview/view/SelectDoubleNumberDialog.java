/*
 * Dialog with a title, two number pickers and cancel and confirm buttons, configured through
 * setters that return the dialog so calls can be chained. Confirm closes the dialog and then
 * passes both pickers' current values to the listener, if one is set; cancel only closes it. show
 * sets up the pickers' listeners just before the dialog appears.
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

public class SelectDoubleNumberDialog extends Dialog {

    private MediumTextView titleText;

    private TextView cancelButton;
    private TextView ensureButton;
    private SelectNumberView numberView1;
    private SelectNumberView numberView2;

    private OnNumbersSelectedListener listener;

    @SuppressLint("InflateParams")
    public SelectDoubleNumberDialog(Context context) {
        super(context, R.style.MyDialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_select_double_number, null);
        titleText = view.findViewById(R.id.tv_dialog_competition_title);

        cancelButton = view.findViewById(R.id.tv_dialog_cancel);
        ensureButton = view.findViewById(R.id.tv_dialog_ensure);

        numberView1 = view.findViewById(R.id.snv_dialog_select_number1);
        numberView2 = view.findViewById(R.id.snv_dialog_select_number2);

        cancelButton.setOnClickListener(this::onCancelClick);
        ensureButton.setOnClickListener(this::onEnsureClick);

        // The content is 280 dp wide, converted to pixels for this context, and wraps its height.
        // No gravity is set here, so placement comes from the style.
        addContentView(view, new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Dismisses first, then reports. The values are still read from the pickers after dismiss.
     * With no listener, the choice is dropped.
     */
    private void onEnsureClick(View view) {
        dismiss();

        if(listener != null){
            listener.onNumbersSelected(numberView1.getNumber(), numberView2.getNumber());
        }

    }

    /**
     * Each picker receives its own array and int, passed through as given. Unlike
     * SelectNumberDialog, null or empty arrays are not filtered out here.
     */
    public SelectDoubleNumberDialog setNumbers(String[] numbers1, int length1, String[] numbers2, int length2){

        numberView1.setNumbers(numbers1, length1);
        numberView2.setNumbers(numbers2, length2);
        return this;
    }

    public SelectDoubleNumberDialog setListener(OnNumbersSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public SelectDoubleNumberDialog setTitle(String title){
        titleText.setText(title);
        return this;
    }

    /**
     * initListeners runs on every show, immediately before the dialog appears, for both pickers.
     */
    @Override
    public void show() {
        numberView1.initListeners();
        numberView2.initListeners();
        super.show();
    }

    public interface OnNumbersSelectedListener {
        void onNumbersSelected(String number1, String number2);
    }

}
