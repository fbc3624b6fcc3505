/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen, lets the user tick
 * several of them, and reports the ticked positions. onCreateView inflates the layout, wires the
 * buttons, sizes the window and keeps the root hidden. onStart then builds a SelectMultiAdapter
 * capped by the MAX argument, fills it from VALUE_DATA, restores SELECTED_VALUE_INDEX as the
 * initial selection and reveals the root. Only DIALOG_TYPE 0 fills the list. On confirm, the
 * adapter's selected positions go to the OnMultiSelectListener set through
 * setOnMultiSelectListener.
 */
package com.app.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.adapters.SelectMultiAdapter;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.MaxHeightRecyclerView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMultiItemDialog extends DialogFragment {
    private Context       context;
    private RelativeLayout         rootLayout;
    private TextView            titleView, numView;
    private MaxHeightRecyclerView recyclerView;

    private SelectMultiAdapter adapter;

    private TextView confirmView;

    /**
     * Read from the DIALOG_TYPE argument in onStart; only 0 fills the list.
     */
    private int dialogType;
    private List<String> valueList = new ArrayList<>();

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.pop_select_dialog);
        titleView = (TextView) view.findViewById(butterknife.R.id.title);
        numView = (TextView) view.findViewById(R.id.num);
        recyclerView = (MaxHeightRecyclerView) view.findViewById(R.id.rv_select);


        // The view with id tv_cancel is reused as the confirm button, so its text, text colour and
        // background from the layout are replaced here.
        confirmView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(v-> onConfirmClicked(v));

        confirmView.setText(R.string.competition_ensure);
        confirmView.setTextColor(getResources().getColor(R.color.white));
        confirmView.setBackground(getResources().getDrawable(R.drawable.shape_coner4_0067e5));

        // The close icon is forced visible here, whatever the layout sets, and closes without
        // reporting a selection.
        view.findViewById(R.id.iv_dismiss).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_dismiss).setOnClickListener(v-> onCloseClicked(v));

    }


    private void onConfirmClicked(View view) {
        // With no listener set, the tap does nothing and the dialog stays open; with one, the
        // positions are delivered before the dialog closes.
        if (listener != null) {
            listener.onSelected(adapter.getSelectedPositions());
            dismiss();
        }
    }


    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * 多选回调接口
     */
    public interface OnMultiSelectListener {
        void onSelected(ArrayList<Integer> selectedPositions);
    }

    /**
     * Package-private and meant to be set before the dialog is shown; it is read only when confirm
     * is tapped.
     */
    OnMultiSelectListener listener;
    public void setOnMultiSelectListener(OnMultiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // STYLE_NO_TITLE removes the dialog's title bar, and theme 0 keeps the default dialog
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * 创建
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tap outside the window closes the dialog with no callback.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.write_select_pop, container, false);
        bindViews(view);

        // The root stays hidden until onStart has filled the list, so an empty frame never shows;
        // for any DIALOG_TYPE other than 0 it stays hidden.
        rootLayout.setVisibility(View.GONE);

        Window dialogWindow = getDialog().getWindow();
        // A transparent background and zero decor padding let the layout's own shape span the full
        // width at the bottom edge.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.CertPopUpAnim);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without arguments no adapter is built and the root stays hidden.
        if (getArguments() != null) {
            dialogType = getArguments().getInt("DIALOG_TYPE");
            // Because onStart runs on every start, the adapter is rebuilt from the arguments each
            // time the dialog comes back to the foreground. The MAX argument caps how many items
            // can be ticked; for example, with MAX 3, trying to tick a fourth item calls
            // onMaxReached, which shows a toast containing 3.
            adapter = new SelectMultiAdapter(getContext(), 0, new SelectMultiAdapter.OnMaxSelectedListener() {
                @Override
                public void onMaxReached() {
                    ToastHelper.showToast("最多选择"+getArguments().getInt("MAX")+"本");
                }
            },getArguments().getInt("MAX"));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);


            switch (dialogType) {
                case 0:
                    if (valueList != null) {
                        // VALUE_DATA must be present, because copying a null list throws a
                        // NullPointerException.
                        valueList.clear();
                        // From here on valueList is a copy of the list held in the arguments, and
                        // numView shows its size.
                        valueList = new ArrayList<>(getArguments().getStringArrayList("VALUE_DATA"));
                        titleView.setText(getArguments().getString("TITLE"));
                        numView.setText(String.valueOf(valueList.size()));

                        adapter.setItems(valueList);

                        //前台回显
                        ArrayList<Integer> selectedList = getArguments().getIntegerArrayList("SELECTED_VALUE_INDEX");
                        // A missing SELECTED_VALUE_INDEX becomes an empty list, so nothing starts
                        // out ticked.
                        selectedList = selectedList != null ? selectedList : new ArrayList<>();
                        adapter.setSelectedPositions(selectedList);


                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }
    }


}
