package com.app.view.customview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 * The shared option sheet at the bottom of the screen: rows made by the static builders, then a
 * cancel button. Each row's action closes the sheet itself.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * The builders make rows with the context of the most recently constructed sheet.
     */
    private static WeakReference<Context> sContextRef;
    private LinearLayout itemContainer;
    private View contentView;

    public ActionSheetDialog(Context context) {
        super(context, R.style.MyDialog2);
        sContextRef = new WeakReference<>(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_select_option, null);
        contentView = rootView;
        itemContainer = rootView.findViewById(R.id.ll_option_items);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(rootView, new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addItem(SelectOptionItemView item) {
        itemContainer.addView(item);
    }

    public static SelectOptionItemView createItem(int iconResId, String title, int titleColor, String tip,
                                                  SelectOptionItemView.OnOptionClickListener listener) {
        return createColoredItem(iconResId, title, titleColor, 0, tip, listener);
    }

    /**
     * A row drawn at the given opacity, e.g. 0.4f for an option that does not apply at the moment.
     */
    public static SelectOptionItemView createItem(int iconResId, String title, int titleColor, String tip, int tipColor,
                                                  float alpha, SelectOptionItemView.OnOptionClickListener listener) {
        SelectOptionItemView item = createColoredItem(iconResId, title, titleColor, tipColor, tip, listener);
        item.setAlpha(alpha);
        return item;
    }

    public static SelectOptionItemView createItem(int iconResId, String title, int titleColor, String tip,
                                                  boolean selected, SelectOptionItemView.OnOptionClickListener listener) {
        SelectOptionItemView item = createItem(iconResId, title, titleColor, tip, listener);
        item.setSelected(selected);
        return item;
    }

    /**
     * A row that turns a state on or off; its title names the change.
     */
    public static SelectOptionItemView createToggleItem(int iconResId, String title, int titleColor, String tip,
                                                        boolean selected, SelectOptionItemView.OnOptionClickListener listener) {
        return createItem(iconResId, title, titleColor, tip, selected, listener);
    }

    /**
     * The sheet's view, for a message shown over it.
     */
    public View getContentView() {
        return contentView;
    }

    public static SelectOptionItemView createColoredItem(int iconResId, String title, int titleColor, int tipColor,
                                                         String tip, SelectOptionItemView.OnOptionClickListener listener) {
        SelectOptionItemView item = new SelectOptionItemView(sContextRef != null ? sContextRef.get() : null);
        item.bind(iconResId, title, titleColor, tip, tipColor, listener);
        return item;
    }

    /**
     * With no rows nothing is shown; the divider under the last row is hidden.
     */
    @Override
    public void show() {
        if (itemContainer.getChildCount() <= 0) {
            return;
        }
        View last = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
        if (last instanceof SelectOptionItemView) {
            ((SelectOptionItemView) last).setDividerVisibility(View.GONE);
        }
        super.show();
    }
}
