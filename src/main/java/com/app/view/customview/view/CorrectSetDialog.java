/*
 * A bottom dialog fragment that builds a NumberPicker from the SelectBundle argument. The items'
 * values become the labels, and the row whose key matches the selected key is preselected. Done
 * sends the picked row's key to the server through setUserCorrectSet. Only when that succeeds does
 * it post the event and dismiss; a server error shows a toast and leaves the dialog open. The
 * request's Disposable is disposed in onDestroyView, so a reply that arrives after the view is
 * gone does not run the callbacks.
 */
package com.app.view.customview.view;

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
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Bottom picker of the correction headcount, fed by a SelectBundle under "SELECT_BUNDLE". Done
 * saves the chosen headcount on the server, then posts it (an Integer) under the bundle's event
 * code.
 */
public class CorrectSetDialog extends DialogFragment {

    private NumberPicker numberPicker;
    private List<KeyValue> items;
    private int eventBusCode = -1;
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; a theme of 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_select, container, false);
        numberPicker = view.findViewById(R.id.number_picker);
        // The bundle must be set as an argument before the dialog is shown, because
        // requireArguments throws when there are no arguments.
        SelectBundle bundle = (SelectBundle) requireArguments().getSerializable("SELECT_BUNDLE");
        ((TextView) view.findViewById(R.id.iv_title)).setText(bundle.getTitle());
        items = bundle.getItems();
        eventBusCode = bundle.getEventBusCode();
        String[] labels = new String[items.size()];
        // If no item's key matches the selected key, the first row stays selected. If several
        // match, the last one wins.
        int current = 0;
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getValue();
            if (items.get(i).getKey() == bundle.getSelectedKey()) {
                current = i;
            }
        }
        numberPicker.setDisplayedValues(labels);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(items.size() - 1);
        numberPicker.setValue(current);
        // The picker value is an index into items, so the server receives the row's key, not its
        // label.
        view.findViewById(R.id.done).setOnClickListener(v -> save(items.get(numberPicker.getValue()).getKey()));
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // By now the dialog exists. Its window is placed at the bottom at full width, with a
        // transparent background and no decor padding, so the layout's own background reaches the
        // screen edges.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return view;
    }

    private void save(int useSet) {
        disposable = RetrofitClient.getInstance().getNovelApi().setUserCorrectSet(useSet)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HttpResponse response) -> {
                    // The event carries the saved key, so listeners only hear of values the server
                    // accepted.
                    EventBus.getDefault().post(new EventBusType(eventBusCode, useSet));
                    // The reply can arrive after the host has saved its state; at that point a
                    // plain dismiss would throw.
                    dismissAllowingStateLoss();
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // Shows the server's message and leaves the dialog open so the user can
                        // tap Done again.
                        ToastHelper.showToast(exception.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The disposable is null when Done was never tapped.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
