package com.app.view.DragRecycleView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user presses a row's drag handle, so that the screen's ItemTouchHelper can start
 * the drag.
 */
public interface OnItemDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
