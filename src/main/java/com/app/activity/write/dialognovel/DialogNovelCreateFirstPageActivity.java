/*
 * First step of creating a novel through the /writer/novel/dialog route. It lists the sites a work
 * can belong to, as loaded by the presenter. Tapping a row records that site in a draft novel and
 * opens the second page with the draft as JSON plus the id, mode and type extras. newMode sets up
 * the toolbar: mode 1 shows a back arrow, and other modes use a close icon and bottom slide
 * transitions. When the stored dialog-novel flag is 1, the title opens a popup that leads to the
 * regular creation screen. The activity is registered with EventBus and finishes itself on two
 * event ids.
 */
package com.app.activity.write.dialognovel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.contract.write.NovelSitesContract;
import com.app.adapters.write.NovelSitesAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.message.NovelSites;
import com.app.beans.write.DialogNovel;
import com.app.beans.write.DialogNovelCategory;
import com.app.beans.write.NovelAttr;
import com.app.commponent.PerManager;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.utils.GsonUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToolbarPopup;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.wasabeef.richeditor.util.StringUtil;

@Route(path = "/writer/novel/dialog")
public class DialogNovelCreateFirstPageActivity extends RxBaseActivity<NovelSitesContract.NovelSitesPresenter> implements NovelSitesContract.NovelSitesView {

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.mSwipeRefresh)
    VerticalSwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.lv_novel_sites)
    ListView mNovelSitesList;

    /**
     * Filled by ARouter injection, then overwritten in onCreate from the same extra with a default
     * of 1.
     */
    @Autowired
    int newMode;

    private NovelSites selectedSite;

    private DialogNovel novel = new DialogNovel(); // 暂存的小说
    /**
     * Values forwarded to later screens.
     */
    private String novelId = "";
    private String shortType = "";
    private String novelType = "";

    private NovelSitesAdapter sitesAdapter;

    ToolbarPopup toolbarPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_novel_create_second_page1);
        ButterKnife.bind(this);
        setPresenter(new DialogNovelCreateFirstPagePresenter(this));
        Intent intent = getIntent();
        if (intent != null) {
            shortType = intent.getStringExtra("short_type");
            novelType = intent.getStringExtra("noveltype");
        }
        boolean isOnlyDialog = false;
        // Any exception while reading these extras goes to the crash reporter instead of ending
        // onCreate.
        try {
            novelId = getIntent().getStringExtra("id");
            newMode = getIntent().getIntExtra("newMode", 1);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }


        // The popup title needs all three: newMode not 1, a stored open flag of 1 (default -1),
        // and a noveltype of 3 or none.
        if (newMode != 1) {
            int isOpen = (int) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_IS_OPEN.toString(), -1);
            if (isOpen == 1) {
                // A missing novel type also shows the switchable title
                isOnlyDialog = StringUtil.isEmpty(getIntent().getStringExtra("noveltype"))
                        || Integer.parseInt(getIntent().getStringExtra("noveltype")) == 3;
            }
        }

        setupToolbar(isOnlyDialog);
        selectedSite = new NovelSites();
        sitesAdapter = new NovelSitesAdapter(this);
        mNovelSitesList.setAdapter(sitesAdapter);
        mSwipeRefresh.post(this::refreshSites); // 刷新作品站点
        mNovelSitesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped site is written into the draft before the draft is serialized for the
                // second page.
                selectedSite = sitesAdapter.getSites().get(i);
                novel.setSiteName(selectedSite.getSitename());
                novel.setWebsite(selectedSite.getSite());
                openSecondPage();
            }
        });

        // The guard avoids registering twice; onDestroy unregisters the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Shows the spinner and then asks the presenter; showSites or onSitesLoadFailed stops it.
     */
    private void refreshSites() {
        mSwipeRefresh.setRefreshing(true);
        presenter.loadSites();
    }

    /**
     * In the popup variant the close icon only finishes. Otherwise back posts event 65537 before
     * finishing, and the title and icon follow newMode.
     */
    private void setupToolbar(boolean isDialogNovel) {
        if (isDialogNovel) {
            mToolbar.setTitleWithIcon(R.mipmap.triangle, R.string.create_dialog_novel);
            mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
            mToolbar.setBackButtonOnClickListener(this::onBackClicked);
            mToolbar.setTitleOnClickListener(this::onTitleClicked);
            toolbarPopup = new ToolbarPopup(this);
            toolbarPopup.setOutsideDismissEnabled(true);
            toolbarPopup.setShadowEnabled(false);
            toolbarPopup.setOnCreateClickListener(this::openFirstPageEditor);
            toolbarPopup.setOnCancelClickListener(this::dismissPopup);
        } else {
            mToolbar.setTitle(newMode == 1 ? R.string.create_novel : R.string.create_dialog_novel);
            mToolbar.setLeftButtonIcon(newMode == 1 ? R.drawable.ic_arrow_back : R.drawable.ic_close_vert);
            mToolbar.setBackButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventBusType<Object>(65537));
                    finish();

                }
            });
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The popup is anchored under the toolbar's content area.
     */
    private void onTitleClicked(View v) {
        toolbarPopup.showAt(mToolbar.findViewById(R.id.ll_toolbar_content));
    }

    /**
     * This activity is registered, so the 262144 post reaches its own onEventMainThread and
     * finishes it; the regular creation screen then takes its place.
     */
    private void openFirstPageEditor(View v) {
        toolbarPopup.dismiss();
        EventBus.getDefault().post(new EventBusType<Object>(262144));
        Intent intent = new Intent(this, CreateNovelStepOneActivity.class);
        if (!StringUtils.isEmpty(novelId)) {
            intent.putExtra("id", novelId);
        }
        intent.putExtra("noveltype", getIntent().getStringExtra("noveltype"));
        // short_type falls back to the noveltype extra when empty, as in openSecondPage.
        intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
        startActivity(intent);
    }

    private void dismissPopup(View v) {
        toolbarPopup.dismiss();
    }

    private void openSecondPage() {
        Intent intent = new Intent(this, DialogNovelCreateSecondPageActivity.class);
        // The second page reads the draft back from the DialogNovelCreate.NOVEL_KEY extra.
        intent.putExtra("DialogNovelCreate.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
        intent.putExtra("id", novelId);
        intent.putExtra("newMode", newMode);
        intent.putExtra("noveltype", getIntent().getStringExtra("noveltype"));
        intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
        startActivity(intent);
    }

    /**
     * Success and failure both stop the spinner and turn off pull-to-refresh, so the site list
     * loads once. The current selection is passed to the adapter with the list.
     */
    @Override
    public void showSites(List<NovelSites> sites) {
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setEnabled(false);
        sitesAdapter.setSites(sites);
        sitesAdapter.setSelectedSite(selectedSite);
        sitesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSitesLoadFailed(String errMsg) {
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setEnabled(false);
    }

    /**
     * Modes other than 1 slide in from the bottom on resume and out to the bottom on pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (newMode != 1) {
            overridePendingTransition(R.anim.activity_bottom_in, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (newMode != 1) {
            overridePendingTransition(0, R.anim.activity_bottom_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The category, attribute and load-failure callbacks of the contract do nothing here.
     */
    @Override
    public void onCategoriesLoaded(List<DialogNovelCategory> categories) {

    }

    @Override
    public void onAttrLoaded(NovelAttr attr) {

    }

    @Override
    public void onLoadFailed(String msg) {

    }

    /**
     * EventBus calls this on the main thread for each posted EventBusType; ids 90113 and 262144
     * close this screen and other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> data) {
        switch (data.getId()) {
            case 90113:
            case 262144:
                finish();
                break;
        }
    }
}
