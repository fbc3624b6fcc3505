/*
 * Supplies group and child data, counts and row views; DelegatingExpandableAdapter forwards its
 * matching adapter calls to it.
 */
package com.app.view.expand;

import android.view.View;
import android.view.ViewGroup;

public interface ExpandableDataSource {
    Object getChild(int groupPosition, int childPosition);

    int getChildrenCount(int groupPosition);

    Object getGroup(int groupPosition);

    int getGroupCount();

    View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
}
