/*
 * A bottom-anchored DialogFragment that lets the user pick one KeyValue from a SelectBundle
 * argument with a MaterialNumberPicker and then submits the choice. Picker values 1..n map to list
 * index value−1, the formatter shows each item's value, and selectedItem follows the wheel. Done
 * sends {title: key} through MeApi.submitMeSettings. On success it shows a toast, posts an
 * EventBusType carrying the bundle's event code and the item, and closes. Pending requests are
 * disposed when the dialog is dismissed.
 */
package com.app.view.dialog;

import android.content.DialogInterface;
import android.os.Build;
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

import app.api.MeApi;

import com.app.beans.SelectBundle;
import com.app.beans.event.EventBusType;
import com.app.beans.me.KeyValue;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.DensityUtils2;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDialog extends DialogFragment {
  TextView titleView;

  TextView doneView;

  TextView cancelView;

  MaterialNumberPicker numberPicker;
  private MeApi api;
  /**
   * Stays -1 until onStart reads the bundle, and is then posted in the EventBusType.
   */
  private int eventBusCode = -1;
  /**
   * 当前选中的key
   */
  private KeyValue selectedItem;
  /**
   * 对应的key值
   */
  String title = "";
  protected CompositeDisposable disposables;

  private void onCancelClicked(View view) {
    dismiss();
  }

  private void submitSelection() {
    HashMap<String, String> map = new HashMap<>();
    // The bundle's title is used as the parameter name, and the chosen key is sent as a string.
    map.put(title, "" + selectedItem.getKey());

    addDisposable(api.submitMeSettings(map)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResult>() {
          @Override
          public void accept(ApiResult apiResult) throws Exception {
            ToastHelper.showToast(apiResult.getMessage());
            // LoadingDialog.dismissInstance is called on success, on network error and on server
            // error.
            LoadingDialog.dismissInstance();

            EventBus.getDefault()
                .post(new EventBusType(eventBusCode, selectedItem));
            // dismissAllowingStateLoss lets the dialog close even if its state was saved while the
            // request was pending.
            dismissAllowingStateLoss();
          }
        }, new ApiErrorCallback() {

          @Override
          public void onNetError(ExceptionHandler.NetException netException) {
            super.onNetError(netException);
            LoadingDialog.dismissInstance();
          }

          @Override
          public void onServerError(ServerException serverException) {
            ToastHelper.showToast(serverException.getMessage());
            LoadingDialog.dismissInstance();
          }
        }));
  }

  private void setupPicker(int selectedKey, List<KeyValue> items) {
    // For example, with item keys [3, 5, 9] and selectedKey 5, the index becomes 2, so the wheel
    // shows the second item. A key that is missing leaves the index at 1, and with duplicate keys
    // the last match wins.
    int currentIndex = 1;

    for (int i = 0; i < items.size(); i++) {
      KeyValue keyValue = items.get(i);
      if (keyValue.getKey() == selectedKey) {
        currentIndex = i + 1;
      }
    }


    numberPicker.setMinValue(1);

    // Items must not be empty, because this always reads index currentIndex − 1, which is at least
    // 0.
    selectedItem = items.get(currentIndex - 1);

    numberPicker.setMaxValue(items.size());
    // The value is set after min and max so that it falls inside the 1..items.size() range.
    numberPicker.setValue(currentIndex);

    numberPicker.setFormatter(value -> items.get(value - 1).getValue());


    numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(items, picker, oldVal, newVal));

    doneView.setOnClickListener(view -> onDoneClicked(view));
    cancelView.setOnClickListener(view -> onCancelClicked(view));
  }

  private void onValueChanged(List items, NumberPicker view, int oldVal, int newVal) {
    // Subtracting 1 is needed because picker values start at 1 while list indices start at 0.
    selectedItem = (KeyValue) items.get(newVal - 1);
  }

  private void onDoneClicked(View view) {
    submitSelection();
  }

  protected void addDisposable(Disposable b) {
    if (null == disposables) {
      disposables = new CompositeDisposable();
    }

    disposables.add(b);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme.
    setStyle(1, 0);
    api = new MeApi();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.dialog_item_select, container, false);

    titleView = view.findViewById(R.id.iv_title);
    doneView = view.findViewById(R.id.done);
    cancelView = view.findViewById(R.id.cancel);

    numberPicker = view.findViewById(R.id.number_picker);

    // The divider height is set only on API levels above 28.
    if (Build.VERSION.SDK_INT > 28) {
      numberPicker.setSelectionDividerHeight(DensityUtils2.dp2px(0.5f));
    }

    Window window = getDialog().getWindow();
    window.setBackgroundDrawableResource(R.color.transparent);
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    window.setWindowAnimations(R.style.mystyle);
    // Tapping outside the dialog or pressing back closes it without submitting.
    getDialog().setCanceledOnTouchOutside(true);
    setCancelable(true);

    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // Stops a pending submission so its callback does not run against a closed fragment.
    if (null != disposables) {
      disposables.dispose();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start. Once selectedItem is set, its key is passed instead of the bundle's
    // selectedKey, so the wheel keeps the user's choice when the fragment restarts.
    if (getArguments() != null) {
      SelectBundle selectBundle = (SelectBundle) getArguments().getSerializable("SELECT_BUNDLE");

      if (selectBundle != null) {
        title = selectBundle.getTitle();
        setupPicker(selectedItem != null ? selectedItem.getKey() : selectBundle.getSelectedKey(),
            selectBundle.getItems());
        eventBusCode = selectBundle.getEventBusCode();
      } else {
        // Closes at once when the arguments lack a SelectBundle.
        dismiss();
      }
    }
  }
}
