/*
 * Reports a tab selected, or tapped again while already selected.
 */
package com.app.author.common.flycotablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
