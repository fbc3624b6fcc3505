/*
 * Lets the user pick one novel and a distribution platform from a list, then hands the choice back
 * to the calling screen. The novel list arrives as JSON carried by a StringBinder inside the
 * launch intent. It is parsed into Novel objects and given to EnvelopePlatformChooseAdapter, which
 * is preselected with the ids from the intent. The adapter reports each new choice through
 * setSelectedIds, and the save button returns the latest pair as a RESULT_OK result. Between
 * onCreate and onDestroy the screen listens on the default EventBus, so a broadcast event can
 * close it.
 */
package com.app.main.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.message.EnvelopePlatformChooseAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.activity.base.ActivityBase;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import com.app.activity.message.envelope.PlatformSelectionListener;

public class EnvelopeSendPlatformActivity extends ActivityBase implements PlatformSelectionListener {

    private RecyclerView recyclerView;

    private EnvelopePlatformChooseAdapter adapter;

    LinearLayoutManager layoutManager;

    protected CustomToolBar toolBar;

    private View shadowView;

    private View dividerView;

    private List<Novel> novels;

    private long novelId;

    private int platformId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envelope_platform_choose);

        // Registration is guarded because greenrobot EventBus rejects registering the same
        // subscriber twice; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        shadowView = findViewById(R.id.toolbar_shadow);

        dividerView = findViewById(R.id.toolbar_divider);

        ViewUtils.setupToolbarShadow(shadowView, dividerView);

        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(this::onBackClick);
        toolBar.setTitle("选择作品及发放平台");

        toolBar.setRightText1Title("保存");
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries whatever ids were last set: either the preselected ones from
                // the intent or the latest adapter choice. Each is 0 when nothing was given or
                // chosen.
                Intent intent = new Intent(EnvelopeSendPlatformActivity.this, EnvelopeSendNormalActivity.class);
                intent.putExtra("novelId",novelId);
                intent.putExtra("platformId",platformId);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        recyclerView = findViewById(R.id.rv_platform_ch);

        try {
            // If the NOVEL bundle or its binder is missing, or the JSON fails to parse, the
            // exception is only printed and novels stays null; that null is still passed to the
            // adapter below.
            Bundle bundle = getIntent().getBundleExtra("NOVEL");
            StringBinder binder = (StringBinder) bundle.getBinder("PARAMS_KEY");
            String json = binder.getJsonStr();
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<Novel>>(){}.getType();
            novels = JsonUtils.getInstance().fromJson(json,type);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both ids default to 0 when the caller sent no earlier selection.
        novelId = getIntent().getLongExtra("selectedNovelId",0);

        platformId = getIntent().getIntExtra("selectedPlatformId",0);

        adapter = new EnvelopePlatformChooseAdapter(this);
        adapter.setNovels(novels);
        adapter.setListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Marks the incoming selection in the list once the adapter is attached.
        adapter.selectPlatform(novelId,platformId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(EventBusType<Object> type) {
        // Only the event with id 65537 closes this screen; every other id is ignored.
        if (type.getId() == 65537) {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the slide-out animation on leaving; onResume plays the matching slide-in.
        overridePendingTransition(0, R.anim.activity_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_left_in, 0);
    }

    @Override
    public void setSelectedIds(long id, int platformid) {
        novelId = id;
        platformId = platformid;
    }

    private void onBackClick(View v) {
        onBackPressed();
    }
}
