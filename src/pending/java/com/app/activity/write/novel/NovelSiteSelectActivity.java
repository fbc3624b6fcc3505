/*
 * Lists sites fetched through requestNovelSites and lets the user pick one, with the site given in
 * DEFAULT_SITE marked. ButterKnife binds the views first. loadSites then requests the list,
 * filtered by the IS_FINE_LAYOUT extra, and builds the adapter only when the data arrives.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.ActivityBase;
import com.app.adapters.write.NovelSiteAdapter;
import com.app.beans.write.NovelSite;
import com.app.http.callback.HttpCallback.RequestCallback;
import com.app.http.request.HttpRequester;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

public class NovelSiteSelectActivity extends ActivityBase {
    /**
     * Stays null until a request succeeds; on failure the list gets no adapter and shows nothing.
     */
    NovelSiteAdapter adapter;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.competition_list)
    RecyclerView mRecyclerView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = NovelSiteSelectActivity.this;
        setContentView(R.layout.activity_site_select_activity);
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(v -> onBackClick(v));
        mToolbar.setTitle("首发平台");
        loadSites();
    }

    private void onBackClick(View v) {
        // Goes through the normal back handling rather than finishing directly.
        onBackPressed();
    }

    private void loadSites() {
        HashMap<String, String> params = new HashMap<>();
        // Sent as a string, which is "0" when the extra is absent.
        params.put("isfinelayout", getIntent().getIntExtra("IS_FINE_LAYOUT", 0) + "");
        HttpRequester requester = new HttpRequester(this);
        requester.requestNovelSites(params, new RequestCallback<List<NovelSite>>() {
            @Override
            public void onSuccess(List<NovelSite> sites) {
                // The default site is read from the intent when the callback runs, and is -1 when
                // absent.
                adapter = new NovelSiteAdapter(context, sites, getIntent().getIntExtra("DEFAULT_SITE", -1));
                mRecyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Exception e) {
                // Only a generic network error is shown; the exception itself is not logged or
                // displayed.
                ToastHelper.showResToast(R.string.error_net);
            }
        });
    }
}
