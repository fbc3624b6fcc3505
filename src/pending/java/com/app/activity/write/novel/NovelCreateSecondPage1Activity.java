/*
 * Lets the user pick a publishing site for a new novel. onCreate reads the type and target extras
 * and then triggers one site load through HttpRequester, showing the refresh spinner during it.
 * Tapping a site copies its name and id into a local Novel, which is sent as JSON to
 * NovelCreateThirdPageActivity along with the id, target and type extras. The activity listens on
 * EventBus and finishes itself when event 90113 or 262144 arrives.
 */
package com.app.activity.write.novel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.write.NovelSitesAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.message.NovelSites;
import com.app.beans.write.Novel;
import com.app.data.access.HttpRequester;
import com.app.data.base.BaseRequester;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class NovelCreateSecondPage1Activity extends ActivityBase
{
    private CustomToolBar toolBar;
    private ListView sitesListView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private NovelSitesAdapter sitesAdapter;
    private NovelSites selectedSite;
    /**
     * This Novel collects only the chosen site's name and id; it is serialized as JSON for the
     * next page.
     */
    private Novel novel = new Novel();
    private String shortType;
    private String noveltype;
    private String artId = "";
    /**
     * Read from the "target" extra; it is sent with the site request and the next intent, and a
     * value of 1 marks the page view as "man" in the report.
     */
    private int target = 0;

    HttpRequester siteLoader = new HttpRequester(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_second_page1);
        Intent intent = getIntent();
        if (intent != null)
        {
            shortType = intent.getStringExtra("short_type");
            noveltype = intent.getStringExtra("noveltype");
        }
        // A failure while reading the id or target extras is reported, and the defaults ("" and 0)
        // are kept.
        try
        {
            artId = getIntent().getStringExtra("id");
            target = getIntent().getIntExtra("target", 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        initToolBar();
        selectedSite = new NovelSites();
        sitesListView = (ListView) findViewById(R.id.lv_novel_sites);

        sitesAdapter = new NovelSitesAdapter(this);
        sitesListView.setAdapter(sitesAdapter);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        // Posted so that the spinner and the first load start after the layout is attached.
        refreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(true);
                loadSites();
            }
        });
        sitesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ReportUtils.logEvent("ZJ_C16");
                // The row position indexes the adapter's current site list, which is filled by
                // loadSites.
                selectedSite = (NovelSites) sitesAdapter.getSites().get(position);
                novel.setSiteName(selectedSite.getSitename());
                novel.setWebsite(selectedSite.getSite());
                goToThirdPage();
            }
        });

        // Registration is checked first so the activity is never registered twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initToolBar()
    {
        toolBar.setTitle(R.string.create_novel);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Event 65537 is posted before closing, so any subscribers can react to the user
                // leaving the flow.
                EventBus.getDefault().post(new EventBusType<>(65537));
                finish();
            }
        });
    }

    private void goToThirdPage()
    {
        // A website value of 0 means no site has been picked; the user gets a toast asking them to
        // choose one, and navigation stops.
        if (novel.getWebsite() == 0)
        {
            ToastHelper.showToast("请选择发布站点");
            return;
        }

        Intent intent = new Intent(this, NovelCreateThirdPageActivity.class);
        intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
        if (!StringUtils.isEmpty(artId))
            intent.putExtra("id", artId);
        intent.putExtra("target", target);
        intent.putExtra("noveltype", getIntent().getStringExtra("noveltype"));
        // When no short_type extra was given, the noveltype value is passed in its place.
        intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? noveltype : shortType);
        startActivity(intent);
    }

    private void loadSites()
    {
        HashMap params = new HashMap<>();
        if (!StringUtils.isEmpty(artId))
            params.put("artId", artId);
        params.put("target", "" + target);
        siteLoader.request(params, new BaseRequester.HttpCallback<List<NovelSites>>()
        {
            @Override
            public void onSuccess(List<NovelSites> model)
            {
                refreshLayout.setRefreshing(false);
                // Pull-to-refresh is disabled after the first load on both success and failure, so
                // the list is loaded only once for each visit.
                refreshLayout.setEnabled(false);
                sitesAdapter.setSites(model);
                sitesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception exception)
            {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                ToastHelper.showResToast(R.string.error_net);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // For example, shortType "1" with target 1 reports "ZJ_P_write_long_page_man"; any other
        // values give "short" or "woman".
        ReportUtils.logEvent("ZJ_P_write_" + ("1".equals(shortType) ? "long" : "short") + "_page_" + (target == 1 ? "man" : "woman"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers these on the main thread. Event 90113 comes from NovelCreateNewActivity
     * after it opens the new book, and 262144 also closes this page.
     */
    public void onEventMainThread(EventBusType<Object> type)
    {
        switch (type.getId())
        {
            case 90113:
                finish();
                break;

            case 262144:
                finish();
                break;

            default:
                break;
        }
    }
}
