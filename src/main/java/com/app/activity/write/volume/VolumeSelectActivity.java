/*
 * Lets the user pick the volume a chapter belongs to, then returns the updated chapter to the
 * caller as JSON. onCreate parses the chapter, the novel and a VIP filter flag from the intent,
 * wires up the list, toolbar and pull-to-refresh, and then calls loadVolumes. loadVolumes fetches
 * volumes off the main thread and hands them to showVolumes on it. showVolumes may drop volumes
 * whose VIP flag differs from the chapter's, picks the chapter's current volume or else the last
 * one, and pushes that choice to the adapter. A row tap or the back button copies the chosen
 * volume into the chapter and finishes with RESULT_OK, while EventBus events trigger reloads.
 */
package com.app.activity.write.volume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.base.RxActivity;
import com.app.adapters.write.VolumeSelectAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.api.VolumeApi;
import app.repository2.VolumeRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VolumeSelectActivity extends RxActivity implements View.OnClickListener {
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private VolumeSelectAdapter adapter;
    private Novel novel;
    /**
     * Holds the last list received from the repository. showVolumes filters this same list in
     * place, so its size, which is sent to the create screen, is the filtered count.
     */
    private List<Volume> volumes;
    private Chapter chapter;
    /**
     * The volume whose fields onBackPressed copies into the chapter. It is null when filtering
     * left no volume.
     */
    private Volume selectedVolume;
    /**
     * Built from a VolumeApi and the other VolumeRepository class. Only loadVolumes reads through
     * it.
     */
    VolumeRepository repository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());
    /**
     * Read from the "Filter" extra. When true, showVolumes keeps only volumes whose VIP flag
     * equals the chapter's.
     */
    private boolean filterVip;

    public VolumeSelectActivity() {
        filterVip = false;
        volumes = new ArrayList();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Filtering removes items from the given list itself. When no volume matches the chapter's
     * volume id, the last one is chosen: for volume ids 3, 5, 8 and a chapter id of 0, volume 8 is
     * selected and 8 is written back to the chapter. A null or empty list leaves the adapter and
     * the selection untouched.
     */
    private void showVolumes(List<Volume> volumes) {
        if (volumes != null && volumes.size() > 0) {
            if (this.filterVip) {
                Iterator vol = volumes.iterator();

                while (vol.hasNext()) {
                    Volume temp = (Volume) vol.next();
                    if (temp.getVipFlag() != this.chapter.getVipFlag()) {
                        vol.remove();
                    }
                }
            }

            // Checked again because the VIP filter may have emptied the list.
            if (volumes.size() > 0) {
                boolean found = false;

                for (Volume volume : volumes) {
                    if (this.chapter.getVolumeId() == volume.getVolumeId()) {
                        this.selectedVolume = volume;
                        found = true;
                        break;
                    }
                }

                this.selectedVolume = found ? this.selectedVolume : volumes.get(volumes.size() - 1);
                this.adapter.setVolumes(volumes);
                this.adapter.setSelectedVolume(this.selectedVolume);
                // Writing the id back lets onBackPressed accept a fallback choice, since it
                // refuses ids of zero or less.
                this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                this.adapter.notifyDataSetChanged();
            } else {
                // The adapter still gets the empty list so that old rows disappear. If the chapter
                // keeps a positive volume id, the null selection sends onBackPressed into its
                // no-volume branch.
                ToastHelper.showToast("无符合的分卷");
                this.adapter.setVolumes(volumes);
                this.selectedVolume = null;
                this.adapter.notifyDataSetChanged();
            }
        }

        // Runs on every call, so the refresh spinner stops even when nothing was shown.
        this.refreshLayout.finishRefresh();
    }

    /**
     * Queries by the chapter's novel id on the IO scheduler and delivers on the main thread,
     * because showVolumes touches views. The subscription is registered with the base activity
     * through addDisposable. Server errors show their message and stop the spinner.
     */
    protected void loadVolumes() {
        this.addDisposable(this.repository.getVolumes(Long.toString(this.chapter.getNovelId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((list) -> {
            this.onVolumesLoaded(list);
        }, new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException exception) {
                ToastHelper.showToast(exception.getMessage());
                VolumeSelectActivity.this.refreshLayout.finishRefresh();
            }
        }));
    }

    private void onVolumesLoaded(List<Volume> volumes) throws Exception {
        this.volumes = volumes;
        this.showVolumes(volumes);
    }

    /**
     * Stays on the screen with a toast while the chapter has no positive volume id. Otherwise it
     * copies the chosen volume's id, titles, VIP flag (also stored as the chapter type) and sort
     * into the chapter. It then returns the chapter as JSON under the same key it was read from.
     */
    public void onBackPressed() {
        if (this.chapter.getVolumeId() <= 0L) {
            ToastHelper.showToast("请选择分卷");
        } else {
            if (this.selectedVolume != null) {
                this.chapter.setVolume(this.selectedVolume);
                this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                this.chapter.setVolTitle(this.selectedVolume.getVolumeTitle());
                this.chapter.setVipFlag(this.selectedVolume.getVipFlag());
                this.chapter.setChapterType(this.selectedVolume.getVipFlag());
                this.chapter.setVolumeSort(this.selectedVolume.getVolumeSort());
                // With a positive sort, the display title is the show title, a space, then the
                // volume title; with a sort of zero or less, it is the show title alone.
                if (this.chapter.getVolumeSort() > 0) {
                    this.chapter.setVolShowTitle(this.selectedVolume.getShowTitle() + " " + this.selectedVolume.getVolumeTitle());
                } else {
                    this.chapter.setVolShowTitle(this.selectedVolume.getShowTitle());
                }
            } else {
                this.chapter.setVolShowTitle("暂无分卷信息");
                this.chapter.setVipFlag(this.chapter.getVipFlag());
            }

            Intent intent = new Intent();
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Only the create button is handled. The novel and the current volume count are passed as JSON
     * extras.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_volume_create) {
            EventTracker.trackClick("ZJ_C07");
            Intent intent = new Intent(this.context, VolumeCreateActivity.class);
            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(this.novel));
            intent.putExtra("volumeSize", GsonUtil.getGson().toJson(this.volumes.size()));
            this.startActivity(intent);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume_select);
        this.context = this;
        // Registering lets onEventMainThread receive reload events. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Parse failures are only logged. A missing or bad chapter stays null and is handled just
        // below.
        try {
            String e = this.getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            this.chapter = GsonUtil.getGson().fromJson(e, Chapter.class);
            String novelString = this.getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
            this.novel = GsonUtil.getGson().fromJson(novelString, Novel.class);
            this.filterVip = this.getIntent().getBooleanExtra("Filter", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Everything after this point uses the chapter, so the screen closes before any views are
        // built.
        if (this.chapter == null) {
            this.finish();
            return;
        }

        CustomToolBar toolBar = (CustomToolBar) this.findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((v) -> {
            this.onBackClicked(v);
        });

        toolBar.setTitle("选择分卷");

        ListView listView = (ListView) this.findViewById(R.id.lv_volumes);
        TextView createButton = (TextView) this.findViewById(R.id.tv_volume_create);
        createButton.setOnClickListener(this);
        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.mSwipeRefresh);
        this.header = (MaterialHeader) this.findViewById(R.id.srl_header);
        this.header.setColorSchemeColors(this.getResources().getColor(R.color.global_blue));
        this.refreshLayout.setEnableHeaderTranslationContent(false);
        // A pull starts the header animation and reloads. showVolumes or the error callback ends
        // it.
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                VolumeSelectActivity.this.refreshLayout.autoRefresh();
                VolumeSelectActivity.this.loadVolumes();
            }
        });
        this.adapter = new VolumeSelectAdapter(this.context);
        // The per-row action opens the edit screen for that row's volume, taken from the adapter's
        // current list.
        this.adapter.setOnVolumeClickListener(new VolumeSelectAdapter.OnVolumeClickListener() {
            public void onItemAction(View v, int position) {
                Intent intent = new Intent(VolumeSelectActivity.this.context, VolumeUpdateActivity.class);
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(VolumeSelectActivity.this.novel));
                intent.putExtra("Volume", GsonUtil.getGson().toJson(VolumeSelectActivity.this.adapter.getVolumes().get(position)));
                VolumeSelectActivity.this.startActivity(intent);
            }
        });
        listView.setAdapter(this.adapter);
        // A row tap selects that volume and returns it at once through onBackPressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VolumeSelectActivity.this.selectedVolume = VolumeSelectActivity.this.adapter.getVolumes().get(position);
                VolumeSelectActivity.this.adapter.setSelectedVolume(VolumeSelectActivity.this.selectedVolume);
                VolumeSelectActivity.this.adapter.notifyDataSetChanged();
                VolumeSelectActivity.this.onBackPressed();
            }
        });
        this.loadVolumes();
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Id 36865 only reloads the list. Id 36869 carries one of the three texts that
     * VolumeUpdatePresenter posts after a successful delete, add or update. Each of these texts
     * resyncs the chapter and adapter with selectedVolume; the add case first replaces it with a
     * new Volume. Other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> type) {
        int what = type.getId();
        switch (what) {
            case 36865:
                this.loadVolumes();
                break;
            case 36869:
                if ("DELETE CURRENT SELECT VOLUME".equals(type.getData())) {
                    this.chapter.setVolume(this.selectedVolume);
                    this.adapter.setSelectedVolume(this.selectedVolume);
                    this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                    this.adapter.notifyDataSetChanged();
                } else if ("ADD CURRENT VOLUME".equals(type.getData())) {
                    this.selectedVolume = new Volume();
                    this.chapter.setVolume(this.selectedVolume);
                    this.adapter.setSelectedVolume(this.selectedVolume);
                    this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                    this.adapter.notifyDataSetChanged();
                } else if ("UPDATE CURRENT VOLUME".equals(type.getData())) {
                    this.chapter.setVolume(this.selectedVolume);
                    this.adapter.setSelectedVolume(this.selectedVolume);
                    this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                    this.adapter.notifyDataSetChanged();
                }

                // Runs for every 36869 event whatever its text, so showVolumes picks the selection
                // again from fresh data.
                this.loadVolumes();
        }

    }

    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_fenjuan");
    }
}
