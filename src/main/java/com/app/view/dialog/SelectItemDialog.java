/*
 * Shows a bottom-anchored picker of key/value items, read from a SelectBundle argument, and sends
 * the chosen key to the server. onStart reads the bundle and calls setupPicker, which maps each
 * 1-based picker value onto the list and updates selectedItem as the user scrolls. Done submits
 * the selection through MeApi on an IO thread. On success the result message is shown, an EventBus
 * event carries the code and item, and the dialog closes. onDismiss disposes any pending request.
 */
package com.app.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.beans.SelectBundle;
import com.app.beans.event.EventBusType;
import com.app.beans.me.KeyValue;
import app.api.MeApi;

import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class SelectItemDialog extends DialogFragment {
    
    MaterialNumberPicker numberPicker;
    TextView titleView;
    TextView doneView;
    TextView cancelView;
    
    
    /**
     * Created lazily by addDisposable and disposed in onDismiss, so a reply that arrives after
     * dismissal is not delivered.
     */
    protected CompositeDisposable disposables;
    
    private MeApi api;
    
    /**
     * The item the picker currently shows. It is set in setupPicker and on every scroll, and
     * submitSelection reads it.
     */
    private KeyValue selectedItem;
    
    /**
     * The event code posted with the chosen item. It stays -1 unless the bundle supplies one.
     */
    private int eventBusCode = -1;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // STYLE_NO_TITLE removes the title bar, and theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        api = new MeApi();
    }
    
    /**
     * Filled from the bundle and used as the request parameter name in submitSelection.
     */
    String title = "";
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.dialog_item_select_check, container, false);
        titleView = (TextView) view.findViewById(R.id.iv_title);
        doneView = (TextView) view.findViewById(R.id.done);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        numberPicker = (MaterialNumberPicker) view.findViewById(R.id.number_picker);
        
        // Anchors the window to the bottom at full screen width, with a transparent, unpadded
        // background, so only the layout's own content shows.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle); //添加动画
        // Tapping outside or pressing back closes the dialog without submitting.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        return view;
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the picker is rebuilt and reset to the bundle's selected key
        // each time. With no arguments nothing is set up, and a missing bundle closes the dialog.
        if (getArguments() != null) {
            SelectBundle selectBundle = (SelectBundle) getArguments().getSerializable("SELECT_BUNDLE");
            if (selectBundle != null) {
                title = selectBundle.getTitle();
                setupPicker(selectBundle.getSelectedKey(), selectBundle.getItems());
                eventBusCode = selectBundle.getEventBusCode();
            } else {
                dismiss();
            }
        }
    }
    
    
    /**
     * Finds the bundle's key in the list, keeps the last match, and falls back to the first item
     * when nothing matches. For keys 3, 5, 7 and selectedKey 5, i is 1, so the range is 1 to 3
     * with value 2. The list must not be empty, because item 0 is read when nothing matches.
     */
    private void setupPicker(int selectedKey, final List<KeyValue> items) {
        int selectedPosition = 1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey() == selectedKey) {
                selectedPosition = i + 1;// picker values are 1-based
            }
        }
        numberPicker.setMinValue(1);
        selectedItem = items.get(selectedPosition - 1);
        numberPicker.setMaxValue(items.size());
        numberPicker.setValue(selectedPosition);
        // The formatter shows each item's text in place of its number.
        numberPicker.setFormatter(value -> formatItem(items, value));
        
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(items, picker, oldVal, newVal));
        doneView.setOnClickListener(v -> onDoneClicked(v));
        cancelView.setOnClickListener(v -> onCancelClicked(v));
    }
    
    
    private static String formatItem(final List<KeyValue> items, int value) {
        return items.get(value - 1).getValue();
    }
    
    
    /**
     * Keeps selectedItem in step with the picker. newVal is 1-based, so one is subtracted to get
     * the list index.
     */
    private void onValueChanged(final List<KeyValue> items, NumberPicker picker, int oldVal, int newVal) {
        selectedItem = items.get(newVal - 1);
    }
    
    
    private void onDoneClicked(View v) {
        submitSelection();
    }
    
    private void onCancelClicked(View v) {
        dismiss();
    }
    
    
    /**
     * Sends a one-entry map from title to the selected key as a string, for example title mapped
     * to "5".
     */
    private void submitSelection() {
        HashMap<String, String> params = new HashMap<>();
        params.put(title, selectedItem.getKey() + "");
        // The request runs on the IO scheduler, and its result is handled on the main thread,
        // where toasts and dismiss have to run.
        addDisposable(api.submitMeSettings(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ApiResult) o);
                    }
                    
                    // Toasts the server message, closes the loading indicator, posts the code and
                    // item to listeners, and then closes this dialog.
                    public void handleResult(ApiResult result) throws Exception {
                        ToastHelper.showToast(result.getMessage());
                        LoadingDialog.dismissInstance();
                        EventBus.getDefault().post(new EventBusType<>(eventBusCode, selectedItem));
                        dismiss();
                    }
                }, new NetworkErrorCallback() {
                    // Shows the server's message and closes the loading indicator, but leaves this
                    // dialog open.
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        LoadingDialog.dismissInstance();
                    }
                    
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        LoadingDialog.dismissInstance();
                    }
                }));
    }
    
    
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
    
    LayoutInflater inflater;
    
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
