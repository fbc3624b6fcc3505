/*
 * Lets the user pick which volume a chapter belongs to and returns the updated chapter to the
 * caller as an activity result. onCreate unpacks the chapter and novel from JSON carried in intent
 * bundles. loadVolumes then fetches the novel's volumes on an IO thread and delivers them on the
 * main thread to onVolumesLoaded, which stores the list and hands it to updateVolumeList to choose
 * the selection and refresh the adapter. Tapping a row, the toolbar back button and the system
 * back key all end in onBackPressed, which copies the selected volume into the chapter, serializes
 * it and finishes. EventBus events from other screens cause reloads or reset the selection.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.adapters.write.VolumeSelectAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.api.VolumeApi;
import app.repository2.VolumeRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分卷选择
 */
public class VolumeSelectActivity extends RxActivity implements View.OnClickListener {
    /**
     * Same object as the activity; set in onCreate and used to build intents and the adapter.
     */
    private Context context;
    private ListView volumeListView;
    /**
     * Deserialized in onCreate from the NOVEL bundle; loadVolumes does nothing while this or the
     * chapter is null.
     */
    private Novel novel;
    /**
     * Working copy edited by this screen; its volume id is rewritten on each selection, and the
     * whole object is returned as JSON on back.
     */
    private Chapter chapter;
    private VolumeSelectAdapter adapter;

    private MaterialHeader header;
    private SmartRefreshLayout refreshLayout;

    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * When true, updateVolumeList drops volumes whose VIP flag differs from the chapter's before
     * choosing a selection.
     */
    private boolean filterByVip = false; //是否筛选

    /**
     * Null after a load that leaves no volumes, in which case onBackPressed writes only a
     * placeholder title.
     */
    private Volume selectedVolume;

    /**
     * Last list received from the repository; onClick reads its last entry to compute the next
     * volume sort number.
     */
    private List<Volume> volumes = new ArrayList();

    /**
     * Read from the IS_DRAFT extra and forwarded unchanged to VolumeUpdateActivity.
     */
    private boolean isDraft = false;

