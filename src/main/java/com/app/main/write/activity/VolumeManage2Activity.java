/*
 * Lists the volumes of a novel and opens screens to create or update them. The novel is read from
 * the "NOVEL" bundle, then initViews starts an auto-refresh that calls loadVolumes. The presenter
 * answers through onVolumeListLoaded, which stores the list, copies it into the adapter and ends
 * the refresh, or through onRequestFailed. EventBus events with four ids trigger the same reload.
 * Creating a volume needs a loaded, non-empty list, because the new volume's number comes from the
 * last entry's sort value.
 */
package com.app.main.write.activity;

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
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.main.base.activity.RxBaseActivity;
import com.app.main.write.pretener.VolumePresenterImpl;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import com.app.main.write.pretener.VolumePresenterContract;
import com.app.main.write.pretener.VolumeView;

import de.greenrobot.event.EventBus;

public class VolumeManage2Activity extends RxBaseActivity<VolumePresenterContract> implements View.OnClickListener, VolumeView {

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private View toolbarShadow;
    private View toolbarDivider;
    private Context context;
    private TextView createButton;
    private VolumeManageAdapter adapter;
    private List<Volume> volumes;
    private VolumePresenterImpl volumePresenter;
    private Novel novel;
    /**
     * Bound to the main looper, so finishRefresh touches the refresh layout on the UI thread
     * whichever thread delivers the presenter callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void initViews() {

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.setToolbarShadow(toolbarShadow, toolbarDivider);
        createButton = findViewById(R.id.tv_create_volume);
        refreshLayout = findViewById(R.id.verticalSwipeRefreshLayout);
        ListView articleLv = findViewById(R.id.lv_subsection);
        articleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored. Other rows open VolumeUpdateActivity with the novel
                // bundle, the row's Volume as JSON and the row position. If serializing the novel
                // fails, the intent goes without "NOVEL".
                if (position > 0) {
                    Intent intent = new Intent(context, VolumeUpdateActivity.class);
                    try {
                        String paramsJson = JsonUtils.getGson().toJson(novel);
                        Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY", paramsJson);
                        intent.putExtra("NOVEL", bundle);
                    } catch (Exception e) {
                    }
                    intent.putExtra("Volume", JsonUtils.getGson().toJson(adapter.getItem(position)));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });

        createButton.setOnClickListener(this);
        articleLv.setAdapter(adapter = new VolumeManageAdapter(this));

        refreshHeader = findViewById(R.id.srl_header);
        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

        refreshLayout.setEnableHeaderTranslationContent(false);
        // Posting waits until the layout is attached. autoRefresh shows the header spinner, while
        // loadVolumes makes the request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
                loadVolumes();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_manage);
        context = this;
        // Registers only if not already registered, so the subscriber is never added twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            Bundle bundle = getIntent().getBundleExtra("NOVEL");
            StringBinder stringBinder = (StringBinder) bundle.getBinder("PARAMS_KEY");
            novel = JsonUtils.getGson().fromJson(stringBinder.getJsonStr(), Novel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (novel == null) {
            finish();
        }

        volumePresenter = new VolumePresenterImpl(this);
        setPresenter(volumePresenter);

        CustomToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setTitle("分卷管理");

        initViews();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.tv_create_volume) {
            // Returns without feedback until a non-empty list has loaded, since the next number
            // below reads the last element.
            if (volumes==null || volumes.size()<=0 ) {
                return;
            }

            ReportUtils.report("ZJ_C07");
            Intent intent = new Intent(context, VolumeCreateActivity.class);
            try {
                String paramsJson = JsonUtils.getGson().toJson(novel);
                Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY", paramsJson);
                intent.putExtra("NOVEL", bundle);
            } catch (Exception e) {
            }

            // The new number is the last volume's sort value plus one, serialized by Gson. For
            // example, sort 3 gives "4", which VolumeCreateActivity parses with Integer.valueOf.
            intent.putExtra("volumeSize", JsonUtils.getGson().toJson(volumes.get(volumes.size() - 1).getVolumeSort() + 1));
            startActivity(intent);
        }
    }

    /**
     * Does nothing without a novel. The result arrives later through onVolumeListLoaded or
     * onRequestFailed.
     */
    protected void loadVolumes() {
        if (novel != null) {
            String novelId = novel.getNovelId() + "";
            presenter.loadVolumeList(novelId,novel.isPersonalNovel());
        }
    }

    protected void refreshAdapter() {
        // Gives the adapter its own copy, so it does not share the list reference handed over by
        // the presenter.
        List<Volume> volumeList = new ArrayList<Volume>();
        volumeList.addAll(volumes);
        adapter.setVolumes(volumeList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestFailed(String error) {
        // Ends the spinner and re-enables the create button, leaving any previously loaded list in
        // place.
        finishRefresh();
        createButton.setEnabled(true);
    }

    @Override
    public void onVolumeListLoaded(List<Volume> list) {
        this.volumes = list;
        refreshAdapter();
        finishRefresh();
        createButton.setEnabled(true);
    }

    /**
     * Runs on the main handler. It disables the refresh layout and then ends the refresh
     * animation; later reloads come from events.
     */
    private void finishRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnabled(false);
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Each of the
     * four listed ids reloads the list, and any other id is ignored.
     */
    public void onEventMainThread(EventBusType<Object> data) {
        switch (data.getId()) {
            case 36865:
                loadVolumes();
                break;
            case 36866:
                loadVolumes();
                break;
            case 36867:
                loadVolumes();
                break;
            case 36869:
                loadVolumes();
                break;
        }
    }

    /**
     * Nothing happens here, because this screen does not save volumes itself.
     */
    @Override
    public void onVolumeSaved() {

    }
}
