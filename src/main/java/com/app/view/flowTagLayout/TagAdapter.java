/*
 * Holds its own copy of the items and renders each one through list_item_tag, setting the
 * tv_tag_content text to a label chosen by type and the item's class. Every mutator ends with
 * notifyDataSetChanged, so a layout observing the adapter rebuilds its tags after each change.
 * getItemId returns the position, so ids shift when items are inserted or removed.
 */
package com.app.view.flowTagLayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.beans.write.NovelTag;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a tag layout, one text each. The type tells what the items are: 0 a novel's
 * material tags, 1 names found by the name tool, 2 the name tool's search options; any other
 * type shows each item as its own text.
 */
public class TagAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int type;
    /**
     * setData copies into this list, so later changes to the caller's list do not show until it is
     * set again.
     */
    private final List<T> items = new ArrayList<>();

    public TagAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(List<T> list) {
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given. That view must contain tv_tag_content, because the
        // text is looked up in it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_tag, parent, false);
        ((TextView) view.findViewById(R.id.tv_tag_content)).setText(textOf(getItem(position)));
        return view;
    }

    private String textOf(Object item) {
        // Both the type and the item's class must match. Otherwise the text falls back to
        // String.valueOf, so a null item shows as "null".
        if (type == 0 && item instanceof NovelTag.Tag) {
            return ((NovelTag.Tag) item).getContent();
        } else if (type == 1 && item instanceof NamesSearchResultBean.NamelistBean) {
            return ((NamesSearchResultBean.NamelistBean) item).getName();
        } else if (type == 2 && item instanceof NamesSearchConfBean.ItemBean) {
            return ((NamesSearchConfBean.ItemBean) item).getLabel();
        }
        return String.valueOf(item);
    }
}
