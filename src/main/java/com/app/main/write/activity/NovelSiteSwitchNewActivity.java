/*
 * Shows the sites a novel can be published on, lets the author pick one and sends the choice to
 * the server. onCreate reads the starting site from the DEFAULT_SITE extra into selectedSiteId and
 * calls loadSites. loadSites fetches the stations for the NOVEL_ID extra on an IO thread and
 * builds the list on the main thread. A tap on either row of a station picks a Site; when the pick
 * moves into or out of the group of ids 1 and 5, a confirmation dialog comes first. switchSite
 * then submits the site, and saveSelectedSite returns it to the caller as JSON under SELECT_SITE
 * with RESULT_OK.
 */
package com.app.main.write.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;



import butterknife.BindView;
import butterknife.ButterKnife;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.write.NovelStationNewAdapter;
import com.app.beans.NovelStationNewBean;
import com.app.beans.Site;
import com.app.activity.base.BASEActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.discover.base.SpaceItemDecoration;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.RCView.RCImageView;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;


import java.util.HashMap;
import java.util.List;

import com.app.network.ApiResult;

/**
 * 首发平台 改 作品类型
 */
public class NovelSiteSwitchNewActivity extends RxActivity {
    /**
     * Set to this activity in onCreate; later cast to BASEActivity to check for finishing, and to
     * Activity to set the result.
     */
    private Context context;
    @BindView(R.id.rv_novel_station1)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_toolbar)
    RelativeLayout mToolbar;

    @BindView(R.id.iv_close)
    ImageView mIvClose;

    @BindView(R.id.nes_sv_list)
    NestedScrollView nes_sv_list;
    @BindView(R.id.rc_iv)
    RCImageView rc_iv;

    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;



    /**
     * Starts as the DEFAULT_SITE extra, or -1 when the extra is absent, and changes on every
     * accepted pick; the click handler compares the next pick against it to decide whether to ask
     * for confirmation.
     */
    private int selectedSiteId;

    NovelRepository siteRepository = new NovelRepository(new NovelApi2(), new BookRepository());
    NovelStationNewAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_site_switch_new_activity);
        // Must follow setContentView, because the generated binding looks the annotated views up
        // in the layout that has just been set.
        ButterKnife.bind(this);
        hideNavigationBar();

        mIvClose.setOnClickListener(view -> onBackPressed());

        // A missing extra gives -1, which is outside the group of ids 1 and 5, so the first pick
        // of site 1 or 5 asks for confirmation.
        selectedSiteId = getIntent().getIntExtra("DEFAULT_SITE", -1);
        if (ViewUtils.isNightMode()) {
            nes_sv_list.setBackgroundColor(Color.parseColor("#0F0F0F"));
            rc_iv.setVisibility(View.GONE);
        } else {
            rc_iv.setVisibility(View.VISIBLE);
        }
        // Also called again from the empty view's retry button, so it must handle running more
        // than once on the same RecyclerView.
        loadSites();

        defaultEmptyView.setErrorClickListener(view -> {
            onErrorRetry(view);
        });
    }

    private void onErrorRetry(View view) {
        loadSites();
    }

    /**
     * Shows a loader and requests the stations for the novel id, sent as a string; a missing
     * NOVEL_ID extra gives "0". The subscription is registered through addDisposable.
     */
    private void loadSites() {
        showLoading(true);
        addDisposable(siteRepository.getNovelStations(String.valueOf(getIntent().getLongExtra("NOVEL_ID", 0L)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NovelStationNewBean>>() {
                    @Override
                    public void accept(List<NovelStationNewBean> stations) throws Exception {
                        dismissLoading();
                        defaultEmptyView.setVisibility(View.GONE);
                        // Each successful load, including a retry, builds a new adapter over the
                        // fresh list, and the click handler below captures that same list.
                        adapter = new NovelStationNewAdapter(stations, context);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(NovelSiteSwitchNewActivity.this));
                        // Retries run this block again, and without the count check every run
                        // would add another 8dp spacing decoration.
                        if (mRecyclerView.getItemDecorationCount() == 0) {
                            mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(8.0F)));
                        }
                        // Set before setAdapter because RecyclerView throws if stable ids are
                        // changed once the adapter has observers.
                        adapter.setHasStableIds(true);
                        mRecyclerView.setAdapter(adapter);
                        adapter.setSelectedSite(selectedSiteId);
                        adapter.setOnItemClickListener(new NovelStationNewAdapter.OnSiteClickListener() {
                            @Override
                            public void onItemClick(@NonNull View view, int position, @Nullable NovelStationNewBean bean) {
                                // 男生首发/女生首发 这里切换
                                Site selectSite;
                                // Each station row has two tappable areas, and the clicked view's
                                // id decides which of the station's sites is meant.
                                switch (view.getId()) {
                                    case R.id.rl_set_man:
                                        selectSite = bean.getSites().get(0);
                                        // True when exactly one of the old and new ids is 1 or 5.
                                        // For example, old 1 and new 5 gives false and applies at
                                        // once; old 1 and new 3 gives true and shows the dialog;
                                        // old -1 and new 5 also gives true.
                                        if (((selectedSiteId == 1 || selectedSiteId == 5) && (selectSite.getSite() != 1 && selectSite.getSite() != 5)) || ((selectedSiteId != 1 && selectedSiteId != 5) && (selectSite.getSite() == 1 || selectSite.getSite() == 5))) {
                                            try {
                                                // The dialog is only built while the activity is not
                                                // finishing; any RuntimeException thrown while
                                                // building or showing it is caught, and the
                                                // selection stays unchanged.
                                                if (context != null && !((BASEActivity) context).isActivityFinishing()) {
                                                    new MaterialDialog.Builder(context)
                                                            .title("提示")
                                                            .content("更改作品首发平台后，需要重新设置作品类型，确认更改？ ")
                                                            .negativeText(R.string.cancel)
                                                            .positiveText(R.string.sure)
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    // Runs only on the positive button; cancelling
                                                                    // leaves selectedSiteId and every isSelected flag as
                                                                    // they were.
                                                                    selectedSiteId = selectSite.getSite();
                                                                    // Clears the flag on both slots of every station,
                                                                    // then sets slot 0 of the tapped station, so at most
                                                                    // one site is marked across the list. The size check
                                                                    // keeps single-site stations from indexing slot 1.
                                                                    if (!selectSite.isSelected) {
                                                                        for (int i = 0; i < stations.size(); i++) {
                                                                            stations.get(i).getSites().get(0).isSelected = false;
                                                                            if (stations.get(i).getSites().size() > 1)
                                                                                stations.get(i).getSites().get(1).isSelected = false;
                                                                        }
                                                                        stations.get(position).getSites().get(0).isSelected = true;
                                                                    }
                                                                    // A full refresh is needed because the cleared flags
                                                                    // can sit on any row, not just the tapped one.
                                                                    adapter.notifyDataSetChanged();
                                                                    switchSite(selectSite);
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } catch (RuntimeException e) {

                                            }
                                        } else {
                                            // Same steps as the confirmed branch, run directly
                                            // when the pick stays on the same side of the 1 and 5
                                            // group.
                                            selectedSiteId = selectSite.getSite();
                                            if (!selectSite.isSelected) {
                                                for (int i = 0; i < stations.size(); i++) {
                                                    stations.get(i).getSites().get(0).isSelected = false;
                                                    if (stations.get(i).getSites().size() > 1)
                                                        stations.get(i).getSites().get(1).isSelected = false;
                                                }
                                                stations.get(position).getSites().get(0).isSelected = true;
                                            }
                                            adapter.notifyDataSetChanged();
                                            switchSite(selectSite);
                                        }
                                        break;
                                    case R.id.rl_set_men:
                                        // Picks slot 1 when the station has two sites and falls
                                        // back to slot 0 otherwise; a station with one site gives
                                        // index 0.
                                        selectSite = bean.getSites().get(bean.getSites().size() > 1 ? 1 : 0);

                                        // Same confirmation rule as the first row.
                                        if (((selectedSiteId == 1 || selectedSiteId == 5) && (selectSite.getSite() != 1 && selectSite.getSite() != 5)) || ((selectedSiteId != 1 && selectedSiteId != 5) && (selectSite.getSite() == 1 || selectSite.getSite() == 5))) {
                                            try {
                                                if (context != null && !((BASEActivity) context).isActivityFinishing()) {
                                                    new MaterialDialog.Builder(context)
                                                            .title("提示")
                                                            .content("更改作品首发平台后，需要重新设置作品类型，确认更改？ ")
                                                            .negativeText(R.string.cancel)
                                                            .positiveText(R.string.sure)
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    selectedSiteId = selectSite.getSite();
                                                                    if (!selectSite.isSelected) {
                                                                        for (int i = 0; i < stations.size(); i++) {
                                                                            stations.get(i).getSites().get(0).isSelected = false;
                                                                            if (stations.get(i).getSites().size() > 1)
                                                                                stations.get(i).getSites().get(1).isSelected = false;
                                                                        }
                                                                        // Uses the same slot 1 or slot 0 fallback as the
                                                                        // pick above, so the flag lands on the slot that was
                                                                        // chosen.
                                                                        stations.get(position).getSites().get(stations.get(position).getSites().size() > 1 ? 1 : 0).isSelected = true;
                                                                    }
                                                                    adapter.notifyDataSetChanged();
                                                                    switchSite(selectSite);
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } catch (RuntimeException e) {

                                            }
                                        } else {
                                            selectedSiteId = selectSite.getSite();
                                            if (!selectSite.isSelected) {
                                                for (int i = 0; i < stations.size(); i++) {
                                                    stations.get(i).getSites().get(0).isSelected = false;
                                                    if (stations.get(i).getSites().size() > 1)
                                                        stations.get(i).getSites().get(1).isSelected = false;
                                                }
                                                stations.get(position).getSites().get(stations.get(position).getSites().size() > 1 ? 1 : 0).isSelected = true;
                                            }
                                            adapter.notifyDataSetChanged();
                                            switchSite(selectSite);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        dismissLoading();

                        // Shows the empty view, whose retry button calls loadSites, and toasts the
                        // server's message.
                        defaultEmptyView.setVisibility(View.VISIBLE);
                        ToastHelper.showToast(e.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        // Leaves network errors to the base callback first, then shows the empty
                        // view for retrying; no toast is shown here.
                        super.onNetError(e);
                        dismissLoading();

                        defaultEmptyView.setVisibility(View.VISIBLE);
                    }
                }));
    }


    /**
     * Compares against the original DEFAULT_SITE extra, not selectedSiteId, which already holds
     * this site. Picking the starting site again closes the screen without a request and without
     * setting a result.
     */
    private void switchSite(Site site) {
        if (site.getSite() == getIntent().getIntExtra("DEFAULT_SITE", -1)) {
            finish();
            return;
        }
        showLoading(false);
        // Both values go to the server as strings: the novel id from the NOVEL_ID extra (default
        // 0) and the chosen site id.
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", String.valueOf(getIntent().getLongExtra("NOVEL_ID", 0l)));
        params.put("site", site.getSite() + "");
        addDisposable(siteRepository.submitBookStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> saveSelectedSite(site, response), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        dismissLoading();

                        ToastHelper.showToast(e.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }
                }));
    }

    /**
     * Toasts the server's message, serializes the chosen Site with Gson into the SELECT_SITE extra
     * and finishes with RESULT_OK, so the caller must parse that JSON back into a Site.
     */
    private void saveSelectedSite(Site site, ApiResult response) throws Exception {
        dismissLoading();

        ToastHelper.showToast(response.getMessage());
        Intent data = new Intent();
        data.putExtra("SELECT_SITE", JsonUtils.getGson().toJson(site));
        Activity activity = (Activity) context;
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
