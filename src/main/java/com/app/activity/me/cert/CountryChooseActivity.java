/*
 * Shows a list of regions with sticky section headers and a side index bar, and returns the tapped
 * entry's name to the caller as the "location" extra. The list is fetched on every resume and on
 * pull-to-refresh. The response is re-serialized with Gson, parsed into CountryBean items, and
 * pushed into the index bar, the header decoration and the adapter together. The activity
 * registers with EventBus in onCreate, unregisters in onDestroy, and closes itself when an event
 * with id 65537 arrives.
 */
package com.app.activity.me.cert;

import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.RxActivity;
import com.app.adapters.me.CountryAdapter;
import com.app.beans.BaseLocationBean;
import com.app.beans.CountryBean;
import com.app.beans.event.EventBusType;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.view.OnItemClickListener;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.List;

import org.json.JSONObject;

public class CountryChooseActivity extends RxActivity implements OnItemClickListener  {

    protected CustomToolBar toolbar;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    CountryAdapter adapter;
    List<CountryBean> countries;
    LinearLayoutManager layoutManager;
    private SuspensionDecoration suspensionDecoration;
    private IndexBar indexBar;
    MeApi accountApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        accountApi = new MeApi();

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackClicked(view));
        toolbar.setTitle(R.string.cert_nation);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        // countries is still null here. The adapter and the decoration receive the real list
        // later, through setCountries and setmDatas in onCountriesLoaded.
        adapter = new CountryAdapter(this, countries);
        adapter.setOnItemClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_layout);
        refreshHeader = (MaterialHeader) findViewById(R.id.srl_header);
        refreshHeader.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        refreshLayout.setEnableHeaderTranslationContent(false);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addItemDecoration(suspensionDecoration = new SuspensionDecoration(this, countries));

        indexBar = (IndexBar) findViewById(R.id.indexBar);
        // The index bar shares the list's layout manager so that picking a letter can position the
        // list.
        indexBar.setNeedRealIndex(false).setmLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Without a network the refresh ends at once with a warning. hideRefreshing also
                // runs right after a request starts, so the spinner can close before the data
                // arrives; onCountriesLoaded calls it again.
                if (NetworkUtils2.isNetworkAvailable(CountryChooseActivity.this)) {
                    loadCountries();
                } else {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                }

                hideRefreshing();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register guard in onCreate, so unregistering happens only when registration
        // is still active.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the spinner and reveals the index if a previous load left rows, then fetches again
        // on every resume.
        showRefreshing();
        showIndexIfNotEmpty();
        loadCountries();
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. Only id 65537 is
     * handled, and it closes the screen.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 65537:
                finish();

                break;
        }
    }

    /**
     * Results reach onCountriesLoaded on the main thread. A server error only stops the spinner
     * and keeps the current list.
     */
    private void loadCountries() {
        addDisposable(accountApi.signOut()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCountriesLoaded(result), new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
                hideRefreshing();
            }
        }));
    }

    private void onCountriesLoaded(HttpResponse result) throws Exception {
        // Results arrive as a generic object, so they are turned back into JSON text and wrapped
        // in a JSONObject for CountryBean.parseJsonArr. A value that is not a JSON object throws
        // JSONException inside the subscriber.
        String strRes = GsonUtil.getGson().toJson(result.getResults());
        List<CountryBean> countryList = CountryBean.parseJsonArr(new JSONObject(strRes));

        // The same list goes to the index bar, the decoration and the adapter, so letters, headers
        // and rows stay aligned.
        indexBar.setmSourceDatas(countryList).invalidate();
        suspensionDecoration.setmDatas(countryList);
        adapter.setCountries(countryList);
        adapter.notifyDataSetChanged();
        showIndexIfNotEmpty();
        hideRefreshing();
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    private void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Only ever makes the index visible; an empty list leaves it in whatever state it had.
     */
    private void showIndexIfNotEmpty() {
        if (adapter.getItemCount() > 0) {
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the name is returned, under the "location" extra with RESULT_OK.
        BaseLocationBean bean = adapter.getCountry(position);
        Intent intent = new Intent();
        intent.putExtra("location", bean.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

}
