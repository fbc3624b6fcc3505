/*
 * Shows a refreshable list of regions fetched through MeApi and returns the user's pick to the
 * calling activity. onResume starts the refresh indicator and calls loadRegions. The response's
 * results are turned into RegionBean objects, pushed into the adapter, and the indicator is
 * stopped. A tapped item either opens CountryChooseActivity, which answers the caller directly, or
 * returns its name as the result. An EventBus subscription, active from onCreate to onDestroy,
 * lets another screen close this one.
 */
package com.app.activity.me.cert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.RxActivity;
import com.app.adapters.me.RegionAdapter;
import com.app.beans.RegionBean;
import com.app.beans.event.EventBusType;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.OnItemClickListener;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;

public class RegionChooseActivity extends RxActivity implements OnItemClickListener {

  List<RegionBean> regions;
  RegionAdapter regionAdapter;
  MeApi apiService;
  protected CustomToolBar toolBar;
  private RecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;
  private MaterialHeader header;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cert_loc);
    // The registration check keeps a re-created activity from registering twice, which greenrobot
    // EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    apiService = new MeApi();
    toolBar = findViewById(R.id.toolbar);
    toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
    toolBar.setBackButtonOnClickListener(this::onBackClicked);
    toolBar.setTitle(R.string.cert_region);
    recyclerView = findViewById(R.id.rv_content);
    regionAdapter = new RegionAdapter(this, regions);
    refreshLayout = findViewById(R.id.srl_layout);
    header = findViewById(R.id.srl_header);
    header
        .setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
    // With header translation off, the list stays in place while the refresh header draws over it.
    refreshLayout.setEnableHeaderTranslationContent(false);

    regionAdapter.setOnItemClickListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(regionAdapter);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    refreshLayout.setOnRefreshListener(
        new OnRefreshListener() {
          @Override
          public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // When offline, pull-to-refresh only shows a toast and sends no request.
            if (NetworkUtils2.isNetworkAvailable(RegionChooseActivity.this)) {
              loadRegions();
            } else {
              ToastHelper.showResToast(R.string.warning_network_unavailable);
            }
            stopRefreshing();
          }
        }
    );
  }

  private void stopRefreshing() {
    if (refreshLayout != null) {
      refreshLayout.finishRefresh();
    }
  }

  /**
   * The request runs on the io scheduler and its result is delivered on the main thread. Only
   * server errors stop the refresh indicator here; other failures fall to ApiErrorCallback's
   * default handling.
   */
  private void loadRegions() {
    addDisposable(
        apiService.fetchAccountStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> onRegionsLoaded(response),
                new ApiErrorCallback() {
                  @Override
                  public void onServerError(ServerException exception) {
                    stopRefreshing();
                  }
                }));
  }

  private void onRegionsLoaded(HttpResponse response)
      throws Exception {
    // The results are re-serialised with Gson so the org.json parser in RegionBean can read them.
    // An exception thrown here, such as results that are not a JSON array, is routed by RxJava to
    // the subscription's error callback.
    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.getResults()));
    this.regionAdapter.setRegions(RegionBean.parseJsonArr(jsonArray));
    // The whole list is redrawn because setRegions replaces every row at once.
    regionAdapter.notifyDataSetChanged();
    stopRefreshing();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * greenrobot EventBus calls methods named onEventMainThread on the main thread. Every
   * EventBusType post reaches this method, but only id 65537 closes the screen.
   */
  public void onEventMainThread(EventBusType<Object> event) {
    if (event.getId() == 65537) {
      finish();
    }
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to this screen shows the indicator and reloads the list, so the data is fetched
    // again after coming back from another activity.
    startRefreshing();
    loadRegions();
  }

  private void startRefreshing() {
    if (refreshLayout != null) {
      refreshLayout.autoRefresh();
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    RegionBean bean = this.regionAdapter.getRegion(position);
    // Only an item without a further level is returned as the final choice.
    if (bean.hasNext()) {
      Intent intent = new Intent(this, CountryChooseActivity.class);
      // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to CountryChooseActivity,
      // so that activity replies to the original caller.
      intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
      startActivity(intent);
    } else {
      Intent intent = new Intent();
      // A leaf region returns its name under the "location" extra with RESULT_OK.
      intent.putExtra("location", bean.getName());
      setResult(RESULT_OK, intent);
    }
    // Both branches finish, so this screen never stays below the next level on the back stack.
    finish();
  }
}
