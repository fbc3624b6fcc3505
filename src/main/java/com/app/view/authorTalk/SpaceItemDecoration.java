/*
 * Adds spacing around grid items in a RecyclerView based on each item's adapter position. Every
 * column but the last gets horizontal spacing on its right. Items in the second row also get
 * vertical spacing, depending on the type string: "face" adds it on top, and "text" adds it on
 * both top and bottom.
 */
package com.app.view.authorTalk;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int spanCount;
    private int horizontalSpacing; //列间距
    private int verticalSpacing; //行间距
    private String type;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int postion = parent.getChildAdapterPosition(view);
        // every column except the last gets spacing on its right side
        if(postion % spanCount != spanCount-1){
            outRect.left = 0;
            outRect.right = horizontalSpacing;
        }
        // position / spanCount is the row index, so only row 1 matches. With spanCount 4, that is
        // positions 4 to 7. Any other type string adds no vertical spacing.
        switch (type){
            case "face":
                if(parent.getChildAdapterPosition(view) / spanCount == 1){
                    outRect.top = verticalSpacing;
                }
                break;
            case "text":
                if(parent.getChildAdapterPosition(view) / spanCount == 1){
                    outRect.bottom = outRect.top = verticalSpacing;
                }
                break;
        }
    }
}
