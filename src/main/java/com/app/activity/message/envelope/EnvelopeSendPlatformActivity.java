/*
 * Lets the user pick a novel and a distribution platform, then returns that pair to the caller as
 * an activity result. onCreate parses the JSON novel list and the earlier selection from the
 * launching intent and hands both to the adapter. It also registers this activity as the adapter's
 * PlatformSelectionListener, so each pick lands in novelId and platformId. The toolbar's right
 * button sends those two fields back with RESULT_OK, while back leaves without one. The activity
 * also listens on the default EventBus and closes itself when an event with one particular id
 * arrives.
 */
package com.app.activity.message.envelope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.message.EnvelopePlatformChooseAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EnvelopeSendPlatformActivity extends ActivityBase implements PlatformSelectionListener {
    protected CustomToolBar toolBar;
    private RecyclerView recyclerView;
    private List<Novel> novels;
    private EnvelopePlatformChooseAdapter adapter;

    /**
     * Current selection: it starts from the "selectedNovelId" and "selectedPlatformId" extras (0
     * when absent) and is overwritten by setSelectedIds on each pick.
     */
    private long novelId;
    private int platformId;

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Only records the pair; nothing is returned until the save button is pressed.
     */
    @Override
    public void setSelectedIds(long novelId, int platformId) {
        this.novelId = novelId;
        this.platformId = platformId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envelope_platform_choose);
        // The check avoids registering this instance twice if it is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((View v) -> {
            onBackButtonClicked(v);
        });
        toolBar.setTitle("选择作品及发放平台");
        toolBar.setRightText1Title("保存");
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller reads the keys "novelId" and "platformId". With no new pick, the
                // original preselection goes back unchanged.
                Intent data = new Intent(EnvelopeSendPlatformActivity.this, EnvelopeSendNormalActivity.class);
                data.putExtra("novelId", novelId);
                data.putExtra("platformId", platformId);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_platform_ch);
        String jsonStr = getIntent().getStringExtra("novels");
        Type novelListType = new TypeToken<ArrayList<Novel>>() {
        }.getType();
        // The TypeToken keeps the generic element type, so Gson builds Novel objects instead of
        // generic maps.
        novels = GsonUtil.getGson().fromJson(jsonStr, novelListType);
        novelId = getIntent().getLongExtra("selectedNovelId", 0);
        platformId = getIntent().getIntExtra("selectedPlatformId", 0);
        adapter = new EnvelopePlatformChooseAdapter(this);
        adapter.setNovels(novels);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Pushes the preselection into the adapter after it is attached, so the list opens with
        // the earlier choice marked.
        adapter.onPlatformSelected(novelId, platformId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_left_in, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Events with any other id
     * are ignored.
     */
    public void onEventMainThread(EventBusType<Object> messageEvent) {
        if (messageEvent.getId() == 65537)
            finish();
    }
}
