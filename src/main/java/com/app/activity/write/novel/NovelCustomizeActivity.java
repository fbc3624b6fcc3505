/*
 * Shows a selectable list of extensions for the competition whose index arrives in the
 * COMPETITION_IDX extra, preselecting one given as JSON in DEFAULT_SELECTED. onCreate builds the
 * adapter empty, with only that selection. loadExtensions then fetches the list as a JSON string,
 * parses it with Gson and hands it to the adapter. The toolbar title comes from the EXT_TITLE
 * extra, and the back button just finishes.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BASEActivity;
import com.app.adapters.write.SelectExtAdapter;
import com.app.beans.write.Extension;
import com.app.commponent.HttpTool;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

import app.login.params.BaseApi.ResultCallback;
import app.write.request.NovelApi;

public class NovelCustomizeActivity extends BASEActivity {

    private SelectExtAdapter adapter;
    private Context context;
    private CustomToolBar toolbar;
    private RecyclerView recyclerView;
    /**
     * Holds -1 when the extra is absent, and that value is then sent as the id "-1".
     */
    private int competitionIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_competition_type);
        context = NovelCustomizeActivity.this;
        competitionIdx = getIntent().getIntExtra("COMPETITION_IDX", -1);

        toolbar = findViewById(R.id.toolbar);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getIntent().getStringExtra("EXT_TITLE"));
        toolbar.setBackButtonOnClickListener(v -> onBackClick(v));

        recyclerView = findViewById(R.id.competition_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Logger.d("NovelCustomizeActivity","default extension = "+getIntent().getStringExtra("DEFAULT_SELECTED"));
        // With no DEFAULT_SELECTED extra, Gson is given null and returns null, so the adapter
        // starts with no selection.
        Extension selected = GsonUtil.getGson().fromJson(getIntent().getStringExtra("DEFAULT_SELECTED"),Extension.class);

        // Created before the data arrives so the list is attached at once and filled later by
        // setExtensions.
        adapter = new SelectExtAdapter(this, selected);
        recyclerView.setAdapter(adapter);

        loadExtensions();
    }

    private void onBackClick(View v) {
       finish();
    }

    private void loadExtensions() {
        NovelApi requester = new NovelApi(this);
        HashMap<String, String> params = new HashMap<>();
        // The index is sent as a decimal string; for example 12 becomes "12".
        params.put("id",""+competitionIdx);
        requester.requestString(HttpTool.Url.GET_ESSAY_EXT.toString(), params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String exts) {
                Logger.d("NovelCustomizeActivity", "ext list =" + exts);
                // The anonymous TypeToken subclass keeps the List<Extension> element type at
                // runtime, so Gson builds Extension objects rather than maps.
                List<Extension> list = GsonUtil.getGson().fromJson(exts, new TypeToken<List<Extension>>() {
                }.getType());
                adapter.setExtensions(list);
            }

            @Override
            public void onFail(Exception e) {
                // On failure the stack trace is printed and the message is shown; the list stays empty.
                e.printStackTrace();
                ToastHelper.showToast(e.getMessage());
            }
        });
    }
}
