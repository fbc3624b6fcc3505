/*
 * Extends TagAdapter with type -1, so each String is shown as itself, and keeps the checked
 * positions in a sorted list. getView marks each tag's text view selected when its position is in
 * that list and routes its taps to toggle. toggle flips the position's membership, re-sorts the
 * list and notifies observers so the tags are redrawn, then reports a copy of the list to the
 * listener.
 */
package com.app.view.flowTagLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags that are checked and unchecked by a tap, any number at once: one tag a name, its type
 * kept at the same index. After each tap the listener hears the positions checked, in order.
 */
public class TagAdapter2 extends TagAdapter<String> {
    private List<String> types = new ArrayList<>();
    /**
     * Holds positions, not names, so the entries refer to whatever list setNames last set;
     * setNames clears it for that reason.
     */
    private final List<Integer> selected = new ArrayList<>();
    private OnTagSelectListener onTagSelectListener;

    public TagAdapter2(Context context) {
        super(context, -1);
    }

    public void setNames(List<String> list) {
        selected.clear();
        setData(list);
    }

    public void setTypes(List<String> list) {
        types = list != null ? list : new ArrayList<>();
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = view.findViewById(R.id.tv_tag_content);
        // Recomputed on every getView, so the checked look follows the list after each notify.
        text.setSelected(selected.contains(position));
        text.setBackgroundResource(R.drawable.bg_tag_selectable);
        text.setOnClickListener(v -> toggle(v, position));
        return view;
    }

    private void toggle(View view, int position) {
        // remove(Object) with a boxed Integer removes that value, not the element at that index. A
        // false result means the position was not checked, so it is added.
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
        // Keeps the reported positions ascending whatever the tap order. For example, tapping 3
        // then 1 reports [1, 3].
        java.util.Collections.sort(selected);
        notifyDataSetChanged();
        if (onTagSelectListener != null) {
            // Passes a copy, so the listener cannot change the adapter's list.
            onTagSelectListener.onTagsSelected(view, position, new ArrayList<>(selected));
        }
    }

    public interface OnTagSelectListener {
        void onTagsSelected(View parent, int position, List<Integer> selectedTags);
    }
}
