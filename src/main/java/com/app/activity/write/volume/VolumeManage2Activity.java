/*
 * Lists a novel's volumes and opens the screens that create or edit them. The novel comes from the
 * intent as JSON, and without it the screen closes. Once laid out it starts the refresh animation
 * and asks the presenter for the volumes; onVolumesLoaded copies them into the adapter and stops
 * the spinner, and four EventBus event ids trigger the same reload. Tapping any row but the first
 * opens VolumeUpdateActivity, and the create button opens VolumeCreateActivity once a non-empty
 * list has loaded.
 */
package com.app.activity.write.volume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.write.VolumeManageAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import module.core.contract.volume.VolumePresenter;
import module.core.contract.volume.VolumeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分卷管理
 *
 */
public class VolumeManage2Activity extends RxBaseActivity<VolumePresenter>
        implements VolumeView, View.OnClickListener {
    private Context context;
    private VolumeManageAdapter volumeAdapter;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private TextView createVolumeButton;
    /**
     * Main-looper handler used by stopRefreshing so the refresh layout is changed on the UI thread
     * whichever thread the callback ran on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Novel novel;
    private VolumeUpdatePresenter volumePresenter;
    /**
     * Last list from the presenter; stays null until the first load, so the create button does
     * nothing before then.
     */
    private List<Volume> volumes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_manage);
        context = this;
        // Registration happens before the novel check, so onDestroy's unregister also covers the
        // early-finish path.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        try {
            String novelJson = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
            novel = GsonUtil.getGson().fromJson(novelJson, Novel.class);
        } catch (Exception e){
            e.printStackTrace();
        }

        if (novel == null) {
            finish();
            return;
        }

        volumePresenter = new VolumeUpdatePresenter(this);
        bindPresenter(volumePresenter);
        CustomToolBar customToolBar = (CustomToolBar) findViewById(R.id.toolbar);

        customToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        customToolBar
                .setBackButtonOnClickListener(v -> onBackButtonClick(v));
        customToolBar.setTitle("分卷管理");

        initViews();
    }


    /**
     * Only these four event ids reload the list; any other id is ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 36865:
            case 36866:
            case 36867:
            case 36869:
                reloadVolumes();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        createVolumeButton = (TextView) findViewById(R.id.tv_create_volume);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.verticalSwipeRefreshLayout);
        ListView volumeList = (ListView) findViewById(R.id.lv_subsection);
        volumeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 does not open the editor; other rows pass the novel, that row's volume
                // taken from the adapter, and the row index.
                if (position > 0) {
                    Intent intent = new Intent(context, VolumeUpdateActivity.class);
                    intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                    intent.putExtra("Volume", GsonUtil.getGson().toJson(volumeAdapter.getVolumes().get(position)));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        createVolumeButton.setOnClickListener(this);
        volumeAdapter = new VolumeManageAdapter(this);
        volumeList.setAdapter(volumeAdapter);
        refreshHeader = (MaterialHeader) findViewById(R.id.srl_header);
        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Posted so autoRefresh runs after the layout is attached; the load request is sent in the
        // same step.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
                reloadVolumes();
            }
        });
    }

    @Override
    public void onVolumesLoadFailed(String message) {
        stopRefreshing();
        createVolumeButton.setEnabled(true);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Results arrive through onVolumesLoaded or onVolumesLoadFailed.
     */
    protected void reloadVolumes() {
        // Goes through the presenter field of the base class with the novel id as a string.
        presenter.loadVolumes("" + novel.getNovelId());
    }

    /**
     * Passes the adapter a copy of volumes rather than the list itself, then redraws; volumes must
     * be non-null, which onVolumesLoaded ensures by setting it first.
     */
    protected void refreshAdapter() {
        List<Volume> newValues = new ArrayList<Volume>();
        newValues.addAll(volumes);
        volumeAdapter.setVolumes(newValues);
        volumeAdapter.notifyDataSetChanged();
    }

    private void stopRefreshing() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Also disables the refresh layout after stopping the animation.
                refreshLayout.setEnabled(false);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onVolumesLoaded(List<Volume> array) {
        volumes = array;
        refreshAdapter();
        stopRefreshing();
        createVolumeButton.setEnabled(true);
    }

    @Override
    public void onSubmitSuccess() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_volume) {
            // Needs at least one loaded volume; the count is sent in JSON form, e.g. 3 volumes
            // give "3", which VolumeCreateActivity parses for its heading.
            if (volumes != null && volumes.size() > 0) {
                EventTracker.trackClick("ZJ_C07");
                Intent intent = new Intent(context, VolumeCreateActivity.class);
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                intent.putExtra("volumeSize", GsonUtil.getGson().toJson(volumes.size()));
                startActivity(intent);

            }
        }
    }
}
