/*
 * Wraps an ExpandableDataSource as the adapter of an ExpandableListView. Data, counts and row
 * views are forwarded to the source, while ids and selectability are fixed here. getDockState
 * combines the list's expansion state with the source's child counts. DockingExpandableListView
 * uses that result to hide, dock or push up its pinned header.
 */
package com.app.view.expand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class DelegatingExpandableAdapter extends BaseExpandableListAdapter implements
        DockStateProvider {
    private ExpandableListView listView;
    private ExpandableDataSource dataSource;

    public DelegatingExpandableAdapter(Context context, ExpandableListView listView, ExpandableDataSource dataSource) {
        this.listView = listView;
        this.dataSource = dataSource;
    }

    @Override
    public int getDockState(int groupStartPosition, int groupEndPosition) {
        // The second argument is the top row's child index, and it is -1 for a group row. A
        // collapsed group on top hides the header. The last child on top floats it: index 2 with 3
        // children equals 3 - 1. Anything else docks it.
        if (groupEndPosition == -1 && !listView.isGroupExpanded(groupStartPosition))
            return DockStateProvider.DOCK_STATE_VIRGIN;
        if ((groupEndPosition) == (getChildrenCount(groupStartPosition) - 1))
            return DockStateProvider.DOCK_STATE_FLOATING;
        return DockStateProvider.DOCK_STATE_DOCKED;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPostion, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return dataSource.getChildView(groupPostion, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataSource.getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataSource.getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return dataSource.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
