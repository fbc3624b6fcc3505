/*
 * Callback for a click on a list item, given the view and its position.
 */
package com.app.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
