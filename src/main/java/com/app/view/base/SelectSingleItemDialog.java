/*
 * Shows a single-choice list in a dialog pinned to the bottom of the screen, with its content
 * picked by DIALOG_TYPE. Type 0 lists book names and type 1 lists interaction types, both taken
 * from an IntermediatePagesRelationsBean parsed from JSON in the arguments; types 2 and 3 list the
 * VALUE_DATA strings. onCreateView inflates the layout and hides the root. onStart then reads the
 * arguments, builds a SelectSingleAdapter with this dialog as its item listener, and runs one
 * loader, which fills valueList, preselects a row and reveals the root. A tap on an item reaches
 * onItemSelected, which reports the position to an OnSingleSelectListener when one is set. Without
 * a listener, it posts the chosen book or interaction type on the EventBus and then closes.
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

import com.app.adapters.SelectSingleAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.MaxHeightRecyclerView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectSingleItemDialog extends DialogFragment implements SelectSingleAdapter.OnItemSelectListener {
    private Context       context;

    /**
     * Parsed in onStart from VALUE_INTERMEDIATE_PAGES_RELATIONS; Gson gives null for a missing
     * string, so the book and interaction loaders then take their error branch.
     */
    IntermediatePagesRelationsBean         relations;

    private RelativeLayout         rootLayout;
    private TextView            titleView, numView;
    private MaxHeightRecyclerView recyclerView;
    private SelectSingleAdapter adapter;
    private TextView confirmView;

    private int dialogType;
    private List<String> valueList = new ArrayList<>();
    /**
     * Read from SELECTED_INTERACTION_TYPE; getInt yields 0 when the key is absent, and 0 means no
     * preselection in loadInteractionTypes.
     */
    private int selectedInteractionType;
    private String selectedCbid;

    /**
     * Kept parallel to valueList, so the adapter position k names the bean at index k;
     * onItemSelected uses whichever list is non-empty to choose the event it posts.
     */
    private List<IntermediatePagesRelationsBean.BookListBean> bookList           = new ArrayList<>();
    private List<IntermediatePagesRelationsBean.InteractionTypeBean> interactionList    = new ArrayList<>();

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.pop_select_dialog);
        titleView = (TextView) view.findViewById(butterknife.R.id.title);
        numView = (TextView) view.findViewById(R.id.num);
        recyclerView = (MaxHeightRecyclerView) view.findViewById(R.id.rv_select);


        confirmView = (TextView) view.findViewById(R.id.tv_cancel);
        // The confirm button starts dimmed at 0.4 alpha, and the loaders or a tap raise it to full
        // opacity once a row is selected.
        confirmView.setAlpha(0.4f);
        confirmView.setClickable(false);
        confirmView.setOnClickListener(v-> onConfirmClicked(v));

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v-> onCloseClicked(v));

    }


    /**
     * Confirm only closes the dialog; any result is delivered from onItemSelected.
     */
    private void onConfirmClicked(View view) {
        dismiss();
    }


    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Scans every book, keeping its name for display and its bean for lookup, and notes the index
     * whose cbid equals selectedCbid. For example, with cbids "a", "b" and "c" and selectedCbid
     * "b", row 1 is preselected. A non-empty selectedCbid that matches no book preselects row 0.
     * With no books, the dialog closes and shows the network-error toast.
     */
    private void loadBookList() {
        if (valueList != null) {
            valueList.clear();
            bookList.clear();

            titleView.setText("请选择关联作品");
            if (relations != null && relations.getBookList() != null && relations.getBookList().size() > 0) {
                numView.setText(relations.getBookList().size() + "");
                int selectedPosition = 0;
                for (int k = 0; k < relations.getBookList().size(); k++) {
                    valueList.add(relations.getBookList().get(k).getBookName());
                    bookList.add(relations.getBookList().get(k));

                    // If several books share the cbid, the last match wins.
                    if (!MiscUtils.isEmptyOrNull(selectedCbid)) {
                        if (selectedCbid.equals(relations.getBookList().get(k).getCbid())) {
                            selectedPosition = k;
                        }
                    }
                }


                adapter.setItems(valueList);

                if (!MiscUtils.isEmptyOrNull(selectedCbid)) {
                    confirmView.setAlpha(1.0f);
                    confirmView.setEnabled(true);
                    adapter.setSelectedIndex(selectedPosition, valueList.get(selectedPosition));
                } else {
                    confirmView.setClickable(false);
                }
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                dismiss();
                ToastHelper.showResToast(R.string.error_net);
            }
        }
    }

    /**
     * Matches each interaction type against selectedInteractionType, so with types 1, 2 and 3 and
     * a stored value of 2, row 1 is preselected. Preselection happens only when the stored value
     * is above 0. With no interaction types, the dialog closes and shows the network-error toast.
     */
    private void loadInteractionTypes() {
        if (valueList != null) {
            valueList.clear();
            interactionList.clear();
            titleView.setText("请选择互动形式");
            if (relations != null && relations.getInteractionType()!= null && relations.getInteractionType().size() > 0) {
                numView.setText(relations.getInteractionType().size() + "");

                int selectedPosition = 0;
                for (int k = 0; k < relations.getInteractionType().size(); k++) {
                    valueList.add(relations.getInteractionType().get(k).getActtionName());
                    interactionList.add(relations.getInteractionType().get(k));

                    if (relations.getInteractionType().get(k).getType() == selectedInteractionType) {
                        selectedPosition = k;
                    }
                }


                adapter.setItems(valueList);

                if (selectedInteractionType > 0) {
                    confirmView.setAlpha(1.0f);
                    confirmView.setClickable(true);
                    adapter.setSelectedIndex(selectedPosition, valueList.get(selectedPosition));
                } else {
                    confirmView.setClickable(false);
                }
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                dismiss();
                ToastHelper.showResToast(R.string.error_net);
            }
        }
    }

    /**
     * Shows the VALUE_DATA strings under the TITLE argument, with the count left blank.
     * SELECTED_VALUE_INDEX defaults to 0 when absent, so row 0 is preselected unless the caller
     * passes a negative index. A non-negative index must be below the list size.
     */
    private void loadValueData() {
        if (valueList != null) {
            valueList = getArguments().getStringArrayList("VALUE_DATA");
            titleView.setText(getArguments().getString("TITLE"));
            numView.setText("");

            adapter.setItems(valueList);
            int selectedId = getArguments().getInt("SELECTED_VALUE_INDEX");
            if (selectedId >= 0) {
                confirmView.setAlpha(1.0f);
                confirmView.setClickable(true);
                adapter.setSelectedIndex(selectedId, valueList.get(selectedId));
            } else {
                confirmView.setClickable(false);
            }




            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(int position, String value) {
        // A listener takes precedence: the position goes to it and the EventBus is not used.
        if (listener != null) {

            listener.onSelected(position);
            dismiss();
        } else {
            // For types 2 and 3, where neither bean list is filled, a tap without a listener only
            // raises the confirm button, and the dialog stays open.
            confirmView.setAlpha(1.0f);
            confirmView.setClickable(true);
            if (bookList.size() > 0) {
                selectedCbid = bookList.get(position).getCbid();

                // The event carries code 28708 with the chosen book bean; selectedCbid is also
                // updated before the dialog closes.
                EventBus.getDefault().post(new EventBusType<>(28708, bookList.get(position)));
                dismiss();
            }

            if (interactionList.size() > 0) {
                selectedInteractionType = interactionList.get(position).getType();
                // The event carries code 28709 with the chosen interaction bean.
                EventBus.getDefault().post(new EventBusType<>(28709, interactionList.get(position)));
                dismiss();
            }
        }
    }

    /**
     * 单选回调接口
     */
    public interface OnSingleSelectListener {
        void onSelected(int selectedPosition);
    }

    /**
     * Package-private and set before the dialog is shown; when it is null, taps fall through to
     * the EventBus path.
     */
    OnSingleSelectListener listener;
    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }



    /**
     * 初始化
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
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

        // The root stays hidden until a loader in onStart reveals it, or the dialog closes when no
        // data is found.
        rootLayout.setVisibility(View.GONE);

        Window dialogWindow = getDialog().getWindow();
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
        if (getArguments() != null) {
            dialogType = getArguments().getInt("DIALOG_TYPE");
            // The selection keys are read again from the arguments on every start, replacing any
            // values set by earlier taps.
            selectedInteractionType = getArguments().getInt("SELECTED_INTERACTION_TYPE");

            selectedCbid = getArguments().getString("SELECTED_CBID");

            relations = GsonUtil.getGson().fromJson(getArguments().getString("VALUE_INTERMEDIATE_PAGES_RELATIONS"), IntermediatePagesRelationsBean.class);
            // Passing this as the listener routes every row tap to onItemSelected.
            adapter = new SelectSingleAdapter(getContext(), 0, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);


            switch (dialogType) {
                case 0:
                    loadBookList();
                    break;
                case 1:
                    loadInteractionTypes();
                    break;
                case 2:
                    loadValueData();
                    break;
                case 3:
                    // Works like loadValueData, but shows the item count and skips preselection
                    // for an empty list.
                    if (valueList != null) {
                        valueList = getArguments().getStringArrayList("VALUE_DATA");
                        titleView.setText(getArguments().getString("TITLE"));
                        numView.setText(String.valueOf(valueList.size()));

                        adapter.setItems(valueList);
                        int selectedId = getArguments().getInt("SELECTED_VALUE_INDEX");
                        if (selectedId >= 0) {
                            confirmView.setAlpha(1.0f);
                            confirmView.setClickable(true);
                            if (valueList != null && valueList.size() > 0) {
                                adapter.setSelectedIndex(selectedId, valueList.get(selectedId));
                            }
                        } else {
                            confirmView.setClickable(false);
                        }
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }
    }


}
