/*
 * Region picker. Each resume starts the refresh header and loads the list through
 * MeApi.fetchAccountStatus, and pull-to-refresh loads it again when a network is available. The
 * response's results are turned into JSON text, parsed into RegionBean items and handed to the
 * adapter. Tapping a region with a next level opens CountryChooseActivity with forwarded results.
 * Any other region returns its name as this screen's result. Either way the screen finishes. An
 * EventBus event with id 65537 also closes it.
 */
package com.app.main.me.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.me.RegionAdapter;
import com.app.beans.RegionBean;
import com.app.beans.event.EventBusType;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.NetworkUtils;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.OnItemClickListener;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import de.greenrobot.event.EventBus;
import org.json.JSONArray;

public class RegionChooseActivity extends RxActivity implements OnItemClickListener {

    protected CustomToolBar toolBar;
    protected Context context;
    /**
     * Starts with the null regions list. Loaded data replaces it through setRegions and never
     * through this field.
     */
    RegionAdapter adapter;
    List<RegionBean> regions;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    MeApi presenter;

    /*  下拉刷新，头部header、View  */
    private SmartRefreshLayout refreshLayout;

    /*  material样式风格的header，(本案)下拉刷新头部  */
    private MaterialHeader header;

    private View shadowView;
    /*底部和 Toolbar 分割线*/
    private View dividerView;

    private void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_loc);
        context = this;
        // greenrobot EventBus throws if the same subscriber registers twice, hence the check;
        // onDestroy unregisters with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new MeApi();
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(shadowView, dividerView);
        //初始化控件
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> onBackPressed());
        toolBar.setTitle(R.string.cert_region);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        // regions is still null at this point. The list is filled through setRegions once the load
        // finishes.
        adapter = new RegionAdapter(this, regions);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_layout);
        header = (MaterialHeader) findViewById(R.id.srl_header);
        header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

        // The header is drawn over the list while refreshing instead of pushing the list down.
        refreshLayout.setEnableHeaderTranslationContent(false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        // 添加分割
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(RegionChooseActivity.this)) {
                    loadRegions();
                } else {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                }
                // The header is closed as soon as the request is started, without waiting for its
                // result; the success and server-error paths call finishRefresh again.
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

    /**
     * EventBus reaches this method by its onEventMainThread name and calls it on the main thread.
     * Only an event whose id is 65537 acts, and it closes the screen.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        if (eventBusType.getId() == 65537) {
            finish();
        }
    }

    /**
     * Called from onResume and from pull-to-refresh. Each call starts a separate request
     * registered with addDisposable.
     */
    private void loadRegions() {
        addDisposable(presenter.fetchAccountStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRegionsLoaded(response), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException se) {
                        finishRefresh();
                    }
                }));
    }

    /**
     * The results are converted to JSON text and parsed back as a JSONArray. If they are not an
     * array, the JSONException thrown inside the subscriber goes to the error callback, and the
     * list is left unchanged.
     */
    private void onRegionsLoaded(HttpResponse response) throws Exception {
        String json = JsonUtils.getInstance().toJson(response.getResults());

        JSONArray array = new JSONArray(json);
        adapter.setRegions(RegionBean.parseJsonArr(array));
        adapter.notifyDataSetChanged();
        finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRefresh();
        loadRegions();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current list, so it refers to the data most recently
        // passed to setRegions.
        RegionBean bean = adapter.getRegion(position);
        if (bean.hasNext()) {
            Intent intent = new Intent(this, CountryChooseActivity.class);
            // FORWARD_RESULT hands this screen's caller over to CountryChooseActivity, which is
            // why this screen can finish right after starting it.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("location", bean.getName());
            // The fixed value 1 goes with every region chosen directly on this screen.
            intent.putExtra("region", 1);
            setResult(RESULT_OK, intent);
        }
        // Runs in both branches. In the forward branch no result is set here, since the next
        // screen answers the caller.
        finish();
    }
}
