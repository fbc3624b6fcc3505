package com.app.view.flowTagLayout;

import android.view.View;

/**
 * Hears a tap on one tag of a tag layout, with the tag's position in its adapter.
 */
public interface OnTagClickListener {
    void onTagClick(View view, int position);
}
