/*
 * Stand-in for UltimateRecyclerView's view holder (com.marshalchen.ultimaterecyclerview), which no
 * registry serves: a plain RecyclerView holder that the app's row holders extend.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }
}
