/*
 * Lists the selectable editor groups and marks the caller's current choice. onCreate builds the
 * toolbar and an empty SelectEditorGroupAdapter, then calls selectDefaultGroup. That method parses
 * the EDITOR intent extra as JSON and, when it holds a group list, gives the list and the
 * DEFAULT_SELECTED value to the adapter and scrolls to the selected row. If EDITOR is absent or
 * parses to no groups, the list stays empty.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.write.SelectEditorGroupAdapter;
import com.app.beans.write.EditorGroupBeanList;
import com.app.activity.base.BASEActivity;
import com.app.utils.Logger;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class NovelEditorGroupActivity extends BASEActivity {
    private Context context;
    private static final String TAG = NovelEditorGroupActivity.class.getName();
    private CustomToolBar toolBar;
    private RecyclerView recyclerView;
    private SelectEditorGroupAdapter adapter;
    private View shadowView;
    private View dividerView;
    /**
     * Filled in selectDefaultGroup from the DEFAULT_SELECTED extra, even when EDITOR is absent and
     * the method returns early.
     */
    String defaultSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_competition_type);
        this.context = this;

        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setTitle("可选编辑组有");
        toolBar.setBackButtonOnClickListener(v->finish());
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.setToolbarShadow(shadowView, dividerView);

        recyclerView = findViewById(R.id.competition_list);
        // The shared competition layout is reused, and its list padding is cleared for this screen
        // only.
        recyclerView.setPadding(0,0,0,0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Logger.log(TAG,
                "default extension = " + getIntent().getStringExtra("DEFAULT_SELECTED"));

        // The adapter starts with only a context; its rows arrive later through setDefaultGroup.
        adapter = new SelectEditorGroupAdapter(this);
        recyclerView.setAdapter(adapter);

        selectDefaultGroup();
    }

    /**
     * Returns early when EDITOR is missing. A parse result of null, or a null group list, also
     * leaves the adapter untouched.
     */
    private void selectDefaultGroup(){
        defaultSelected = getIntent().getStringExtra("DEFAULT_SELECTED");

        if(getIntent().getStringExtra("EDITOR")==null){
            return;
        }
        EditorGroupBeanList data = JsonUtils
                .getInstance()
                .fromJson(getIntent()
                                .getStringExtra("EDITOR"),
                        EditorGroupBeanList.class);
        if(data != null){
            if(data.getGroupList() != null){
                adapter.setDefaultGroup(data.getGroupList(), defaultSelected);
                // The scroll follows setDefaultGroup, so getSelectedPosition reflects the match
                // against defaultSelected made by that call.
                recyclerView.scrollToPosition(adapter.getSelectedPosition());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a page view with the caller's id and activity_id on every resume.
        com.app.report.ReportUtils.reportPageView("write_addnovel_info_editorgroup",
                "", "", "", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
