/*
 * Shows the competitions a new novel can enter and lets the user pick one. onCreate parses the
 * "COMPETITION_LIST" JSON into Competition objects and the "DEFAULT_SELECTED" JSON into a single
 * Competition, then hands both to SelectCompetitionAdapter. The back button calls the adapter's
 * close() instead of finishing the activity here.
 */
package com.app.activity.write.novel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BASEActivity;
import com.app.adapters.write.SelectCompetitionAdapter;
import com.app.beans.write.Competition;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.lang.reflect.Type;
import java.util.List;

public class NovelCompetitionActivity extends BASEActivity {

    private CustomToolBar toolbar;
    private RecyclerView competitionList;
    private SelectCompetitionAdapter adapter;


    /**
     * The back button only delegates to adapter.close(); this activity never calls finish itself.
     */
    private void confirmSelection(View v) {
        adapter.close();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String list = getIntent().getStringExtra("COMPETITION_LIST");
        String defExt = getIntent().getStringExtra("DEFAULT_SELECTED");
        Logger.info("NovelCompetitionActivity", "list = " + list);
        setContentView(R.layout.activity_novel_competition_type);

        toolbar = this.findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(R.string.attend_competition);
        toolbar.setBackButtonOnClickListener(this::confirmSelection);

        competitionList = this.findViewById(R.id.competition_list);
        competitionList.setLayoutManager(new LinearLayoutManager(this));
        Competition e = GsonUtil.getGson().fromJson(defExt, Competition.class);
        // The TypeToken keeps the generic element type, which would otherwise be erased, so Gson
        // builds Competition objects and not plain maps.
        Type tp = new TypeToken<List<Competition>>() {
        }.getType();
        List<Competition> comps = GsonUtil.getGson().fromJson(list, tp);

        // These logs are written only when the list parses non-null with at least one entry.
        if (comps != null && !comps.isEmpty()) {
            Logger.info("NovelCompetitionActivity", "competition list size =" + comps.size());
            Logger.info("NovelCompetitionActivity", "competition list first name = " + comps.get(0).getArticlename());
        }
        // comps and e are null when the matching extras are missing, and they are passed to the
        // adapter as they are.
        adapter = new SelectCompetitionAdapter(this, comps, e);
        competitionList.setAdapter(adapter);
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
        // Reports an impression on every resume, using the caller's id and activity_id extras.
        EventTracker.reportImpressionWithFallback("write_addnovel_info_solicitnovel", "", "", "", getIntent().getStringExtra("id"), getIntent().getStringExtra("activity_id"));
    }
}
