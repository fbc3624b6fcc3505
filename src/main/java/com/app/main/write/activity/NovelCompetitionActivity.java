/*
 * Shows a list of competitions to choose from, taken as JSON from the COMPETITION_LIST and
 * DEFAULT_SELECTED intent extras. onCreate parses both strings and passes the list and the default
 * entry to SelectCompetitionAdapter, which backs a vertical RecyclerView. The toolbar's back
 * button calls the adapter's close() instead of finish(). Entering and leaving the screen are
 * logged, and each resume reports a page view with the caller's id and activity_id.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.write.SelectCompetitionAdapter;
import com.app.beans.write.Competition;
import com.app.activity.base.BASEActivity;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.util.List;

public class NovelCompetitionActivity extends BASEActivity {

    private Context context;
    private CustomToolBar toolBar;
    private RecyclerView recyclerView;
    private SelectCompetitionAdapter adapter;
    private View shadowView;
    private View dividerView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are raw JSON strings, logged as received and parsed further down after the
        // views are bound.
        String list = getIntent().getStringExtra("COMPETITION_LIST");
        String defaultSelected = getIntent().getStringExtra("DEFAULT_SELECTED");
        Logger.log("NovelCompetitionActivity", "list = " + list);
        setContentView(R.layout.activity_novel_competition_type);
        this.context = this;

        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setTitle(R.string.attend_competition);
        // Back is routed through adapter.close() rather than finish().
        toolBar.setBackButtonOnClickListener(v->adapter.close());
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.setToolbarShadow(shadowView, dividerView);

        recyclerView = findViewById(R.id.competition_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Either parse may give null. A null list or default is passed to the adapter unchanged,
        // with no fallback here.
        Competition defaultCompetition = JsonUtils.getInstance().fromJson(defaultSelected, Competition.class);
        List<Competition> competitionList =
                JsonUtils.getInstance().fromJson(list, new TypeToken<List<Competition>>(){}.getType());
        // These logs are written only when the list parses non-null with at least one entry.
        if (competitionList != null && !competitionList.isEmpty()) {
            Logger.log("NovelCompetitionActivity", "competition list size =" + competitionList.size());
            Logger.log("NovelCompetitionActivity", "competition list first name = " + competitionList.get(0).getArticlename());
        }

        // The adapter gets this activity, the parsed list and the default competition. The default
        // is used as is, with no check that it is in the list.
        adapter = new SelectCompetitionAdapter(this, competitionList, defaultCompetition);
        recyclerView.setAdapter(adapter);

        // Entry is logged here and exit in onDestroy, so the two events bracket the activity's
        // lifetime.
        logEvent("进入创建作品的征文列表页面", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logEvent("退出创建作品的征文列表页面", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from another screen reports a fresh page view.
        ReportUtils.reportPageView("write_addnovel_info_solicitnovel",
                "", "", "", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
    }
}
