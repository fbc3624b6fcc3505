/*
 * Shows the channels a new work can be created under, and starts the next creation step for the
 * one tapped. onCreate reads the id, short_type and noveltype extras, turns on the refresh spinner
 * and asks the presenter to load channels. showChannels turns each result into a clickable row
 * whose tag holds its channel. A tap reports an event and opens either the dialog-novel flow or
 * the second creation page, with the third page on top when the channel has a default site.
 * EventBus messages with certain ids close this screen, and the back button posts one before
 * finishing.
 */
package com.app.activity.write.novel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.contract.write.FirstPageContract;
import com.app.activity.write.dialognovel.DialogNovelCreateFirstPageActivity;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAttr;
import com.app.beans.write.NovelChooseChannel;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.view.HasNextPageItemView;
import com.app.view.base.CustomToolBar;
import com.app.utils.DensityUtils;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NovelCreateFirstPage1Activity extends RxBaseActivity<FirstPageContract.FirstPagePresenter> implements View.OnClickListener, FirstPageContract.FirstPageView {

    private CustomToolBar toolbar;
    private LinearLayout channelContainer;
    NovelCreateFirstPagePresenter presenter;


    /**
     * Filled by ARouter.inject in onCreate from the "id" extra.
     */
    @Autowired
    String routeId;

    private VerticalSwipeRefreshLayout swipeRefresh;
    /**
     * These start as empty strings but are overwritten in onCreate with the raw extras, which are
     * null when absent.
     */
    private String novelId="";
    private String shortType="";
    private String novelType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_first_page1);
        ARouter.getInstance().inject(this);
        presenter = new NovelCreateFirstPagePresenter(this);
        setPresenter(presenter);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        Intent mIntent=getIntent();
        if(mIntent!=null){
            shortType=mIntent.getStringExtra("short_type");
            novelType=mIntent.getStringExtra("noveltype");
        }

        try{
            novelId = getIntent().getStringExtra("id");
        }catch (Exception e){
            e.printStackTrace();
        }
        setupToolbar();
        channelContainer = (LinearLayout) findViewById(R.id.ll_novel_choose_channel);
        swipeRefresh = findViewById(R.id.mSwipeRefresh);

        // post runs the block on the UI thread after this setup pass, so the spinner is on before
        // the channel request starts. showChannels turns it off.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);

                presenter.loadChannels(novelId,shortType);
            }
        });
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.create_novel);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an event with id 65537 before closing, so subscribers elsewhere can react
                // to this back action.
                EventBus.getDefault().post(new EventBusType<>(65537));
                finish();
            }
        });
    }



    private void addChannelViews(List<NovelChooseChannel> channels) {

        // i is advanced inside the body so the last-item check below can compare it with the size.
        // With three channels, the third pass raises i to 3, equal to size, so only that row hides
        // its divider.
        for (int i = 0; i < channels.size(); ) {
            HasNextPageItemView channel = new HasNextPageItemView(this);
            channel.setName(channels.get(i).getChName());
            channel.setDesc(channels.get(i).getDesc());
            channel.setTag(channels.get(i));
            i++;

            // the last item is marked differently
            if (i == channels.size()) {
                channel.hideDivider();
            }
            // 94 dp converted to pixels for this screen's density.
            channel.setMinimumHeight(DensityUtils.dp2px(this, 94));
            channel.setOnClickListener(this);
            channelContainer.addView(channel);
        }
    }


    @Override
    public void showChannels(List<NovelChooseChannel> channels) {
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh is switched off once the rows are shown.
        swipeRefresh.setEnabled(false);
        addChannelViews(channels);
    }

    @Override
    public void showNovelAttr(NovelAttr novel) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onClick(View v) {
        // Every row's tag is set to its channel in addChannelViews, so the cast holds for the
        // views registered there.
        NovelChooseChannel novelChooseChannel = (NovelChooseChannel) v.getTag();

        // Target 1 reports ZJ_C32, target 2 reports ZJ_C33, and any other target reports ZJ_C107.
        ReportUtils.report(novelChooseChannel.getTarget()==1?"ZJ_C32": novelChooseChannel.getTarget()==2?"ZJ_C33":"ZJ_C107");

        // Target 3 opens the dialog-novel creation page. Every other target goes through the
        // default branch.
        switch (novelChooseChannel.getTarget()) {

            default:
                // With default site 0 only the second page opens. Otherwise startActivities stacks
                // the third page over the second and hands it a Novel whose website is the default
                // site, so backing out of the third page lands on the second.
                if (novelChooseChannel.getDefaultSite() == 0) {
                    Intent intent1 = new Intent(this, NovelCreateSecondPage1Activity.class);
                    intent1.putExtra("target", novelChooseChannel.getTarget());
                    intent1.putExtra("id", novelId);
                    intent1.putExtra("noveltype",getIntent().getStringExtra("noveltype"));
                    // short_type falls back to the noveltype extra when short_type is null or
                    // empty, e.g. an absent short_type with noveltype "2" sends "2".
                    intent1.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, NovelCreateSecondPage1Activity.class);
                    intent1.putExtra("target", novelChooseChannel.getTarget());
                    intent1.putExtra("id", novelId);
                    intent1.putExtra("noveltype", getIntent().getStringExtra("noveltype"));
                    intent1.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                    Intent intent2 = new Intent(this, NovelCreateThirdPageActivity.class);
                    Novel baseNovel = new Novel();
                    baseNovel.setWebsite(novelChooseChannel.getDefaultSite());
                    intent2.putExtra("target", novelChooseChannel.getTarget());
                    intent2.putExtra("id", novelId);
                    intent2.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(baseNovel));
                    intent2.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                    startActivities(new Intent[]{intent1, intent2});
                }
                break;
            case 3:
                Intent dialogIntent = new Intent(this, DialogNovelCreateFirstPageActivity.class);
                dialogIntent.putExtra("id", novelId);
                dialogIntent.putExtra("noveltype",getIntent().getStringExtra("noveltype"));
                dialogIntent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                startActivity(dialogIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // short_type "1" reports the long page name, e.g. ZJ_P_write_long_page_gender. Anything
        // else, including null, reports the short one.
        ReportUtils.report("ZJ_P_write_"+("1".equals(shortType) ? "long" : "short") + "_page_gender");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called by EventBus on the main thread. Ids 90113 and 262144 close this screen, and all other
     * ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 90113:
            case 262144:
                finish();
                break;
        }
    }

}
