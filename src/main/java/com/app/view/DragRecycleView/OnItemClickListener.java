package com.app.view.DragRecycleView;

import android.view.View;

import com.app.beans.write.NovelSettingBean;

/**
 * Clicks on a row of {@link RecyclerViewAdapter}: the name opens the edit, the select and edit
 * icons report the clicked view.
 */
public interface OnItemClickListener {

    void onItemEditClick(View v, NovelSettingBean data, int position);

    void onItemChildClick(View view, NovelSettingBean data, int position);
}