    /**
     * loadVolumes queries this by the chapter's novel id.
     */
    VolumeRepository repository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());

    /**
     * 分卷列表获取成功
     */
    private void onVolumesLoaded(boolean scrollToEnd, List list) throws Exception
    {
        // updateVolumeList filters this same list object in place, so volumes and the adapter end
        // up with identical contents.
        this.volumes = list;
        this.updateVolumeList(list);
        if (scrollToEnd)
        {
            // Scrolls to the last row only when the caller asks; for an empty list this passes -1.
            this.volumeListView.setSelection(list.size() - 1);
        }
    }

    /**
     * 更新分卷列表
     */
    private void updateVolumeList(List<Volume> list) {
        // Becomes true when the chapter's current volume id matches a volume in the list.
        boolean curVolumeInList = false;

        // A null or empty list skips everything except ending the refresh, so the adapter keeps
        // its previous rows.
        if (null != list && list.size() > 0) {
            if(filterByVip)
            {
                // 筛选
                Iterator<Volume> i = list.iterator();
                // Removing through the iterator avoids a ConcurrentModificationException, and it
                // changes the caller's list.
                while (i.hasNext()) {
                    Volume volume = i.next();
                    if (volume.getVipFlag() != chapter.getVipFlag()) {
                        i.remove();
                    }
                }
            }
            // Filtering may have emptied the list, hence the second size check.
            if(list.size()>0)
            {
                for (Volume volume : list) {
                    if (chapter.getVolumeId() == volume.getVolumeId()){
                        curVolumeInList = true;
                        selectedVolume = volume;
                        break;
                    }
                }
                // Falls back to the last volume when the chapter's volume is absent. Example: ids
                // [11, 12, 13] with chapter volume 20 selects 13, while chapter volume 12 selects
                // 12.
                selectedVolume = curVolumeInList ? selectedVolume : list.get(list.size() - 1);
                adapter.setVolumes(list);
                adapter.setSelectedVolume(selectedVolume);

                // This also applies the fallback choice, so the volume id check in onBackPressed
                // sees it.
                chapter.setVolumeId(selectedVolume.getVolumeId());// 记录下当前卷id

                adapter.notifyDataSetChanged();
            } else{
                ToastHelper.showToast("无符合的分卷");
                adapter.setVolumes(list);
                // With nothing to show, the selection is cleared and the chapter keeps whatever
                // volume id it already had.
                selectedVolume=null;
                adapter.notifyDataSetChanged();
            }
        }
        // Reached after any successful load, stopping the pull-to-refresh spinner.
        refreshLayout.finishRefresh();
    }

    /**
     * Fetches volumes for the chapter's novel and passes scroll2End through to onVolumesLoaded;
     * the subscription is handed to addDisposable.
     */
    protected void loadVolumes(final boolean scroll2End)
    {
        // Returns quietly when onCreate could not parse either object, without calling
        // finishRefresh.
        if(null == chapter || null == novel){
            return;
        }
        addDisposable(repository.getVolumes(Long.toString(chapter.getNovelId()))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(list -> VolumeSelectActivity.this.onVolumesLoaded(scroll2End, list), new ErrorCallback() {
            // Server errors end the refresh, show the message and keep the current list on screen.
            @Override
            public void onServerError(ServerException exception) {
                VolumeSelectActivity.this.refreshLayout.finishRefresh();
                ToastHelper.showToast(exception.getMessage());
            }
        }));
    }

    /**
     * Acts as the confirm step: it refuses to leave while the chapter has no positive volume id,
     * and otherwise copies the selection into the chapter and returns it under the CHAPTER extra
     * with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (chapter.getVolumeId()<=0)
        {
            ToastHelper.showToast("请选择分卷");
            return;
        }
        if(selectedVolume!=null)
        {
            chapter.setVolume(selectedVolume);
            // 记录下当前卷相关信息
            chapter.setVolumeId(selectedVolume.getVolumeId());
            chapter.setVolTitle(selectedVolume.getVolumeTitle());
            chapter.setVipFlag(selectedVolume.getVipFlag());
            // The chapter type is taken from the volume's VIP flag, so both fields carry the same
            // value.
            chapter.setChapterType(selectedVolume.getVipFlag());
            chapter.setVolumeSort(selectedVolume.getVolumeSort());
            // Example: show title "A" and volume title "B" give "A B" when the volume sort is
            // above zero, and just "A" otherwise.
            if (chapter.getVolumeSort() > 0) {
                chapter.setVolShowTitle(selectedVolume.getShowTitle() + " " + selectedVolume.getVolumeTitle());
            } else {
                chapter.setVolShowTitle(selectedVolume.getShowTitle());
            }
        }
        else
        {
            // Without a selection, the chapter keeps its own volume fields and only receives a
            // fallback display title.
            chapter.setVolShowTitle("暂无分卷信息");
            chapter.setVipFlag(chapter.getVipFlag());
        }

        Intent intent = new Intent();
        try {
            // The chapter travels as JSON wrapped in a bundle under PARAMS_KEY, the same shape
            // onCreate reads; if serialization throws, the result is sent without the CHAPTER
            // extra.
            String chapterStr = JsonUtils.getGson().toJson(chapter);
            Bundle bundle = BundleUtils.getInstance().toBundle("PARAMS_KEY", chapterStr);
            intent.putExtra("CHAPTER", bundle);
        } catch (Exception e) {}
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_volume_create)
        {
            // Creation is only offered once volumes have loaded, because the next sort number is
            // derived from the last one.
            if (null != volumes && volumes.size() > 0)
            {
                ReportUtils.report("ZJ_C07");
                Intent intent = new Intent(context, VolumeCreateActivity.class);
                try {
                    String novelStr = JsonUtils.getGson().toJson(novel);
                    Bundle bundle = BundleUtils.getInstance().toBundle("PARAMS_KEY", novelStr);
                    intent.putExtra("NOVEL", bundle);
                } catch (Exception e) {}
                // volumeSize is the last volume's sort plus one, sent as a JSON number string; for
                // example, a last sort of 4 sends "5".
                intent.putExtra("volumeSize", JsonUtils.getGson().toJson(volumes.get(volumes.size() - 1).getVolumeSort() + 1));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume_select);
        this.context = this;
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // Both objects arrive as JSON held in a StringBinder under PARAMS_KEY inside their
        // bundles; a missing extra throws, and the exception is only logged.
        try {
            Bundle chapterBundle = this.getIntent().getBundleExtra("CHAPTER");
            String chaStr = ((StringBinder)chapterBundle.getBinder("PARAMS_KEY")).getJsonStr();
            this.chapter = JsonUtils.getGson().fromJson(chaStr, Chapter.class);

            Bundle novelBundle = this.getIntent().getBundleExtra("NOVEL");
            String novelStr = ((StringBinder)novelBundle.getBinder("PARAMS_KEY")).getJsonStr();
            this.novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);

            this.isDraft = this.getIntent().getBooleanExtra("IS_DRAFT", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing chapter closes the screen.
        if (this.chapter == null)
        {
            this.finish();
        }
        this.toolbarShadow = this.findViewById(R.id.toolbar_shadow);
        this.toolbarDivider = this.findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarShadow(this.toolbarShadow, this.toolbarDivider);
        CustomToolBar toolbar = (CustomToolBar) this.findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolumeSelectActivity.this.onBackPressed();
            }
        });
        toolbar.setTitle("选择分卷");
        this.volumeListView = (ListView) this.findViewById(R.id.lv_volumes);
        TextView tvCreate = this.findViewById(R.id.tv_volume_create);
        tvCreate.setOnClickListener(this);

        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.mSwipeRefresh);
        this.header = (MaterialHeader) this.findViewById(R.id.srl_header);
        this.header.setColorSchemeColors(this.getResources().getColor(R.color.brand_1_1));
        this.header.setProgressBackgroundColorSchemeColor(this.getResources().getColor(R.color.gray_2));
        // Keeps the list in place while the header spinner shows.
        this.refreshLayout.setEnableHeaderTranslationContent(false);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                VolumeSelectActivity.this.refreshLayout.autoRefresh();
                // Pull-to-refresh reloads without scrolling; either updateVolumeList or the error
                // callback ends the refresh.
                VolumeSelectActivity.this.loadVolumes(false);
            }
        });
        adapter = new VolumeSelectAdapter(context);

        // The per-row action opens VolumeUpdateActivity for that row's volume, passing the novel
        // bundle, the volume as JSON and the draft flag.
        adapter.setOnVolumeClickListener(new VolumeSelectAdapter.OnVolumeClickListener() {
            @Override
            public void onItemAction(View view, int position) {
                Intent intent = new Intent(VolumeSelectActivity.this.context, VolumeUpdateActivity.class);
                intent.putExtra("IS_DRAFT", VolumeSelectActivity.this.isDraft);
                try {
                    String novelStr = JsonUtils.getGson().toJson(novel);
                    Bundle bundle = BundleUtils.getInstance().toBundle("PARAMS_KEY", novelStr);
                    intent.putExtra("NOVEL", bundle);
                } catch (Exception e) {}
                intent.putExtra("Volume", JsonUtils.getGson().toJson(adapter.getVolumes().get(position)));
                startActivity(intent);
            }
        });
        this.volumeListView.setAdapter(adapter);
        volumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Positions index into the adapter's list, which is the filtered list set by
                // updateVolumeList.
                selectedVolume = adapter.getVolumes().get(position);
                adapter.setSelectedVolume(selectedVolume);
                adapter.notifyDataSetChanged();
                // Picking a row confirms immediately and closes through onBackPressed.
                onBackPressed();
            }
        });
        this.loadVolumes(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Id 36865 reloads and scrolls to the end; id 36869 first adjusts the selection according to
     * the event's data string.
     */
    public void onEventMainThread(EventBusType<Object> e)
    {
        int eventId = e.getId();
        switch (eventId)
        {
        case 36865:
            loadVolumes(true);
            break;
        case 36869:
            // Despite its name, this flag only controls scrolling: loadVolumes runs in every
            // branch and scrolls to the end only for ADD CURRENT VOLUME.
            boolean reload = true;
            if ("DELETE CURRENT SELECT VOLUME".equals(e.getData())) {
                this.chapter.setVolume(this.selectedVolume);
                this.adapter.setSelectedVolume(this.selectedVolume);
                this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                this.adapter.notifyDataSetChanged();
                reload = false;
            } else if ("ADD CURRENT VOLUME".equals(e.getData())) {
                // A fresh Volume replaces the selection, so the chapter takes that object's
                // default volume id; the reload's updateVolumeList then falls back to the last
                // volume unless one matches that id.
                this.selectedVolume = new Volume();
                this.chapter.setVolume(this.selectedVolume);
                this.adapter.setSelectedVolume(this.selectedVolume);
                this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                this.adapter.notifyDataSetChanged();
            } else {
                if ("UPDATE CURRENT VOLUME".equals(e.getData())) {
                    this.chapter.setVolume(this.selectedVolume);
                    this.adapter.setSelectedVolume(this.selectedVolume);
                    this.chapter.setVolumeId(this.selectedVolume.getVolumeId());
                    this.adapter.notifyDataSetChanged();
                }
                reload = false;
            }
            this.loadVolumes(reload);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_fenjuan");
    }

}
