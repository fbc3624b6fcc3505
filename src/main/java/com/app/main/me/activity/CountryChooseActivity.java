/*
 * Shows a country list and returns the country the user taps to the calling screen. Every onResume
 * starts a load; onCountriesLoaded turns the response results into a CountryBean list and hands
 * that same list to the index bar, the sticky-header decoration and the adapter. A tap returns the
 * country's name and region 2 with RESULT_OK and closes the screen. Pull-to-refresh reloads when
 * online, and one EventBus event also closes the screen.
 */
package com.app.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.app.adapters.me.CountryAdapter;
import com.app.beans.BaseLocationBean;
import com.app.beans.CountryBean;
import com.app.beans.event.EventBusType;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.ViewUtils;
import com.app.view.OnItemClickListener;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

public class CountryChooseActivity extends RxActivity implements OnItemClickListener {

    /**
     * Passed to the adapter and the decoration when they are built; onCountriesLoaded later gives
     * them its own parsed list instead of this field.
     */
    List<CountryBean> countries;
    CountryAdapter adapter;
    LinearLayoutManager layoutManager;
    private IndexBar indexBar;
    private SuspensionDecoration suspensionDecoration;
    private View toolbarDivider;
    private View toolbarShadow;
    protected CustomToolBar toolbar;
    private MaterialHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;
    MeApi api;

    /**
     * The null check lets it run from any callback, even before the layout is set up.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Fetches in the background; success goes to onCountriesLoaded, while a server error only ends
     * the refresh and keeps the current list.
     */
    private void loadCountries() {
        addDisposable(api.signOut()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse response) throws Exception {
                        onCountriesLoaded(response);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        finishRefresh();
                    }
                }));

    }

    private void onCountriesLoaded(HttpResponse response) throws Exception {
        // Results are turned back into JSON text and wrapped in a JSONObject because parseJsonArr
        // takes one; a parse failure thrown here reaches the subscription's error callback.
        String json = JsonUtils.getConverter().toJson(response.getResults());
        List<CountryBean> countries = CountryBean.parseJsonArr(new JSONObject(json));
        // The same list goes to the index bar, the decoration and the adapter so letters, headers
        // and rows line up by position.
        indexBar.setmSourceDatas(countries)
                .invalidate();
        suspensionDecoration.setmDatas(countries);
        adapter.setCountries(countries);
        adapter.notifyDataSetChanged();
        updateIndexBarVisibility();
        finishRefresh();
    }

    /**
     * Only ever shows the bar; an empty list leaves it in whatever state it had.
     */
    private void updateIndexBarVisibility() {
        if (adapter.getItemCount() > 0) {
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the layout's automatic refresh, which shows the header animation.
     */
    private void resetRefreshState() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        BaseLocationBean bean = adapter.getCountry(position);
        Intent intent = new Intent();
        intent.putExtra("location", bean.getName());
        // The same region value 2 is returned with every choice.
        intent.putExtra("region", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        api = new MeApi();
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
        toolbar.setTitle(R.string.cert_nation);

        adapter = new CountryAdapter(this, countries);
        adapter.setOnItemClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_layout);
        refreshHeader = (MaterialHeader) findViewById(R.id.srl_header);
        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        refreshLayout.setEnableHeaderTranslationContent(false);
        RecyclerView contentView = (RecyclerView) findViewById(R.id.rv_content);
        // The layout manager is kept in a field so the index bar can scroll the same list.
        contentView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        contentView.setAdapter(adapter);
        contentView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        contentView.addItemDecoration(suspensionDecoration = new SuspensionDecoration(this, countries));

        //右侧边栏导航
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        indexBar.setNeedRealIndex(false)
                .setmLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshEvent) {
                // Offline, only a toast is shown; finishRefresh runs right away in both cases, so
                // the header stops before any request returns.
                if (NetworkUtils.isConnected(CountryChooseActivity.this)) {
                    loadCountries();
                } else {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                }
                finishRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the refresh header and reloads, so the list is fetched again whenever
        // the screen comes back.
        resetRefreshState();
        updateIndexBarVisibility();
        loadCountries();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressWarnings({"unused"})
    public void onEventMainThread(EventBusType<Object> refreshEvent) {
        // One event id closes the screen; all others are ignored.
        int id = refreshEvent.getId();
        switch (id) {
            case 65537:
                this.finish();
                break;
            default:
                break;
        }
    }
}
