/*
 * Shows the editor groups the user may choose from, using the same list layout as the competition
 * pages. onCreate sets up the toolbar, clears the list padding and attaches an empty
 * SelectEditorGroupAdapter. loadEditorGroups then fills the adapter from the "EDITOR" JSON and the
 * "DEFAULT_SELECTED" value and scrolls to the chosen row. Back only finishes the activity.
 */
package com.app.activity.write.novel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BASEActivity;
import com.app.adapters.write.SelectEditorGroupAdapter;
import com.app.beans.write.EditorGroupBeanList;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class NovelEditorGroupActivity extends BASEActivity {
    private static final String TAG = NovelEditorGroupActivity.class.getName();

    String defaultSelected;
    private CustomToolBar toolbar;
    private RecyclerView groupList;
    private SelectEditorGroupAdapter adapter;


    /**
     * Needs the adapter already attached. It returns early and leaves the list empty when the
     * EDITOR extra is absent or the parsed object or its group list is null; otherwise it scrolls
     * after setDefaultGroup, so getSelectedPosition reflects the default.
     */
    private void loadEditorGroups() {
        defaultSelected = getIntent().getStringExtra("DEFAULT_SELECTED");
        if (getIntent().getStringExtra("EDITOR") == null)
            return;
        EditorGroupBeanList beans = GsonUtil.getGson().fromJson(getIntent().getStringExtra("EDITOR"), EditorGroupBeanList.class);
        if (beans == null || (beans != null&& beans.getGroupList() == null))
            return;
        adapter.setDefaultGroup(beans.getGroupList(),defaultSelected);
        groupList.scrollToPosition(adapter.getSelectedPosition());
    }


    private void closeOnBack(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_novel_competition_type);

        toolbar = this.findViewById(R.id.toolbar);
        toolbar = this.findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("可选编辑组有");
        toolbar.setBackButtonOnClickListener(this::closeOnBack);

        groupList = this.findViewById(R.id.competition_list);
        // Zeroes the list padding in code, overriding what the shared layout sets.
        groupList.setPadding(0,0,0,0);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        Logger.info(TAG, "default extension = " + getIntent().getStringExtra("DEFAULT_SELECTED"));
        adapter = new SelectEditorGroupAdapter(this);
        groupList.setAdapter(adapter);
        loadEditorGroups();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports an impression on each resume, tagged with the caller's id and activity_id
        // extras.
        EventTracker.reportImpressionWithFallback("write_addnovel_info_editorgroup", "", "", "", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
    }
}
